/*
 * Gives an image paper detector its Android decoding steps over raw encoded image bytes.
 * low_reso_decode turns the bytes into a shrunken 3-channel OpenCV Mat, region_decode decodes one
 * rectangle at full resolution, and getSrcSize reads the image size from the inherited src_data
 * field without decoding pixels. The static block must load OpenCV's native library before any Mat
 * is built.
 */
package jp.co.velralio.ssdk.lib.paperdetector.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.util.Log;

import java.io.IOException;

import jp.co.velralio.ssdk.lib.paperdetector.PaperDetector2;

import org.opencv.android.Utils;
import org.opencv.core.CvException;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class CheetahPaperDetector2 extends PaperDetector2
{
    static
    {
        System.loadLibrary("opencv_java3");

    }

    @Override
    protected Mat low_reso_decode(byte[] src_data, double ratio)
    {
        Log.i("PaperDetector", String.format("low_reso_decode begin"));
        BitmapFactory.Options tnOptions = new BitmapFactory.Options();
        // The cast truncates, so a ratio of 2.5 asks BitmapFactory for a sample size of 2.
        tnOptions.inSampleSize = (int)ratio;
        Bitmap bmp_resized = BitmapFactory.decodeByteArray(src_data, 0, src_data.length, tnOptions);

        Mat mat_resized = null;
        // A null bitmap means the bytes could not be decoded, and the method then returns null.
        if (bmp_resized != null)
        {
            mat_resized = new Mat();
            Utils.bitmapToMat(bmp_resized, mat_resized);
            bmp_resized.recycle();

            System.gc();

            // bitmapToMat yields 4-channel RGBA; this swaps red and blue and drops alpha.
            Imgproc.cvtColor(mat_resized, mat_resized, Imgproc.COLOR_RGBA2BGR);
            // inSampleSizeは整数のため、残りの縮小率はリサイズで合わせる
            double rest_ratio = tnOptions.inSampleSize / ratio;
            // With ratio 2.5: 2 / 2.5 = 0.8, so the Mat is shrunk to 0.8 of its size, making 2.5
            // in total.
            Imgproc.resize(mat_resized, mat_resized, new Size(), rest_ratio, rest_ratio);
            Log.i("PaperDetector", String.format("low_reso_decode end"));

            System.gc();
        }
        return mat_resized;
    }

    @Override
    protected Mat region_decode(byte[] src_data, Rect area) {
        Log.i("PaperDetector", String.format("region decode begin"));

        Mat im_decode = new Mat();

        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(src_data, 0, src_data.length, true);
        } catch (IOException e) {
            e.printStackTrace();
            // The checked IOException is rethrown unchecked because the overridden signature
            // declares none.
            throw new CvException(e.toString());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;//分析対象を読み込むだけならtrue,本読み込みならfalse
        // OpenCV's Rect gives width and height, while Android's gives right and bottom edges:
        // x=10, width=100 becomes left 10, right 110.
        android.graphics.Rect rect = new android.graphics.Rect(
                area.x, area.y, area.x + area.width, area.y + area.height);
        Bitmap bmp_cropped = decoder.decodeRegion(rect, options);
        decoder.recycle();

        Utils.bitmapToMat(bmp_cropped, im_decode);
        bmp_cropped.recycle();

        System.gc();

        // This makes the same red-blue swap and alpha drop as in low_reso_decode, so both methods
        // return the same channel layout.
        Imgproc.cvtColor(im_decode, im_decode, Imgproc.COLOR_BGRA2RGB);
        Log.i("PaperDetector", String.format("region decode end"));
        System.gc();

        return im_decode;
    }

    @Override
    protected Size getSrcSize()
    {
        // 画像サイズの取得
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is parsed, which fills outWidth and outHeight; no bitmap is built.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(src_data, 0, src_data.length, options);
        return new Size(options.outWidth, options.outHeight);
    }

    @Override
    protected void dbg_msg(String msg)
    {
        Log.i("PaperDetector", msg);
    }
}
