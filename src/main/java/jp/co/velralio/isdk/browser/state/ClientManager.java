/*
 * Keeps the registered client strings for one manager id and drives a connect/disconnect cycle
 * through the ServerState held in `state`. Each public addClient, removeClient and
 * notifyServerResult call hands itself to the current state. The state calls back the underscore
 * ManagerContext methods and returns the next state, which replaces `state`. The underscore
 * methods edit the client list or forward events, tagged with id, to the listener; with no
 * listener those events are dropped. getState maps the current state singleton to an int code, and
 * child managers attached here are read by ClientManagerWaitTask.
 */
package jp.co.velralio.isdk.browser.state;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.isdk.browser.Log;

/**
 * クライアントマネージャークラス。
 */
public class ClientManager implements ManagerContext {
	/**
	 * Used only as the tag for log output.
	 */
	private static String TAG = "ClientMgr";

	/**
	 * Codes returned by getState; it returns 0 when `state` is none of the four singletons it
	 * checks.
	 */
	public static final int UNCONNECTED = 1;
	public static final int CONNECTING = 2;
	public static final int CONNECTED = 3;
	public static final int DISCONNECTING = 4;

	private int id;
	/**
	 * Kept only for log lines; reset to empty whenever no listener is set.
	 */
	private String listenerName = "";
	private ClientManagerListener listener;
	/**
	 * The current state singleton, replaced by the return value of every delegated call.
	 */
	private ServerState state;
	/**
	 * Created lazily, so it stays null until the first successful _addClient or a call to
	 * getClientList.
	 */
	private ArrayList<String> clientList;
	private ArrayList<ClientManager> childClientManagerList;

	private ClientManager() {
	}

	/**
	 * クライアントマネージャー生成。
	 * 
	 * @param id 自身に割り当てられたID
	 */
	public ClientManager(int id) {
		this.id = id;
		// Every manager starts in the unconnected state.
		state = ServerStateUnconnected.getInstance();
	}

	/**
	 * リスナー定義。
	 */
	public void setListener(ClientManagerListener listener) {
		this.listener = listener;
		if (this.listener == null) {
			listenerName = "";
		} else {
			listenerName = this.listener.getClass().getSimpleName();
		}
	}

	/**
	 * リスナー解除。
	 */
	public void removeListener() {
		this.listener = null;
		this.listenerName = "";
	}

	/**
	 * client登録。一定の条件下でサーバ接続処理を実行。
	 */
	public void addClient(String client) {
		Log.i(TAG, "addClient[" + id + ":" + state.getClass().getSimpleName() + ":");
		Log.i(TAG, " " + listenerName + ":" + client + "]");

		// A null client is ignored and the state is unchanged; an empty string gets past here but
		// _addClient rejects it.
		if (client != null) {
			// The state may fire listener callbacks before returning, so the listener sees events
			// while `state` still holds the old value.
			state = state.addClient(this, client);
		}
	}

	/**
	 * client登録解除。一定の条件下でサーバ切断処理を実行。
	 */
	public void removeClient(String client) {
		Log.i(TAG, "removeClient[" + id + ":" + state.getClass().getSimpleName() + ":");
		Log.i(TAG, " " + listenerName + ":" + client + "]");

		if (client != null) {
			state = state.removeClient(this, client);
		}
	}

	/**
	 * サーバ結果通知。一定の条件下でリスナーへの接続結果、切断結果を通知。
	 */
	public void notifyServerResult(boolean result) {
		Log.d(TAG, "notifyServerResult[" + id + ":" + state.getClass().getSimpleName() + ":" + listenerName + "]");

		state = state.notifyServerResult(this, result);
	}

	public int getId() {
		return id;
	}

	/**
	 * Compares by identity, which works because each state class exposes one shared instance.
	 */
	public int getState() {
		int s = 0;
		if (ServerStateUnconnected.getInstance() == state) {
			s = UNCONNECTED;
		} else if (ServerStateConnecting.getInstance() == state) {
			s = CONNECTING;
		} else if (ServerStateConnected.getInstance() == state) {
			s = CONNECTED;
		} else if (ServerStateDisconnecting.getInstance() == state) {
			s = DISCONNECTING;
		}
		return s;
	}

	/**
	 * Never returns null, and it hands out the live list, so changes made through it alter
	 * _getClientCount.
	 */
	public List<String> getClientList() {
		if (clientList == null) {
			clientList = new ArrayList<String>();
		}
		return clientList;
	}

	/**
	 * Null is ignored; the same manager can be added more than once.
	 */
	public void addChildClientManager(ClientManager mgr) {
		if (mgr != null) {
			if (childClientManagerList == null) {
				childClientManagerList = new ArrayList<ClientManager>();
			}
			childClientManagerList.add(mgr);
		}
	}
	/**
	 * Returns null if no child was ever added.
	 */
	public ArrayList<ClientManager> getChildClientManagerList() {
		return childClientManagerList;
	}

	/**
	 * ClientList操作。
	 */
	@Override
	public Object _addClient(String client) {
		// Returns the client only when it is newly added, and null for null, empty or duplicate
		// input; for example, adding "a" twice returns "a" and then null.
		if (client != null && client.length() > 0) {
			if (clientList == null) {
				clientList = new ArrayList<String>();
				clientList.add(client);
				return client;
			} else if (!clientList.contains(client)) {
				clientList.add(client);
				return client;
			}
		}
		return null;
	}
	@Override
	public Object _removeClient(String client) {
		if (clientList != null) {
			// List.remove(Object) gives a boolean, boxed here, which is true only if the client
			// was present.
			return clientList.remove(client);
		}
		return null;
	}
	@Override
	public void _removeClientAll() {
		if (clientList != null) {
			clientList.clear();
		}
	}
	@Override
	public boolean _containClient(String client) {
		boolean result = false;
		if (clientList != null) {
			result = clientList.contains(client);
		}
		return result;
	}
	@Override
	public int _getClientCount() {
		// A list that was never created counts as 0 clients.
		return clientList != null ? clientList.size() : 0;
	}

	/**
	 * リスナーへのイベント通知。
	 */
	@Override
	public void _notifyConnectResult(String client, boolean result) {
		if (listener != null) {
			listener.notifyConnectResult(id, client, result);
		}
	}
	@Override
	public void _notifyConnectResultAll(boolean result) {
		if (listener != null) {
			listener.notifyConnectResultAll(id, result);
		}
	}
	@Override
	public void _notifyDisconnectResult(String client, boolean result) {
		if (listener != null) {
			listener.notifyDisconnectResult(id, client, result);
		}
	}
	@Override
	public void _notifyDisconnectResultAll(boolean result) {
		if (listener != null) {
			listener.notifyDisconnectResultAll(id, result);
		}
	}

	/**
	 * 各種アプリケーション処理の実行イベント通知。
	 */
	@Override
	public void _connectServer() {
		// The listener does the actual connect work; its outcome is expected back through
		// notifyServerResult.
		if (listener != null) {
			listener.connectServer(id);
		}
	}
	@Override
	public void _disconnectServer() {
		if (listener != null) {
			listener.disconnectServer(id);
		}
	}
}
