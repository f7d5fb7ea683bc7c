package jp.co.velralio.isdk.browser;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserServiceIntentDefine;

/**
 * The device's state finishes the browser and boots it again (the panel and offline are StartJobTest's);
 * the system's locale and the AAA provider's logout reach the page.
 */
public class DeviceStateJobsTest extends BrowserTestBase {

	@Test
	public void powerModeAndFirmwareUpdateFinishTheBrowser() {
		assertShows(run("device setPowerMode 3"), "activity: MainWebViewActivity");
		assertShows(run("device setPowerMode 5"), "activity: none");
		// The count is read before the change because the shadow application keeps every broadcast
		// sent so far; only the difference tells whether this step booted the browser.
		int boots = boots();
		run("device setPowerMode 0");
		// Exactly one boot broadcast follows the mode change after the one that finished the
		// browser, so the browser is booted again once, not twice.
		assertEquals(boots + 1, boots());
		assertShows(run("start BrowserLauncherActivity"), "activity: MainWebViewActivity", "load: file:///android_asset/role_info.htm");

		// an installed firmware update restarts the machine
		assertShows(run("broadcast jp.co.velralio.advop.installer.action.NOTIFY_FIRMWARE_UPDATE isSuccess=false"), "activity: MainWebViewActivity");
		assertShows(run("broadcast jp.co.velralio.advop.installer.action.NOTIFY_FIRMWARE_UPDATE isSuccess=true"), "activity: none");
	}

	@Test
	public void hddAuthAndLoginFinishAndBootTheBrowser() {
		assertShows(run("device setHddAvailable false"), "activity: none");
		int boots = boots();
		run("device setHddAvailable true");
		assertEquals(boots + 1, boots());

		run("start BrowserLauncherActivity");
		assertShows(run("device setAuthSetting true false"), "activity: none");
		// The login after the authentication setting finished the browser is what sends the second
		// boot broadcast.
		run("device login u1 User1 false");
		assertEquals(boots + 2, boots());
		run("start BrowserLauncherActivity");
		assertShows(run("device logout"), "activity: none");
		run("device setAuthSetting false false");
		// Switching authentication off again after the logout sends the third boot broadcast.
		assertEquals(boots + 3, boots());
		// a login while no authentication is needed finishes the browser too
		run("start BrowserLauncherActivity");
		assertShows(run("device login u1 User1 false"), "activity: none");
	}

	@Test
	public void localeAndAaaLogoutReachThePage() {
		validated();
		// The qualifiers change the configuration's locale before the broadcast, so the language
		// event carries "ja" and "JP", not the default en/US.
		RuntimeEnvironment.setQualifiers("ja-rJP");
		assertShows(run("broadcast " + Intent.ACTION_LOCALE_CHANGED), "ricoh.dapi.onLanguageEvent(\"ja\",\"JP\")");
		// the AAA provider's events go only to a validated page
		run("aaa login admin admin");
		assertShows(run("aaa logout"), "ricoh.dapi.auth.notifyLogoutAuthenticator()");
	}

	/** How often the service has told the browser it booted. */
	private static int boots() {
		// Counts every boot broadcast sent since the test began, so callers compare a count taken
		// before and after a step.
		int boots = 0;
		for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (SmartSdkBrowserServiceIntentDefine.ACTION_SMARTSDKBROWSER_BOOT_COMPLETED.equals(intent.getAction())) {
				boots++;
			}
		}
		return boots;
	}
}
