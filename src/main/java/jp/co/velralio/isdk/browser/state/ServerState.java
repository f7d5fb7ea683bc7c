package jp.co.velralio.isdk.browser.state;

/**
 * サーバ状態管理基本クラス。
 * 状態の変更により、アプリケーション側に通知を行う。
 */
public interface ServerState
{
	/**
	 * 状態の開始時のアクションを定義。
	 */
	ServerState entryAction(ManagerContext context);

	/**
	 * クライアント登録。
	 * 状態に応じて、サーバへの接続要求やリスナーへの通知を行う。
	 */
	ServerState addClient(ManagerContext context, String client);

	/**
	 * クライアントの登録解除。
	 * clientList上から登録の解除。
	 */
	ServerState removeClient(ManagerContext context, String client);

	/**
	 * サーバ処理結果通知。
	 * 状態が接続要求中の場合は結果を通知し、成功なら接続完了、失敗なら未接続にする。
	 * 状態が切断要求中の場合は、状態を未接続にする。
	 * @param result true:成功 false:失敗
	 */
	ServerState notifyServerResult(ManagerContext context, boolean result);
}
