/*
 * Holds the outcome of one detection run: a success flag, an error string and the detected figures
 * in detection order. The constructor counts all figures and the cuttable ones once, and every
 * lookup reads that list afterwards. Figures are reached in three ways: by detection index, by
 * their ID, or by their position among cuttable figures only. statusConvert maps a figure's
 * library status to a TrimmingDefine string for getWarning.
 */
package jp.co.velralio.isdk.browser.image;

import java.util.List;

import jp.co.velralio.ssdk.lib.paperdetector.PaperDetector2.Status;
import jp.co.velralio.ssdk.lib.paperdetector.PaperDetector2.figure;

/**
 * 板書のトリミング可能な範囲の取得結果.
 */
public class GetITimmingAreaResult {

	/** 実行結果(true:成功 ,false:失敗). */
	private boolean mResult = false;
	/** エラー. */
	private String mError = "";

	/** 取得できたトリミング順序数. */
	private int mCanTrimmingNum = 0;
	/** 検出できた板書の数. */
	private int mDetectNum = 0;
	/** エラー時のダミー座標. */
	final private int[][] err_pos = {new int[2], new int[2], new int[2], new int[2]};

	/**
	 * Null when no list is given; mDetectNum then stays 0, so the index and ID lookups return
	 * their defaults without reading the list.
	 */
	private List<figure> mFigs = null;

	/**
	 * For example, cuttable flags true, false, true give mDetectNum 3 and mCanTrimmingNum 2. The
	 * loop is bounded by mDetectNum, so a null list is never read.
	 */
	public GetITimmingAreaResult(boolean result, String error, List<figure> figs) {
		mResult = result;
		mError = error;
		mFigs = figs;
		if (mFigs != null) {
			mDetectNum = mFigs.size();
		}
		for (int i = 0; i < mDetectNum; i++) {
			if (mFigs.get(i).is_cuttable()) {
				mCanTrimmingNum++;
			}
		}
	}

	/**
	 * 実行結果を取得する.
	 * 
	 * @return 実行結果(true:成功, false:失敗)
	 */
	public boolean getReseult() {
		return mResult;
	}

	/**
	 * エラーを取得する.
	 * 
	 * @return エラー
	 */
	public String getError() {
		return mError;
	}

	/**
	 * 検出できた板書の数を取得する.
	 * 
	 * @return 検出数
	 */
	public int getDitectNum() {
		return mDetectNum;
	}

	/**
	 * トリミング可能な板書の数を取得する.
	 * 
	 * @return トリミング数
	 */
	public int getCanTrimmingNum() {
		return mCanTrimmingNum;
	}

	/**
	 * 検出順でアクセスするためのIDを取得する.
	 * 
	 * @param no 検出順
	 * @return ID
	 */
	public int getAreaId(int no) {
		// An index at or beyond the detection count returns 0.
		int get_id = 0;
		if (no < mDetectNum) {
			figure fig = mFigs.get(no);
			get_id = fig.get_id();
		}
		return get_id;
	}

	/**
	 * 警告を取得する.
	 * 
	 * @return 警告
	 */
	public String getWarning(int no) {
		figure fig = mFigs.get(no);
		return statusConvert(fig.get_status());
	}

	/**
	 * 座標を取得する.
	 * 
	 * @param no 検出順
	 * @return 座標リスト
	 */
	public int[][] getPos(int no) {
		int[][] pos = null;
		if (no < mDetectNum) {
			figure fig = mFigs.get(no);
			pos = fig.get_pos();
		} else {
			// An index past the detected figures returns the same four-point zero array on every
			// call, so callers get 4x2 coordinates instead of null.
			pos = err_pos;
		}
		return pos;
	}

	/**
	 * トリミング可能かを取得する.
	 * 
	 * @param no 検出順
	 * @return トリミング可能(true:可能,false:不可能)
	 */
	public boolean canTrimming(int no) {
		boolean is_cuttable = false;
		if (no < mDetectNum) {
			figure fig = mFigs.get(no);
			is_cuttable = fig.is_cuttable();
		}
		return is_cuttable;
	}

	/**
	 * IDから、トリミング可能かを取得する.
	 * 
	 * @param id ID
	 * @return トリミング可能(true:可能,false:不可能)
	 */
	public boolean canTrimmingFromId(int id) {
		boolean is_cuttable = false;
		figure fig = getFigFromId(id);
		if (fig != null) {
			is_cuttable = fig.is_cuttable();
		}
		return is_cuttable;
	}

	/**
	 * IDで指定された矩形データを取得する.
	 * 
	 * @param id ID
	 * @return 矩形データ
	 */
	public figure getFigFromId(int id) {
		figure fig = null;
		// Linear scan where the first figure with a matching ID wins; returns null when none
		// matches.
		for (int i = 0; i < mDetectNum; i++) {
			if (mFigs.get(i).get_id() == id) {
				fig = mFigs.get(i);
				break;
			}
		}
		return fig;
	}

	/**
	 * トリミング可能の連番番号で、矩形データを取得する.
	 * 
	 * @param no 連番
	 * @return 矩形データ
	 */
	public figure getFigFromSequencialNo(int no) {
		// seqNo advances only on cuttable figures. With flags false, true, true and no = 1, the
		// figure at i=1 moves seqNo to 1 and the one at i=2 is returned; a no past the cuttable
		// count gives null.
		int seqNo = 0;
		figure fig = null;
		for (int i = 0; i < mDetectNum; i++) {
			if (mFigs.get(i).is_cuttable()) {
				if (seqNo == no) {
					fig = mFigs.get(i);
					break;
				}
				seqNo++;
			}
		}
		return fig;
	}

	/**
	 * 警告ステータスを文字列に変換する.
	 * 
	 * @param libStatus 検出ステータス
	 */
	private String statusConvert(Status libStatus) {
		// Statuses without a case here give an empty string.
		String warning = "";
		switch (libStatus) {
		case ERR_PAPER_OVERLAP:
			warning = TrimmingDefine.RESULT_PAPER_OVERLAP;
			break;
		case ERR_SIDE_CUT:
			warning = TrimmingDefine.RESULT_SIDE_CUT;
			break;
		case ERR_LACK_VERTEX:
			warning = TrimmingDefine.RESULT_LACK_VERTEX;
			break;
		case WARN_NOT_FIT:
			warning = TrimmingDefine.RESULT_NOT_FIT;
			break;
		case ERR_NOT_RECTANGLE:
			warning = TrimmingDefine.RESULT_NOT_RECTANGLE;
			break;
		case WARN_TOO_SMALL:
			warning = TrimmingDefine.RESULT_TOO_SMALL;
			break;
		case WARN_TOO_BIG:
			warning = TrimmingDefine.RESULT_TOO_BIG;
			break;
		default:
			break;
		}
		return warning;
	}
}
