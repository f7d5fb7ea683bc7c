package jp.co.velralio.isdk.browser;

import org.junit.Test;

public class StartJobTest extends BrowserTestBase {

	@Test
	public void startsOnTheHomePageAndFinishesWhenThePanelGoesOff() {
		assertShows(started, "activity: MainWebViewActivity", "load: file:///android_asset/role_info.htm");
		assertShows(run("device setPanelState 1"), "activity: none");
	}

	@Test
	public void loadsTheUrlAnotherAppSends() {
		assertShows(run("broadcast jp.co.velralio.isdk.browser.web.LOAD_URL URL=http://example.test/a"),
				"activity: MainWebViewActivity", "load: http://example.test/a");
	}
}
