/*
 * State while a connect request is pending. Added clients are only recorded, and their events wait
 * for notifyServerResult. That call sends one result to all clients, then either enters the
 * connected state, which may disconnect at once if no client remains, or clears all clients and
 * enters the unconnected state.
 */
package jp.co.velralio.isdk.browser.state;

public class ServerStateConnecting implements ServerState {
	private static ServerState instance = new ServerStateConnecting();

	private ServerStateConnecting() {
	}

	public static ServerState getInstance() {
		return instance;
	}

	@Override
	public ServerState addClient(ManagerContext context, String client) {
		// 接続中なのでイベントは投げず、リスナー追加だけ
		context._addClient(client);
		return this;
	}
	@Override
	public ServerState removeClient(ManagerContext context, String client) {
		// 接続要求中のためまだ接続していないclientを切断した場合の処理
		if (context._containClient(client)) {
			// 接続失敗イベントを通知する
			context._notifyConnectResult(client, false);
		}
		// 切断したclient分の処理
		context._notifyDisconnectResult(client, true);
		context._removeClient(client);
		return this;
	}

	@Override
	public ServerState notifyServerResult(ManagerContext context, boolean result) {
		if (result) {
			// Connectの完了通知。
			context._notifyConnectResultAll(true);
			// クライアントがいなくなっている場合は切断
			return ServerStateConnected.getInstance().entryAction(context);
		} else {
			// Connect失敗の通知
			context._notifyConnectResultAll(false);
			// Clearing first leaves a count of 0, so the unconnected entry action does not
			// reconnect at once.
			context._removeClientAll();
			return ServerStateUnconnected.getInstance().entryAction(context);
		}
	}

	@Override
	public ServerState entryAction(ManagerContext context) {
		// ここではうけない。接続要求＋イベント待機
		return this;
	}

}
