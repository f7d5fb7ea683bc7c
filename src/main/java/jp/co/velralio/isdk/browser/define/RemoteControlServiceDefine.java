package jp.co.velralio.isdk.browser.define;

/**
 * 
 * Values of the import/export (remote control) service's protocol.
 *
 */
public class RemoteControlServiceDefine {
	public static final int VALUE_FALSE = 0;
	public static final int VALUE_TRUE = 1;
	public static final int VALUE_LIMIT_DEFULT = 60;	//!< seconds this app needs for an export or import
}
