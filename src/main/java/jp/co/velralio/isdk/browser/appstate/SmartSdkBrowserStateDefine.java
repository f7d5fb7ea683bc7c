/*
 * Value sets that the browser state machine reads from its context; each starts with
 * UNINITIALIZED.
 */
package jp.co.velralio.isdk.browser.appstate;

public class SmartSdkBrowserStateDefine {
	/**
	 * Marker type that all these enums implement, so a change of any kind can be passed as
	 * newState or oldState and told apart with instanceof, as the state classes do for UserAuth.
	 */
	public static interface State {
	}
	public static enum Browser implements State {
		UNINITIALIZED,
		WAITING,
		BOOTING,
		FINISHING,
	}
	public static enum BrowserResource implements State {
		UNINITIALIZED,
		AVAILABLE,		//有効(正常に動作するリソース保持)
		UNAVAILABLE,	//無効(不正時・Activity未使用時のリソース)
	}
	public static enum FinishUserCodeSupportCheck implements State {
		UNINITIALIZED,
		NOT_FINISHED,
		FINISHED,
	}
	public static enum HddConnected implements State {
		UNINITIALIZED,
		CONNECTED,
		UNCONNECTED,
	}
	public static enum Offline implements State {
		UNINITIALIZED,
		ONLINE,
		OFFLINE,
		OFFLINE_CONDITIONAL,
		OFFLINE_REBOOT,
	}
	public static enum PanelState implements State {
		UNINITIALIZED,
		ON,
		OFF,
		SLEEP,
	}
	public static enum PowerMode implements State {
		UNINITIALIZED,
		STANDBY,
		LOW,
		HEATER_OFF,
		NIGHT,
		CUT,
		STR,
	}
	public static enum UserAuth implements State {
		UNINITIALIZED,
		AUTH_UNNECESSARY,
		AUTH_NECESSARY,
		PERMISSION_ALL,
		PERMISSION_NONE,
	}
}
