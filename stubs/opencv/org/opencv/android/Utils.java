/*
 * Stand-in for OpenCV's Android utilities (org.opencv.android.Utils), which the desktop
 * OpenCV jar (org.openpnp:opencv) lacks. Only bitmapToMat(Bitmap, Mat), the one member
 * CheetahPaperDetector2 calls, is here: it copies the bitmap's pixels into the Mat as
 * CV_8UC4 RGBA, as OpenCV's own does.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            data[i * 4] = (byte) (argb >> 16);
            data[i * 4 + 1] = (byte) (argb >> 8);
            data[i * 4 + 2] = (byte) argb;
            data[i * 4 + 3] = (byte) (argb >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }
}
