/*
 * Shows a transparent, title-less URL editing dialog prefilled with WebViewUtility's current URL,
 * accepting at most 2083 ASCII characters. Open passes the typed text to MainWebViewActivity as
 * the "url" extra and closes this screen; Cancel only closes it. Both buttons play the accept tone
 * first.
 */
package jp.co.velralio.isdk.browser;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

public class URLEditActivity extends SmartSdkBrowserMenuBaseActivity {

	private static final String TAG = "UrlEditAct";

	@Override
	protected void onLockResultProc(boolean lockResult) {
	}

	/**
	 * Rejects the whole inserted chunk if any character in it falls outside US-ASCII; it never
	 * removes single characters.
	 */
	class EditTextAsciiValidator implements InputFilter {
		CharsetEncoder encoder = null;

		EditTextAsciiValidator() {
			encoder = Charset.forName("US-ASCII").newEncoder();
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning an empty string drops the insertion: pasting "abcé" inserts nothing, while
			// "abc" is kept as typed.
			if (!encoder.canEncode(source.subSequence(start, end))) {
				return "";
			}
			return source.subSequence(start, end);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_url_edit);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		EditText textbox = (EditText) findViewById(R.id.url_edittext);

		InputFilter[] filters = new InputFilter[2];
		filters[0] = new InputFilter.LengthFilter(2083); // URLの最大長
		filters[1] = new EditTextAsciiValidator();

		textbox.setFilters(filters);
		// setText comes after setFilters, so the prefilled URL also passes through both filters.
		textbox.setText(WebViewUtility.getUrl());

		findViewById(R.id.buttonOpen).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View view) {

						SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
						EditText textbox = (EditText) findViewById(R.id.url_edittext);
						String textBoxText = textbox.getText().toString();
						
						Intent intent = new Intent();
						intent.setClass(URLEditActivity.this, MainWebViewActivity.class);
						// CLEAR_TOP reuses an existing MainWebViewActivity in the task and removes
						// the activities above it, rather than stacking a second browser.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("url", textBoxText);
						Log.d(TAG, "onClick() URL text = " + textBoxText);

						startActivity(intent);
						finish();
					}
				});
		findViewById(R.id.buttonCancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
						finish();
					}
				});
	}
}
