/*
 * Callbacks the package's ServerState objects use on a manager: operations on the registered
 * client list, listener notifications, and requests to start connecting or disconnecting.
 */
package jp.co.velralio.isdk.browser.state;

interface ManagerContext {
	Object _addClient(String client);
	Object _removeClient(String client);
	void _removeClientAll();
	boolean _containClient(String client);
	int _getClientCount();

	void _notifyConnectResult(String client, boolean result);
	void _notifyConnectResultAll(boolean result);
	void _notifyDisconnectResult(String client, boolean result);
	void _notifyDisconnectResultAll(boolean result);
	void _connectServer();
	void _disconnectServer();
}
