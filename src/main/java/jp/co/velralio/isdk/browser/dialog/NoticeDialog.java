/*
 * Builds an alert dialog titled with the confirm string, whose message depends on a type name, and
 * closes it with the accept buzzer sound when OK is pressed. The constructor creates the dialog
 * once, and getInstance hands out that same dialog; this class never shows it itself. The instance
 * is registered as its own button listener, so onClick dismisses the very dialog it built.
 */
package jp.co.velralio.isdk.browser.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.co.velralio.isdk.browser.R;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

/**
 * 
 *通知ダイアログ<br><br>
 *
 */
@Deprecated
public class NoticeDialog  implements
DialogInterface.OnClickListener  {

	
    private Context mContext;
    private AlertDialog mDialog;


    /**
     * 
     * NoticeDialogのコンストラクター<br><br> 
     * 
     * @param context アクティビティー
     * @param mType Dialogタイプ
     */  
    public NoticeDialog (Context context, String mType){

    	mContext =context;

        AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
         alertbox.setTitle(R.string.string_confirm);
         
         // mType must not be null, since equals is called on it. A type matching none of the names
         // leaves the dialog with only the title, no message and no button.
         if (mType.equals("DIALOG_NOTICE")){

             alertbox.setPositiveButton(R.string.string_button_ok, this);
             alertbox.setMessage(R.string.string_notice_done);
        }
         else if (mType.equals("DIALOG_ERROR_UNACQUIRED")){
        	 
             alertbox.setPositiveButton(R.string.string_button_ok, this);
             alertbox.setMessage(R.string.string_error_wait_retry);  
        	
         }
         else if (mType.equals("DIALOG_ERROR_USER_PERMISSION")){
        	 
             alertbox.setPositiveButton(R.string.string_button_ok, this);
             alertbox.setMessage(R.string.string_error_userpermission);  
        	
         }
         else if (mType.equals("DIALOG_OTHER_FUNC")){
        	 
             alertbox.setPositiveButton(R.string.string_button_ok, this);
             alertbox.setMessage(R.string.string_other_func);  

         }
         else if (mType.equals("DIALOG_ERROR_WAIT")){
        	 
             alertbox.setPositiveButton(R.string.string_button_ok, this);
             alertbox.setMessage(R.string.string_error_wait);

         }
        
        mDialog = alertbox.create();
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
   		
   		// Only the positive button plays the sound and dismisses; any other value falls through
   		// and does nothing.
   		switch(which){
    		case DialogInterface.BUTTON_POSITIVE:
        		SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
        	    mDialog.dismiss();
        		break;    			
   			
   		}

    }  	
	
	
}
