/*
 * Checks how the browser starts and finishes: the home page at start, panel off and on with
 * `APP_STATE` moving from "waiting" to "booting", which offline modes close it, a screen opened
 * without its service, and URLs loaded for another app.
 */
package jp.co.velralio.isdk.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartJobTest extends BrowserTestBase {

	@Test
	public void startsOnTheHomePageFinishesAndBootsAgain() {
		assertShows(started, "activity: MainWebViewActivity", "load: file:///android_asset/role_info.htm");
		assertShows(run("device setPanelState 1"), "activity: none");
		// Panel off leaves `APP_STATE` "waiting"; panel on sets "booting" before the launcher
		// starts again.
		assertEquals("waiting", property().getStringProperty("APP_STATE"));
		run("device setPanelState 0");
		assertEquals("booting", property().getStringProperty("APP_STATE"));
		assertShows(run("start BrowserLauncherActivity"), "activity: MainWebViewActivity", "load: file:///android_asset/role_info.htm");

		// of the offline modes only the one for a reboot (3) finishes the browser
		assertShows(run("device setOffline 1", "device setOffline 0"), "activity: MainWebViewActivity");
		assertShows(run("device setOffline 3"), "activity: none");
		run("device setOffline 0");
		// Leaving mode 3 sets "booting" the same way as panel on does.
		assertEquals("booting", property().getStringProperty("APP_STATE"));
	}

	@Test
	public void theBrowserScreenStartedWithoutTheServiceCloses() {
		// the service has ended, as the browser's force finish ends it
		run("broadcast jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_FORCE_FINISH");
		// Opened directly after the force finish, the screen closes itself without an error.
		String out = run("start MainWebViewActivity");
		assertShows(out, "activity: none");
		assertFalse(out, out.contains("error:"));
	}

	@Test
	public void loadsTheUrlAnotherAppSends() {
		assertShows(run("ordered jp.co.velralio.isdk.browser.web.LOAD_URL URL=http://example.test/a"),
				"RESULT=true", "activity: MainWebViewActivity", "load: http://example.test/a");
		// POST sends the PARAMETER extra as the body, shown after the URL.
		assertShows(run("ordered jp.co.velralio.isdk.browser.web.LOAD_URL URL=http://example.test/form REQUEST_METHOD=POST PARAMETER=q=1"),
				"load: POST http://example.test/form q=1");
		// An empty URL is refused with `RESULT` false, and nothing loads.
		String out = run("ordered jp.co.velralio.isdk.browser.web.LOAD_URL URL=");
		assertShows(out, "RESULT=false");
		assertFalse(out.contains("load:"));
	}
}
