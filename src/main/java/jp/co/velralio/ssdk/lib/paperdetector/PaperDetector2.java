/*
 * Finds rectangular sheets of paper lying on a dark background in a scanned image and crops each
 * one out as an upright image file. load_and_detect or load_and_detect_thumbnail reads the file
 * bytes into src_data and records src_size and src_type. detect_from_low_resoimg then thresholds a
 * downsampled copy and turns each large outer contour into a figure with four vertices and a
 * Status, scaled back to full resolution. The cutter methods snap each figure to a true rectangle,
 * pad it by the margin, copy that region out of the decoded src_data and rotate it upright in
 * cutter_core before writing it. Detection and cutting share src_data, src_size, src_type and the
 * cnt_id counter, so a load call must come before any cutter_single call, and clear() deletes the
 * written files and resets every setting.
 */
package jp.co.velralio.ssdk.lib.paperdetector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class PaperDetector2 {
	
	/**
	 * Brightness cut-off on the HSV value channel: pixels brighter than this count as paper, the
	 * rest as background.
	 */
	protected int th_bk;
	/**
	 * Pixel size of the full-resolution image in src_data; cutter_single clips crop regions to it.
	 */
	protected Size src_size;
	/**
	 * OpenCV type of the detection image; cutter_single allocates its padded canvas with it.
	 */
	protected int src_type;
	/**
	 * When true, check_figure also compares each rectangular quad with exp_length and may return a
	 * WARN_* status.
	 */
	protected boolean is_fixed_size;
	/**
	 * Expected paper size in millimetres, longer side first; is_fit converts it to pixels as
	 * mm*dpi/25.4.
	 */
	protected double[] exp_length;
	/**
	 * Allowed relative deviation of the measured aspect ratio from the expected one in is_fit.
	 */
	protected double aspect_range;
	/**
	 * Allowed relative deviation of the measured diagonal from the expected diagonal; 0.1 accepts
	 * 0.9 to 1.1 times.
	 */
	protected double length_range;
	protected boolean en_round_corner;
	protected boolean en_hp_mode;
	/**
	 * Extra border in millimetres that expand_vertex adds around each crop.
	 */
	protected double margin;
	/**
	 * Resolution of the full-size scan; with tn_dpi it sets the downsampling ratio, 300/75 giving
	 * 4.
	 */
	protected int dpi;
	protected int jpeg_quality;
	/**
	 * A figure is cuttable only if its full-resolution area is below this; 0 turns off both this
	 * limit and the fitting_check test.
	 */
	protected int max_cuttable_pixels;
	protected boolean isDebug;
	protected String debug_dir = "./";
	/**
	 * Resolution of the low-resolution image in which detection runs.
	 */
	protected int tn_dpi;
	/**
	 * Encoded bytes of the full image; the cutters decode it again on each call, so it must stay
	 * set between detection and cutting.
	 */
	protected byte[] src_data;
	/**
	 * Next id for a new figure; only init_parameter resets it, so ids keep rising across
	 * detections on one instance.
	 */
	protected int cnt_id;
	/**
	 * Full paths written by cutter_single, kept so clear() can delete them.
	 */
	private List<String> cut_filenames;
	/**
	 * File-size limit in bytes that load_data checks before reading.
	 */
	protected int max_input_size;
	/**
	 * Largest allowed image size in pixels, longer side first; load_and_detect applies it
	 * whichever way the image is oriented.
	 */
	protected int[] max_input_length;
	
	/**
	 * Chunk size in bytes for each read call in load_data.
	 */
	static final int data_offset = 256*1024-4;
	/**
	 * Tolerance below which rectanglize treats the y component of vec_u as zero.
	 */
	static final double eps = 1e-5;

	/**
	 * One detected sheet: four vertices in full-resolution pixels, its Status, and whether the
	 * cutters may crop it.
	 */
	public class figure {
		private MatOfPoint2f vertex;
		private Status status;
		private boolean cuttable;
		/**
		 * The field initializer runs before the constructor body increments cnt_id, so the first
		 * figure gets id 0 and the next gets 1.
		 */
		private int id = cnt_id;

		public int get_id() {
			return id;
		}
		
		public figure() { ++cnt_id; }

		public final boolean is_cuttable() { return cuttable; }
		public final Status get_status() { return status; }
		/**
		 * Copies the four vertices, truncated to int, as [x, y] pairs in the vertex order the
		 * cutters use.
		 */
		public final int[][] get_pos() {
			int[][] pos = {
					{(int)vertex.get(0, 0)[0], (int)vertex.get(0, 0)[1]},
					{(int)vertex.get(1, 0)[0], (int)vertex.get(1, 0)[1]},
					{(int)vertex.get(2, 0)[0], (int)vertex.get(2, 0)[1]},
					{(int)vertex.get(3, 0)[0], (int)vertex.get(3, 0)[1]}
			};
			return pos;
		}
		@Deprecated
		public final int set_pos(int[][] pos) {
			for(int i = 0; i < 4; ++i) {
				vertex.put(i,  0, pos[i][0], pos[i][1]);
			}
			return 0;
		}
	}

	/**
	 * DETECT_OK and the WARN_* values come from check_figure; ERR_PAPER_OVERLAP and
	 * ERR_LACK_VERTEX mean the outline simplified to more or fewer than four points.
	 */
	public enum Status {
		DETECT_OK, ERR_PAPER_OVERLAP, ERR_SIDE_CUT, ERR_LACK_VERTEX, WARN_NOT_FIT, ERR_NOT_RECTANGLE, WARN_TOO_SMALL, WARN_TOO_BIG
	}
	
	/**
	 * Result codes for the *_no_exception wrappers, which turn PDException messages of the same
	 * names into these values.
	 */
	public enum ErrStatus {
		FAIL_DECODE, FAIL_FILE_READ, FAIL_FILE_WRITE, FILESIZE_ERROR, IMAGESIZE_ERROR, MISMATCH_IMAGE_FIGURE, IMAGE_EMPTY, UNEXPECTED_ERROR, NO_ERROR
	}
	
	public class DetectResult {
		public ErrStatus status;
		public List<figure> figs;
	}
	
	public class CutterResult {
		public ErrStatus status;
		public String filename;
	}

	/**
	 * init_local runs after init_parameter, so an override in a subclass sees the defaults already
	 * set.
	 */
	public PaperDetector2 () {
		init_parameter();
		init_local();
	}
	
	/**
	 * Resets every setting to its default and drops the loaded image; clear() calls it too, so
	 * values set through the setters are lost then.
	 */
	protected void init_parameter () {
		th_bk = 80;
		is_fixed_size = true;
		exp_length = new double[] {91.0, 55.0};
		aspect_range = 0.1;
		length_range = 0.1;
		en_round_corner = false;
		en_hp_mode = false;
		margin = 1.0;
		dpi = 300;
		jpeg_quality = 95;
		max_cuttable_pixels = 0;
		isDebug = false;
		debug_dir = "./";
		tn_dpi = 75;
		src_data = null;
		src_type = 0;
		cnt_id = 0;
		cut_filenames = new ArrayList<String>();
		max_input_size = 22000000;
		max_input_length = new int[] {5209, 3683};
	}
	
	protected void init_local () {}
	
	/**
	 * Accepts the limit only with the longer side first; otherwise it keeps the old limit and
	 * returns false.
	 */
	public final boolean setMaxInputImageSize (int length0, int length1) {
		boolean ok = true;
		if (length0 >= length1) {
			max_input_length[0] = length0;
			max_input_length[1] = length1;
		}
		else {
			ok = false;
		}
		return ok;
	}
	
	/**
	 * Returns a copy, so changing the array does not change the limit.
	 */
	public int[] getMaxInputImageSize () {
		return new int[] {max_input_length[0], max_input_length[1]};
	}
	
	public final void setMaxInputDataSize (int max_input_size_) {
		max_input_size = max_input_size_;
	}
	
	public int getMaxInputDataSize() {
		return max_input_size;
	}
	
	public void setMaxCuttableSize (int pixels_){
		max_cuttable_pixels = pixels_;
	}
	
	public int getMaxCuttableSize () {
		return max_cuttable_pixels;
	}
	
	/**
	 * Ignores its argument and returns false, so en_round_corner keeps its init_parameter value.
	 */
	public boolean setEnRoundCorner (boolean en_round_corner_) {
		return false;
	}
	
	public boolean getEnRoundCorner () {
		return en_round_corner;
	}
	
	/**
	 * Ignores its argument and returns false, so en_hp_mode keeps its init_parameter value.
	 */
	public boolean setHpMode (boolean hp_mode_) {
		return false;
	}
	
	public boolean getHpMode() {
		return en_hp_mode;
	}
	
	@Deprecated
	public final void setDebug_dir (String dir_) {
		debug_dir = dir_;
	}
	
	@Deprecated
	public final String getDebug_dir () {
		return debug_dir;
	}
	
	@Deprecated
	public final void setIsdebug(boolean isdebug_) {
		isDebug = isdebug_;
	}
	
	@Deprecated
	public final boolean getIsdebug () {
		return isDebug;
	}
	
	public final void setIsFixedLength(boolean is_fixed) {
		is_fixed_size = is_fixed;
	}
	
	public final boolean getIsFixedLength() {
		return is_fixed_size;
	}
	
	/**
	 * Accepts 100 to 600 inclusive; any other value leaves dpi unchanged and returns false.
	 */
	public final boolean setDPI(int dpi_) {
		boolean ok = true;
		if (dpi_ < 100 || dpi_ > 600) {
			ok = false;
		}
		else {
			dpi = dpi_;
		}
		return ok;
	}
	
	public final int getDPI () {
		return dpi;
	}
	
	/**
	 * Accepts 1 to 100 inclusive; the value is passed to imwrite as IMWRITE_JPEG_QUALITY.
	 */
	public final boolean setQuality(int quality_) {
		boolean ok = true;
		if (quality_ < 1 || quality_ > 100) {
			ok = false;
		}
		else {
			jpeg_quality = quality_;
		}
		return ok;
	}
	
	public final int getQuality() {
		return jpeg_quality;
	}
	
	/**
	 * Accepts 0 up to but not including 5 millimetres.
	 */
	public final boolean setMargin(double margin_) {
		boolean ok = true;
		if (margin_ < 0.0 || margin_ >= 5.0) {
			ok = false;
		}
		else {
			margin = margin_;
		}
		return ok;
	}
	
	public final double getMargin() {
		return margin;
	}
	
    /**
     * Longer side first, as in setMaxInputImageSize, or the call is refused.
     */
    public final boolean setExpLength(double length0, double length1) {
        boolean ok = true;
        if (length0 >= length1) {
            exp_length[0] = length0;
            exp_length[1] = length1; 
        }
        else {
            ok = false;
        }
        return ok;
    }
    
    public double[] getExpLength() {
        return new double[] {exp_length[0], exp_length[1]};
    }
	
	/**
	 * Accepts 0.0 to 1.0 inclusive.
	 */
	public final boolean setAspectRange(double aspect_range_) {
		boolean ok = true;
		if(aspect_range_ < 0.0 || aspect_range_ > 1.0) {
			ok = false;
		}
		else {
			aspect_range = aspect_range_;
		}
		return ok;
	}
	
	public final double getAspectRange() {
		return aspect_range;
	}
	
	/**
	 * Accepts 0.0 to 1.0 inclusive.
	 */
	public final boolean setLengthRange(double length_range_) {
		boolean ok = true;
		if(length_range_ < 0.0 || length_range_ > 1.0) {
			ok = false;
		}
		else {
			length_range = length_range_;
		}
		return ok;
	}
	
	public final double getLengthRange() {
		return length_range;
	}
	
	public boolean setTh_bk(int value) {
		boolean ok = true;
		if (value < 0 || value > 255) {
			ok = false;
		}
		else {
			th_bk = value;
		}
		return ok;
	}
	
	public int getTh_bk() {
		return th_bk;
	}

	/**
	 * Bounding-box area minus the corner triangles outside a rectangle: opposite edges give equal
	 * triangles, so edge 0-1's pair totals |dx*dy|, and likewise edge 1-2's. For
	 * (0,1),(1,0),(3,2),(2,3) the box is 9, minus 1 and 4, giving 4; an axis-aligned box from
	 * gen_rectangle subtracts nothing.
	 */
	private double calc_area(MatOfPoint2f vec) {
		double s_area;
		double max_y, min_y, max_x, min_x;
		max_y = min_y = vec.get(0, 0)[1];
		max_x = min_x = vec.get(0, 0)[0];
		for(int i = 1; i < 4; ++i) {
			if (min_x >= vec.get(i, 0)[0]) min_x = vec.get(i, 0)[0];
			if (max_x <= vec.get(i, 0)[0]) max_x = vec.get(i, 0)[0];
			if (min_y >= vec.get(i, 0)[1]) min_y = vec.get(i, 0)[1];
			if (max_y <= vec.get(i, 0)[1]) max_y = vec.get(i, 0)[1];
		}
		s_area = (max_x - min_x)*(max_y - min_y);
		
		/* bounding box minus the corner regions outside the quadrilateral */
		s_area -= Math.abs((vec.get(0, 0)[0] - vec.get(1, 0)[0])*(vec.get(0, 0)[1] - vec.get(1, 0)[1]));
		s_area -= Math.abs((vec.get(1, 0)[0] - vec.get(2, 0)[0])*(vec.get(1, 0)[1] - vec.get(2, 0)[1]));
		return s_area;
	}
	
	/**
	 * Each bracket is a cross product whose sign tells on which side of one segment's line a point
	 * of the other lies; both products <= 0 means each segment straddles the other's line, so
	 * touching ends and collinear points also count as crossing.
	 */
	private boolean is_cross(Point p1, Point p2, Point p3, Point p4) {
		boolean side_cross;
		side_cross = (
				((p1.x - p2.x)*(p3.y - p1.y) + (p1.y - p2.y)*(p1.x - p3.x))
				*((p1.x - p2.x)*(p4.y - p1.y) + (p1.y - p2.y)*(p1.x - p4.x))) <= 0;
		return side_cross & (
				((p3.x - p4.x)*(p1.y - p3.y) + (p3.y - p4.y)*(p3.x - p1.x))
				*((p3.x - p4.x)*(p2.y - p3.y) + (p3.y - p4.y)*(p3.x - p2.x))) <= 0;
	}
	
	/**
	 * True when vertices 0-1-2-3 form a simple quad, meaning neither opposite-edge pair (0-1 with
	 * 2-3, 0-3 with 1-2) crosses; the bow-tie order (0,0),(10,10),(10,0),(0,10) fails because 0-1
	 * meets 2-3 at (5,5).
	 */
	private boolean fitting_check(MatOfPoint2f vertex) {
		Point[] p = vertex.toArray();
		return !(is_cross(p[0], p[1], p[2], p[3]) || is_cross(p[0], p[3], p[1], p[2]));
	}

	/**
	 * Measures each corner from the vectors to its two neighbours; |cos| above cos 85°, about
	 * 0.087, means the angle is outside 85° to 95°, and the first such corner ends the check.
	 */
	private Status is_rectangle(MatOfPoint2f vertex) {
		Status status;
		int pts = vertex.rows();
		for(int i = 0; i < pts; ++i) {
			int fw = (i+1)%pts;
			int bw = (i+pts-1)%pts;
			double a1 = vertex.get(bw,  0)[0] - vertex.get(i,  0)[0];
			double a2 = vertex.get(bw,  0)[1] - vertex.get(i, 0)[1];
			double b1 = vertex.get(fw,  0)[0] - vertex.get(i,  0)[0];
			double b2 = vertex.get(fw,  0)[1] - vertex.get(i, 0)[1];
			double cosine = (a1*b1+a2*b2)/(Math.sqrt(a1*a1+a2*a2)*Math.sqrt(b1*b1+b2*b2));
			if (Math.abs(cosine) > Math.cos(85.0*Math.PI/180.0)) {
				status = Status.ERR_NOT_RECTANGLE;
				return status;
			}
		}
		status = Status.DETECT_OK;
		return status;
	}

	/**
	 * Compares edges 0-1 and 1-2 with exp_length at the given dpi. At 75 dpi the 91x55 default
	 * becomes about 268.7x162.4 px, ratio 1.655; a 280x160 quad has ratio 1.75, a 5.8% aspect
	 * error, and diagonal 322.5 against 314.0, ratio 1.027, so it returns DETECT_OK.
	 */
	private Status is_fit(MatOfPoint2f vertex, double dpi) {
		double[] ideal_length = {exp_length[0]*dpi/25.4, exp_length[1]*dpi/25.4};
		double[] length = new double[2];
		for(int i = 0; i < 2; ++i) {
			double tmp_length = 0.0;
			for (int j = 0; j < 2; ++j) {
				double axis_length = vertex.get(i,  0)[j] - vertex.get(i+1,  0)[j];
				tmp_length += axis_length*axis_length;
			}
			length[i] = Math.sqrt(tmp_length);
		}
		// Longer edge first, matching exp_length, so a sheet turned 90° measures the same.
		if (length[0] < length[1]) {
			double tmp = length[0];
			length[0] = length[1];
			length[1] = tmp;
		}

		// Checked first, so a wrongly shaped quad reports WARN_NOT_FIT even when its size is also
		// off.
		double error_aspect_ratio = Math.abs(1.0-(length[0]/length[1])/(ideal_length[0]/ideal_length[1]));
		// A plain ratio of measured to ideal diagonal, tested below against 1 plus or minus
		// length_range.
		double error_length_ratio =
				Math.abs(Math.sqrt(length[0]*length[0]+length[1]*length[1])
						/Math.sqrt(ideal_length[0]*ideal_length[0]+ideal_length[1]*ideal_length[1]));
		if (error_aspect_ratio>aspect_range) {
			return Status.WARN_NOT_FIT;
		}
		else if (error_length_ratio > 1 + length_range) {
			return Status.WARN_TOO_BIG;
		}
		else if (error_length_ratio < 1 - length_range) {
			return Status.WARN_TOO_SMALL;
		}
		else {
			return Status.DETECT_OK;
		}
	}
	
	/**
	 * A non-rectangular quad becomes ERR_SIDE_CUT when any edge has both ends within 2 px of the
	 * same image border, e.g. x >= 997 in a 1000-wide image, and otherwise stays
	 * ERR_NOT_RECTANGLE. A rectangular quad is size-checked only when is_fixed_size is on, and a
	 * size warning is likewise changed to ERR_SIDE_CUT using a 1 px band.
	 */
	private Status check_figure(MatOfPoint2f vertex, double tn_dpi, Size size) {
		Status status = is_rectangle(vertex);
		if(status == Status.ERR_NOT_RECTANGLE) {
			for(int i = 0; i < 4; ++i) {
				if( (vertex.get(i, 0)[0] <= 2.0 && vertex.get((i+1)%4, 0)[0] <= 2.0)
						||(vertex.get(i, 0)[0] >= size.width-1.0-2.0 && vertex.get((i+1)%4, 0)[0] >= size.width-1.0-2.0)
						|| (vertex.get(i, 0)[1] <= 2.0 && vertex.get((i+1)%4, 0)[1] <= 2.0)
						||(vertex.get(i, 0)[1] >= size.height-1.0-2.0 && vertex.get((i+1)%4,0)[1] >= size.height-1.0-2.0)){
					status = Status.ERR_SIDE_CUT;
					return status;
				}
			}
			status = Status.ERR_NOT_RECTANGLE;
			return status;
		}
		else if (is_fixed_size) {
			status = is_fit(vertex, tn_dpi);
			if(status != Status.WARN_TOO_SMALL && status != Status.WARN_NOT_FIT && status != Status.WARN_TOO_BIG) {
				;
			}
			else {
				for(int i = 0; i < 4; ++i) {
					if( (vertex.get(i, 0)[0] <= 1.0 && vertex.get((i+1)%4, 0)[0] <= 1.0)
							||(vertex.get(i, 0)[0] >= size.width-1.0-1.0 && vertex.get((i+1)%4, 0)[0] >= size.width-1.0-1.0)
							|| (vertex.get(i, 0)[1] <= 1.0 && vertex.get((i+1)%4, 0)[1] <= 1.0)
							||(vertex.get(i, 0)[1] >= size.height-1.0-1.0 && vertex.get((i+1)%4,0)[1] >= size.height-1.0-1.0)){
						status = Status.ERR_SIDE_CUT;
						return status;
					}
				}
			}
		}
		
		return status;
	}
	
	/**
	 * Moves each vertex outward along both of its edges by margin converted to full-resolution
	 * pixels, 11.81 px for 1 mm at 300 dpi. vec_uv points from each neighbour to the vertex, so
	 * adding its unit multiple moves away from the quad; a rectangle grows by twice the margin on
	 * each side.
	 */
	private double[][] expand_vertex(double[][] vertex) {
		double margin_pix = margin/25.4*dpi;
		double[][] vertex_e = new double[4][2];
		double[][] vec_uv = new double[2][2];
		double[] norm_uv = new double[2];
		for(int i = 0; i < 4; ++i) {
			for(int j = 0; j < 2; ++j) {
				vec_uv[0][j] = vertex[i][j] - vertex[(i+1)%4][j];
				vec_uv[1][j] = vertex[i][j] - vertex[(i+3)%4][j];
			}
			for(int k = 0; k < 2; ++k) {
				norm_uv[k] = Math.sqrt(vec_uv[k][0]*vec_uv[k][0] + vec_uv[k][1]*vec_uv[k][1]);
			}
			for(int j = 0; j < 2; ++j) {
				vertex_e[i][j] = vertex[i][j];
				for(int k = 0; k < 2; ++k) {
					vertex_e[i][j] += vec_uv[k][j]*margin_pix/norm_uv[k];
				}
			}
		}
		return vertex_e;
	}
	
	/**
	 * Padding in whole pixels needed on the left, top, right and bottom for the expanded quad to
	 * fit the image; a minimum x of -3.5 gives (int)3.5+1 = 4, and a quad fully inside gives
	 * zeros.
	 */
	private int[] calc_expand_size (double[][] vertex, Size im_sz) {
		int expands[] = new int[4];
		double max_x = vertex[2][0], max_y = vertex[2][1];
		double min_x = vertex[0][0], min_y = vertex[0][1];
		for (int i = 1; i < 4; ++i) {
			if (!(max_x > vertex[i][0])) max_x = vertex[i][0];
			if (!(min_x < vertex[i][0])) min_x = vertex[i][0];
			if (!(max_y > vertex[i][1])) max_y = vertex[i][1];
			if (!(min_y < vertex[i][1])) min_y = vertex[i][1];
		}
		expands[0] = (min_x<0) ? (int)-min_x + 1: 0;
		expands[1] = (min_y<0) ? (int)-min_y + 1: 0;
		expands[2] = (max_x>im_sz.width) ? (int)(max_x - im_sz.width) + 1: 0;
		expands[3] = (max_y>im_sz.height) ? (int)(max_y - im_sz.height) + 1: 0;
		return expands;
	}

	/**
	 * Replaces a roughly rectangular quad by an exact rectangle with the same centroid and mean
	 * side lengths, in the same corner order.
	 */
	protected double[][] rectanglize (double[][] src_vertex) {
		double[][] dst_vertex = new double[4][2];
		double[] g = new double[2];
		double[] vec_u = new double[2];
		double[] vec_v = new double[2];
		double[] vec_udash = new double[2];
		double[] vec_vdash = new double[2];

		for(int i = 0; i < 2; ++i) {
			g[i] = 0;
			// vec_u is half the mean of edges 0→3 and 1→2, vec_v half the mean of edges 0→1 and
			// 3→2, so centroid ± vec_u ± vec_v spans the whole quad.
			vec_u[i] = (src_vertex[3][i]-src_vertex[0][i]+src_vertex[2][i]-src_vertex[1][i])/4.0;
			vec_v[i] = (src_vertex[1][i]-src_vertex[0][i]+src_vertex[2][i]-src_vertex[3][i])/4.0;
			for(int j = 0; j < 4; ++j) {
				g[i] += src_vertex[j][i];
			}
			g[i] /= 4.0;
		}

		double norm_u = Math.sqrt(Math.pow(vec_u[0], 2) + Math.pow(vec_u[1], 2));
		double norm_v = Math.sqrt(Math.pow(vec_v[0], 2) + Math.pow(vec_v[1], 2));

		// Both branches build two perpendicular half-vectors, one as long as vec_u and one as long
		// as vec_v, with fixed signs; the signs of vec_u's components decide which of the two
		// becomes vec_udash.
		if (vec_u[0] * vec_u[1] < 0 || Math.abs(vec_u[1]) < eps) {
			vec_udash[0] = Math.abs(vec_u[0]);
			vec_udash[1] = -Math.abs(vec_u[1]);
			vec_vdash[0] = norm_v/norm_u*Math.abs(vec_u[1]);
			vec_vdash[1] = norm_v/norm_u*Math.abs(vec_u[0]);

		}
		else {
			vec_udash[0] = norm_v/norm_u*Math.abs(vec_u[1]);
			vec_udash[1] = -norm_v/norm_u*Math.abs(vec_u[0]);
			vec_vdash[0] = Math.abs(vec_u[0]);
			vec_vdash[1] = Math.abs(vec_u[1]);
		}

		// For (0,0),(0,10),(20,10),(20,0) the centroid is (10,5), vec_u is (10,0) and vec_v is
		// (0,5); the first branch applies and the same four corners come back.
		for(int i = 0; i < 2; ++i) {
			dst_vertex[0][i] = g[i] - vec_udash[i] - vec_vdash[i];
			dst_vertex[1][i] = g[i] - vec_udash[i] + vec_vdash[i];
			dst_vertex[2][i] = g[i] + vec_udash[i] + vec_vdash[i];
			dst_vertex[3][i] = g[i] + vec_udash[i] - vec_vdash[i];
		}
		return dst_vertex;
	}
	
	/**
	 * How to move a crop into a padded canvas: src_area in the source image, dst_area inside a
	 * canvas of dst_size, and vertex as the expanded corners in canvas coordinates.
	 */
	protected class info_img_move {
		public double[][] vertex;
		public Rect src_area;
		public Rect dst_area;
		public Size dst_size;

		info_img_move() {
			vertex = new double[4][2];
			src_area = new Rect();
			dst_area = new Rect();
		}
	}
	
	/**
	 * Uses the bounding box of the margin-expanded quad as the source rectangle, clipped to the
	 * image on any side that needs padding. For x from -4.2 to 500.6 in a 400-wide image, padding
	 * is 5 left and 101 right, the source spans x 0..399, the canvas is 506 wide, and vertices
	 * shift right by 5.
	 */
	protected info_img_move calc_replace_area(double[][] src_vertex, Size sz_src) throws PDException {
		info_img_move move = new info_img_move();
		double[][] exp_vertex = expand_vertex(src_vertex);
		double[] vertex_xs = new double[4];
		vertex_xs[0] = exp_vertex[0][0];
		vertex_xs[1] = exp_vertex[1][0];
		vertex_xs[2] = exp_vertex[2][0];
		vertex_xs[3] = exp_vertex[3][0];
		double[] vertex_ys = new double[4];		
		vertex_ys[0] = exp_vertex[0][1];
		vertex_ys[1] = exp_vertex[1][1];
		vertex_ys[2] = exp_vertex[2][1];
		vertex_ys[3] = exp_vertex[3][1];
		Arrays.sort(vertex_xs);
		Arrays.sort(vertex_ys);

		int[] expands = calc_expand_size(exp_vertex, sz_src);

		int rect_xs, rect_ys, rect_xe, rect_ye;

		rect_xs = (expands[0] == 0) ? (int)vertex_xs[0] : 0;
		rect_ys = (expands[1] == 0) ? (int)vertex_ys[0] : 0;
		rect_xe = (expands[2] == 0) ? (int)vertex_xs[3] : (int)sz_src.width-1;
		rect_ye = (expands[3] == 0) ? (int)vertex_ys[3] : (int)sz_src.height-1;

		int rect_width = rect_xe - rect_xs +1;
		int rect_height = rect_ye - rect_ys +1;

		for(int j = 0; j < 4; ++j) {
			// With no left padding the vertices shift so the leftmost lands on 0; with padding
			// they shift right by the pad, matching dst_area's offset.
			move.vertex[j][0] = (expands[0] == 0) ? exp_vertex[j][0] - vertex_xs[0] : exp_vertex[j][0] + expands[0];
			move.vertex[j][1] = (expands[1] == 0) ? exp_vertex[j][1] - vertex_ys[0] : exp_vertex[j][1] + expands[1];
		}
		move.src_area = new Rect(rect_xs, rect_ys, rect_width, rect_height);
		move.dst_area = new Rect(expands[0], expands[1], rect_width, rect_height);
		move.dst_size = new Size(expands[0] + rect_width + expands[2], expands[1] + rect_height + expands[3]);
		// A quad lying wholly outside the image gives a width or height of zero or less, for
		// example a source right edge at a negative x.
		if(rect_width <= 0 || rect_height <= 0) {
			throw new PDException("MISMATCH_IMAGE_FIGURE");
		}
		return move;
	}

	/**
	 * Needs src_data from a load call and throws IMAGE_EMPTY without it; returns false without
	 * writing for a non-cuttable or self-intersecting figure. Writes JPEG with jpeg_quality when
	 * the name ends in jpg or jpeg, ignoring case, otherwise lets imwrite choose from the
	 * extension, and throws FAIL_FILE_WRITE if imwrite reports failure.
	 */
	public boolean cutter_single (figure fig, String path, String filename) throws CvException, PDException {
		if(src_data == null) {
			throw new PDException("IMAGE_EMPTY");
		}
		else if(!fig.cuttable) {
			return false;
		}
		else if (!fitting_check(fig.vertex)) {
			return false;
		}

		MatOfPoint2f vertex_mop = fig.vertex;
		double[][] vertex = new double[4][2];
		for(int j = 0; j < 4; ++j) {
			vertex[j] = vertex_mop.get(j, 0);
		}
		long st, ed;
		st = System.currentTimeMillis();
		double[][] rect_vertex = rectanglize(vertex);
		info_img_move mv = calc_replace_area(rect_vertex, src_size);
		Mat im_card = new Mat(mv.dst_size, src_type);
		// Decodes all of src_data and takes src_area, which calc_replace_area has clipped to
		// src_size.
		Mat card_src = region_decode(src_data, mv.src_area);
		Mat card_dst = new Mat(im_card, mv.dst_area);
		card_src.copyTo(card_dst);
		card_src.release();
		System.gc();
		ed = System.currentTimeMillis();
		dbg_msg(String.format("region decode time : %d[ms]", ed-st));
		Mat out_data =  cutter_core(im_card, mv.vertex);
		
		// Strips one trailing slash so the join below does not double it.
		String dst_path = path.replaceAll("/$", "");
		String fullpathname = String.format("%s/%s", dst_path, filename);
		
		boolean result;
		if ((filename.substring(filename.length()-3).compareToIgnoreCase("jpg")==0)
			|| (filename.substring(filename.length()-4).compareToIgnoreCase("jpeg")==0)) {
			result = Imgcodecs.imwrite(fullpathname, out_data, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, jpeg_quality));
		}
		else {
			result = Imgcodecs.imwrite(fullpathname, out_data);
		}
		if(result== false) {
			throw new PDException("FAIL_FILE_WRITE");
		}
		// Added only after a successful write, so clear() deletes just the files this instance
		// produced.
		cut_filenames.add(fullpathname);
		return true;
	}
	
	/**
	 * Maps exceptions from the timestamp-named cutter_single onto ErrStatus; a figure that is only
	 * skipped leaves NO_ERROR with a null filename.
	 */
	public CutterResult cutter_single_no_exception(figure fig, String path) {
		long st = System.currentTimeMillis();
		CutterResult result = new CutterResult();
		result.status = ErrStatus.NO_ERROR;
		try {
			result.filename = cutter_single(fig, path);
		}
		catch (CvException e) {
			e.printStackTrace();
			result.filename = null;
			result.status = ErrStatus.UNEXPECTED_ERROR;
		}
		catch (PDException e) {
			result.filename = null;
			if(e.getMessage() == "FAIL_FILE_WRITE") {
				e.printStackTrace();
				result.status = ErrStatus.FAIL_FILE_WRITE;
			}
			if(e.getMessage() == "MISMATCH_IMAGE_FIGURE") {
				e.printStackTrace();
				result.status = ErrStatus.MISMATCH_IMAGE_FIGURE;
			}
			if(e.getMessage() == "IMAGE_EMPTY") {
				e.printStackTrace();
				result.status = ErrStatus.IMAGE_EMPTY;
			}
		}
		long ed = System.currentTimeMillis();
		dbg_msg(String.format("cutter_single_no_exception : %d[ms]", ed-st));
		return result;
	}

	/**
	 * Names the file after the current time to the millisecond as yyyyMMddHHmmssSSS.jpg, so two
	 * cuts in the same millisecond share a name. Returns the full path, or null when the figure
	 * was skipped.
	 */
	public String cutter_single(figure fig, String path) throws CvException, PDException {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String filename = String.format("%s.jpg", (simpleDateFormat.format(date)));
		String dst_path = path.replaceAll("/$", "");
		return ((cutter_single(fig, dst_path, filename)) ? String.format("%s/%s", dst_path, filename) : null);
	}

	/**
	 * Writes each figure as header_id.jpg with the id zero-padded to two digits (3 gives _03, 123
	 * gives _123) and returns only the paths written; an exception on one figure ends the loop and
	 * the list is lost.
	 */
	public List<String> cutter_multi(List<figure> figs, String path, String filename_header) throws CvException, PDException {
		List<String> filenames = new ArrayList<String>();
		for(int i = 0; i < figs.size(); ++i) {
			figure fig = figs.get(i);
			String filename = String.format("%s_%02d.jpg", filename_header, fig.get_id());
			String dst_path = path.replaceAll("/$", "");
			if(cutter_single(fig, dst_path, filename)) {
				filenames.add(String.format("%s/%s", dst_path, filename));
			}
		}
		return filenames;
	}
	
	/**
	 * Same loop with timestamp names; skipped figures add nothing to the result.
	 */
	public List<String> cutter_multi(List<figure> figs, String path) throws CvException, PDException {
		List<String> filenames = new ArrayList<String>();
		for(int i = 0; i < figs.size(); ++i) {
			figure fig = figs.get(i);
			String fullpathname = cutter_single(fig, path);
			if(fullpathname != null) {
				filenames.add(fullpathname);
			}
		}
		return filenames;
	}

	@Deprecated
	public Mat cutter_solo (Mat im_src, figure fig) throws CvException, PDException {
		Mat im_card = null;
		if (fitting_check(fig.vertex)) {
			MatOfPoint2f vertex_mop = fig.vertex;
			double[][] vertex = new double[4][2];
			for(int j = 0; j < 4; ++j) {
				vertex[j] = vertex_mop.get(j, 0);
			}

			double[][] rect_vertex = rectanglize(vertex);
			info_img_move mv = calc_replace_area(rect_vertex, im_src.size());

			im_card = new Mat(mv.dst_size, im_src.type());
			Mat card_src = new Mat(im_src, mv.src_area);
			Mat card_dst = new Mat(im_card, mv.dst_area);
			card_src.copyTo(card_dst);

			if (fig.cuttable) {
				im_card = cutter_core(im_card, mv.vertex);
			}
			else {
				im_card = null;
			}
		}
		return im_card;
	}

	/**
	 * Returns null if any vertex lies outside the canvas. Otherwise rotates by minus the angle of
	 * edge 0→3 and moves vertex 0 to the origin, so the sheet lands upright at the top-left of an
	 * output of |0→3| by |0→1| pixels, truncated. The input Mat is released, so callers must not
	 * use it afterwards.
	 */
	protected Mat cutter_core (Mat im_split, double[][] vertex) throws CvException {
		long st, ed;
		st = System.currentTimeMillis();
		for(int i = 0; i < 4; ++i) {
			if (vertex[i][0] < 0 || vertex[i][0] > im_split.width() || vertex[i][1] < 0 || vertex[i][1] > im_split.height()) {
				return null;
			}
		}
		double vec_u[] = new double[2];
		double vec_v[] = new double[2];
		double g[] = new double[2];
		double m[] = new double[2];
		for(int i = 0; i < 2; ++i) {
			vec_u[i] = vertex[3][i] - vertex[0][i];
			vec_v[i] = vertex[1][i] - vertex[0][i];
		}
		for(int i = 0; i < 2; ++i) {
			g[i] = 0;
			for(int j = 0; j < 4; ++j) g[i] += vertex[j][i];
			g[i] /= 4.0;
		}
		int norm_2v = (int) Math.sqrt(Math.pow(vec_v[0], 2) + Math.pow(vec_v[1], 2));
		int norm_2u = (int) Math.sqrt(Math.pow(vec_u[0], 2) + Math.pow(vec_u[1], 2));
		
		// A vertical edge 0→3 makes the gradient infinite, and atan then returns ±90°.
		double grad = vec_u[1]/vec_u[0];
		double rot = -Math.atan(grad);

		// Chosen so M maps vertex 0 to (0,0); substituting vertex 0 into both rows cancels
		// exactly.
		m[0] = -vertex[0][0]*Math.cos(rot) + vertex[0][1]*Math.sin(rot);
		m[1] = -vertex[0][0]*Math.sin(rot) - vertex[0][1]*Math.cos(rot);
		/* アフィン変換用行列 */
		Mat M = new Mat();
		M.create(2, 3, CvType.CV_32FC1);
		M.put(0, 0, new double[] {Math.cos(rot)});
		M.put(0, 1, new double[] {-Math.sin(rot)});
		M.put(0, 2, new double[] {m[0]});		
		M.put(1, 0, new double[] {Math.sin(rot)});
		M.put(1, 1, new double[] {Math.cos(rot)});
		M.put(1, 2, new double[] {m[1]});

		/* アフィン変換（回転） */
		Mat im_card = new Mat(im_split.size(), im_split.type());
		Imgproc.warpAffine(im_split, im_card, M, new Size(norm_2u, norm_2v));
		im_split.release();
		System.gc();
		// When edge 0→3 is steeper than 45°, the upright result is turned a further 90° by
		// transposing and flipping about the x axis, swapping width and height.
		if(Math.abs(vec_u[0]) < Math.abs(vec_u[1])) {
			Core.transpose(im_card, im_card);
			Core.flip(im_card, im_card, 0);
		}
		ed = System.currentTimeMillis();
		dbg_msg(String.format("cutter_core : %d[ms]", ed-st));
			
		return im_card;
	}

	/**
	 * Replaces a point set by its axis-aligned bounding box, ordered as the cutters expect: vertex
	 * 0 top-left, 0→1 downward, 0→3 rightward.
	 */
	private MatOfPoint2f gen_rectangle(MatOfPoint2f vertex) {
		MatOfPoint2f rect = new MatOfPoint2f();
		rect.alloc(4);
		double xmin,xmax,ymin,ymax;
		xmin = xmax = vertex.get(0, 0)[0];
		ymin = ymax = vertex.get(0, 0)[1];
		for(int i = 1; i < vertex.rows(); ++i) {
			if (vertex.get(i, 0)[0] < xmin) xmin = vertex.get(i, 0)[0];
			if (vertex.get(i,  0)[0] > xmax) xmax = vertex.get(i, 0)[0];
			if (vertex.get(i, 0)[1] < ymin) ymin = vertex.get(i, 0)[1];
			if (vertex.get(i, 0)[1] > ymax) ymax = vertex.get(i, 0)[1];
		}
		rect.put(0, 0, xmin, ymin);
		rect.put(1, 0, xmin, ymax);
		rect.put(2, 0, xmax, ymax);
		rect.put(3, 0, xmax, ymin);
		return rect;
	}

	/**
	 * Scales low-resolution coordinates back to full resolution; at ratio 4, (25, 40) becomes
	 * (100, 160).
	 */
	private MatOfPoint2f vertex_mul(MatOfPoint2f vertex, double scale) {
		MatOfPoint2f ret = new MatOfPoint2f();
		ret.alloc(vertex.rows());
		for(int i = 0; i < vertex.rows(); ++i) {
			ret.put(i, 0, vertex.get(i, 0)[0]*scale, vertex.get(i, 0)[1]*scale);
		}
		return ret;
	}
	
	/**
	 * Decodes the full image, averages it with a 16x16 box filter whose weights of 1/256 sum to 1,
	 * then shrinks each side by ratio, truncated: 4000x3000 at ratio 4 gives 1000x750. Returns
	 * null when decoding fails.
	 */
	protected Mat low_reso_decode(byte[] src_data, double ratio) {
		Mat demag_rgb;
		MatOfByte src_data_mob = new MatOfByte();
		src_data_mob.fromArray(src_data);
		Mat in_img = Imgcodecs.imdecode(src_data_mob, Imgcodecs.IMREAD_COLOR);
		if (in_img.empty()) {
			demag_rgb = null;
		}
		else {
			Mat fil_img = new Mat(in_img.cols(), in_img.rows(), in_img.type());
			Mat mean_kernel = new Mat(16, 16, CvType.CV_32F, new Scalar(1.0/256));
			Imgproc.filter2D(in_img, fil_img, -1, mean_kernel);
			Size demag_size = new Size((int)(in_img.cols()/ratio), (int)(in_img.rows()/ratio));
			demag_rgb = new Mat(demag_size, in_img.type());
			Imgproc.resize(fil_img, demag_rgb, demag_size);
			System.gc();
		}
		return demag_rgb;
	}
	
	/**
	 * Decodes all of src_data on each call; the result is a view that shares the decoded pixels,
	 * and area must lie inside the image.
	 */
	protected Mat region_decode(byte[] src_data, Rect area) {
		MatOfByte src_data_mob = new MatOfByte();
		src_data_mob.fromArray(src_data);
		Mat in_img = Imgcodecs.imdecode(src_data_mob, Imgcodecs.IMREAD_COLOR);
		System.gc();
		return new Mat(in_img, area);
	}
	
	/**
	 * Throws FILESIZE_ERROR before reading when the file exceeds max_input_size bytes. A missing
	 * file has length 0, passes that check, and FileInputStream then throws FileNotFoundException.
	 */
	protected byte[] load_data(String fn) throws IOException, PDException {
		byte[] outbuf;
		int readsz;
		int dp = 0;
		long st, ed;
		st = System.currentTimeMillis();

		ByteArrayOutputStream bst = new ByteArrayOutputStream();
		File fd = new File(fn);
		long len = fd.length();
		if (len > max_input_size) {
			throw new PDException("FILESIZE_ERROR");
		}
		outbuf = new byte[(int)len];

		FileInputStream fin = new FileInputStream(fn);
		while(true) {
			// Asks for data_offset bytes or the remainder; once dp reaches len the request is 0
			// bytes, read returns 0 and the loop ends.
			readsz = fin.read(outbuf, dp, ((dp+data_offset<(int)len) ? data_offset:(int)len-dp));
			if (readsz<=0) break;
			dp += readsz;
		}
		fin.close();
		System.gc();
		ed = System.currentTimeMillis();
		dbg_msg(String.format("load_data : %d [ms]", ed-st));
		return outbuf;
	}
	
	/**
	 * Gets the full-image size by decoding src_data again; src_data must already be set.
	 */
	protected Size getSrcSize () {
		MatOfByte src_data_mob = new MatOfByte();
		src_data_mob.fromArray(src_data);
		Mat in_img = Imgcodecs.imdecode(src_data_mob, Imgcodecs.IMREAD_COLOR);
		return in_img.size();
	}

	/**
	 * Uses a caller-supplied thumbnail, taken to be at tn_dpi, as the detection image, so vertices
	 * are scaled by dpi/tn_dpi. The image-size limit is not applied here.
	 */
	public List<figure> load_and_detect_thumbnail (String src_fn, String src_tn_fn) throws PDException, CvException, IOException {
		Mat tn_mat = Imgcodecs.imread(src_tn_fn);
		src_data = load_data(src_fn);
		src_size = getSrcSize();
		src_type = tn_mat.type();
		return detect_from_low_resoimg(tn_mat, dpi, tn_dpi);
	}
	
	/**
	 * Sets src_data, src_size and src_type before detection so the cutters can run afterwards. The
	 * size limit ignores orientation: a 6000x3000 scan compares 6000 with max_input_length[0] and
	 * is rejected at the default 5209.
	 */
	public List<figure> load_and_detect (String src_fn) throws CvException, IOException, PDException {
		src_data = load_data(src_fn);
		double demag_ratio = (double)dpi/tn_dpi;
		long st, ed;		
		st = System.currentTimeMillis();
		Mat demag_rgb = low_reso_decode(src_data, demag_ratio);
		ed = System.currentTimeMillis();
		dbg_msg(String.format("low_reso_decode : %d[ms]", ed-st));		
		if(demag_rgb == null) {
			throw new PDException("FAIL_DECODE");
		}
		src_size = getSrcSize();
		
		if (src_size.width > src_size.height) {
			if (max_input_length[0] < src_size.width || max_input_length[1] < src_size.height) {
				throw new PDException("IMAGESIZE_ERROR");
			}
		}
		else {
			if (max_input_length[0] < src_size.height || max_input_length[1] < src_size.width) {
				throw new PDException("IMAGESIZE_ERROR");
			}
		}
		src_type = demag_rgb.type();
		return detect_from_low_resoimg(demag_rgb, dpi, tn_dpi);
	}
	
	/**
	 * figs stays null on any error, and each PDException other than FAIL_DECODE and FILESIZE_ERROR
	 * is reported as IMAGESIZE_ERROR.
	 */
	public DetectResult load_and_detect_no_exception(String src_fn) {
		long st = System.currentTimeMillis();
		DetectResult result = new DetectResult();
		result.status = ErrStatus.NO_ERROR;
		try {
			result.figs = load_and_detect(src_fn);
		} 
		catch (IOException e) {
			result.status = ErrStatus.FAIL_FILE_READ;
		}
		catch (PDException e) {
			if (e.getMessage() == "FAIL_DECODE"){
				result.status = ErrStatus.FAIL_DECODE;
			}
			else {
				if( e.getMessage() == "FILESIZE_ERROR") {
					result.status = ErrStatus.FILESIZE_ERROR;
				}
				else {
					result.status = ErrStatus.IMAGESIZE_ERROR;
				}
			}
		}
		catch (CvException e) {
			e.printStackTrace();
			result.figs = null;
			result.status = ErrStatus.UNEXPECTED_ERROR;
		}
		long ed = System.currentTimeMillis();
		dbg_msg(String.format("load_and_detect_no_exception : %d[ms]", ed-st));
		return result;
	}

	/**
	 * Applies load_and_detect's filtering and downsampling to an already decoded Mat; with
	 * isThumbnail a copy of the input is used at its own size.
	 */
	protected List<figure> detect_core (Mat in_img, int org_dpi, int tn_dpi, boolean isThumbnail) throws CvException {
		Mat demag_rgb;
		int kernel_sz = 16;
		double demag_ratio = (double)org_dpi/tn_dpi;
		
		if (isThumbnail) {
			demag_rgb = in_img.clone();
		}
		else {
			Mat fil_img = new Mat(in_img.cols(), in_img.rows(), in_img.type());
			Mat mean_kernel = new Mat(kernel_sz, kernel_sz, CvType.CV_32F, new Scalar(1.0/(kernel_sz*kernel_sz)));
			Imgproc.filter2D(in_img, fil_img, -1, mean_kernel);
			Size demag_size = new Size((int)(in_img.cols()/demag_ratio), (int)(in_img.rows()/demag_ratio));
			demag_rgb = new Mat(demag_size, in_img.type());
			Imgproc.resize(fil_img, demag_rgb, demag_size);
		}
		return detect_from_low_resoimg(demag_rgb, org_dpi, tn_dpi);
	}

	/**
	 * Thresholds the value channel, keeps large outer outlines, and simplifies each to a polygon
	 * whose vertex count sets the status. Failed quads fall back to a bounding box; each figure is
	 * then marked cuttable or not and scaled to full resolution.
	 */
	protected List<figure> detect_from_low_resoimg(Mat demag_rgb, int org_dpi, int tn_dpi) throws CvException {
		long st, ed;
		st = System.currentTimeMillis();
		double demag_ratio = (double)org_dpi/tn_dpi;
		// Height of the debug strip below: 4 rows per 600 dpi, at least 1, so 300 dpi gives 2.
		int th_search_height = Math.max(org_dpi*4/600, 1);
		double d = 3.0*tn_dpi/25.4;
		List<figure> figs= new ArrayList<figure>();
		Mat demag_bin_sum = new Mat();
		if(isDebug) {
			Imgcodecs.imwrite(debug_dir + "demag.png", demag_rgb);
		}
		
		Mat demag_hsv = new Mat(demag_rgb.size(), demag_rgb.type());
		Imgproc.cvtColor(demag_rgb, demag_hsv, Imgproc.COLOR_BGR2HSV);

		if(isDebug) {
			Imgcodecs.imwrite(debug_dir + "hsv.png", demag_hsv);
		}

		Mat th_search_field = new Mat(demag_hsv, new Rect(1, 1, demag_hsv.cols()-1,  th_search_height-1));
		if(isDebug) {
			Imgcodecs.imwrite(debug_dir + "field.png", th_search_field);
		}

		Mat demag_h_s_v[] = new Mat[3];
		List<Mat> lst_hsv = new ArrayList<Mat>(3);
		Core.split(demag_hsv, lst_hsv);
		lst_hsv.toArray(demag_h_s_v);

		if(isDebug) {
			for (int i = 0; i < 3; ++i) {
				String fn_hsv = String.format(debug_dir + "hsv%d.png", i);
				Imgcodecs.imwrite(fn_hsv, demag_h_s_v[i]);
			}
		}

		Mat demag_bin[] = new Mat[3];
		for(int i = 0; i < demag_bin.length; ++i) {
			demag_bin[i] = new Mat();
		}
		
		// The HSV value channel is max(B,G,R), so a pixel counts as paper when any channel is
		// brighter than th_bk, whatever its hue.
		Imgproc.threshold(demag_h_s_v[2], demag_bin_sum, th_bk, 255.0, Imgproc.THRESH_BINARY);
		if(isDebug) {
			System.out.print("black background detected!\n");
			Imgcodecs.imwrite(debug_dir + "bin_sum.png", demag_bin_sum);
		}
		
		List<MatOfPoint> contours = new ArrayList<>();
		Mat hierarchy = new Mat();

		// RETR_EXTERNAL keeps only outer outlines, so printing inside a sheet adds no figures;
		// CHAIN_APPROX_NONE keeps every boundary pixel, making the point count a perimeter length.
		Imgproc.findContours(demag_bin_sum, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_NONE);

		for(int i = 0; i < contours.size(); ++i) {
			MatOfPoint contour = contours.get(i);
			// Drops outlines under 100 mm of perimeter at tn_dpi, about 295 points at 75 dpi,
			// before a figure exists, so ids count only kept outlines.
			if(contour.rows() < tn_dpi*100/25.4) {
				continue;
			}
			MatOfPoint2f contours_cand = new MatOfPoint2f();
			figure fig = new figure();
			// Tolerance is 25 low-resolution pixels; a clean sheet reduces to its four corners.
			Imgproc.approxPolyDP(new MatOfPoint2f(contour.toArray()), contours_cand, 25.0, true);
			if (contours_cand.rows() == 4) { /* 四角が認識された場合 */
				fig.vertex = new MatOfPoint2f(contours_cand.toArray());
				fig.status = check_figure(fig.vertex, tn_dpi, demag_bin_sum.size());
				// Gives failed quads their bounding box so the figure still has four usable
				// vertices.
				if(fig.status == Status.ERR_SIDE_CUT || fig.status == Status.ERR_NOT_RECTANGLE) {
					fig.vertex = gen_rectangle(fig.vertex);
				}
			}
			else { /* それ以外の場合 */
				if (contours_cand.rows() > 4){
					fig.status = Status.ERR_PAPER_OVERLAP;
				}
				else {
					fig.status = Status.ERR_LACK_VERTEX;
				}
				fig.vertex = gen_rectangle(new MatOfPoint2f(contours_cand.toArray()));
			}
			double area_pixels = calc_area(fig.vertex);
			// Area is in low-resolution pixels, hence the ratio squared: 1000 px² at ratio 4
			// counts as 16000 full-resolution pixels.
			fig.cuttable =
					((max_cuttable_pixels==0) ||
					 ((area_pixels*demag_ratio*demag_ratio<max_cuttable_pixels) && fitting_check(fig.vertex)));
			// From here on vertices are in full-resolution pixels, as the cutters expect.
			fig.vertex = vertex_mul(fig.vertex, demag_ratio);
			figs.add(fig);
		}
		demag_bin_sum.release();
		System.gc();
		ed = System.currentTimeMillis();
		dbg_msg(String.format("detect_from_low_reso_img : %d[ms]", ed-st));
		return figs;
	}
	
	/**
	 * Deletes each file in cut_filenames, ignoring deletes that fail, then resets all settings,
	 * the loaded image and the id counter; a new load call is needed before cutting again.
	 */
	public void clear () {
		for(int i = 0; i < cut_filenames.size(); ++i) {
			File f = new File(cut_filenames.get(i));
			f.delete();
		}
		init_parameter();
		System.gc();
	}

	/**
	 * Prints whether or not isDebug is set.
	 */
	protected void dbg_msg(String msg) {
		System.out.print(String.format("%s\n", msg));
	}
}
