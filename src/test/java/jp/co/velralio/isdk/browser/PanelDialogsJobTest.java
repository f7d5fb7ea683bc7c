/*
 * Checks the browser screen's own dialogs and keys: back and progress, JavaScript alert, confirm
 * and prompt, basic authentication, the SSL warning and its certificate view, a shortcut notice,
 * and user-code login and logout. Most steps go through `run` and `assertShows`. `sdkCertificate`
 * calls the WebView client directly, and `lastTone` and `waitDialogs` read Robolectric's records
 * of the tones played and the dialogs shown. Those records build up over a test, so `waitDialogs`
 * is compared before and after a login.
 */
package jp.co.velralio.isdk.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.ToneGenerator;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import jp.co.velralio.isdk.browser.dialog.DialogController;

/** Job 4: the panel's keys and the dialogs of the browser screen. */
public class PanelDialogsJobTest extends BrowserTestBase {

	@Test
	public void backKeyProgressBarAndJsDialogs() {
		run("key BACK");
		// Back with no history plays the NACK tone and does not navigate.
		assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone()); // no page to go back to
		// The centre progress bar shows when a page starts and is gone at progress 100.
		assertShows(run("page started http://example.test/a"), "(progressBarCenter)");
		assertFalse(run("page progress 100").contains("progressBarCenter"));
		// After two pages, back loads the first one and plays the normal beep.
		assertShows(run("page finished http://example.test/a", "page started http://example.test/b",
				"page finished http://example.test/b", "key BACK"), "load: back http://example.test/a");
		assertEquals(ToneGenerator.TONE_PROP_BEEP, lastTone());

		// The JavaScript dialogs reuse the basic-auth buttons; OK answers confirm and Cancel
		// answers cancel.
		assertShows(run("alert hello"), "dialog: hello | [basicauth_button_ok:OK]");
		assertShows(run("tap basicauth_button_ok"), "js: confirm");
		assertShows(run("confirm sure?"), "dialog: sure? | [basicauth_button_ng:Cancel] | [basicauth_button_ok:OK]");
		assertShows(run("tap basicauth_button_ng"), "js: cancel");
		// A prompt fills its field with the default value it was given.
		assertShows(run("prompt name? def"), "dialog: name? | {js_dialog_value:def}");
		String out = run("text js_dialog_value abc", "tap basicauth_button_ok");
		// OK returns the typed value, and the dialog closes.
		assertShows(out, "js: confirm abc");
		assertFalse(out.contains("dialog:"));
	}

	@Test
	public void basicAuthAndSslWarning() {
		// The auth dialog shows the host and the realm, with an empty user field.
		assertShows(run("auth example.test Realm"), "dialog: example.test | Realm |", "{editbasicauth_user:}");
		String out = run("text editbasicauth_user u", "text editbasicauth_password p", "tap basicauth_button_ok");
		// Only the user name shows in the output; the password is typed but not printed.
		assertShows(out, "auth: proceed u");
		assertFalse(out.contains("dialog:"));
		out = run("auth example.test Realm", "tap basicauth_button_ng");
		assertShows(out, "auth: cancel");
		assertFalse(out.contains("dialog:"));

		assertShows(run("ssl https://example.test/"), "dialog: The certificate is not from a trusted authority.");
		// Show replaces the warning with the certificate's subject and a Close button.
		assertShows(run("tap button_show"), "dialog: CN=example.test, O=example.test, OU=Web", "[button_exit:Close]");
		// Close goes back to the warning with its Continue button; the certificate view is gone.
		out = run("tap button_exit");
		assertShows(out, "[button_continue:Continue]");
		assertFalse(out.contains("button_exit"));
		// Cancel on the warning cancels the request.
		out = run("tap button_cancel");
		assertShows(out, "ssl: cancel");
		assertFalse(out.contains("dialog:"));
		// A second untrusted-certificate error shows the warning again, and Continue proceeds.
		out = run("ssl https://example.test/", "tap button_continue");
		assertShows(out, "ssl: proceed");
		assertFalse(out.contains("dialog:"));
	}

	@Test
	public void sslWarningForTheSdkNamesOnACertificateThePlatformDoesNotTrust() {
		// the SDK's certificate, which the platform trusts, shown for another host name: accepted as before
		assertTrue(sdkCertificate(SslError.SSL_IDMISMATCH));
		// With the same certificate untrusted, it does not proceed at once.
		assertFalse(sdkCertificate(SslError.SSL_UNTRUSTED));
		// It shows the usual warning instead once queued work has run.
		assertShows(run("wait 0"), "dialog: The certificate is not from a trusted authority.");
	}

	@Test
	public void aShortcutNoticeLeavesTheShownDialog() {
		// Opens the finish question first, so the shortcut notice arrives while a dialog is shown.
		run("key MENU", "menu option_menu_prepare_finish");
		DialogController.createShortCutDialog(DialogController.DIALOG_ADD_FINISH, (Activity) WebViewUtility.getWebView().getContext());
		// Both the finish question and the wait notice are shown, so the new notice does not close
		// the one already open.
		assertShows(run("wait 0"), "dialog: Finish the browser?", "dialog: Please wait.");
	}

	@Test
	public void userCodeLoginAndLongMenuLogout() {
		// In this setup the start asks for a user code over a blank page, and the role info page
		// is not loaded yet.
		assertShows(started, "dialog: Browser | Enter the user code.", "load: about:blank");
		assertFalse(started.contains("role_info"));
		// Counts the wait dialogs already closed before the first login.
		int waits = waitDialogs();
		assertShows(login("9999"), "dialog: The user code is not valid.");
		// A rejected code shows one more wait dialog and closes it. `waitDialogs` returns -1 while
		// one is still open, so this fails then.
		assertEquals(waits + 1, waitDialogs());
		assertShows(run("tap blue_dialog_buttonOK"), "dialog: Browser | Enter the user code.");
		assertShows(login("5678"), "dialog: You do not have permission to use the browser.");
		assertShows(run("tap blue_dialog_buttonOK"), "dialog: Browser | Enter the user code.");
		// Only code 1234 gets through: the role info page loads and no dialog is left.
		String out = login("1234");
		assertShows(out, "load: file:///android_asset/role_info.htm");
		assertFalse(out.contains("dialog:"));

		assertShows(run("key MENU"), "menu: [option_menu_admin_open_url:");
		// A long MENU press logs out, clears to a blank page and asks for a code again.
		assertShows(run("key MENU_LONG"), "dialog: Browser | Enter the user code.", "load: about:blank");
	}

	private String login(String userCode) {
		return run("text user_code_dialog_input_user_code " + userCode, "tap user_code_dialog_buttonOK");
	}

	/** The server shows a certificate issued to and by the SDK's names; true if the browser went on without asking. */
	@SuppressWarnings("deprecation")
	private static boolean sdkCertificate(int error) {
		// The same name is used for subject and issuer, so the certificate names the SDK as both.
		String sdk = "CN=acme ssdk, O=ACME CORP., L=Sampletown, ST=Sampleshire, C=JP";
		// A one-element array lets the anonymous handler record `proceed`.
		final boolean[] proceeded = new boolean[1];
		WebView view = WebViewUtility.getWebView();
		// Calls the client's SSL callback directly with a handler that only records `proceed`.
		// Cancel and other calls are left as the platform handles them.
		shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
			@Override
			public void proceed() {
				proceeded[0] = true;
			}
		}, new SslError(error, new SslCertificate(sdk, sdk, "2020-01-01 00:00:00+0000", "2099-01-01 00:00:00+0000"), "https://sdk.test/"));
		// This is true only if `proceed` ran inside the callback; a warning dialog leaves it
		// false.
		return proceeded[0];
	}

	private static int lastTone() {
		List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
		// Returns the type of the last tone played, or -1 if no tone has been played yet.
		return tones.isEmpty() ? -1 : tones.get(tones.size() - 1).type();
	}

	/** How many "Please wait." dialogs the user-code check has shown and closed; -1 while one shows. */
	private static int waitDialogs() {
		// Only dialogs whose guidance text is exactly "Please wait." count.
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView text = dialog.findViewById(R.id.blue_dialog_guidance);
			if (text != null && text.getText().toString().equals("Please wait.")) {
				if (dialog.isShowing()) {
					// A wait dialog still showing means the check has not finished yet, so -1 is
					// returned rather than a count.
					return -1;
				}
				count++;
			}
		}
		return count;
	}
}
