/*
 * State for a pending server disconnect in a state machine where each call returns the next state
 * and shared data lives in the passed ManagerContext. Clients added now are only listed; the
 * server result moves to the unconnected state.
 */
package jp.co.velralio.isdk.browser.state;

public class ServerStateDisconnecting implements ServerState{
	/**
	 * Single shared instance with no fields of its own; all per-manager data comes from the
	 * context argument.
	 */
	private static ServerState instance = new ServerStateDisconnecting();

	private ServerStateDisconnecting() {
	}

	public static ServerState getInstance() {
		return instance;
	}

	@Override
	public ServerState addClient(ManagerContext context, String client) {
		// 新規接続も途中接続リスト追加のみ
		context._addClient(client);
		return this;
	}

	@Override
	public ServerState removeClient(ManagerContext context, String client) {
		// 切断要求中に登録済みのclientを切断した場合の処理
		if (context._containClient(client)) {
			// A client still listed gets a failed connect result before its disconnect success.
			context._notifyConnectResult(client, false);
		}
		// 切断したclient分の処理
		context._notifyDisconnectResult(client, true);
		context._removeClient(client);
		return this;
	}

	/**
	 * Success and failure are handled alike; the unconnected state's entryAction decides the
	 * returned state.
	 */
	@Override
	public ServerState notifyServerResult(ManagerContext context, boolean result) {
		// 切断要求中→未接続 切断イベントは発行しない。
		// 未接続状態にして、再接続可能にする
		return ServerStateUnconnected.getInstance().entryAction(context);
	}

	/**
	 * Issues nothing on entry and waits for notifyServerResult.
	 */
	@Override
	public ServerState entryAction(ManagerContext context) {
		// ここではうけない。切断要求＋イベント待機
		return this;
	}

}
