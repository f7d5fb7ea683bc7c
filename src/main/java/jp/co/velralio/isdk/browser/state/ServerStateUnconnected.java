/*
 * Idle state of a manager. The first client that is actually added requests a connect and moves to
 * the connecting state. Removals only edit the list, and server results are ignored.
 */
package jp.co.velralio.isdk.browser.state;

public class ServerStateUnconnected implements ServerState{
	private static ServerState instance = new ServerStateUnconnected();

	private ServerStateUnconnected() {
	}

	public static ServerState getInstance() {
		return instance;
	}

	@Override
	public ServerState addClient(ManagerContext context, String client) {
		// Non-null only for a newly added client, so an empty or duplicate string does not start a
		// connect.
		if (context._addClient(client) != null) {
			// 未接続状態でclientが登録された場合、接続要求を流す
			context._connectServer();
			return ServerStateConnecting.getInstance().entryAction(context);
		}
		return this;
	}

	@Override
	public ServerState removeClient(ManagerContext context, String client) {
		context._removeClient(client);
		return this;

	}

	@Override
	public ServerState notifyServerResult(ManagerContext context, boolean result) {
		return this;
	}

	@Override
	public ServerState entryAction(ManagerContext context) {
		// クライアントがいれば接続要求
		if (context._getClientCount() > 0) {
			context._connectServer();
			return ServerStateConnecting.getInstance().entryAction(context);
		}
		return this;
	}

}
