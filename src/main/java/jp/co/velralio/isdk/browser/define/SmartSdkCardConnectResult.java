package jp.co.velralio.isdk.browser.define;

/**
 * 
 * カード接続状態を保持するクラス<br><br> 
 *
 */
public class SmartSdkCardConnectResult {
	private boolean isRegister;				//!< カード登録を実施しているかの判定
	private boolean hasCallbackOnAttached;		//!< onAttached が呼ばれたかの判定
	private boolean hasCallbackOnDetached;		//!< onDetached が呼ばれたかの判定
	private boolean hasCallbackOnRequestPinCode;//!< onRequestPinCode が呼ばれたかの判定
	private boolean isCalledLockCardInfo;			//!< lockCardInfo が呼ばれたかの判定
	private boolean isCalledPinCode;			//!< pinCode が呼ばれたかの判定
	private String requestCardDetailInfoToken;	//!< requestCardDetailInfoToken

	public SmartSdkCardConnectResult () {
		resetConnectResult();
	}

	/**
	 * 
	 * カード接続状態をリセットする<br><br> 
	 *
	 */
	public void resetConnectResult () {
		setRegister(false);
		setCallbackOnAttached(false);
		setCallbackOnDetached(false);
		setCallbackOnRequestPinCode(false);
		setCalledLockCardInfo(false);
		setCalledPinCode(false);
		setRequestCardDetailInfoToken(null);
	}

	/**
	 * 
	 * カード登録が行われているかを返す<br><br> 
	 * <ul>
	 * <li>true : カード登録中
	 * <li>false : カード未登録
	 * </ul>
	 * 
	 * @param なし
	 * @return カード登録状態 boolean型
	 * @see setRegister
	 * @exception なし
	 */
	public boolean isRegister() {
		return this.isRegister;
	}

	/**
	 * 
	 * カード登録が行われているかを設定する<br><br> 
	 * <ul>
	 * <li>true : カード登録中
	 * <li>false : カード未登録
	 * </ul>
	 * 
	 * @param registered カード登録状態 boolean型
	 * @return なし
	 * @see isRegister
	 * @exception なし
	 */
	public void setRegister(boolean registered) {
		this.isRegister = registered;
	}

	/**
	 * 
	 * カードを検知したかを返す<br><br> 
	 * <ul>
	 * <li>true : 検知済み
	 * <li>false : 未検知
	 * </ul>
	 * 
	 * @param なし
	 * @return カード検知状態 boolean型
	 * @see setCallbackOnAttached
	 * @exception なし
	 */
	public boolean hasCallbackOnAttached() {
		return this.hasCallbackOnAttached;
	}

	/**
	 * 
	 * カードを検知したかを設定する<br><br> 
	 * <ul>
	 * <li>true : 検知済み
	 * <li>false : 未検知
	 * </ul>
	 * 
	 * @param cardAttach カード検知状態 boolean型
	 * @return なし
	 * @see hasCallbackOnAttached
	 * @exception なし
	 */
	public void setCallbackOnAttached(boolean cardAttach) {
		this.hasCallbackOnAttached = cardAttach;
	}

	/**
	 * 
	 * カードが離れたかを返す<br><br> 
	 * <ul>
	 * <li>true : 離れた
	 * <li>false : 未離脱
	 * </ul>
	 * 
	 * @param なし
	 * @return カード離脱状態 boolean型
	 * @see setCallbackOnDetached
	 * @exception なし
	 */
	public boolean hasCallbackOnDetached() {
		return this.hasCallbackOnDetached;
	}

	/**
	 * 
	 * カードが離れたかを設定する<br><br> 
	 * <ul>
	 * <li>true : 離れた
	 * <li>false : 未離脱
	 * </ul>
	 * 
	 * @param cardDetach カード離脱状態 boolean型
	 * @return なし
	 * @see hasCallbackOnDetached
	 * @exception なし
	 */
	public void setCallbackOnDetached(boolean cardDetach) {
		this.hasCallbackOnDetached = cardDetach;
	}

	/**
	 * 
	 * PinCodeの入力が要求されたかを返す<br><br> 
	 * <ul>
	 * <li>true : PinCodeの入力必要
	 * <li>false : 必要なし
	 * </ul>
	 * 
	 * @param なし
	 * @return PinCode入力判定 boolean型
	 * @see setCallbackOnRequestPinCode
	 * @exception なし
	 */
	public boolean hasCallbackOnRequestPinCode() {
		return this.hasCallbackOnRequestPinCode;
	}

	/**
	 * 
	 * PinCodeの入力が要求されたかを設定する<br><br> 
	 * <ul>
	 * <li>true : PinCodeの入力必要
	 * <li>false : 必要なし
	 * </ul>
	 * 
	 * @param requestPinCode PinCode入力判定 boolean型
	 * @return なし
	 * @see hasCallbackOnRequestPinCode
	 * @exception なし
	 */
	public void setCallbackOnRequestPinCode(boolean requestPinCode) {
		this.hasCallbackOnRequestPinCode = requestPinCode;
	}

	/**
	 * 
	 * カードのロックを行ったかを返す<br><br> 
	 * <ul>
	 * <li>true : カードロックを行った
	 * <li>false : カードロックを行わなかった
	 * </ul>
	 * 
	 * @param なし
	 * @return カードロックの稼動状態 boolean型
	 * @see setCalledLockCardInfo
	 * @exception なし
	 */
	public boolean isCalledLockCardInfo() {
		return this.isCalledLockCardInfo;
	}

	/**
	 * 
	 * カードのロックを行ったかを設定する<br><br> 
	 * <ul>
	 * <li>true : カードロックを行った
	 * <li>false : カードロックを行わなかった
	 * </ul>
	 * 
	 * @param lockCardInfo カードロックの稼動状態 boolean型
	 * @return なし
	 * @see isCalledLockCardInfo
	 * @exception なし
	 */
	public void setCalledLockCardInfo(boolean lockCardInfo) {
		this.isCalledLockCardInfo = lockCardInfo;
	}

	/**
	 * 
	 * PinCodeがコールされたかを返す<br><br> 
	 * <ul>
	 * <li>true : PinCodeのコールを行った
	 * <li>false : PinCodeのコールを行わなかった
	 * </ul>
	 * 
	 * @param なし
	 * @return PinCodeコール稼動状態 boolean型
	 * @see setCalledPinCode
	 * @exception なし
	 */
	public boolean isCalledPinCode() {
		return this.isCalledPinCode;
	}

	/**
	 * 
	 * PinCodeがコールされたかを設定する<br><br> 
	 * <ul>
	 * <li>true : PinCodeのコールを行った
	 * <li>false : PinCodeのコールを行わなかった
	 * </ul>
	 * 
	 * @param pinCode PinCodeコール稼動状態 boolean型
	 * @return なし
	 * @see isCalledPinCode
	 * @exception なし
	 */
	public void setCalledPinCode(boolean pinCode) {
		this.isCalledPinCode = pinCode;
	}

	/**
	 * 
	 * requestCardDetailInfo呼び出しのToken取得<br><br> 
	 * 
	 * @param なし
	 * @return Token
	 * @see setRequestCardDetailInfoToken
	 * @exception なし
	 */
	public String getRequestCardDetailInfoToken() {
		return this.requestCardDetailInfoToken;
	}

	/**
	 * 
	 * requestCardDetailInfo呼び出しのToken設定<br><br> 
	 * 
	 * @param token 設定するToken
	 * @return なし
	 * @see getRequestCardDetailInfoToken
	 * @exception なし
	 */
	public void setRequestCardDetailInfoToken(String token) {
		this.requestCardDetailInfoToken = token;
	}

}
