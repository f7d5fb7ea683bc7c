/*
 * Lets the user edit and save the browser home page address in a dialog tied to an Activity.
 * onCreate picks one of two layouts from the shared PANEL_TYPE property and loads the saved home
 * page into a text field limited by a length filter and an ASCII filter. It then wires four
 * buttons. The set button saves the field text through WebViewUtility and asks DialogController
 * for the DIALOG_ADD_FINISH dialog. The current page and blank page buttons only fill the field,
 * and cancel dismisses without saving. Every button plays the accept buzzer first.
 */
package jp.co.velralio.isdk.browser.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.R;
import jp.co.velralio.isdk.browser.SmartSdkBrowserSharedProperty;
import jp.co.velralio.isdk.browser.WebViewUtility;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

/**
 * 
 * ホーム設定<br><br>
 *
 */
@Deprecated
public class HomePageSettingDialog extends Dialog {
    private static final String TAG = "HPSetDlg";
    /**
     * Passed to DialogController when the address is saved.
     */
    private Activity mActivity;
    private EditText mEditText;

	public HomePageSettingDialog(Activity activity) {
		super(activity);
		mActivity =	activity;
	}    
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        
        // URLの最大長とASCII文字のみに入力を制限する
        InputFilter[] inputFilter = new InputFilter[2];
        inputFilter[0] = new InputFilter.LengthFilter(2083);
        inputFilter[1] = new EditTextAsciiValidator();
        
        SmartSdkBrowserSharedProperty sharedProp = SmartSdkBrowserSharedProperty.getInstance();

        // Any PANEL_TYPE other than Jaguar gets the default layout, and both layouts must contain
        // the view ids looked up below.
        if (sharedProp.getStringProperty("PANEL_TYPE").equals("Jaguar")) {
            setContentView(R.layout.jaguar_dialog_homepage);
        } else {
            setContentView(R.layout.dialog_homepage);
        }
        
        mEditText = (EditText)findViewById(R.id.url_edittext);
        mEditText.setFilters(inputFilter);
    	// The filters are set before the saved value is loaded, so the loaded text passes through
    	// them as well.
    	mEditText.setText(WebViewUtility.getHomePageSetting(getContext()));
        findViewById(R.id.button_set_input_url).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(final View v) {
        		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
                String text = mEditText.getText().toString();
                // Saves the text as it stands, an empty field included, and leaves this dialog
                // open; nothing here dismisses it.
                WebViewUtility.setHomePageSetting(text, getContext());
                DialogController.createDialog("DIALOG_ADD_FINISH", mActivity);   
            }
        });

        findViewById(R.id.button_set_current_page_url).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(final View v) {
        		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
            	// Only fills the field; the value is not saved until the set button is pressed.
            	mEditText.setText(WebViewUtility.getUrl());
            }
        });

        findViewById(R.id.button_set_blank_page).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(final View v) {
        		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
            	mEditText.setText("about:blank");
            }
        });

        //[Cancel]ボタン
        findViewById(R.id.buttonCancel).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(final View v) {
        		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
                HomePageSettingDialog.this.dismiss(); //閉じる
            }
        });
    }
	
	class EditTextAsciiValidator implements InputFilter {
		CharsetEncoder encoder = null;
		
		EditTextAsciiValidator (){
			this.encoder = Charset.forName("US-ASCII").newEncoder();
		}

	     public CharSequence filter (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	    	 // Checks the whole inserted span at once. Typed ASCII characters are kept one by one,
	    	 // but pasting "abcé" is rejected entirely and nothing is inserted. Returning the span
	    	 // unchanged accepts it.
	    	 if(encoder.canEncode(source.subSequence(start, end)))
	    	 {
	    		 return source.subSequence(start, end);
	    	 }
	    	 else
	    	 {
	             return "";
	    	 }
	     }
	}
}
