/*
 * Integer codes for kinds of managed targets, in two ranges: event listener kinds from 100 to 170
 * in steps of 10, and lock kinds from 200 to 260.
 */
package jp.co.velralio.isdk.browser.state;

/**
 * 管理対象の種別。
 */
public class ClientManagerKind {
	public static final int SCANNER_EVENT_LISTENER = 100;
	public static final int SCANNER_JOB_EVENT_LISTENER = 110;
	public static final int PRINTER_EVENT_LISTENER = 120;
	public static final int PRINTER_JOB_EVENT_LISTENER = 130;
	public static final int COPY_EVENT_LISTENER = 140;
	public static final int COPY_JOB_EVENT_LISTENER = 150;
	public static final int FAX_EVENT_LISTENER = 160;
	public static final int FAX_JOB_EVENT_LISTENER = 170;

	/**
	 * The night (202) and cut (203) power-mode codes sit just above the general power-mode lock
	 * code (200).
	 */
	public static final int LOCK_POWER_MODE = 200;
	public static final int LOCK_POWER_MODE_NIGHT = 202;
	public static final int LOCK_POWER_MODE_CUT = 203;
	public static final int LOCK_OFFLINE = 210;
	public static final int LOCK_LOGOUT = 220;
	public static final int LOCK_BROWSER_RESOURCE = 230;
	public static final int LOCK_PANEL_STATE_OFF = 240;
	public static final int LOCK_PANEL_STATE_SLEEP = 250;
	public static final int LOCK_SYSTEM_RESET = 260;
}
