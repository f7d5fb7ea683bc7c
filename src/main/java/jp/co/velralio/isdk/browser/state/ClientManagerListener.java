package jp.co.velralio.isdk.browser.state;

/**
 * クライアントマネージャーリスナークラス。
 * クライアントマネージャーの状態に変更があった場合に呼び出される。
 */
public interface ClientManagerListener {
	/**
	 * 指定のクライアントのサーバ接続結果を通知。
	 * @param id 指定IDを通知
	 * @param client 指定したクライアントを通知
	 * @param result 実行結果を通知
	 */
	void notifyConnectResult(int id, String client, boolean result);

	/**
	 * 現在接続中の全てのクライアントへ接続結果を通知。
	 * @param id 指定IDを通知
	 * @param result 実行結果を通知
	 */
	void notifyConnectResultAll(int id, boolean result);

	/**
	 * 指定のクライアントのサーバ切断結果を通知。
	 * @param id 指定IDを通知
	 * @param client 指定したクライアントを通知
	 * @param result 実行結果を通知
	 */
	void notifyDisconnectResult(int id, String client, boolean result);

	/**
	 * 現在接続中の全てのクライアントへ切断結果を通知。
	 * @param id 指定IDを通知
	 * @param result 実行結果を通知
	 */
	void notifyDisconnectResultAll(int id, boolean result);

	/**
	 * サーバ接続イベント。サーバの接続が必要になった場合に呼び出される。
	 * @param id 指定IDを通知
	 */
	void connectServer(int id);

	/**
	 * サーバ切断イベント。サーバの切断が必要になった場合に呼び出される。
	 * @param id 指定IDを通知
	 */
	void disconnectServer(int id);
}
