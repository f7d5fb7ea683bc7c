package jp.co.velralio.isdk.browser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

public class ShortCutRegisterActivity extends BookMarkEditBaseActivity {

	private static final String TAG = "ShortCutRegAct";

	@Override
	protected void clickOk()
	{
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

		String title = getEditText(EDIT_TYPE_TITLE);
		String url = getEditText(EDIT_TYPE_URL);
		// finish first: the favicon getter shows its dialogs on the browser's WebView
		super.clickOk();
		WebViewUtility.addShortCutWithFavicon(url, title);
	}

	@Override
	protected void clickNg()
	{
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
		super.clickNg();
	}

	@Override
	protected void clickTitleUrl(String type) {
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

		Intent intent = new Intent();
		intent.setClass(this, SmartSDKBrowserInputActivity.class);
		intent.putExtra("action_type", "shortcut_" + type);
		intent.putExtra("title", getEditText(EDIT_TYPE_TITLE));
		intent.putExtra("url", getEditText(EDIT_TYPE_URL));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult()");
		if (resultCode == 20 && data != null) {
			String type = data.getStringExtra("action_type");
			if (type != null && type.equals("shortcut_title")) {
				initEditText(data.getStringExtra("action_result"), getEditText(EDIT_TYPE_URL));
			} else if (type != null && type.equals("shortcut_url")) {
				initEditText(getEditText(EDIT_TYPE_TITLE), data.getStringExtra("action_result"));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");

		TextView editTitle = (TextView) findViewById(R.id.edittext_title);
		editTitle.setText(R.string.title_activity_add_shortcut);

		Intent intent = getIntent();
		initEditText(
				intent.getStringExtra("title"),
				intent.getStringExtra("url")
		);
	}
}
