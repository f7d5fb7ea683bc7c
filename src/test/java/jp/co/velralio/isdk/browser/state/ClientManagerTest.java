/*
 * Drives ClientManager alone and records, in order, each listener call it makes. A client is added
 * and removed while the connection is pending, then the server reports failure. The test checks
 * that the manager is back in `UNCONNECTED` with no clients, and checks the exact order of the
 * connect and disconnect notices.
 */
package jp.co.velralio.isdk.browser.state;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The connection state machine that the service's and the activity's locks and listeners run on.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientManagerTest {
	/**
	 * The listener calls in order, each as one string, compared as a whole at the end.
	 */
	private final List<String> calls = new ArrayList<String>();

	private ClientManager newManager() {
		ClientManager manager = new ClientManager(230);
		manager.setListener(new ClientManagerListener() {
			public void notifyConnectResult(int id, String client, boolean result) { calls.add("connected " + client + " " + result); }
			public void notifyConnectResultAll(int id, boolean result) { calls.add("connectedAll " + result); }
			public void notifyDisconnectResult(int id, String client, boolean result) { calls.add("disconnected " + client + " " + result); }
			public void notifyDisconnectResultAll(int id, boolean result) { calls.add("disconnectedAll " + result); }
			public void connectServer(int id) { calls.add("connect"); }
			public void disconnectServer(int id) { calls.add("disconnect"); }
		});
		return manager;
	}

	@Test
	public void failedConnectDropsClientsAndClientLeavingWhileConnectingIsRefused() {
		ClientManager manager = newManager();
		// The first client added starts a connection: "connect".
		manager.addClient("a");
		manager.addClient("b");
		// "b" leaves while the connection is still pending.
		manager.removeClient("b");
		// The failure reaches "b" as a connect failure, then its disconnect as done. Then one
		// failure for all; "a" gets no notice of its own.
		manager.notifyServerResult(false);
		assertEquals(ClientManager.UNCONNECTED, manager.getState());
		assertEquals(0, manager.getClientList().size());
		assertEquals("[connect, connected b false, disconnected b true, connectedAll false]", calls.toString());
	}
}
