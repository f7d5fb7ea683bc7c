/*
 * Drives the browser through its start menu with the shared command runner and checks what each
 * menu item opens and what it changes. Each test sends commands to `run`, which returns the screen
 * output as text, and checks it with `assertShows`, one step at a time. State carries across steps
 * within a test: a bookmark, a home page or a security value saved in one step is checked later
 * through the list, a page load or a panel restart. The last test turns off the HDD in the system
 * configuration and checks that the bookmark and home page items then do nothing.
 */
package jp.co.velralio.isdk.browser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;

import org.junit.Test;

/** The start's menu (MENU key): each item opens its screen and its effect shows. */
public class MenuJobsTest extends BrowserTestBase {

	/**
	 * The role info asset page the browser shows by default; it is the prefilled URL, the home
	 * page and the first bookmark title in these tests.
	 */
	private static final String HOME = "file:///android_asset/role_info.htm";

	@Test
	public void opensUrlReloadsAndShowsRoleInfo() {
		// The open-URL input comes up filled with the current page, HOME.
		assertShows(run("key MENU", "menu option_menu_admin_open_url"), "activity: SmartSDKBrowserInputActivity", "{dialog_input_edit_text:" + HOME + "}");
		assertShows(run("text dialog_input_edit_text http://example.test/a", "tap dialog_input_title_button_ok"),
				"activity: MainWebViewActivity", "load: http://example.test/a");
		// Update reloads the URL last reported as finished, not the typed one.
		assertShows(run("page finished http://example.test/a", "key MENU", "menu option_menu_admin_update"), "load: reload http://example.test/a");
		// The role info item always loads HOME, whatever page is open.
		assertShows(run("key MENU", "menu option_menu_normal_role_info"), "load: " + HOME);
	}

	@Test
	public void addsListsOpensEditsAndDeletesABookmark() {
		// The URL button on the bookmark form opens the shared text input screen; OK at the next
		// step fills the form.
		run("key MENU", "menu option_menu_admin_add_bookmark", "tap bookmarkedit_url_button", "text dialog_input_edit_text http://example.test/b");
		assertShows(run("tap dialog_input_title_button_ok"), "activity: BookMarkRegisterActivity", "| http://example.test/b |");
		assertShows(run("tap button_ok"), "dialog: Registered.");
		run("tap blue_dialog_buttonOK");
		// The new bookmark is numbered 001 and is titled HOME, the page shown when it was added.
		assertShows(run("key MENU", "menu option_menu_normal_bookmark"), "activity: BookMarkActivity", "row 1: 001 | " + HOME + " | http://example.test/b");
		assertShows(run("row 1"), "activity: MainWebViewActivity", "load: http://example.test/b");

		// edit: list -> choice -> edit screen -> title typed on the input screen, kept at once
		assertShows(run("key MENU", "menu option_menu_admin_edit_bookmark", "row 1", "tap bookmarkedit_choice_screen_edit_button",
				"tap bookmarkedit_screen_title_button", "text dialog_input_edit_text New title", "tap dialog_input_title_button_ok"),
				"activity: BookMarkEditScreenDialog", "No.001 | [bookmarkedit_screen_title_button:Title] | New title |");
		// Going back from the edit screen shows the choice screen with the title already changed,
		// before anything else is confirmed.
		assertShows(run("tap screen_dialog_previous_image_button"), "001 | New title | http://example.test/b | [bookmarkedit_choice_screen_edit_button:Edit]");
		// The normal bookmark list shows the new title too, so the edit is saved and not only
		// shown.
		assertShows(run("tap screen_dialog_previous_image_button", "tap screen_dialog_next_image_button", "key MENU", "menu option_menu_normal_bookmark"), "row 1: 001 | New title | http://example.test/b");

		// delete: confirmed, then the list is empty
		run("tap dialog_bookmark_list_close", "key MENU", "menu option_menu_admin_edit_bookmark", "row 1");
		// Delete asks first; the bookmark is removed only after OK at the next step.
		assertShows(run("tap bookmarkedit_choice_screen_del_button"), "dialog: Delete this item?");
		assertShows(run("tap blue_dialog_buttonOK"), "dialog: Deleted.");
		String list = run("tap blue_dialog_buttonOK");
		// With no bookmarks left, row 0 holds only the guidance line.
		assertShows(list, "Edit bookmarks", "row 0: Select the bookmark to edit.");
		assertFalse(list, list.contains("row 1:"));
	}

	@Test
	public void setsTheHomePageToTheCurrentPageAndToBlankKeptAfterRestart() {
		// The load URL broadcast opens a page that is not HOME, so the current-page button has
		// something different to copy.
		run("broadcast jp.co.velralio.isdk.browser.web.LOAD_URL URL=http://example.test/home", "page finished http://example.test/home");
		assertShows(run("key MENU", "menu option_menu_normal_homepage"), "activity: HomePageSettingActivity", "{url_edittext:" + HOME + "}");
		// The current-page button copies the last finished URL into the field, replacing the HOME
		// prefill.
		assertShows(run("tap button_set_current_page_url"), "{url_edittext:http://example.test/home}");
		assertShows(run("tap button_set_input_url"), "dialog: Registered.");
		run("tap blue_dialog_buttonOK", "broadcast jp.co.velralio.isdk.browser.web.LOAD_URL URL=http://example.test/other", "page finished http://example.test/other");
		// Open home page loads the saved page, even from another page.
		assertShows(run("key MENU", "menu option_menu_normal_open_homepage"), "load: http://example.test/home");

		// The blank page button followed by set saves about:blank as the home page.
		run("key MENU", "menu option_menu_normal_homepage", "tap button_set_blank_page", "tap button_set_input_url", "tap blue_dialog_buttonOK");
		assertShows(run("key MENU", "menu option_menu_normal_open_homepage"), "load: about:blank");
		// the panel goes off and on: the browser starts again on the home page kept
		assertShows(run("device setPanelState 1"), "activity: none");
		// After panel state 0 and the launcher start, the browser opens on the saved about:blank,
		// not HOME.
		assertShows(run("device setPanelState 0", "start BrowserLauncherActivity"), "activity: MainWebViewActivity", "load: about:blank");
	}

	@Test
	public void addsAShortcutWithThePageIconToTheLauncher() {
		// The shortcut screen is for the page currently shown, HOME.
		assertShows(run("key MENU", "menu option_menu_normal_add_shortcut"), "activity: ShortCutRegisterActivity", "Add shortcut");
		// the page is loaded again for its icons; its touch icon cannot be fetched, its favicon is used
		assertShows(run("tap button_ok"), "activity: MainWebViewActivity", "dialog: Please wait.", "load: " + HOME);
		// The icon event gives the page's icon; the load then finishes.
		run("page started " + HOME, "page icon http://127.0.0.1:9/apple-touch-icon.png", "page finished " + HOME);
		// Registration ends on another thread, so `until` repeats `wait 0` until the dialog shows.
		assertShows(until("dialog: Registered.", "wait 0"), "dialog: Registered.");
		// The launcher shortcut is named after the page, HOME here.
		assertShows(run("launcher getShortcutNames"), "launcher: [" + HOME + "]");
	}

	@Test
	public void securitySavesAreKeptAfterRestartAndTakeEffect() {
		// Defaults: passwords not saved, no menu limit for users, SSL errors confirmed.
		assertShows(run("key MENU", "menu option_menu_normal_security_setting"), "activity: SecuritySettingScreenDialog",
				"row 1: Save passwords | Do not save", "row 8: Menu limit for users | No limit", "row 9: Confirm SSL errors | Yes");
		// each save setting on its choice screen; back on the list it shows the new value
		assertShows(run("row 1", "tap security_select_save"), "Save passwords | [security_select_save] | Save | [security_select_no_save] | Do not save");
		// Each row is changed on its own choice screen, and the previous button saves and returns
		// to the list. Rows 2, 3 and 10 are set to save, row 8 to limit and row 9 to not confirm.
		run("tap screen_dialog_previous_image_button", "row 2", "tap security_select_save", "tap screen_dialog_previous_image_button",
				"row 3", "tap security_select_save", "tap screen_dialog_previous_image_button",
				"row 10", "tap security_select_save", "tap screen_dialog_previous_image_button",
				"row 8", "tap security_select_no_save", "tap screen_dialog_previous_image_button",
				"row 9", "tap security_select_no_save");
		String list = run("tap screen_dialog_previous_image_button");
		String[] saved = { "row 1: Save passwords | Save", "row 2: Save form data | Save", "row 3: Save cookies | Save",
				"row 8: Menu limit for users | Limit", "row 9: Confirm SSL errors | No", "row 10: Save application cache | Save" };
		// Kept in `saved` so the same rows can be checked again after the restart.
		assertShows(list, saved);

		// no SSL confirmation: an untrusted certificate is accepted without the warning
		assertShows(run("tap screen_dialog_next_image_button", "ssl https://self.test/"), "ssl: proceed");
		// the panel goes off and on: the browser starts again with the settings kept; with the
		// administrators' authentication on, the menu limit leaves users the normal menu
		assertShows(run("device setAuthSetting false true", "device setPanelState 1"), "activity: none");
		// MENU after the restart shows the menu that the limit leaves to users.
		String menu = run("device setPanelState 0", "start BrowserLauncherActivity", "key MENU");
		assertShows(menu, "[option_menu_normal_bookmark:Bookmarks]");
		// The admin open-URL item is missing, so the menu limit was kept across the restart.
		assertFalse(menu, menu.contains("option_menu_admin_open_url"));
		// All six saved values are shown again after the restart.
		assertShows(run("menu option_menu_normal_security_setting"), saved);
	}

	@Test
	public void securityDeletesAskThenDelete() {
		// Sets a cookie first, so the cookie delete at row 6 has something to remove.
		CookieManager.getInstance().setCookie("http://example.test/", "session=1");
		run("key MENU", "menu option_menu_normal_security_setting");
		assertNotNull(CookieManager.getInstance().getCookie("http://example.test/"));
		// rows 4 to 7: passwords, form data, cookies, cache
		for (int row = 4; row <= 7; row++) {
			// Each delete row asks first, with Cancel and OK.
			assertShows(run("row " + row), "dialog: Delete this item? | [blue_dialog_buttonNG:Cancel] | [blue_dialog_buttonOK:OK]");
			assertShows(run("tap blue_dialog_buttonOK"), "dialog: Deleted.");
			// After each delete the same list comes back, still ending at row 7, so the next row
			// number in the loop is still valid.
			assertShows(run("tap blue_dialog_buttonOK"), "activity: SecuritySettingScreenDialog", "row 7: Delete cache");
		}
		// Row 6 removed the cookie from the shared CookieManager.
		assertNull(CookieManager.getInstance().getCookie("http://example.test/"));
		// Row 7 cleared the shared WebView's cache.
		assertTrue(shadowOf(WebViewUtility.getWebView()).wasClearCacheCalled());
	}

	@Test
	public void withoutHddTheBookmarkAndHomePageItemsDoNothing() {
		// the system configuration says no HDD (and not the HDD-less model): IS_HDD_CONNECTED false
		run("device setSystemConfig 0 0");
		// All five bookmark and home page items are tried, each from a fresh MENU press.
		for (String item : new String[] { "option_menu_admin_add_bookmark", "option_menu_normal_bookmark", "option_menu_admin_edit_bookmark",
				"option_menu_normal_open_homepage", "option_menu_normal_homepage" }) {
			String out = run("key MENU", "menu " + item);
			assertShows(out, "activity: MainWebViewActivity");
			// None of them loads a page or reports an error; the browser screen stays as it was.
			assertFalse(out, out.contains("load:") || out.contains("error:"));
		}
		// Security settings do not depend on the HDD and still open.
		assertShows(run("key MENU", "menu option_menu_normal_security_setting"), "activity: SecuritySettingScreenDialog");
	}
}
