/*
 * Collects a title and URL for a new bookmark, stores it together with the favicon of the page the
 * shared WebView shows, and confirms with a dialog that closes the screen. Editing either field
 * opens a separate input activity, and its answer is written back into the fields by action type.
 * A subclass changes mInputType and mHeadingId in its constructor to reuse this flow and heading
 * for another registration.
 */
package jp.co.velralio.isdk.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;
import jp.co.velralio.isdk.browser.dialog.DialogController;

/**
 * Registers the page shown as a bookmark, with its favicon.
 */
public class BookMarkRegisterActivity extends BookMarkEditBaseActivity {

	private static final String TAG = "BmRegAct";

	// the input screen's action type ("insert_title", "insert_url") and the heading
	protected String mInputType = "insert_";
	protected int mHeadingId = R.string.title_activity_book_mark_register;

	@Override
	protected void clickOk()
	{
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

		// the bookmark icon is the favicon of the page shown
		WebView webView = WebViewUtility.getWebView();
		// Stays null when no WebView is available, so the bookmark is then inserted without an
		// icon.
		Bitmap icon = null;
		if (webView != null) {
			icon = webView.getFavicon();
		}
		int result = WebViewUtility.insertBookMark("GUEST", getEditText(EDIT_TYPE_TITLE),
				getEditText(EDIT_TYPE_URL), getSpinnerSelected(), this, icon);
		Log.d(TAG, "insertBookMark result:" + result);
		// Any result other than INSERT_OK is left to the base class's clickOk, and the completion
		// dialog is not shown.
		if (result != WebViewUtility.INSERT_OK) {
			Log.e(TAG, "insert failed");
			super.clickOk();
			return;
		}
		DialogController.createBlueDialog(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only the positive button finishes the screen; any other message leaves it open.
				if (msg.what == DialogInterface.BUTTON_POSITIVE) {
					finish();
				}
			}
		}, R.string.string_add_finish, 0, R.string.string_button_ok);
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
		// For example "insert_" + "title" gives "insert_title", and onActivityResult compares
		// against the same prefix, so only answers for this screen's type are taken.
		intent.putExtra("action_type", mInputType + type);
		intent.putExtra("title", getEditText(EDIT_TYPE_TITLE));
		intent.putExtra("url", getEditText(EDIT_TYPE_URL));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult()");
		// Only result code 20 with data updates a field; any other code or missing data leaves
		// both fields unchanged.
		if (resultCode == 20 && data != null) {
			String type = data.getStringExtra("action_type");
			if (type != null && type.equals(mInputType + "title")) {
				// Only the edited field is replaced; the other is read back from the screen
				// because initEditText always sets both.
				initEditText(data.getStringExtra("action_result"), getEditText(EDIT_TYPE_URL));
			} else if (type != null && type.equals(mInputType + "url")) {
				initEditText(getEditText(EDIT_TYPE_TITLE), data.getStringExtra("action_result"));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");

		TextView editTitle = (TextView) findViewById(R.id.edittext_title);
		// mHeadingId may already have been changed by a subclass constructor, which runs before
		// onCreate.
		editTitle.setText(mHeadingId);

		Intent intent = getIntent();
		initEditText(
				intent.getStringExtra("title"),
				intent.getStringExtra("url")
		);
	}
}
