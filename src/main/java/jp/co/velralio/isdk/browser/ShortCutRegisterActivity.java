package jp.co.velralio.isdk.browser;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

/**
 * Registers the page as a panel shortcut with its favicon; the screen is the bookmark register's.
 */
public class ShortCutRegisterActivity extends BookMarkRegisterActivity {

	public ShortCutRegisterActivity() {
		mInputType = "shortcut_";
		mHeadingId = R.string.title_activity_add_shortcut;
	}

	@Override
	protected void clickOk()
	{
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

		String title = getEditText(EDIT_TYPE_TITLE);
		String url = getEditText(EDIT_TYPE_URL);
		// finish first: the favicon getter shows its dialogs on the browser's WebView
		finish();
		WebViewUtility.addShortCutWithFavicon(url, title);
	}
}
