/*
 * Shows a dialog with a text field prefilled from WebViewUtility.getUrl and opens the entered
 * address in MainWebViewActivity. The field accepts at most 2083 characters and only ASCII input,
 * through a length filter paired with an ASCII filter. The open button builds an Intent carrying
 * the text as the url extra, starts the activity and dismisses the dialog. Cancel only dismisses.
 */
package jp.co.velralio.isdk.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.MainWebViewActivity;
import jp.co.velralio.isdk.browser.R;
import jp.co.velralio.isdk.browser.WebViewUtility;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

/**
 * 
 * URLを開くダイアログ<br><br>
 *
 */
@Deprecated
public class URLEditDialog extends Dialog {
    private static final String TAG = "URLEditDlg";

    Context mContext;

    public URLEditDialog(final Context context) {
        super(context);

        this.mContext = context;
    }

	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.dialog_url_edit);
        
        final EditText editText = (EditText) findViewById(R.id.url_edittext);
        
        // URLの最大長とASCII文字のみに入力を制限する
        InputFilter[] inputFilter = new InputFilter[2];
        inputFilter[0] = new InputFilter.LengthFilter(2083);
        inputFilter[1] = new EditTextAsciiValidator();
        
        editText.setFilters(inputFilter);
        editText.setText(WebViewUtility.getUrl());
        
        //[OKボタン]
        findViewById(R.id.buttonOpen).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(final View v) {
        		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
                // Looks the field up again instead of using the outer variable; both refer to the
                // same view.
                final EditText editText = (EditText) findViewById(R.id.url_edittext);
                String text = editText.getText().toString();
                
                final Intent intent = new Intent();
                
    	    	intent.setClass(mContext, MainWebViewActivity.class);
    	    	// With CLEAR_TOP, if MainWebViewActivity is already in the task, the activities
    	    	// above it are removed rather than a second copy being stacked on top.
    	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    	    	// The text is sent exactly as typed, with no scheme or emptiness check.
    	    	intent.putExtra("url",text);
    	    	
                // 画面起動
                Log.d(TAG, "onClick() URL text = " + text);
                    mContext.startActivity(intent);   	
                    
                // ダイアログを閉じる。
                URLEditDialog.this.dismiss();                   
            }
        });
        //[Cancel]ボタン
        findViewById(R.id.buttonCancel).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(final View v) {
        		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
                URLEditDialog.this.dismiss(); //閉じる
            }
        });
    }
    
	class EditTextAsciiValidator implements InputFilter {
		CharsetEncoder encoder = null;
		
		EditTextAsciiValidator (){
			this.encoder = Charset.forName("US-ASCII").newEncoder();
		}
		@Override
		public CharSequence filter (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			 // The whole inserted span is kept or dropped as one unit, so pasting "a日" inserts
			 // nothing.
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
