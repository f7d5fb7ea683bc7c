/*
 * Defines the constant values for an image trimming feature: a debug flag fixed at true, a
 * two-value enum, string keys naming trimming options (source path, point data, background
 * threshold, margin, length and aspect ranges, fixed output size, JPEG quality), string result
 * codes for errors and warnings, and integer command codes from 0 to 3. Every member is a static
 * final field or an enum, so the class holds no mutable state and needs no instance or call order.
 * Code that uses it compares against these values. Because the option keys and result codes are
 * Strings, matching them needs equals rather than ==. The command codes are plain ints, so nothing
 * here rejects a value outside 0 to 3.
 */
package jp.co.velralio.isdk.browser.image;

/**
 * トリミングで使用するDefineクラス.
 */
public class TrimmingDefine {

	/*******************
	 * DEBUG
	 *******************/
	public static final boolean IS_DEBUG = true; 

	/*******************
	 * パラメータ.
	 *******************/
	/** 判定用(FALSE). */
	public enum EBOOLEAN {
		/**
		 * FALSE is declared first, so its ordinal() is 0 and it sorts before TRUE in compareTo and
		 * in values(). Reordering these constants would silently swap any ordinal-based or
		 * order-based meaning.
		 */
		FALSE, 
		/**
		 * TRUE has ordinal 1. Adding constants after it keeps both existing ordinals unchanged,
		 * while inserting one before it would shift them.
		 */
		TRUE
	}

	/** 元ファイルパス. */
	public static final String TRIMMING_OPTION_ORIGINAL_FILE_PATH = "originalFilePath";
	/** 板書アリアID. */
	public static final String TRIMMING_OPTION_POINTS_ID = "trimmingPointId";
	/** 板書座標. */
	public static final String TRIMMING_OPTION_POINTS = "trimmingPoints";
	/** オプション .  */
	public static final String TRIMMING_OPTION_OPTIONS = "options";
	/** 背景しきい値. */
	public static final String TRIMMING_OPTION_THBK = "thBk";
	/** 板書四角形の辺長可変幅. */
	public static final String TRIMMING_OPTION_MARGIN = "margin";
	/** 板書四角形の辺長範囲. */
	public static final String TRIMMING_OPTION_LENGTH_RANGE = "lengthRange";
	/** 板書四角形のアスペクト比範囲. */
	public static final String TRIMMING_OPTION_ASPECT_RANGE = "aspectRange";
	/** 生成画像定寸. */
	public static final String TRIMMING_OPTION_FIXED_SIZE = "fixedSize";
	/**  定寸とする辺　0:横 1:縦. */
	public static final String TRIMMING_OPTION_FIXED_LENGTH0 = "fixedLength0";
	/** 定寸とする値. */
	public static final String TRIMMING_OPTION_FIXED_LENGTH1 = "fixedLength1";
	/** JPEGの画質.  */
	public static final String TRIMMING_OPTION_JPEG_QUALITY = "jpegQuality";

	/*******************
	 * エラー.
	 *******************/
	/** エラーなし. */
	public static final String RESULT_NO_ERROR = "NoError";
	/** ファイルアクセスエラー. */
	public static final String RESULT_FILE_ACCESS_ERROR = "FileAccessError";
	/** デコードエラー. */
	public static final String RESULT_RESULT_DECODE_ERROR = "DecodeError";
	/** 不正パラメータ. */
	public static final String RESULT_INVALIDPARAMETER = "InvalidParameter";
	/** トリミング位置の取得未実施. */
	public static final String RESULT_NOT_GET_TRIMMING_AREAS = "NotGetTrimmingAreas";
	/** 板書検出をしていない. */
	public static final String RESULT_TRIMMING_NOT_FOUND = "TrimmingNotFound";
	/** ファイル存在なし. */
	public static final String RESULT_FILE_NOT_FOUND = "FileNotFound";
	

	/*******************
	 * 警告.
	 *******************/
	/** 四隅が足りない. */
	public static final String RESULT_LACK_VERTEX = "LackVertex";
	/** 黒板から外れたかも. */
	public static final String RESULT_SIDE_CUT = "SideCut";
	/** 黒板が重なっている. */
	public static final String RESULT_PAPER_OVERLAP = "PaperOverlap";
	/** 四角形になっていない. */
	public static final String RESULT_NOT_RECTANGLE = "NotRectangle";
	/** 板書がぴったりかも. */
	public static final String RESULT_NOT_FIT = "NotFit";
	/** 板書が小さすぎるかも. */
	public static final String RESULT_TOO_SMALL = "TooSmall";
	/** 板書が大きすぎるかも. */
	public static final String RESULT_TOO_BIG = "TooBig";
	
	/** トリミング可能サイズエラー. */
	public static final String RESULT_IMAGE_SIZE_ERROR = "ImageSizeError";
	/** ファイルサイズエラー. */
	public static final String RESULT_FILE_SIZE_ERROR = "FileSizeError";
	/** メモリ不足. */
	public static final String RESULT_OUTOFMEMORY = "OutOfMemory";
	/** その他エラー. */
	public static final String RESULT_OTHER = "Other";
	
	/** コマンド定; 未設定. */
	public static final int COMMAND_NON = 0;
	/** コマンド定; トリミング位置取得. */
	public static final int COMMAND_GET_TRIMMING_AREA = 1;
	/** コマンド定; トリミング実行. */
	public static final int COMMAND_TRIMMING = 2;
	/** コマンド定; トリミング中断. */
	public static final int COMMAND_ABORT_TRIMMING = 3;
}
