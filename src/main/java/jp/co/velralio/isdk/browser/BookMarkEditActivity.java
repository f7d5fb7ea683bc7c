/*
 * Lets the user edit a bookmark's title, URL and spinner-selected method, prefilled from the
 * launching intent's "_id", "title", "url" and "method" extras. OK plays a tone and returns the
 * edited values plus the unchanged id under the same keys with RESULT_OK; cancel returns
 * RESULT_CANCELED.
 */
package jp.co.velralio.isdk.browser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

@Deprecated
public class BookMarkEditActivity extends BookMarkEditBaseActivity{

	private static final String TAG = "BmEditAct";
	/**
	 * Defaults to 0 when the intent has no "_id", and is echoed back unchanged.
	 */
	private int mBookmarkId = 0;

	@Override
	protected void clickOk()
	{
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

		Intent data = new Intent();
		data.putExtra("_id", mBookmarkId);
		data.putExtra("title", getEditText(EDIT_TYPE_TITLE));
		data.putExtra("url", getEditText(EDIT_TYPE_URL));
		data.putExtra("method", getSpinnerSelected());

		// The result is set before the base handler runs.
		setResult(RESULT_OK, data);
		super.clickOk();
	}

	@Override
	protected void clickNg()
	{
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
		setResult(RESULT_CANCELED);
		super.clickNg();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");

		TextView editTitle = (TextView) findViewById(R.id.edittext_title);
		editTitle.setText(R.string.title_activity_book_mark_edit);

		Intent intent = getIntent();
		mBookmarkId = intent.getIntExtra("_id", 0);
		initEditText(
				intent.getStringExtra("title"),
				intent.getStringExtra("url")
		);
		Log.d(TAG, "method = " + intent.getIntExtra("method", 0));
		setSpinnerSelected(intent.getIntExtra("method", 0));
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
		// Finishing on stop ends the edit; without an earlier setResult, the caller gets
		// RESULT_CANCELED.
		finish();
	}
}
