package jp.co.velralio.isdk.browser.image;

/**
 * トリミングの結果を保持するクラス.
 */
public class TimmingResult {

	/** エリアID. */
	private int mAreaId = 0;
	/** 実行結果(true:成功, false:失敗). */
	private boolean mIsSuccessTrimming = false;
	/** エラー. */
	private String mError = null;
	/** トリミング後のファイル名. */
	private String mFilename = null;
	/** トリミング合計数. */
	private int mTrimmingTotalNum = 0;
	/** トリミング済み数. */
	private int mTrimmingDoneNum = 0;

	/**
	 * コンストラクタ.
	 * 
	 * @param areaId エリアID
	 * @param isSuccessTrimming 実行結果(true:成功, false:失敗)
	 * @param error エラー
	 * @param filename トリミング後のファイル名
	 * @param trimmingTotalNum トリミング合計数
	 * @param trimmingDoneNum トリミング済み数
	 */
	public TimmingResult(int areaId, boolean isSuccessTrimming, String error, String filename,
			int trimmingTotalNum, int trimmingDoneNum) {
		mAreaId = areaId;
		mIsSuccessTrimming = isSuccessTrimming;
		mError = error;
		mFilename = filename;
		mTrimmingTotalNum = trimmingTotalNum;
		mTrimmingDoneNum = trimmingDoneNum;
	}

	/**
	 * エリアIDを取得する.
	 * 
	 * @return エリアID
	 */
	public int getAreaId() {
		return mAreaId;
	}

	/**
	 * 実行結果を取得する.
	 * 
	 * @return 実行結果((true:成功, false:失敗)
	 */
	public boolean getIsSuccessTrimming() {
		return mIsSuccessTrimming;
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
	 * トリミング後のファイル名を取得する.
	 * 
	 * @return トリミング後のファイル名
	 */
	public String getFilename() {
		return mFilename;
	}

	/**
	 * トリミング合計数を取得する.
	 * 
	 * @return トリミング合計数
	 */
	public int getTrimmingTotalNum() {
		return mTrimmingTotalNum;
	}

	/**
	 * トリミング済み数を取得する.
	 * 
	 * @return トリミング済み数
	 */
	public int getTrimmingDoneNum() {
		return mTrimmingDoneNum;
	}
}
