/*
 * Checks the page's JavaScript API call by call: environment queries, access token checks, panel
 * feedback, device locks, alerts, authentication, settings, custom headers, shortcuts,
 * applications and broadcasts. Each test reports a page completed and, for most calls, validates
 * an access token first, because an unvalidated page is answered with a cancel and the NOT_VALID
 * alert. Results are read from the harness output, from the device's dump and from Robolectric's
 * shadows of the tone generator and the package manager. A page that starts again loses its
 * validation, so tests validate again after moving to a new page.
 */
package jp.co.velralio.isdk.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ToneGenerator;
import android.os.Bundle;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * The web application's JavaScript API: the page's prompt("[[RICOH:EXJS]]ricoh.dapi.<name>", value)
 * calls, answered at once (js:) or later by the JavaScript the browser loads into the page (load:).
 */
public class JsApiJobsTest extends BrowserTestBase {
	/**
	 * A bundled asset page; the refused tokens below use this URL as their Product.
	 */
	private static final String PAGE = "file:///android_asset/role_info.htm";
	/**
	 * The alert loaded into a page that calls a guarded function without a valid token.
	 */
	private static final String NOT_VALID = "alert(\"The access token is not valid.\")";

	@Test
	public void environmentQueriesAnswerAtOnce() {
		pageCompleted(PAGE);
		// These environment queries are answered before any token has been validated.
		assertShows(run("prompt ricoh.dapi.intarnal.getLanguage"), "js: confirm en");
		assertShows(run("prompt ricoh.dapi.intarnal.getCountry"), "js: confirm US");
		assertShows(run("prompt ricoh.dapi.getAddress"), "js: confirm gw.machine.address");
		assertShows(run("prompt ricoh.dapi.getPort"), "js: confirm {\"http\":54080,\"https\":54443}");
		assertShows(run("prompt ricoh.dapi.internal.browserVersionName"), "js: confirm 1.0");
		assertShows(run("prompt ricoh.dapi.internal.browserVersionCode"), "js: confirm 1");
		assertShows(run("prompt ricoh.dapi.internal.browserAppName"), "js: confirm Browser");
		assertShows(run("prompt ricoh.dapi.internal.getBrowserCapability"), "js: confirm {\"userCodeAuth\":false}");
		// From here on the calls need a validated page; the next test shows getHeapSize refused
		// without one.
		validated();
		assertShows(run("prompt ricoh.dapi.getHeapSize"), "js: confirm {\"javaHeap\":{\"total\":", "\"nativeHeap\":{\"total\":");
		assertShows(run("prompt ricoh.dapi.getViewSize"), "js: confirm {\"width\":0,\"height\":0}");
		assertShows(run("prompt ricoh.dapi.getLcdSize"), "js: confirm LCD_UNKNOWN");
		assertShows(run("prompt ricoh.dapi.getHddState"), "js: confirm connected");
		// Only the start and end of the JSON are checked, so other setting fields can change
		// without breaking the test.
		assertShows(run("prompt ricoh.dapi.getBrowserSettingCapability"), "js: confirm {\"initialPage\":",
				"\"newRestrictUsageforUsers\":[0,1,2]}");
		// asked of the device, whose answer (AppCounter.GET_COUNTER_RESULT) the browser only logs
		assertShows(run("prompt ricoh.dapi.internal.getBootCounter"), "js: cancel");
	}

	@Test
	public void refusedAccessTokensKeepTheApiClosed() {
		pageCompleted(PAGE);
		// Before validation the call is cancelled and the alert is loaded.
		assertShows(run("prompt ricoh.dapi.getHeapSize"), "js: cancel", NOT_VALID);
		// the host's machine is 3C19R700123; the page's title and path are its URL's
		String[][] refused = {
				{"Target=1&Product=" + PAGE + "&Location=/android_asset/*&ProductID=app1", "no_serial_number"},
				{"Target=1&Machine=3C19R700124,3C19R7001&Product=" + PAGE + "&Location=/android_asset/*&ProductID=app1", "serial_number_missmatch"},
				{"Target=1&Machine=3C19R700124,3C19R700123&Product=Other&Location=/android_asset/*&ProductID=app1", "product_name_missmatch"},
				{"Target=1&Machine=3C19R700123&Product=file:///android_asset/*&Location=/other/*&ProductID=app1", "location_missmatch"},
		};
		// Each token fails on its own field, and the reason named in the result tells which one.
		for (String[] token : refused) {
			assertShows(run("prompt ricoh.dapi.validateAccessToken " + token[0]), "js: cancel",
					"ricoh.dapi.validateAccessTokenResult(false,\"failed\",\"" + token[1] + "\",\"" + token[0] + "\")");
			// A failed validation leaves the API closed: finishBrowser is refused and the activity
			// stays.
			assertShows(run("prompt ricoh.dapi.finishBrowser"), "activity: MainWebViewActivity", "js: cancel", NOT_VALID);
		}
		// validated by a token whose function list lacks "auth": auth.* stay closed, and the next page starts closed
		validated();
		property().setBooleanProperty("Auth", true);
		assertShows(run("prompt ricoh.dapi.auth.getAuthState"), "js: cancel", "alert(\"This function is not available to this page.\")");
		assertShows(run("prompt ricoh.dapi.getHeapSize"), "js: confirm {\"javaHeap\"");
		// The page starting again drops the validation, so the same call is refused once more.
		run("page started " + PAGE);
		assertShows(run("prompt ricoh.dapi.getHeapSize"), "js: cancel", NOT_VALID);
	}

	@Test
	public void panelFeedback() {
		pageCompleted(PAGE);
		// The count taken beforehand makes the check measure only the tone this call plays.
		int played = ShadowToneGenerator.getPlayedTones().size();
		run("prompt ricoh.dapi.buzzer 1");
		List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
		assertEquals(played + 1, tones.size());
		// Buzzer value 1 plays TONE_PROP_NACK.
		assertEquals(ToneGenerator.TONE_PROP_NACK, tones.get(played).type());
		// The progress bar's view shows up in the output while it is displayed and is gone after
		// hideProgressBar.
		assertShows(run("prompt ricoh.dapi.displayProgressBar"), "(progressBarWebApplication)");
		assertFalse(run("prompt ricoh.dapi.hideProgressBar").contains("(progressBarWebApplication)"));
		// back/menu keys: valid (the administrator's menu), invalid (the user's), menu hidden; also as a boolean
		run("prompt ricoh.dapi.setBack_Menu {\"HARDKEY\":0,\"HIDE_MENU\":1}");
		assertFalse(run("key MENU").contains("menu:"));
		run("prompt ricoh.dapi.setBack_Menu {\"HARDKEY\":0,\"HIDE_MENU\":0}");
		// HARDKEY 0 gives the user's menu: bookmarks but no admin open-url entry.
		String menu = run("key MENU");
		assertShows(menu, "[option_menu_normal_bookmark:");
		assertFalse(menu.contains("option_menu_admin_open_url"));
		// The boolean true has the same effect as HARDKEY 1 and opens the administrator's menu.
		run("prompt ricoh.dapi.setBack_Menu true");
		assertShows(run("key MENU"), "[option_menu_admin_open_url:");
		// a field left out is 0
		run("prompt ricoh.dapi.setBack_Menu {\"HIDE_MENU\":1}");
		assertFalse(run("key MENU").contains("menu:"));
		run("prompt ricoh.dapi.setBack_Menu {\"HARDKEY\":1}");
		assertShows(run("key MENU"), "[option_menu_admin_open_url:");

		validated();
		assertShows(run("prompt ricoh.dapi.toast Saved"), "toast: Saved");
		// The dump lists the LED state 2 that the call set.
		run("prompt ricoh.dapi.internal.faxLedControl 2");
		assertShows(run("device dump"), "leds={0=2}");
		// Moving home sends the MAIN intent with the HOME category.
		assertShows(run("prompt ricoh.dapi.moveHomeScreen"),
				"intent: #Intent;action=android.intent.action.MAIN;category=android.intent.category.HOME;end");
		// a shortcut opens its page again only while the page allows it
		assertShows(run("start BrowserLauncherActivity http://example.test/app"), "load: http://example.test/app");
		// The page moves on to a path below the shortcut's URL and is validated, so it may call
		// setLoadPage.
		run("page started http://example.test/app/next");
		validated();
		run("prompt ricoh.dapi.setLoadPage false");
		// With setLoadPage false, launching the shortcut again does not load its page.
		assertFalse(run("start BrowserLauncherActivity http://example.test/app").contains("load: http://example.test/app"));
		validated();
		run("prompt ricoh.dapi.setLoadPage true");
		assertShows(run("start BrowserLauncherActivity http://example.test/app"), "load: http://example.test/app");
	}

	@Test
	public void deviceLocksAreHeldUntilThePageReleasesThem() {
		pageCompleted(PAGE);
		validated();
		// Each lock answers true, and the dump then names the browser's package as holder of each
		// one.
		assertShows(run("prompt ricoh.dapi.lockPowerMode"), "ricoh.dapi.lockPowerModeResult(true)");
		assertShows(run("prompt ricoh.dapi.lockOffline"), "ricoh.dapi.lockOfflineResult(true)");
		assertShows(run("prompt ricoh.dapi.lockSystemReset"), "ricoh.dapi.lockSystemResetResult(true)");
		assertShows(run("prompt ricoh.dapi.auth.lockLogout"), "ricoh.dapi.auth.lockLogoutResult(true)");
		String browser = "=[jp.co.velralio.isdk.browser]";
		assertShows(run("device dump"), "system.PowerMode.LOCK_PANEL_OFF" + browser, "system.OfflineManager.LOCK_OFFLINE" + browser,
				"system.SystemManager.LOCK_SYSTEM_RESET" + browser, "auth.LOCK_LOGOUT" + browser);
		// With the panel-off lock held, the device refuses the change and the activity stays.
		assertShows(run("device setPanelState 1"), "device: false", "activity: MainWebViewActivity");
		assertShows(run("device setOffline 1"), "device: false");
		assertShows(run("device systemReset"), "device: false");
		assertShows(run("device logout"), "device: false");
		// Releasing all four locks in one run leaves no lock held.
		run("prompt ricoh.dapi.unlockPowerMode", "prompt ricoh.dapi.unlockOffline", "prompt ricoh.dapi.unlockSystemReset",
				"prompt ricoh.dapi.auth.unlockLogout");
		assertShows(run("device dump"), "held={}");
	}

	@Test
	public void alertDialogAndAppStatusReachTheDevice() {
		pageCompleted(PAGE);
		validated();
		// The alert is recorded under the browser's package and APP_TYPE, with STATE and
		// STATE_REASON joined as its value.
		run("prompt ricoh.dapi.displayAlertDialog {\"APP_TYPE\":\"SCANNER\",\"STATE\":\"error\",\"STATE_REASON\":\"paper jam\"}");
		assertShows(run("device dump"), "alerts={jp.co.velralio.isdk.browser/SCANNER=error paper jam}");
		run("prompt ricoh.dapi.hideAlertDialog");
		assertShows(run("device dump"), "alerts={}");
		// The status is listed under a number rather than the type's name, with STAT and
		// ERR_MESSAGE as value.
		run("prompt ricoh.dapi.setAppStatus {\"APP_TYPE\":\"FAX\",\"STAT\":2,\"ERR_MESSAGE\":\"line busy\"}");
		assertShows(run("device dump"), "jp.co.velralio.isdk.browser/2=2 line busy");
	}

	@Test
	public void userCodeAuthStateAndTheOtherAuthQueries() {
		// The user code is entered in the panel's dialog before any page loads; the auth state
		// then reports it as userId, with user1234 as userName.
		run("text user_code_dialog_input_user_code 1234", "tap user_code_dialog_buttonOK");
		pageCompleted("http://example.test/app");
		validated();
		assertShows(run("prompt ricoh.dapi.auth.getAuthState"),
				"js: confirm {\"userId\":\"1234\",\"userName\":\"user1234\",\"permission\":{\"copy\":true,\"fax\":true");
		assertShows(run("prompt ricoh.dapi.auth.getLoginStateInUserCodeAuth"), "js: confirm {\"result\":true}");
		assertShows(run("prompt ricoh.dapi.auth.getTokenRequest"), "ricoh.dapi.auth.getTokenResult()");
		run("device attachCard 0123ABCD NfcF FeliCa 1234");
		assertShows(run("prompt ricoh.dapi.auth.getCardInfo"), "js: confirm 0123ABCD");
		// Setting a billing code only signals a change; getBillingCode then delivers the code and
		// its name through a separate event.
		assertShows(run("device setBillingCode B1 Dept1"), "ricoh.dapi.auth.onBillingCodeChangedEvent()");
		assertShows(run("prompt ricoh.dapi.auth.getBillingCode"), "ricoh.dapi.auth.onBillingCodeEvent(\"B1\",\"Dept1\")");
		assertShows(run("prompt ricoh.dapi.internal.getPrivateAuthState"), "js: confirm {\"result\":false}");
		// A provider exists, but before the AAA login nobody is logged in.
		assertShows(run("prompt ricoh.dapi.auth.getAuthenticatorInfo {\"authenticator.password\":false}"),
				"js: confirm {\"existsProvider\":true,\"isLogin\":false}");
		assertShows(run("aaa login user user"), "ricoh.dapi.auth.notifyLoginAuthenticator()");
		String info = run("prompt ricoh.dapi.auth.getAuthenticatorInfo {\"authenticator.password\":false}");
		assertShows(info, "\"isLogin\":true", "\"UserId\":\"user\"");
		// The login information carries the user id but no password field.
		assertFalse(info.contains("Password"));
		// the user code is cleared: the page goes, and the panel asks for a user code again
		assertShows(run("prompt ricoh.dapi.internal.clearUserCode"), "load: about:blank", "{user_code_dialog_input_user_code:");
		validated();
		assertShows(run("prompt ricoh.dapi.auth.getLoginStateInUserCodeAuth"), "js: confirm {\"result\":false}");
	}

	@Test
	public void settingsNeedAMachineAdministratorAndHeadersBelongToTheValidatedApp() {
		pageCompleted(PAGE);
		validated();
		// The initial page reported by getSettings is the page the test loaded.
		assertShows(until("getSettingsResult", "prompt ricoh.dapi.setting.getSettings"),
				"ricoh.dapi.setting.getSettingsResult(true,", "\\\"initialPage\\\":\\\"" + PAGE + "\\\"");
		String setting = ",\"settingtInfo\":{\"initialPage\":\"http://example.test/home\"}}";
		// Credentials that are not a machine administrator's give false with code 1; admin/admin
		// gives true with 0.
		assertShows(until("setBrowserSettingResult", "prompt ricoh.dapi.setBrowserSetting {\"machineAdminInfo\":{\"userId\":\"user\",\"password\":\"user\"}" + setting),
				"ricoh.dapi.setBrowserSettingResult(false,1)");
		assertShows(until("setBrowserSettingResult", "prompt ricoh.dapi.setBrowserSetting {\"machineAdminInfo\":{\"userId\":\"admin\",\"password\":\"admin\"}" + setting),
				"ricoh.dapi.setBrowserSettingResult(true,0)");

		assertShows(until("setCustomHeadersResult", "prompt ricoh.dapi.internal.setCustomHeaders [{\"url\":\"http://example.test/*\",\"headers\":{\"X-App\":\"1\"}}]"),
				"ricoh.dapi.internal.setCustomHeadersResult(true)");
		// The headers come back keyed by the validated app, with headers listed before url.
		assertShows(run("prompt ricoh.dapi.internal.getCustomHeaders"),
				"js: confirm [{\"headers\":{\"X-App\":\"1\"},\"url\":\"http://example.test/*\"}]");
		// The validated page belongs to app1; once ProductID names app2, app1's headers are no
		// longer returned.
		property().setStringProperty("ProductID", "app2");
		assertShows(run("prompt ricoh.dapi.internal.getCustomHeaders"), "js: confirm []");
		validated();
		// Clearing is asked for after validating again, and the list stays empty afterwards.
		assertShows(until("clearCustomHeadersResult", "prompt ricoh.dapi.internal.clearCustomHeaders"), "ricoh.dapi.internal.clearCustomHeadersResult(true)");
		assertShows(run("prompt ricoh.dapi.internal.getCustomHeaders"), "js: confirm []");
	}

	@Test
	public void shortcutsAppsAndBroadcasts() throws Exception {
		pageCompleted(PAGE);
		validated();
		// Success carries an empty error string.
		assertShows(run("prompt ricoh.dapi.addShortcut {\"URL\":\"http://example.test/app\",\"NAME\":\"App\"}"),
				"ricoh.dapi.addShortcutResult(true,\"\")");
		assertShows(run("launcher getShortcutNames"), "launcher: [App]");
		// 524292 characters is four more than the 524288 the icon may have, so the shortcut is
		// refused with parameterWrong.
		String tooLarge = new String(new char[524292]).replace('\0', 'A'); // the icon may have 524288 characters
		assertShows(run("prompt ricoh.dapi.addShortcut {\"URL\":\"http://example.test/b\",\"NAME\":\"B\",\"ICON\":\"" + tooLarge + "\"}"),
				"ricoh.dapi.addShortcutResult(false,\"parameterWrong\")");
		assertShows(run("prompt ricoh.dapi.getShortcutInfo {\"URL\":\"http://example.test/app\"}"),
				"ricoh.dapi.getShortcutInfoResult(true,\"\",\"http://example.test/app\",true,\"App\")");
		// the installer's list, in Base64: [{"packageName":"jp.co.velralio.isdk.browser"...
		assertShows(run("prompt ricoh.dapi.internal.getAppsInfo"),
				"ricoh.dapi.internal.getAppsInfoResult(true,\"W3sicGFja2FnZU5hbWUiOiJqcC5jby52ZWxyYWxpby5pc2RrLmJyb3dzZXIi");
		// an application starts only once the app list has given its intent; the list leaves out the browser itself
		ComponentName scan = new ComponentName("com.example.scan", "com.example.scan.Main");
		// Registers a launchable activity with an 8 x 8 icon so the app list can show the package
		// and an icon for it.
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(scan);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(scan, launcher);
		packages.setApplicationIcon(scan.getPackageName(), new BitmapDrawable(null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		String app = "prompt ricoh.dapi.startApplication {\"app_id\":\"7\",\"packageName\":\"com.example.scan\"}";
		// Before getAppList has been called the start fails with 1; afterwards the same call gives
		// 0 and is confirmed.
		assertShows(run(app), "ricoh.dapi.startApplicationResult(\"7\",1)");
		String apps = run("prompt ricoh.dapi.getAppList");
		assertShows(apps, "js: confirm [{\"appName\":\"", "\"packageName\":\"com.example.scan\",\"iconResouce\":\"");
		// The browser's own package is left out of the list.
		assertFalse(apps, apps.contains("\"packageName\":\"jp.co.velralio.isdk.browser\""));
		assertShows(run(app), "ricoh.dapi.startApplicationResult(\"7\",0)", "js: confirm ricoh.dapi.startApplication");

		// another app that takes the browser's intents (its meta-data says so)
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.app";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		other.applicationInfo.metaData = new Bundle();
		// This meta-data flag marks the package as one that takes the browser's intents, making it
		// a target for sendBroadcast.
		other.applicationInfo.metaData.putBoolean("jp.co.velralio.isdk.browser.intent", true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		validated();
		assertShows(run("prompt ricoh.dapi.internal.registerReceiver {\"id\":\"r1\",\"actions\":[\"com.example.app.DONE\"]}"),
				"js: confirm {\"result\":true}");
		// The broadcast reaches receiver r1, and the extras it gets include the page's own count
		// plus the validated app's productId.
		assertShows(run("prompt ricoh.dapi.internal.sendBroadcast {\"action\":\"com.example.app.DONE\",\"packageName\":\"com.example.app\","
				+ "\"resultReceiverId\":\"r1\",\"extras\":{\"count\":3}}"), "js: confirm {\"result\":true}",
				"ricoh.dapi.internal.onReceive(\"com.example.app.DONE\",\"r1\",\"{", "\\\"count\\\":3",
				"\\\"jp.co.velralio.isdk.browser.intent.productId\\\":\\\"app1\\\"");
		// the browser's own actions are not the page's to send
		assertShows(run("prompt ricoh.dapi.internal.sendBroadcast {\"action\":\"jp.co.velralio.isdk.browser.web.LOAD_URL\","
				+ "\"packageName\":\"com.example.app\"}"), "js: confirm {\"result\":false}");
		// A package that is not installed with the flag is refused.
		assertShows(run("prompt ricoh.dapi.internal.sendBroadcast {\"action\":\"com.example.app.DONE\",\"packageName\":\"com.example.none\"}"),
				"js: confirm {\"result\":false}");
		assertShows(run("prompt ricoh.dapi.internal.unregisterReceiver {\"id\":\"r1\"}"), "js: confirm {\"result\":true}");
	}

	@Test
	public void finishBrowserEndsTheBrowser() {
		pageCompleted(PAGE);
		validated();
		// Finishing ends the activity and tells the page it went to the background.
		assertShows(run("prompt ricoh.dapi.finishBrowser"), "activity: none", "ricoh.dapi.onBrowserEvent(\"background\")");
	}
}
