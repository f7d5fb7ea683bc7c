/*
 * Plays other apps against the browser's broadcast interface and checks the replies and what
 * changes. The shortcut, capability and settings requests use ordered broadcasts, and `run` prints
 * their result extras. The setting-value and import/export requests answer with separate
 * broadcasts, which `lastSent` finds by action. `confirm` sends the import/export service's
 * ordered confirms with empty lists and returns what the browser added to them. The import test
 * writes a CSV, imports it, exports the settings and imports the export again. It shows state
 * flowing from import to home page, export file and bookmark list.
 */
package jp.co.velralio.isdk.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Other apps control the browser: the remote control's shortcut and settings requests, one setting
 * value referred to and updated, and the import/export service exporting and importing the settings.
 */
public class RemoteJobsTest extends BrowserTestBase {

	/**
	 * An `ordered` command prefix: `run` sends an ordered broadcast and prints its result extras.
	 */
	private static final String REMOTE = "ordered jp.co.velralio.isdk.browser.remote.";
	/**
	 * A plain broadcast; the reply comes back as a separate broadcast, which `lastSent` picks up.
	 */
	private static final String REMOTE_INFO = "broadcast jp.co.velralio.isdk.browser.remote.GET_SHORTCUT_INFO";
	private static final String SHORTCUT_INFO = "jp.co.velralio.isdk.browser.remote.RESPONCE_SHORTCUT_INFO";
	private static final String SETTING_VALUE = "jp.co.velralio.isdk.browser.";
	private static final String IMPEXP = "jp.co.velralio.advop.impexpservice.controllerneed.";

	@Test
	public void registersAndDeletesShortcutsForTheRemoteControl() {
		// The capability reports the URL length limits, 1 to 2083.
		assertShows(run(REMOTE + "GET_REGIST_SHORTCUT_CAPABILITY"), "RESULT=true", "CAPABILITY={\"url\":{\"minLength\": 1,\"maxLength\": 2083");

		// With both URL and name the shortcut registers: error code 0.
		assertShows(run(REMOTE + "REQUEST_REGIST_SHORTCUT URL=http://example.test/shop NAME=Shop"), "ERROR_CODE=0", "RESULT=true");
		// Without a name the request fails with error code 2, and nothing is added.
		assertShows(run(REMOTE + "REQUEST_REGIST_SHORTCUT URL=http://example.test/shop"), "ERROR_CODE=2", "RESULT=false");
		// A URL with a non-ASCII character fails with error code 1.
		assertShows(run(REMOTE + "REQUEST_REGIST_SHORTCUT URL=http://example.test/\u30b7 NAME=Shop2"), "ERROR_CODE=1", "RESULT=false");
		// Only the first request made a shortcut.
		assertShows(run("launcher getShortcutNames"), "launcher: [Shop]");
		run(REMOTE_INFO + " URL=http://example.test/shop REQUEST_ID=r1");
		Intent info = lastSent(SHORTCUT_INFO);
		// The reply carries the caller's request id, whether the shortcut exists and its name.
		assertEquals("r1", info.getStringExtra("REQUEST_ID"));
		assertTrue(info.getBooleanExtra("EXISTENCE", false));
		assertEquals("Shop", info.getStringExtra("NAME"));

		assertShows(run(REMOTE + "REQUEST_DELETE_SHORTCUT URL=http://example.test/shop NAME=Shop"), "ERROR_CODE=0", "RESULT=true");
		assertShows(run("launcher getShortcutNames"), "launcher: []");
		run(REMOTE_INFO + " URL=http://example.test/shop REQUEST_ID=r2");
		// After the delete, the same query reports that the shortcut no longer exists.
		assertFalse(lastSent(SHORTCUT_INFO).getBooleanExtra("EXISTENCE", true));
	}

	@Test
	public void updatesSettingsForTheRemoteControl() {
		// one setting value: the cookie setting, referred to and updated; the browser uses the new value
		run("broadcast " + SETTING_VALUE + "REQUEST_REFER_SETTING_VALUE ITEM_ID=1");
		// Item 1 starts false, matching the default of not saving cookies.
		assertFalse(lastSent(SETTING_VALUE + "REFER_SETTING_VALUE_RESULT").getBooleanExtra("VALUE", true));
		run("broadcast " + SETTING_VALUE + "REQUEST_UPDATE_SETTING_VALUE ITEM_ID=1 VALUE=true VALUE_TYPE=3");
		assertTrue(lastSent(SETTING_VALUE + "UPDATE_SETTING_VALUE_RESULT").getBooleanExtra("RESULT", false));
		run("broadcast " + SETTING_VALUE + "REQUEST_REFER_SETTING_VALUE ITEM_ID=1");
		assertTrue(lastSent(SETTING_VALUE + "REFER_SETTING_VALUE_RESULT").getBooleanExtra("VALUE", false));
		// The trailing newline makes the row end right after "Save", so the match is on the whole
		// value.
		assertShows(run("menu option_menu_normal_security_setting"), "Save cookies | Save\n");
		run("tap screen_dialog_next_image_button");

		// the settings wait until the browser starts again
		assertShows(run(REMOTE + "GET_UPDATE_SETTINGS_CAPABILITY"), "RESULT=true", "\"initialPage\":{\"minLength\": 0");
		// The value 3 for saveCookie is refused; `ERROR_PARAMETER` names the field and nothing is
		// applied.
		assertShows(run(REMOTE + "REQUEST_UPDATE_SETTINGS SETTINGS={\"saveCookie\":3}"), "ERROR_CODE=1", "ERROR_PARAMETER=saveCookie", "RESULT=false");
		assertShows(run(REMOTE + "REQUEST_UPDATE_SETTINGS SETTINGS={\"initialPage\":\"http://example.test/home\"}"), "ERROR_CODE=0", "RESULT=true");
		// Finishing through the menu and its OK closes the browser; the start that follows picks
		// up the new initial page.
		assertShows(run("menu option_menu_prepare_finish", "tap blue_dialog_buttonOK"), "activity: none");
		assertShows(run("start BrowserLauncherActivity"), "load: http://example.test/home");
	}

	@Test
	public void importsAndExportsTheSettingsForTheImportExportService() throws Exception {
		File csv = File.createTempFile("import", ".csv");
		csv.deleteOnExit();
		// Nine rows: a valid home page, a cookie row with the value "maybe", an unknown item code,
		// then three rows for each of two bookmarks. Bookmark 1's title has a doubled quote,
		// giving the title `5" disk`.
		Files.write(csv.toPath(), ("\"10400002\",\"0\",\"0\",\"0\",\"Home page\",\"http://example.test/imported\",\n"
				+ "\"10400001\",\"0\",\"0\",\"0\",\"Cookie\",\"maybe\",\n"
				+ "\"10499999\",\"0\",\"0\",\"0\",\"x\",\"y\",\n"
				+ "\"10400101\",\"0\",\"0\",\"0\",\"Bookmark 1\",\"http://example.test/b1\",\n"
				+ "\"10400151\",\"0\",\"0\",\"0\",\"Bookmark 1\",\"5\"\" disk\",\n"
				+ "\"10400201\",\"0\",\"0\",\"0\",\"Bookmark 1\",\"\",\n"
				// a title too long to keep: that bookmark is not imported
				+ "\"10400102\",\"0\",\"0\",\"0\",\"Bookmark 2\",\"http://example.test/b2\",\n"
				+ "\"10400152\",\"0\",\"0\",\"0\",\"Bookmark 2\",\"" + "t".repeat(300) + "\",\n"
				+ "\"10400202\",\"0\",\"0\",\"0\",\"Bookmark 2\",\"\",\n").getBytes(StandardCharsets.UTF_8));
		// The pre-confirm is answered with the browser's id and `canExport` 1.
		assertEquals("{canExport=[1], mIdList=[M_PnlBrowserNx]}", confirm("IMPORT_PRE_COMFIRM", "mIdList", "canExport"));
		run("broadcast " + IMPEXP + "IMPORT_ITEM filePath=" + csv.getPath());
		// `totalNum` counts every row read, 9 here, even those that fail.
		assertEquals(9, lastSent(IMPEXP + "IMPORT_ITEM_RES").getIntExtra("totalNum", 0));
		Intent imported = lastSent(IMPEXP + "IMPORT_RETURN");
		// Four rows succeed: the home page and bookmark 1's three rows. The cookie row, the
		// unknown row and bookmark 2's rows give 9 - 5 = 4.
		assertEquals(4, imported.getIntExtra("successCount", 0));
		String result = read(imported.getStringExtra("resultFilePath"));
		// The result file gives one status per row: 0 for the accepted rows, 2 for the bad cookie
		// value and bookmark 2's long title, 4 for the unknown item.
		assertShows(result, "\"10400002\",\"0\",\"Home page setting\",", "\"10400001\",\"2\",\"Save cookies\",", "\"10499999\",\"4\",\"\",",
				"\"10400151\",\"0\",\"Bookmark 1\",", "\"10400152\",\"2\",\"Bookmark 2\",");
		// The imported home page takes effect at once.
		assertShows(run("menu option_menu_normal_open_homepage"), "load: http://example.test/imported");
		run("broadcast " + IMPEXP + "NOTIFY_END actionKind=1");
		// `NOTIFY_END` with `actionKind` 1 deletes the import result file.
		assertFalse(new File(imported.getStringExtra("resultFilePath")).exists());

		assertEquals("{totalNum=[37], canExport=[1], mIdList=[M_PnlBrowserNx]}", confirm("EXPORT_PRE_COMFIRM", "mIdList", "canExport", "totalNum"));
		// A second pre-confirm right after the first is answered with 0 for both `canExport` and
		// `totalNum`.
		assertEquals("{totalNum=[0], canExport=[0], mIdList=[M_PnlBrowserNx]}", confirm("EXPORT_PRE_COMFIRM", "mIdList", "canExport", "totalNum"));
		// The full confirm repeats the 37 items and adds a 60 second limit; the file then comes in
		// an `EXPORT_ITEM` broadcast.
		assertEquals("{totalNum=[37], mIdList=[M_PnlBrowserNx], limitSeconds=[60]}", confirm("EXPORT_COMFIRM", "mIdList", "totalNum", "limitSeconds"));
		Intent exported = lastSent(IMPEXP + "EXPORT_ITEM");
		assertShows(read(exported.getStringExtra("filePath")),
				"\"10400002\",\"0\",\"0\",\"0\",\"Home page setting\",\"http://example.test/imported\",\n",
				"\"10400101\",\"0\",\"0\",\"0\",\"Bookmark 1\",\"http://example.test/b1\",\n",
				"\"10400151\",\"0\",\"0\",\"0\",\"Bookmark 1\",\"5\"\" disk\",\n");
		// the exported file imports again as it is
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		confirm("IMPORT_PRE_COMFIRM", "mIdList", "canExport");
		run("broadcast " + IMPEXP + "IMPORT_ITEM filePath=" + exported.getStringExtra("filePath"));
		// Importing the exported file brings back more rows than the first import, and the
		// bookmark list shows them.
		assertEquals(10, lastSent(IMPEXP + "IMPORT_RETURN").getIntExtra("successCount", 0));
		// The doubled quote came back as a single quote in the title, so export and import escape
		// it the same way.
		assertShows(run("menu option_menu_normal_bookmark"), "row 1: 001 | 5\" disk | http://example.test/b1");
		run("broadcast " + IMPEXP + "NOTIFY_END actionKind=0");
		// `NOTIFY_END` with `actionKind` 0 deletes the export file.
		assertFalse(new File(exported.getStringExtra("filePath")).exists());
	}

	/** The import/export service's ordered confirm, with the lists each app appends to; returns them. */
	private String confirm(String action, String... lists) {
		// Each list starts empty, the id list as strings and the rest as integers, and the
		// browser's receiver adds to them.
		Bundle initial = new Bundle();
		for (String list : lists) {
			if (list.equals("mIdList")) {
				initial.putStringArrayList(list, new ArrayList<String>());
			} else {
				initial.putIntegerArrayList(list, new ArrayList<Integer>());
			}
		}
		final List<Bundle> answer = new ArrayList<Bundle>();
		// The final receiver runs last and takes the result extras after the browser has answered.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent(IMPEXP + action).putExtra("exportTarget", 1), null,
				new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						answer.add(getResultExtras(false));
					}
				}, null, 0, null, initial);
		// Polls up to 50 times with `wait 100`; if no answer arrives, `get(0)` throws.
		for (int tries = 0; tries < 50 && answer.isEmpty(); tries++) {
			run("wait 100");
		}
		// Strips Bundle's wrapper so the text compares as `{key=[...], ...}`.
		return answer.get(0).toString().replaceAll("^Bundle\\[|\\]$", "");
	}

	/** The last broadcast of that action the browser sent to other apps (some are sent from a worker thread). */
	private Intent lastSent(String action) {
		// Scans every broadcast sent so far and keeps the last one with a matching action. It
		// repeats up to 50 times with `wait 100` before failing.
		for (int tries = 0; tries < 50; tries++) {
			Intent last = null;
			for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if (action.equals(intent.getAction())) {
					last = intent;
				}
			}
			if (last != null) {
				return last;
			}
			run("wait 100");
		}
		throw new AssertionError("nothing sent: " + action);
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}
}
