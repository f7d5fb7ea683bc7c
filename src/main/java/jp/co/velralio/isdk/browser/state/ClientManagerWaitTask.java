/*
 * Sums up the states of a parent manager's children and reports one success or failure to the
 * parent through notifyServerResult. A child counts as linked to the parent when the parent's
 * toString() value is registered as a client in that child. The parent only acts while it is
 * CONNECTING or DISCONNECTING, and then only once no child is still in a transition that blocks
 * the decision.
 */
package jp.co.velralio.isdk.browser.state;

import java.util.List;

import jp.co.velralio.isdk.browser.Log;

public class ClientManagerWaitTask {
	private static final String TAG = "ClientMgrWaitTask";
	/**
	 * 子クライアントマネージャーの状態を集計し、
	 * 親クライアントマネージャーへ結果を通知する
	 */
	public static void execute(ClientManager parentClientManager) {
		boolean unConnectedFlag = false;
		boolean ConnectedFlag = false;
		boolean ConnectingFlag = false;
		boolean DisConnectingFlag = false;

		List<ClientManager> clientManagerlist = parentClientManager.getChildClientManagerList();
		// Needs at least one addChildClientManager call first, because getChildClientManagerList
		// returns null until then.
		for(ClientManager mgr : clientManagerlist) {
			if (mgr.getClientList() != null && mgr.getClientList().contains(parentClientManager.toString())) {
				switch (mgr.getState()) {
				case ClientManager.UNCONNECTED:
					unConnectedFlag = true;
					break;
				case ClientManager.CONNECTING:
					ConnectingFlag = true;
					break;
				case ClientManager.CONNECTED:
					ConnectedFlag = true;
					break;
				case ClientManager.DISCONNECTING:
					DisConnectingFlag = true;
					break;
				}
			} else {
				// A child that has not registered the parent counts as unconnected.
				unConnectedFlag = true;
			}
		}

		Log.d(TAG, parentClientManager.getId()+":"+parentClientManager.getState()+" onPostExecute("
				+ConnectedFlag+","+unConnectedFlag+","+ConnectingFlag+","+DisConnectingFlag+")");

		// 接続、切断 フラグの状態を見て成功／失敗通知
		switch (parentClientManager.getState()) {
		case ClientManager.CONNECTING:
			// The decision waits while any child is still connecting or disconnecting; for
			// example, children CONNECTED and UNCONNECTED give a failure.
			if (!ConnectingFlag && !DisConnectingFlag) {
				// 1.未接続が含まれる場合は接続失敗
				// 2.全てが接続完了している場合は接続成功
				if (unConnectedFlag){
					// With the parent in the connecting state this reports failure to all of its
					// clients, clears them and moves it to unconnected.
					parentClientManager.notifyServerResult(false);
					// 失敗の場合は切断イベントでリスナーが減算されるように、リスナーを補正しておく
					for (ClientManager mgr : clientManagerlist) {
						// The parent's key is removed from every child, whether or not that child
						// registered it.
						mgr.removeClient(parentClientManager.toString());
					}
				} else if (ConnectedFlag) {
					parentClientManager.notifyServerResult(true);
				}
			}
			break;
		case ClientManager.DISCONNECTING:
			// Unconnected or disconnecting children are allowed here; only connected or connecting
			// ones hold back the success report.
			if (!ConnectingFlag && !ConnectedFlag){
				// 切断完了後に成功通知のみ
				parentClientManager.notifyServerResult(true);
				// リスナーで切断分を減算
				for (ClientManager mgr : clientManagerlist) {
					if (mgr.getClientList() != null && mgr.getClientList().contains(parentClientManager.toString())){
						mgr.removeClient(parentClientManager.toString());
					}
				}
			}
			break;
		}
	}
}
