/*
 * Shows a dialog that edits either a bookmark-style title or a URL, chosen by the "action_type"
 * extra, and hands the edited text back to the caller. onCreate picks a layout from the shared
 * "PANEL_TYPE" property, fills the field from the "title" or "url" extra and limits input to 256
 * characters for titles, or 2083 ASCII-only characters for URLs. The OK button returns result code
 * 20 with the action type and text, Cancel returns 10, and the clear button empties the field.
 */
package jp.co.velralio.isdk.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

public class SmartSDKBrowserInputActivity extends SmartSdkBrowserMenuBaseActivity {
	private static final String TAG = "InputtAct";

	/**
	 * Set once in onCreate from getIntent() and then only read, for the action type and the
	 * initial text.
	 */
	private Intent mIntent = null;

	/**
	 * Action type from the launching intent. The OK listener reads it again to decide whether to
	 * attach result extras.
	 */
	private String mChgType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        // Both layouts must contain every view id looked up below, because the code calls methods
        // on each of them without null checks.
        if (SmartSdkBrowserSharedProperty.getInstance().getStringProperty("PANEL_TYPE").equals("Jaguar"))
        	{setContentView(R.layout.jaguar_g2_dialog_input);}
        else
        	{setContentView(R.layout.g2_dialog_input);}
        // A transparent window background leaves only the dialog's own layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView text_title = (TextView)findViewById(R.id.dialog_input_title);
        final TextView text_input = (TextView)findViewById(R.id.dialog_input_please_input);
        final EditText editText = (EditText)findViewById(R.id.dialog_input_edit_text);

        mIntent = getIntent();
        mChgType = mIntent.getStringExtra("action_type");
        // With no action type, only a log line is written and none of the buttons below gets a
        // listener.
        if (mChgType == null) {
        	Log.e(TAG, "mChgType is null.");
        } else {
        	Log.d(TAG, "mChangeType: " + mChgType);
        	if (mChgType.equals("update_title") ||
        			mChgType.equals("insert_title")|| mChgType.equals("shortcut_title")) {
                text_title.setText(getString(R.string.string_input_title));
                text_input.setText(getString(R.string.string_please_input_title));
                String str_val=mIntent.getStringExtra("title");
                // A missing extra becomes an empty field rather than a null passed to setText.
                if(str_val == null){
                	Log.i(TAG,"editText is null.");
                	str_val = "";
                }
                editText.setText(str_val);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);

                // 256 matches the "name" maxLength in the capability manager's shortcut
                // definitions.
                InputFilter[] input_filters = new InputFilter[]{
                		new InputFilter.LengthFilter(256)};
                editText.setFilters(input_filters);
        	} else if (mChgType.equals("update_url") ||
        			mChgType.equals("insert_url") || mChgType.equals("open_url")||
        			mChgType.equals("shortcut_url")|| mChgType.equals("add_homepage")) {
                text_title.setText(getString(R.string.string_input_url));
                text_input.setText(getString(R.string.string_please_input_url));
                String  str_val=mIntent.getStringExtra("url");
                if(str_val == null){
                	Log.i(TAG,"editText is null.");
                	str_val = "";
                }
                editText.setText(str_val);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                // Filters run in array order, so the length cap is applied first and the ASCII
                // validator then sees what remains. 2083 matches the "url" maxLength in the
                // capability manager.
                InputFilter[] input_filters = new InputFilter[] {new InputFilter.LengthFilter(2083),
                		new EditTextAsciiValidator()};
                editText.setFilters(input_filters);
        	}

            // This runs for any non-null action type, including unknown ones, which keep the
            // layout's text and have no filters. Losing focus hides the soft keyboard.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
                @Override
                public void onFocusChange(View v, boolean hasFocus){
                    if(!hasFocus){
                        InputMethodManager inputMethodMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodMgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
            // If the field holds focus at this point, clearing it fires the listener above and
            // hides the keyboard.
            editText.clearFocus();

            // set OK button listener
            findViewById(R.id.dialog_input_title_button_ok).setOnClickListener(new View.OnClickListener() {
            	public void onClick(View view){
            		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
					// Moving focus to the OK button takes it away from the edit field, so the
					// focus listener hides the keyboard before the activity finishes.
					Button bt = (Button)findViewById(R.id.dialog_input_title_button_ok);
					bt.setFocusable(true);
					bt.setFocusableInTouchMode(true);
					bt.requestFocus();

                    // For an action type outside this list, the activity finishes without calling
                    // setResult, so the caller receives Android's default RESULT_CANCELED and no
                    // data.
                    if (mChgType.equals("update_title") || mChgType.equals("update_url") ||
                    		mChgType.equals("shortcut_title")|| mChgType.equals("shortcut_url")||
                    		mChgType.equals("add_homepage")|| mChgType.equals("insert_title")||
                    		mChgType.equals("insert_url") ||mChgType.equals("open_url")) {
	                	Intent intent_resultOk = new Intent();
	                	intent_resultOk.putExtra("action_type", mChgType);
	                	intent_resultOk.putExtra("action_result", editText.getText().toString());
	                	// The OK result code is 20 and the cancel code is 10; callers tell the two
	                	// buttons apart by these values.
	                	setResult(20, intent_resultOk);
                    }
                	finish();
            	}
            });

            findViewById(R.id.dialog_input_title_button_cancel).setOnClickListener(new View.OnClickListener() {
            	public void onClick(View view){
            		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
					setResult(10);
                	finish();
            	}
            });

            findViewById(R.id.dialog_xcircle_button).setOnClickListener(new View.OnClickListener() {
            	public void onClick(View view){
            		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
					// Clearing the editable goes through no input filter, so it always leaves the
					// field empty.
					editText.getEditableText().clear();
            	}
            });
        }
	}

	@Override
	protected void onDestroy(){
        Log.i(TAG, "onDestroy");
        super.onDestroy();
	}

	/**
	 * Either accepts or drops each inserted chunk as a whole. If any character in the chunk cannot
	 * be encoded as US-ASCII, it returns "" and nothing is inserted. For example, pasting "abcé"
	 * inserts nothing at all, not "abc".
	 */
	class EditTextAsciiValidator implements InputFilter {
		/**
		 * Created once for each filter instance and reused for every edit.
		 */
		CharsetEncoder encoder = null;

		EditTextAsciiValidator() {
			encoder = Charset.forName("US-ASCII").newEncoder();
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			boolean result = encoder.canEncode(source.subSequence(start, end));

			if (!result) {
				return "";
			}

			return source.subSequence(start, end);
		}
	}

	/**
	 * The lock result is ignored by this dialog.
	 */
	@Override
	void onLockResultProc(boolean result) {
	}
}
