/*
 * Builds a single-choice dialog with OK and NG buttons. Picking item 0 or 1 records that index as
 * the focus and plays the accept buzzer. Both buttons play the same sound and ask DialogController
 * to dismiss the dialog for the given context, rather than dismissing mDialog directly. The picked
 * index is kept only in mDefaultFocus, which neither button reads. setTitle and getInstance act on
 * the dialog made in the constructor, so they must be called after it.
 */
package jp.co.velralio.isdk.browser.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.co.velralio.isdk.browser.R;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;

/**
 * 
 * ラジオダイアログ<br><br> 
 *
 */
@Deprecated
public class RadioDialog implements DialogInterface.OnClickListener {

    /**
     * FOCUS_YES and FOCUS_NO match the list positions passed to onClick as which.
     */
    private static final int FOCUS_YES = 0; /**<  配列の0番目 <br>*/
    private static final int FOCUS_NO = 1; /**< 配列の1番目 <br>*/
    private static final int FOCUS_NO_LIMIT = 1; /**< 初期位置1を設定<br>*/
    private static final int FOCUS_LIMIT =0; /**< 制限値0を設定 <br>*/

    /**
     * Starts at 1, so the second item is checked when the list is built; the constructor reads it
     * only once, so later changes in onClick do not move the checked item.
     */
    private int mDefaultFocus = FOCUS_NO_LIMIT; /**< 初期フォーカス <br>*/
    private Context mContext; /**< アクティビティー <br>*/
    private AlertDialog mDialog;  /**<  Dialog <br>*/
    private String mDialogType; /**<  DialogのType <br>*/

    /**
     * 
     * RadioDialogのコンストラクター<br><br> 
     * 
     * @param context アクティビティー
     * @param type Dialogタイプ
     */  
	public RadioDialog(final Context context, final String type) {
		 mContext = context;
		 mDialogType = type;

        AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);

        int strId = 0;

        // set choice items(radio dialog)
        alertbox.setSingleChoiceItems(mContext.getResources().getStringArray(strId),
                mDefaultFocus, this);

        // button ok(radio dialog)
        alertbox.setPositiveButton(mContext.getString(R.string.string_button_ok),
                new DialogInterface.OnClickListener() {

                public void onClick(final DialogInterface dialog, final int id) {
                	SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
                	DialogController.dismissDialog(context);
                }
            });

        // button ng(radio dialog)
        alertbox.setNegativeButton(mContext.getString(R.string.string_button_ng), 
                new DialogInterface.OnClickListener() {

                public void onClick(final DialogInterface dialog, final int id) {
                	SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
                	DialogController.dismissDialog(context);
                }
            });
        
        mDialog = alertbox.create();
    }

    /**
     * 
     * タイトル設定<br><br> 
     * @param title タイトルのリソースID
     */
    public final void setTitle(final int title) {
        mDialog.setTitle(title);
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
     * 項目選択時の処理<br><br> 
     */ 
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Only indices 0 and 1 are recorded; e.g. which == 2 is ignored and plays no sound.
        if (which == FOCUS_YES || which == FOCUS_NO) {
            mDefaultFocus = which;
            SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
        }
    }
}
