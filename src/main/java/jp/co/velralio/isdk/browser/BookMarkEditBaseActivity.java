/*
 * Abstract base for bookmark edit screens: it sets up the OK, NG, title and URL buttons and routes
 * their clicks to the overridable clickOk, clickNg and clickTitleUrl hooks. All four buttons start
 * disabled and are enabled only when onLockResultProc receives true; on false, a dialog and a
 * reject sound follow. Subclasses call initEditText after onCreate to fill the title and URL
 * fields with their input filters, then read the live values through getEditText. Spinner state is
 * kept in spinnerSelect, set through setSpinnerSelected or onItemSelected.
 */
package jp.co.velralio.isdk.browser;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;
import jp.co.velralio.isdk.browser.dialog.DialogController;

abstract public class BookMarkEditBaseActivity extends SmartSdkBrowserMenuBaseActivity
                                              implements View.OnClickListener,
                                                         OnItemSelectedListener, OnDismissListener {
	private static final String TAG = "BmEditBaseAct";

	private Button mButtonOk;
	private Button mButtonNg;
	private Button mTitleButton;
	private Button mUrlButton;

	/**
	 * These hold the values passed to initEditText and are not updated by typing; getEditText
	 * reads the current field text.
	 */
	protected String mBookmarkTitle = "";
	protected String mBookmarkUrl = "";

	protected static final String EDIT_TYPE_TITLE = "EDIT_TYPE_TITLE";
	protected static final String EDIT_TYPE_URL = "EDIT_TYPE_URL";

	private TextView mEditTitle;
	private TextView mEditUrl;
	private Spinner stateSpinner;
	private int spinnerSelect = 0;

	/**
	 * Must run after onCreate has set the layout, because it looks up the views. Filters are set
	 * before the text, and TextView.setText applies them, so a 300-character title is cut to 256
	 * characters and a URL with any non-ASCII character is set as empty.
	 */
	protected final void initEditText(
			String title,
			String url
	)
	{
		// URL: length limit and ASCII only; title: length limit
		InputFilter[] urlInputFilters = new InputFilter[2];
		// Filters run in array order: the length limit trims first, then the ASCII check accepts
		// or drops what is left.
		urlInputFilters[0] = new InputFilter.LengthFilter(2083);
		urlInputFilters[1] = new EditTextAsciiValidator();
		InputFilter[] titleInputFilters = new InputFilter[1];
		titleInputFilters[0] = new InputFilter.LengthFilter(256);


		mBookmarkTitle = title;
		mBookmarkUrl = url;

		mEditTitle = (TextView) findViewById(R.id.title_edittext);
		mEditUrl = (TextView) findViewById(R.id.url_edittext);
		mEditTitle.setFilters(titleInputFilters);
		mEditUrl.setFilters(urlInputFilters);
		mEditTitle.setText(mBookmarkTitle);
		mEditUrl.setText(mBookmarkUrl);

	}

	/**
	 * Any type other than the two constants returns an empty string; initEditText must have run
	 * first, or the fields are still null.
	 */
	protected final String getEditText(String type)
	{
		if (type.equals(EDIT_TYPE_TITLE)) {
			return mEditTitle.getText().toString();
		} else if (type.equals(EDIT_TYPE_URL)) {
			return mEditUrl.getText().toString();
		}
		return "";
	}

	/**
	 * The value is kept even when no spinner exists, so getSpinnerSelected still returns it.
	 */
	protected void setSpinnerSelected(int select){
		spinnerSelect = select;
		if (stateSpinner != null) {
			stateSpinner.setSelection(spinnerSelect);
		}
	}

	protected final int getSpinnerSelected(){
	    return spinnerSelect;
	}

	protected void clickOk()
	{
		finish();
	}

	protected void clickNg()
	{
		finish();
	}

	protected void clickTitleUrl(String type) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onClick(View v) {
		// A button acts only while enabled; clicks on a disabled button or any other view play the
		// reject sound instead.
		if (v == mButtonOk && mButtonOk.isEnabled()) {
			clickOk();
		} else if (v == mButtonNg && mButtonNg.isEnabled()) {
			clickNg();
		} else if (v == mTitleButton && mTitleButton.isEnabled()) {
			// Passes the literal "title" or "url", not the EDIT_TYPE constants.
			clickTitleUrl("title");
		} else if (v == mUrlButton && mUrlButton.isEnabled()) {
			clickTitleUrl("url");
		} else {
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Reads the position from the spinner itself rather than from the callback's position
		// argument.
		spinnerSelect = arg0.getSelectedItemPosition();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");

		if (SmartSdkBrowserSharedProperty.getInstance().getStringProperty("PANEL_TYPE").equals("Jaguar")) {
			setContentView(R.layout.jaguar_activity_book_mark_edit);
		}else {
			setContentView(R.layout.activity_book_mark_edit);
		}

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mButtonOk = (Button) findViewById(R.id.button_ok);
		mButtonNg = (Button) findViewById(R.id.button_ng);
		mTitleButton = (Button) findViewById(R.id.bookmarkedit_title_button);
		mUrlButton = (Button) findViewById(R.id.bookmarkedit_url_button);

		mButtonOk.setOnClickListener(this);
		mButtonNg.setOnClickListener(this);
		mTitleButton.setOnClickListener(this);
		mUrlButton.setOnClickListener(this);

		// buttons stay disabled until the menu lock result arrives
		mButtonOk.setEnabled(false);
		mButtonNg.setEnabled(false);
		mTitleButton.setEnabled(false);
		mUrlButton.setEnabled(false);
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		Log.i(TAG, "onDismiss");
		finish();
	}

	@Override
	void onLockResultProc(boolean bLocked) {
		if (bLocked == false) {
			// Only the positive button finishes the activity; the buttons stay disabled either
			// way.
			DialogController.createBlueDialog(this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if(msg.what== DialogInterface.BUTTON_POSITIVE) {
						finish();
					}
				}
			}, R.string.string_other_func, 0, R.string.string_button_ok);
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);
		} else {
			mButtonOk.setEnabled(true);
			mButtonNg.setEnabled(true);
			mTitleButton.setEnabled(true);
			mUrlButton.setEnabled(true);
		}
	}

	/**
	 * Drops the whole inserted chunk if any character is outside US-ASCII: pasting "abcé" inserts
	 * nothing, while "abc" is inserted unchanged.
	 */
	class EditTextAsciiValidator implements InputFilter {
		CharsetEncoder encoder = null;

		EditTextAsciiValidator() {
			// Each filter instance keeps its own encoder, created once and reused for every edit.
			this.encoder = Charset.forName("US-ASCII").newEncoder();
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// reject input that is not ASCII
			if (!encoder.canEncode(source.subSequence(start, end))) {
				return "";
			} else {
				return source.subSequence(start, end);
			}
		}
	};
}
