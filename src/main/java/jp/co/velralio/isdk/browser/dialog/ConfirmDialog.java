/*
 * Shows an AlertDialog with OK and NG buttons under a confirm title, reports the user's choice
 * through the Handler given to the constructor, then dismisses itself. The caller builds the
 * dialog, shows the one returned by getInstance, and reads the Handler message's what value:
 * DialogInterface.BUTTON_POSITIVE for OK, 0 for NG. Each button press also plays the accept
 * buzzer. Only the constructor that takes a message id adds a key listener, which consumes the
 * menu key and reacts to the back key.
 */
package jp.co.velralio.isdk.browser.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import jp.co.velralio.isdk.browser.R;
import jp.co.velralio.isdk.browser.WebViewUtility;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

/**
 * 
 *1画面のみの汎用確認ダイアログ <br>
 * 
 */
public class ConfirmDialog  implements
DialogInterface.OnClickListener {
	
    private Context mContext;
    private AlertDialog mDialog;
    /**
     * Gets one empty message per button press. It must be non-null, because onClick sends to it
     * without a check.
     */
    private Handler mHandler;


    /**
     * 
     * ConfirmDialogのコンストラクター<br><br> 
     * 
     * @param context アクティビティー
     * @param h ハンドラ
     */  
    public ConfirmDialog (Context context, Handler h){
    	
    	mContext = context;
    	mHandler = h;
    	
    	// This object is the listener for both buttons, so every press goes through onClick. This
    	// constructor always uses the delete confirmation text as the message.
    	AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
    	alertbox.setPositiveButton(R.string.string_button_ok, this);
    	alertbox.setNegativeButton(R.string.string_button_ng, this);
        alertbox.setTitle(R.string.string_confirm);
        alertbox.setMessage(R.string.string_delete_confirm);  

        mDialog = alertbox.create();
   	
    }
    public ConfirmDialog (final Context context, Handler h, int messgeId){
    	
    	mContext = context;
    	mHandler = h;
    	
    	AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
    	alertbox.setPositiveButton (R.string.string_button_ok, this);
    	alertbox.setNegativeButton (R.string.string_button_ng, this);
        alertbox.setTitle (R.string.string_confirm);
        alertbox.setMessage (messgeId);
        mDialog = alertbox.create();
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                boolean handled = false;
                // The menu key is consumed on every action, down and up, so it never reaches the
                // dialog's default handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
                {
                    // nothing to do
                    handled = true;
                }
                else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_UP)
                {
                    // Only key release counts here, so one press acts once. When back is enabled,
                    // the event is consumed with the reject tone and the dialog stays open.
                    // Otherwise the accept tone plays and returning false leaves the default back
                    // handling in place, and no Handler message is sent.
                    if( WebViewUtility.isBackKeyEnable(context) )
                    {
                		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.REJECT_SOUND);
                        handled = true;
                    }
                    else
                    {
                		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
                    }
                }

                return handled;
            }
        });
    	
    }

    /**
     * 
     * ダイアログを返す<br><br> 
     * @return Altert Dialog
     */  	
    public final AlertDialog getInstance() {
        return mDialog;
    }


    /**
     * 
     * ボタン押下時の処理<br><br> 
     */ 
   	@Override
   	public final void onClick(final DialogInterface dialog, int which) {
   		
   		switch(which){
   		
   		case DialogInterface.BUTTON_POSITIVE:
    		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
    		mHandler.sendEmptyMessage(DialogInterface.BUTTON_POSITIVE);
    	    mDialog.dismiss();
    	    
    		break;
    		
   		case  DialogInterface.BUTTON_NEGATIVE:
   			SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
    		// NG sends 0 rather than BUTTON_NEGATIVE, so a receiver tells the two answers apart by
    		// what being BUTTON_POSITIVE or 0.
    		mHandler.sendEmptyMessage(0);
    		mDialog.dismiss();
    		
    		break;   			
   			
   		}

    }  		
}
