/*
 * Edits the title and URL of one bookmark, working on a clone of the bookmark passed in. Each of
 * the two buttons starts SmartSDKBrowserInputActivity with request code 2 and an action type, and
 * onClick returns early while the dialog's start-activity flag is set. notifyInputResult puts the
 * returned text into the matching view and then writes both shown texts, with the clone's id,
 * method and icon, back through WebViewUtility.updateBookMark. The back button hands the shown
 * title and URL to the previous screen in a bundle.
 */
package jp.co.velralio.isdk.browser.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.R;
import jp.co.velralio.isdk.browser.ScreenDialog;
import jp.co.velralio.isdk.browser.SmartSDKBrowserInputActivity;
import jp.co.velralio.isdk.browser.WebViewUtility;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

/**
 * The bookmark edit screen.
 */
public class BookMarkEditScreen extends Screen implements View.OnClickListener {

	/** TAG. */
	private static final String TAG = "BookMarkEditScreen";

	/** The m text view title. */
	private TextView mTitleTextView;

	/** The m text view url. */
	private TextView mUrlTextView;

	/** The book mark. */
	private BookMarkManipulateChoiceScreen.BookMark mBookMark;

	/** The m title button. */
	private Button mTitleButton;

	/** The m url button. */
	private Button mUrlButton;

	/**
	 * Constructor of BookMarkEditScreen.
	 * 
	 * @param previousScreen
	 *            previous screen
	 * @param parentDialog
	 *            parent Dialog
	 * @param bookmark
	 *            the bookmark
	 */
	public BookMarkEditScreen(Screen previousScreen, ScreenDialog parentDialog, BookMarkManipulateChoiceScreen.BookMark bookmark) {
		super(previousScreen, parentDialog);
		Log.d(TAG, "BookMarkEditScreen()");
		// Keeps a clone rather than the passed object; its id, method and icon are the values
		// later written back.
		mBookMark = (BookMarkManipulateChoiceScreen.BookMark) bookmark.clone();
	}

	@Override
	public View getView(Context context) {
		Log.d(TAG, "getView()");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View parent = inflater.inflate(R.layout.g2_bookmarkedit_screen, null);

		String noString = context.getString(R.string.string_bookmark_list_no);
		TextView bookmarkNo = (TextView) parent.findViewById(R.id.bookmarkedit_screen_no_label);
		// Bookmark number 7 is shown as the label text followed by "007".
		bookmarkNo.setText(noString + String.format(Locale.US, "%03d", mBookMark.getNo()));

		mTitleTextView = (TextView) parent.findViewById(R.id.bookmarkedit_screen_title_text_view);
		mTitleTextView.setText(mBookMark.getTitle());
		mUrlTextView = (TextView) parent.findViewById(R.id.bookmarkedit_screen_url_text_view);
		mUrlTextView.setText(mBookMark.getUrl());

		mTitleButton = (Button) parent.findViewById(R.id.bookmarkedit_screen_title_button);
		mTitleButton.setOnClickListener(this);
		mUrlButton = (Button) parent.findViewById(R.id.bookmarkedit_screen_url_button);
		mUrlButton.setOnClickListener(this);

		return parent;
	}

	@Override
	public void onBackToThisScreen(Bundle data) {
		Log.d(TAG, "onBackToThisScreen()");
	}

	@Override
	public void onPreviousButtonClick() {
		Log.d(TAG, "onPreviousButtonClick()");
		Bundle data = new Bundle();
		// The bundle carries the shown texts, which after an edit match what was written to the
		// database.
		data.putString("title", mTitleTextView.getText().toString());
		data.putString("url", mUrlTextView.getText().toString());
		moveToPrevious(data);
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
	}

	@Override
	public void onNextButtonClick() {
		Log.d(TAG, "onNextButtonClick()");
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
	}

	@Override
	public int getPreviousButtonLabelResourceId() {
		Log.d(TAG, "getPreviousButtonLabelResourceId()");
		return R.string.string_back;
	}

	@Override
	public int getNextButtonLabelResourceId() {
		Log.d(TAG, "getNextButtonLabelResourceId()");
		return NO_BUTTON_RESOURCE_ID;
	}

	@Override
	public int getScreenTitleResourceId() {
		Log.d(TAG, "getScreenTitleResourceId()");
		return R.string.title_activity_book_mark_edit;
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick()");
		String type = "";

		// Blocks a second launch while an input activity is already running; the flag is set right
		// after starting one.
		if (mScreenDialog.getStartActivity()) {
			Log.d(TAG, "already start activity");
			return;
		}

		if (v != null) {
			Intent intent = new Intent();
			intent.setClass(mScreenDialog, SmartSDKBrowserInputActivity.class);
			if (v == mTitleButton) {
				Log.d(TAG, "title is selected.");
				SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
				type = "update_title";
				intent.putExtra("action_type", type);
			} else if (v == mUrlButton) {
				Log.d(TAG, "url is selected.");
				SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
				type = "update_url";
				intent.putExtra("action_type", type);
			} else {
				// Only the two edit buttons may use this listener; any other view throws.
				throw new IllegalArgumentException("Unknown view clicked.");
			}
			// The input activity gets the currently shown title and URL, so a second edit starts
			// from the first edit's result.
			intent.putExtra("_id", mBookMark.getId());
			intent.putExtra("title", mTitleTextView.getText().toString());
			intent.putExtra("url", mUrlTextView.getText().toString());
			intent.putExtra("method", mBookMark.getMethod());
			intent.putExtra("icon", mBookMark.getIcon());

			mScreenDialog.startActivityForResult(intent, 2);
			mScreenDialog.setStartActivity(true);
		} else {
			Log.e(TAG, "view is null.");
			throw new IllegalArgumentException("onClick[view is null]");
		}

	}

	@Override
	public void notifyInputResult(Intent resultData) {
		Log.d(TAG, "notifyInputResult()");
		// With null data or an unknown type the views keep their text, yet the update below still
		// runs and writes the same title and URL again.
		if (resultData != null) {
			String type = resultData.getStringExtra("action_type");
			if (type != null && type.equals("update_title")) {
				mTitleTextView.setText(resultData.getStringExtra("action_result"));
			} else if (type != null && type.equals("update_url")) {
				mUrlTextView.setText(resultData.getStringExtra("action_result"));
			}
		}

		updateBookMark(mTitleTextView.getText().toString(), mUrlTextView.getText().toString());
	}

	/**
	 * Update bookmark data.
	 * 
	 * @param title
	 *            new title
	 * @param url
	 *            new URL
	 */
	private void updateBookMark(String title, String url) {
		Log.d(TAG, "updateBookMark");
		// A result of -1 is only logged; the screen shows the edited text either way.
		int result = WebViewUtility.updateBookMark(Integer.toString(mBookMark.getId()), title, url, mBookMark.getMethod(), mBookMark.getIcon(),
				mScreenDialog.getApplicationContext());
		Log.d(TAG, "updateBookMark result:" + result);
		if (result == -1) {
			Log.e(TAG, "update failed");
		}
	}
}
