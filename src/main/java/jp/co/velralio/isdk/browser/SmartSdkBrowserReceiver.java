/*
 * Routes broadcasts for the browser, mostly by restarting SmartSdkBrowserService with the incoming
 * action and, for some actions, selected extras. A URL request is answered through the ordered
 * broadcast's result extras and, when accepted, opens BrowserLauncherActivity. Import and export
 * steps configure the singleton import and export managers from intent extras and from result
 * extras left by earlier receivers; OEM builds ignore them. Every intent is dropped while the
 * shared IS_FINISH_PROCESS flag is set.
 */
package jp.co.velralio.isdk.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.co.velralio.isdk.browser.define.SdkServiceIntentDefine;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserServiceIntentDefine;
import jp.co.velralio.isdk.browser.impexp.SmartSdkBrowserExportManager;
import jp.co.velralio.isdk.browser.impexp.SmartSdkBrowserImportManager;

public class SmartSdkBrowserReceiver extends BroadcastReceiver {

	private final String TAG = "BrowRcvr";

	@Override
	public void onReceive(Context context, Intent intent) {

		// Ignore incoming intents while the browser finish process is running
		if (SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty(
				"IS_FINISH_PROCESS")) {
			Log.d(TAG, "ignore intent during finish process.");
			return;
		}

		// The finish-process check runs first, so it applies even to a null intent.
		if (intent == null)
			return;

		String action = intent.getAction();
		Log.i(TAG, "onReceive[" + action + "]");
		Log.di(TAG, "onReceive[" + action + "]", intent);

		if ("jp.co.velralio.isdk.sdkservice.panel.PANEL_STATE_RESULT".equals(action)) {

			// 画面終了完了
			int viewState = intent.getIntExtra("PANEL_STATE", -1);
			// Only the ON panel state is forwarded. A missing extra reads as -1.
			if (viewState == SdkServiceIntentDefine.EXTRA_INT_VALUE_PANEL_STATE_ON) {
				intent = new Intent(context, SmartSdkBrowserService.class);
				intent.setAction(action);
				context.startService(intent);
			}

		} else if ("jp.co.velralio.isdk.browser.web.LOAD_URL".equals(action)) {

			// URL要求
			Bundle returnBundle = this.getResultExtras(true);
			// With true, getResultExtras creates an empty bundle when none is set, so the RESULT
			// written below reaches the ordered broadcast's sender.
			if (returnBundle != null) {
				boolean bIsAccept = false;

				String url = intent.getStringExtra("URL");

				// A null or empty URL is rejected. For example, URL "" leaves RESULT false and
				// starts no activity.
				if (url != null && url.isEmpty() == false) {
					synchronized (SmartSdkBrowserSharedProperty.getInstance()) {
						bIsAccept = true;
					}
				}

				returnBundle.putBoolean("RESULT", bIsAccept);

				if (bIsAccept) {
					Log.d(TAG, "startActivity:" + url);

					String method = intent
							.getStringExtra("REQUEST_METHOD");
					String postData = intent
							.getStringExtra("PARAMETER");
					// A missing POST_RELOAD extra is treated as true.
					Boolean isPostReload = intent.getBooleanExtra(
							"POST_RELOAD", true);

					intent = new Intent(context, BrowserLauncherActivity.class);
					intent.putExtra("url", url);
					// Only the exact string "POST" maps to 1. Any other value, null included, maps
					// to 0.
					intent.putExtra("method",
							("POST".equals(method)) ? 1
									: 0);
					intent.putExtra("parameter", postData);
					intent.putExtra("POST_RELOAD",
							isPostReload);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					// NEW_TASK is needed because a receiver's context is not an activity.
					// SINGLE_TOP reuses the launcher if it is already on top.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}// if
			}// if

			// Stop the ordered broadcast here
			abortBroadcast();

		} else if ("jp.co.velralio.isdk.browser.remote.GET_REGIST_SHORTCUT_CAPABILITY"
				.equals(action)
				|| "jp.co.velralio.isdk.browser.remote.GET_DELETE_SHORTCUT_CAPABILITY"
						.equals(action)
				|| "jp.co.velralio.isdk.browser.remote.GET_UPDATE_SETTINGS_CAPABILITY"
						.equals(action)
				|| "jp.co.velralio.isdk.browser.remote.REQUEST_REGIST_SHORTCUT"
						.equals(action)
				|| "jp.co.velralio.isdk.browser.remote.REQUEST_DELETE_SHORTCUT"
						.equals(action)
				|| "jp.co.velralio.isdk.browser.remote.REQUEST_UPDATE_SETTINGS"
						.equals(action)
				|| "jp.co.velralio.isdk.browser.remote.GET_SHORTCUT_INFO".equals(action)) {
			// These remote requests reach the service with the action only. None of the incoming
			// extras are copied.
			Intent sendIntent = new Intent(context, SmartSdkBrowserService.class);
			sendIntent.setAction(action);
			context.startService(sendIntent);
		} else if ("jp.co.velralio.isdk.sdkservice.device.CTL_CIS_DEFAULT_PLUGIN_IC_CARD"
				.equals(action)) {

			// ICカードのID情報
			byte[] icCardId = intent
					.getByteArrayExtra("IC_CARD_ID");

			// An attach notice without a card ID is dropped.
			if (icCardId != null) {
				intent = new Intent(context, SmartSdkBrowserService.class);
				intent.setAction("jp.co.velralio.isdk.sdkservice.device.CTL_CIS_DEFAULT_PLUGIN_IC_CARD");
				intent.putExtra("IC_CARD_ID", icCardId);
				context.startService(intent);
			}
		} else if ("jp.co.velralio.advop.impexpservice.controllerneed.IMPEXP_GET_RESOURCE"
				.equals(action)) {
			// TODO 保留
		} else if ("jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_PRE_COMFIRM"
				.equals(action)) {
			if (isOem()) {
				Log.i(TAG, "ignore(OEM)");
			} else {
				// startService returns before the service handles the action, so the manager setup
				// below runs first.
				Intent sendIntent = new Intent(context, SmartSdkBrowserService.class);
				sendIntent.setAction(action);
				context.startService(sendIntent);

				SmartSdkBrowserExportManager imex = SmartSdkBrowserExportManager.getInstance();
				// Missing extras default to exportTarget 1, target 1 and false for both flags.
				imex.setExportCondition(intent.getIntExtra("exportTarget", 1),
						intent.getBooleanExtra("isNeedSercretInfo", false),
						intent.getBooleanExtra("isNeedUniqueInfo", false),
						intent.getIntExtra("target", 1));

				Bundle bundle = this.getResultExtras(true);
				// The lists come from result extras filled by earlier receivers of the ordered
				// broadcast. A missing key is passed on as null.
				imex.confirmPreExport(bundle.getStringArrayList("mIdList"),
						bundle.getIntegerArrayList("canExport"),
						bundle.getIntegerArrayList("totalNum"));
			}
		} else if ("jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_COMFIRM".equals(action)) {
			if (isOem()) {
				Log.i(TAG, "ignore(OEM)");
			} else {
				SmartSdkBrowserExportManager imex = SmartSdkBrowserExportManager.getInstance();
				Bundle bundle = this.getResultExtras(true);
				imex.confirmExport(context, bundle.getStringArrayList("mIdList"),
						bundle.getIntegerArrayList("totalNum"),
						bundle.getIntegerArrayList("limitSeconds"));

				// 既にHDDが利用可の場合はエクスポートを続行する。
				if (SmartSdkBrowserSharedProperty.getInstance().getBooleanProperty(
						"IS_HDD_CONNECTED")) {
					intent = new Intent(context, SmartSdkBrowserService.class);
					intent.setAction(
							SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_EXECUTE_EXPORT);
					context.startService(intent);
				}
			}
		} else if ("jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_PRE_COMFIRM"
				.equals(action)) {
			if (isOem()) {
				Log.i(TAG, "ignore(OEM)");
			} else {
				Intent sendIntent = new Intent(context, SmartSdkBrowserService.class);
				sendIntent.setAction(action);
				context.startService(sendIntent);

				SmartSdkBrowserImportManager imex = SmartSdkBrowserImportManager.getInstance();
				imex.setImportCondition(intent.getBooleanExtra("isNeedSercretInfo", false),
						intent.getBooleanExtra("isNeedUniqueInfo", false),
						intent.getIntExtra("target", 1));

				Bundle bundle = this.getResultExtras(true);
				imex.confirmPreImport(bundle.getStringArrayList("mIdList"),
						bundle.getIntegerArrayList("canExport"));
			}
		} else if ("jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_ITEM".equals(action)) {
			if (isOem()) {
				Log.i(TAG, "ignore(OEM)");
			} else {
				SmartSdkBrowserImportManager imex = SmartSdkBrowserImportManager.getInstance();
				// The file path is recorded before the execute request, and execution is requested
				// whatever the path is.
				imex.confirmImport(context, intent.getStringExtra("filePath"));

				intent = new Intent(context, SmartSdkBrowserService.class);
				intent.setAction(SmartSdkBrowserServiceIntentDefine.ACTION_REQUEST_EXECUTE_IMPORT);
				context.startService(intent);
			}
		} else if ("jp.co.velralio.advop.impexpservice.controllerneed.NOTIFY_END".equals(action)) {
			int actionKind = intent.getIntExtra("actionKind", 1);
			// A missing actionKind counts as 1 and ends the import. Any other value ends the
			// export. The matching manager singleton is then cleared.
			if (1 == actionKind) {
				SmartSdkBrowserImportManager.getInstance().endImport();
				SmartSdkBrowserImportManager.clearInstance();
			} else {
				SmartSdkBrowserExportManager.getInstance().endExport();
				SmartSdkBrowserExportManager.clearInstance();
			}
		} else if ("jp.co.velralio.isdk.browser.action.RUN_SERVICES".equals(action)) {

			// 自身を起動(Serviceの裏起動)
			intent = new Intent(context, SmartSdkBrowserService.class);
			intent.setAction(action);
			context.startService(intent);

		} else if ("jp.co.velralio.isdk.sdkservice.card.IC_CARD_ATTACHED".equals(action)
				|| "jp.co.velralio.isdk.sdkservice.card.IC_CARD_DETACHED".equals(action)) {

			// ICカードのID情報
			Intent sendIntent = new Intent(context, SmartSdkBrowserService.class);
			sendIntent.setAction(action);
			// Both attach and detach forward the card extras. An absent extra is forwarded as
			// null.
			sendIntent.putExtra("CARD_ID",
					intent.getByteArrayExtra("CARD_ID"));
			sendIntent.putExtra("SUPPORT_TYPE",
					intent.getStringExtra("SUPPORT_TYPE"));
			sendIntent.putExtra("CARD_TYPE",
					intent.getStringExtra("CARD_TYPE"));
			context.startService(sendIntent);
		} else if ("com.android.launcher.action.TOP_MFPICON_REGISTED".equals(action)) {

			intent = new Intent(context, SmartSdkBrowserService.class);
			intent.setAction(action);
			context.startService(intent);
		} else if ("jp.co.velralio.advop.legacyappmanager.RESET_SHORTCUT_INFO".equals(action)) {

			Intent sendIntent = new Intent(context, SmartSdkBrowserService.class);
			sendIntent.setAction(action);
			// The values are copied one by one so the service always gets them, with defaults
			// applied when absent: 0 for most, solution_model 1, a 4 by 3 cell grid, and
			// hdd_connect 99.
			sendIntent.putExtra("machine_destination",
					intent.getIntExtra("machine_destination", 0));
			sendIntent.putExtra("machine_type",
					intent.getIntExtra("machine_type", 0));
			sendIntent.putExtra("is_wide",
					intent.getIntExtra("is_wide", 0));
			sendIntent.putExtra("solution_model", intent.getIntExtra(
					"solution_model",
					1));
			sendIntent.putExtra("platform",
					intent.getIntExtra("platform", 0));
			sendIntent.putExtra("cell_count_x",
					intent.getIntExtra("cell_count_x",
							4));
			sendIntent.putExtra("cell_count_y",
					intent.getIntExtra("cell_count_y",
							3));
			sendIntent.putExtra("hdd_connect", intent.getIntExtra(
					"hdd_connect",
					99));

			context.startService(sendIntent);
		} else if ("jp.co.velralio.isdk.browser.REQUEST_REFER_SETTING_VALUE".equals(action)
				|| "jp.co.velralio.isdk.browser.REQUEST_UPDATE_SETTING_VALUE"
						.equals(action)) {

			Intent sendIntent = new Intent(context, SmartSdkBrowserService.class);
			sendIntent.setAction(action);
			// Copies every extra of the incoming intent onto the service intent.
			sendIntent.putExtras(intent);
			context.startService(sendIntent);
		} else if ("jp.co.velralio.advop.installer.action.NOTIFY_FIRMWARE_UPDATE".equals(action)) {

			Intent sendIntent = new Intent(context, SmartSdkBrowserService.class);
			sendIntent.putExtra("isSuccess", intent
					.getBooleanExtra("isSuccess", false));
			sendIntent.setAction(action);
			// putExtras overwrites isSuccess when the sender supplied it, so the line above only
			// matters when the extra is absent, leaving false.
			sendIntent.putExtras(intent);
			context.startService(sendIntent);
		} else if ("jp.co.velralio.advop.installer.action.NOTIFY_FIRMWARE_UPDATE_REQUEST_RESULT"
				.equals(action)) {

			Intent sendIntent = new Intent(context, SmartSdkBrowserService.class);
			sendIntent.putExtra("requestResult", intent
					.getIntExtra("requestResult", -1));
			sendIntent.setAction(action);
			// As with isSuccess, requestResult stays -1 only when the sender left it out.
			sendIntent.putExtras(intent);
			context.startService(sendIntent);

		}
	}// onReceive

	/**
	 * Used to skip the import and export confirmation actions on OEM builds.
	 */
	private boolean isOem() {
		return SmartSdkBrowserSharedProperty.getInstance().isOem();
	}
}
