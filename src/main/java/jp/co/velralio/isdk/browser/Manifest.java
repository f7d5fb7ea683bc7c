package jp.co.velralio.isdk.browser;

public final class Manifest {
	public static final class permission {
		public static final String PERMISSION_SMART_SDK_BROWSER="jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER";
		public static final String APP_CMD_PERMISSION="jp.co.velralio.isdk.browser.Browser.APP_CMD_PERMISSION";
		public static final String EXPORT_ITEM="jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_ITEM";
		public static final String IMPORT_ITEM_RES="jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_ITEM_RES";
		public static final String IMPORT_RETURN="jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_RETURN";
	}
}
