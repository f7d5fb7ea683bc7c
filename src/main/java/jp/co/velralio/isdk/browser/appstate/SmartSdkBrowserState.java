/*
 * Contract for one browser state: three checks say whether a move to waiting, booting or finishing
 * is allowed, based on the shared context and the changed value, and three hooks run on entering
 * the state, while in it, and on leaving it.
 */
package jp.co.velralio.isdk.browser.appstate;

import jp.co.velralio.isdk.browser.appstate.SmartSdkBrowserStateDefine.State;

public interface SmartSdkBrowserState {

	/**
	 * 各状態に遷移可能か判定するメソッド。
	 * @param context
	 * @param newState
	 * @param oldstate
	 */
	public boolean checkChangeStateWaiting(SmartSdkBrowserStateManagerContext context, State newState, State oldstate);
	public boolean checkChangeStateBooting(SmartSdkBrowserStateManagerContext context, State newState, State oldstate);
	public boolean checkChangeStateFinishing(SmartSdkBrowserStateManagerContext context, State newState, State oldstate);
	public SmartSdkBrowserState entryAction(SmartSdkBrowserStateManagerContext context);
	public void doAction(SmartSdkBrowserStateManagerContext context, State newState, State oldstate);
	public void exitAction(SmartSdkBrowserStateManagerContext context);

}
