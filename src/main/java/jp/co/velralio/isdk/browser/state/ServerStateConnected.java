/*
 * State of a connected manager, held as one shared instance with no fields, so all client data
 * lives in the context. Adding a client reports success at once. Removing the last client requests
 * a disconnect and passes to the disconnecting state's entry action. Server results are ignored.
 */
package jp.co.velralio.isdk.browser.state;

public class ServerStateConnected implements ServerState {
	private static ServerState instance = new ServerStateConnected();

	private ServerStateConnected() {
	}

	public static ServerState getInstance() {
		return instance;
	}

	@Override
	public ServerState addClient(ManagerContext context, String client) {
		// The add result is not checked, so a duplicate client still gets a success event.
		context._addClient(client);
		// すでに接続済みなのでイベントだけreturn
		context._notifyConnectResult(client, true);
		return this;
	}

	@Override
	public ServerState removeClient(ManagerContext context, String client) {
		// 切断イベントのみなので通知してclient登録を除外
		context._notifyDisconnectResult(client, true);
		context._removeClient(client);
		// For example, removing the only client leaves 0 and starts the disconnect.
		if (context._getClientCount() == 0) {
			// 切断処理のトリガを上げる。
			context._disconnectServer();
			return ServerStateDisconnecting.getInstance().entryAction(context);
		}
		return this;
	}

	@Override
	public ServerState notifyServerResult(ManagerContext context, boolean result) {
		return this;
	}

	@Override
	public ServerState entryAction(ManagerContext context) {
		// 接続完了時にクライアントがいない場合は切断
		if (context._getClientCount() == 0) {
			// 切断処理のトリガを上げる。
			context._disconnectServer();
			return ServerStateDisconnecting.getInstance().entryAction(context);
		}
		return this;
	}

}
