/*
 * Lets the user pick the browser's home page. They can type a URL, or fill the field with the
 * current page's URL or about:blank, then save it with the Set button. The shared PANEL_TYPE
 * property picks the layout. The Set button starts disabled and is enabled only by
 * onLockResultProc; a refused lock shows a dialog whose OK closes the screen. Each edit passes
 * through two input filters before it reaches the field.
 */
package jp.co.velralio.isdk.browser;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;
import jp.co.velralio.isdk.browser.dialog.DialogController;

/**
 * Home page setting: the current page, a blank page or the URL typed.
 */
public class HomePageSettingActivity extends SmartSdkBrowserMenuBaseActivity implements View.OnClickListener {
	private static final String TAG = "HPSetAct";

	private EditText mEditText;
	private View mSetButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The shared property starts PANEL_TYPE as "Cheetah", so equals has a receiver unless
		// something stores null; any value but "Jaguar" gets the default layout.
		if (SmartSdkBrowserSharedProperty.getInstance().getStringProperty("PANEL_TYPE").equals("Jaguar")) {
			setContentView(R.layout.jaguar_dialog_homepage);
		} else {
			setContentView(R.layout.dialog_homepage);
		}

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// URL: length limit and ASCII only
		InputFilter[] inputFilter = new InputFilter[2];
		// Any edit that would take the text past 2083 characters is cut to fit; this filter runs
		// before the ASCII one.
		inputFilter[0] = new InputFilter.LengthFilter(2083);
		inputFilter[1] = new EditTextAsciiValidator();

		mEditText = (EditText) findViewById(R.id.url_edittext);
		mEditText.setFilters(inputFilter);
		// The field starts with the saved home page, so pressing Set without typing writes the
		// same value back.
		mEditText.setText(WebViewUtility.getHomePageSetting(this));

		mSetButton = findViewById(R.id.button_set_input_url);
		mSetButton.setOnClickListener(this);
		findViewById(R.id.button_set_current_page_url).setOnClickListener(this);
		findViewById(R.id.button_set_blank_page).setOnClickListener(this);
		findViewById(R.id.buttonCancel).setOnClickListener(this);

		// the setting is written only after the menu lock result arrives
		mSetButton.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		// A Set press before the lock is granted only buzzes the reject tone and saves nothing.
		if (v == mSetButton && !mSetButton.isEnabled()) {
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);
			return;
		}
		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);

		switch (v.getId()) {
			case R.id.button_set_input_url:
				// The text is saved as it stands, empty included; the dialog's OK then closes the
				// screen.
				WebViewUtility.setHomePageSetting(mEditText.getText().toString(), this);
				showFinishDialog(R.string.string_add_finish);
				break;
			case R.id.button_set_current_page_url:
				// This button and the blank-page one only fill the field; nothing is saved until
				// Set is pressed.
				mEditText.setText(WebViewUtility.getUrl());
				break;
			case R.id.button_set_blank_page:
				mEditText.setText("about:blank");
				break;
			default:
				// [Cancel]
				finish();
				break;
		}
	}

	@Override
	void onLockResultProc(boolean bLocked) {
		// On refusal the Set button stays disabled, so the dialog's OK is the only way on.
		if (bLocked == false) {
			showFinishDialog(R.string.string_other_func);
			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);
		} else {
			mSetButton.setEnabled(true);
		}
	}

	// blue dialog whose OK closes this activity
	private void showFinishDialog(int msgId) {
		DialogController.createBlueDialog(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DialogInterface.BUTTON_POSITIVE) {
					finish();
				}
			}
		}, msgId, 0, R.string.string_button_ok);
	}

	/**
	 * The whole inserted chunk is dropped if any character in it is outside US-ASCII: pasting
	 * "abcé" inserts nothing, not "abc".
	 */
	class EditTextAsciiValidator implements InputFilter {
		CharsetEncoder encoder = null;

		EditTextAsciiValidator() {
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
	}
}
