/*
 * Opens, tracks and closes the browser's modal dialogs, each kept in one of four static slots: the
 * main dialog (sDialog), the shortcut dialog, the auth/user-code dialog and the JavaScript dialog.
 * Each create method builds a Dialog from a layout and gives it a transparent background and an
 * owner activity. setDialogOptions installs the key handling and the window animation, then the
 * dialog is shown and its type string recorded. Button handlers play a buzzer tone, then report
 * the choice either as a Handler message or as an answer to the WebView's JsResult, and then clear
 * their slot. Because the slots are static fields, a second create call for the same slot replaces
 * the reference held from the first.
 */
package jp.co.velralio.isdk.browser.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.velralio.isdk.browser.Log;
import jp.co.velralio.isdk.browser.R;
import jp.co.velralio.isdk.browser.WebViewUtility;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer.BUZZER_TONE;

/**
 * Dialog controller
 */
public class DialogController {

	/**
	 * Type keys are compared with equals() on their values, so createBlueNoticeDialog only
	 * recognises a type whose string matches one of these constants.
	 */
	public static final String DIALOG_ERROR_WAIT = "DIALOG_ERROR_WAIT";
	public static final String DIALOG_ERROR_USER_PERMISSION = "DIALOG_ERROR_USER_PERMISSION";
	public static final String DIALOG_ERROR_WAIT_WITH_NO_BUTTON = "DIALOG_ERROR_WAIT_WITH_NO_BUTTON";
	public static final String DIALOG_ADD_FINISH = "DIALOG_ADD_FINISH";
	public static final String DIALOG_FINISH_CONFIRM = "DIALOG_FINISH_CONFIRM";
	public static final String DIALOG_ERROR_OTHER_FUNC = "DIALOG_OTHER_FUNC";
	public static final String DIALOG_ERROR_UNACQUIRED = "DIALOG_ERROR_UNACQUIRED";
	public static final String DIALOG_NOTICE = "DIALOG_NOTICE";
	public static final String DIALOG_BLUE = "DIALOG_BLUE";
	public static final String DIALOG_JS_ALERT = "DIALOG_JS_ALERT";
	public static final String DIALOG_JS_CONFRIEM = "DIALOG_JS_CONFRIEM";
	public static final String DIALOG_JS_PROMPT = "DIALOG_JS_PROMPT";
	
	public static final int NO_TITLE = -1;

	private static final String TAG = "DlgCtlr";
	/**
	 * Main slot. The dismiss helpers null it only when the dialog is still showing, so a dialog
	 * that was closed some other way can stay referenced here.
	 */
	private static Dialog sDialog = null;
	private static String sDialogType = "";
	/**
	 * JavaScript slot. Whatever it holds must end by answering its JsResult, through a button or
	 * through its cancel listener.
	 */
	private static Dialog sJsDialog =  null;
	private static String sJsDialogType = "";
	private static Dialog sShortcutDialog = null;
	private static String sShortCutDialogType = "";

	/**
	 * Auth slot, used by the user-code and permission dialogs. sAuthType starts as null, and the
	 * dismiss helpers later set it to "".
	 */
	private static Dialog sAuthDialog = null;
	private static String sAuthType = null;
	
	private static Context sDialogContext = null;
	/**
	 * Read by dismissShortCutDialog(Context), so only a caller holding this same Context object
	 * can close the shortcut dialog through that method.
	 */
	private static Context sShortcutDialogContext = null;

	/**
	 * The finishing check runs before delegating, so a finishing activity leaves the main slot
	 * untouched. The listener is set after the dialog is shown, and it replaces any dismiss
	 * listener that createBlueNoticeDialog attached. For DIALOG_ERROR_WAIT_WITH_NO_BUTTON, that
	 * replaced listener is the one that reset the slot.
	 */
	public static void createDialog(String type, Activity activity,
			DialogInterface.OnDismissListener listner) {
		if (activity.isFinishing()) {
			Log.d(TAG, "Context has finishing..");
			return;
		}
		createDialog(type, activity);
		sDialog.setOnDismissListener(listner);
	}

	@Deprecated
	public static void createDialog(String type, Activity activity) {
		// The context is recorded and the old main dialog closed before the finishing check, so a
		// finishing activity still loses its previous dialog.
		sDialogContext = activity;
		dismissDialog();

		if (activity.isFinishing()) {
			Log.e(TAG, "Context has finishing..");
			return;
		}

		// Only these three types are routed here. The other keys that createBlueNoticeDialog
		// understands reach it through createShortCutDialog.
		if (type.equals(DIALOG_ERROR_WAIT_WITH_NO_BUTTON)) {
			sDialog = createBlueNoticeDialog(activity, DIALOG_ERROR_WAIT_WITH_NO_BUTTON);
		} else if (type.equals(DIALOG_ADD_FINISH)) {
			sDialog = createBlueNoticeDialog(activity, DIALOG_ADD_FINISH);
		} else if (type.equals(DIALOG_FINISH_CONFIRM)) {
			sDialog = createBlueNoticeDialog(activity, DIALOG_FINISH_CONFIRM);
		}

		sDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sDialog.setOwnerActivity(activity);
		// A touch outside never closes it, and setDialogOptions(…, false) below makes the back key
		// play the reject tone and be consumed, so only the dialog's own buttons or dismissDialog
		// can close it.
		sDialog.setCanceledOnTouchOutside(false);

		setDialogOptions(sDialog, false);

		sDialog.show();

		// The type is recorded after show(), so a failure while showing leaves the previous type
		// cleared to "" by dismissDialog.
		sDialogType = type;
		// Only the no-button wait dialog beeps on appearing, since it has no button press to give
		// feedback.
		if (sDialogType.equals(DIALOG_ERROR_WAIT_WITH_NO_BUTTON)) {
			SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
		}
	}

	/**
	 * A resource id of 0 or below hides the matching view. The view is emptied and made INVISIBLE,
	 * so its layout space is kept. For example, negativeId 0 hides NG and leaves isCancelable
	 * false, so the back key is rejected.
	 */
	public static void createBlueDialog(Activity activity,
			final Handler handler, int msgId, int negativeId, int positiveId) {
		Log.d(TAG, "createBlueDialog()");
		dismissDialog();

		sDialog = new Dialog(activity);
		sDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		sDialog.setContentView(R.layout.g2_layout_dialog_blue);

		Button cancelButton = (Button) sDialog.findViewById(R.id.blue_dialog_buttonNG);
		boolean isCancelable = false;
		// Back-key cancelling is allowed only when a visible cancel button exists. Even then it
		// closes the dialog without sending any message to the handler.
		if (negativeId > 0) {
			cancelButton.setText(negativeId);
			cancelButton.setVisibility(View.VISIBLE);
			isCancelable = true;
		} else {
			cancelButton.setText("");
			cancelButton.setVisibility(View.INVISIBLE);
		}

		Button okButton = (Button) sDialog.findViewById(R.id.blue_dialog_buttonOK);
		if (positiveId > 0) {
			okButton.setText(positiveId);
			okButton.setVisibility(View.VISIBLE);
		} else {
			okButton.setText("");
			okButton.setVisibility(View.INVISIBLE);
		}

		TextView messageText = (TextView) sDialog.findViewById(R.id.blue_dialog_guidance);
		if (msgId > 0) {
			messageText.setText(msgId);
			messageText.setVisibility(View.VISIBLE);
		} else {
			messageText.setText("");
			messageText.setVisibility(View.INVISIBLE);
		}

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
				if (handler != null) {
					// The handler receives what = DialogInterface.BUTTON_POSITIVE (-1) for OK and
					// 0 for NG. The message is sent before the slot is cleared.
					handler.sendEmptyMessage(DialogInterface.BUTTON_POSITIVE);
				}
				dismissDialog();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
				dismissDialog();
			}
		});

		sDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sDialog.setOwnerActivity(activity);

		setDialogOptions(sDialog, isCancelable);

		sDialog.show();
		sDialogType = DIALOG_BLUE;
	}
	
	/**
	 * Uses the auth slot without closing what it held first. A caller that needs an earlier auth
	 * dialog closed must call dismissUserCodeDialog(Context) before this.
	 */
	public static void createUserCodeInputDialog(Activity activity, final Handler handler, int msgId, int nameId, int negativeId, int positiveId) {
		Log.d(TAG, "createUserCodeInputDialog()");

		sAuthDialog = new Dialog(activity);
		sAuthDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		sAuthDialog.setContentView(R.layout.g2_layout_dialog_user_code);
		
		// Set to true only when the NG button is shown, matching createBlueDialog.
		boolean isCancelable = false;
		
		Button cancelButton = (Button) sAuthDialog.findViewById(R.id.user_code_dialog_buttonNG);
		if (negativeId > 0) {
			Log.d(TAG, "cancelButton is VISIBLE");
			cancelButton.setText(negativeId);
			cancelButton.setVisibility(View.VISIBLE);
			isCancelable = true;
		} else {
			Log.d(TAG, "cancelButton is INVISIBLE");
			cancelButton.setText("");
			cancelButton.setVisibility(View.INVISIBLE);
		}
		
		Button okButton = (Button) sAuthDialog.findViewById(R.id.user_code_dialog_buttonOK);
		if (positiveId > 0) {
			Log.d(TAG, "okButton is VISIBLE");
			okButton.setText(positiveId);
			okButton.setVisibility(View.VISIBLE);
		} else {
			Log.d(TAG, "okButton is INVISIBLE");
			okButton.setText("");
			okButton.setVisibility(View.INVISIBLE);
		}
		
		TextView messageText = (TextView) sAuthDialog.findViewById(R.id.user_code_dialog_guidance);
		if (msgId > 0) {
			Log.d(TAG, "messageText is VISIBLE");
			messageText.setText(msgId);
			messageText.setVisibility(View.VISIBLE);
		} else {
			Log.d(TAG, "messageText is INVISIBLE");
			messageText.setText("");
			messageText.setVisibility(View.INVISIBLE);
		}
		
		// nameId follows the same rule as the other ids: 0 or below leaves the name view empty and
		// INVISIBLE.
		TextView appName = (TextView) sAuthDialog.findViewById(R.id.user_code_dialog_app_name);
		if (nameId > 0) {
			Log.d(TAG, "appName is VISIBLE");
			appName.setText(nameId);
			appName.setVisibility(View.VISIBLE);
		} else {
			Log.d(TAG, "appName is INVISIBLE");
			appName.setText("");
			appName.setVisibility(View.INVISIBLE);
		}
		
		final EditText userCode = (EditText) sAuthDialog.findViewById(R.id.user_code_dialog_input_user_code);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
				if (handler != null) {
					Message msg = new Message();
					msg.what = DialogInterface.BUTTON_POSITIVE;
					// getText() returns the EditText's live Editable, not a String. The receiver
					// gets that object and can read the typed code from it.
					msg.obj = userCode.getText();
					handler.sendMessage(msg);
					// The dismissal sits inside the handler check, so with a null handler a press
					// on OK beeps and leaves the dialog open.
					dismissUserCodeDialog();
				}
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
				// NG always closes the dialog, whether or not a handler was given, and sends what
				// = 0 when one is.
				dismissUserCodeDialog();
			}
		});
		
		sAuthDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sAuthDialog.setOwnerActivity(activity);

		setDialogOptions(sAuthDialog, isCancelable);

		sAuthDialog.show();
		sAuthType = DIALOG_BLUE;
	}
	
	/**
	 * Shows a fixed no-permission message with only OK. NG is always hidden, and the back key is
	 * rejected because cancel is disabled.
	 */
	public static void createNotPermissionDialog(Activity activity, final Handler handler, int positiveId) {
		Log.d(TAG, "createNotPermissionDialog()");

		sAuthDialog = new Dialog(activity);
		sAuthDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		sAuthDialog.setContentView(R.layout.g2_layout_dialog_blue);
		
		TextView messageText = (TextView) sAuthDialog.findViewById(R.id.blue_dialog_guidance);
		messageText.setText(R.string.string_have_not_permission);
		messageText.setVisibility(View.VISIBLE);
		
		Button okButton = (Button) sAuthDialog.findViewById(R.id.blue_dialog_buttonOK);
		Button cancelButton = (Button) sAuthDialog.findViewById(R.id.blue_dialog_buttonNG);
		if (positiveId > 0) {
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(positiveId);
		} else {
			okButton.setVisibility(View.INVISIBLE);
			okButton.setText("");
		}
		cancelButton.setVisibility(View.INVISIBLE);
		cancelButton.setText("");
		
		sAuthDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sAuthDialog.setOwnerActivity(activity);

		setDialogOptions(sAuthDialog, false);

		sAuthDialog.show();
		sAuthType = DIALOG_BLUE;
		
		// The OK listener is attached after show(). OK sends BUTTON_POSITIVE when a handler is
		// given and always clears the auth slot.
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
				if (handler != null) {
					handler.sendEmptyMessage(DialogInterface.BUTTON_POSITIVE);
				}
				dismissUserCodeDialog();
			}
		});
	}
	
	/**
	 * Same shape as createNotPermissionDialog, but with the invalid-user-code message.
	 */
	public static void createInvalidUserCodeDialog(Activity activity, final Handler handler, int positiveId) {
		Log.v(TAG, "createInvalidUserCodeDialog()");

		sAuthDialog = new Dialog(activity);
		sAuthDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		sAuthDialog.setContentView(R.layout.g2_layout_dialog_blue);
		
		TextView messageText = (TextView) sAuthDialog.findViewById(R.id.blue_dialog_guidance);
		messageText.setText(R.string.string_user_code_invalid);
		messageText.setVisibility(View.VISIBLE);
		
		Button okButton = (Button) sAuthDialog.findViewById(R.id.blue_dialog_buttonOK);
		Button cancelButton = (Button) sAuthDialog.findViewById(R.id.blue_dialog_buttonNG);
		if (positiveId > 0) {
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(positiveId);
		} else {
			okButton.setVisibility(View.INVISIBLE);
			okButton.setText("");
		}
		cancelButton.setVisibility(View.INVISIBLE);
		cancelButton.setText("");
		
		sAuthDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sAuthDialog.setOwnerActivity(activity);

		setDialogOptions(sAuthDialog, false);

		sAuthDialog.show();
		sAuthType = DIALOG_BLUE;
		
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
				if (handler != null) {
					handler.sendEmptyMessage(DialogInterface.BUTTON_POSITIVE);
				}
				dismissUserCodeDialog();
			}
		});
	}

	/**
	 * Builds the dialog but does not show it or style its window; both callers do that afterwards.
	 */
	private static Dialog createBlueNoticeDialog(final Activity activity, String type) {
		Log.d(TAG, "createBlueNoticeDialog()");
		// the caller keeps the dialog in its own slot (main or shortcut) and closes the one shown there first
		final Dialog dialog = new Dialog(activity);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		if (type.equals(DIALOG_ERROR_WAIT_WITH_NO_BUTTON)) {
			dialog.setContentView(R.layout.dialog_error_wait_with_no_button);

			// The identity check keeps a late dismissal of an older dialog from touching a newer
			// one. When it fires, isShowing() is already false, so dismissDialog only resets
			// sDialogType. A dialog held in the shortcut slot never equals sDialog, so this does
			// nothing there.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					if (sDialog == dialog) {
						dismissDialog();
					}
				}
			});
		}  else if (type.equals(DIALOG_FINISH_CONFIRM)) {
			dialog.setContentView(R.layout.g2_layout_dialog_blue);

			TextView text = (TextView) dialog.findViewById(R.id.blue_dialog_guidance);
			text.setText(R.string.string_prepare_finish_confirm);
			
			// OK closes the dialog first and then sends the finish broadcast. Only receivers
			// holding the named permission get it.
			dialog.findViewById(R.id.blue_dialog_buttonOK).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
					dialog.dismiss();
					// 終了通知を送信
					Intent sendIntent = new Intent();
					sendIntent.setAction("jp.co.velralio.isdk.browser.SmartSdkBrowserServiceIntentDefine.REQUEST_BROWSER_FINISH");
					activity.sendBroadcast(sendIntent, "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
				}
			});
			dialog.findViewById(R.id.blue_dialog_buttonNG).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
					dialog.dismiss();
				}
			});
		} else if (type.equals(DIALOG_ERROR_WAIT) || type.equals(DIALOG_ERROR_USER_PERMISSION) || type.equals(DIALOG_ERROR_OTHER_FUNC)) {
			dialog.setContentView(R.layout.g2_layout_dialog_blue);
			Button nButton = (Button) dialog.findViewById(R.id.blue_dialog_buttonNG);
			nButton.setVisibility(View.INVISIBLE);

			TextView finishText = (TextView) dialog.findViewById(R.id.blue_dialog_guidance);
			if(type.equals(DIALOG_ERROR_WAIT)) {
				finishText.setText(R.string.string_error_wait);
			} else if(type.equals(DIALOG_ERROR_USER_PERMISSION)) {
				finishText.setText(R.string.string_error_userpermission);
			} else {
				// Reached only for DIALOG_ERROR_OTHER_FUNC, since the enclosing condition admits
				// just the three types.
				finishText.setText(R.string.string_other_func);
			}

			dialog.findViewById(R.id.blue_dialog_buttonOK).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
					dialog.dismiss();
				}
			});
		} 
		else {
			// Every other key falls here, DIALOG_ADD_FINISH included. It gets the
			// dialog_error_wait layout and no button listeners from this method.
			dialog.setContentView(R.layout.dialog_error_wait);
		}
		return dialog;
	}
	
	

	/**
	 * A dialog accepts one key listener, and the last one set is kept. So setDialogOptions here
	 * replaces the back/menu listener that the delegate installed. Either listener rejects the
	 * back key with the reject tone.
	 */
	public static void createShortCutDialog(String type, Activity activity,
			DialogInterface.OnDismissListener listner) {
		Log.d(TAG, "createShortCutDialog()");
		if (activity.isFinishing()) {
			Log.e(TAG, "Context has finishing..");
			return;
		}
		createShortCutDialog(type, activity);
		sShortcutDialog.setOnDismissListener(listner);
		setDialogOptions(sShortcutDialog, false);
	}
	
	public static void createShortCutDialog(String type, Activity activity) {
		Log.d(TAG, "createShortCutDialog()");
		// The context is saved before the finishing check. dismissShortCutDialog(Context) later
		// compares against it by identity.
		sShortcutDialogContext = activity;

		dismissShortCutDialog();
		
		if (activity.isFinishing()) { 
			Log.e(TAG, "Context has finishing..");
			return;
		}
		
		// Any type string is accepted. Unknown ones get the plain wait layout from
		// createBlueNoticeDialog's last branch.
		sShortcutDialog = createBlueNoticeDialog(activity, type);

		sShortcutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sShortcutDialog.setOwnerActivity(activity);
		sShortcutDialog.setCanceledOnTouchOutside(false);

		sShortcutDialog.show();
		
		sShortCutDialogType = type;
		setDialogOptions(sShortcutDialog, false);
				
		// Unlike the main slot, every shortcut dialog beeps on appearing, whatever its type.
		SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);

		sShortcutDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// MENU is always consumed. BACK is consumed on key-up with the reject tone.
				// Key-down passes through, but cancelling would happen on key-up, so back never
				// closes it.
				if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
					return true;
				}
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					SmartSdkBrowserBuzzer.play(BUZZER_TONE.REJECT_SOUND);
					return true;
				}
				return false;
			}
		});
	}
	

	/**
	 * sDialogType is reset even when nothing was showing.
	 */
	private static void dismissDialog() {
		Log.d(TAG, "dismissDialog");
		if (sDialog != null && sDialog.isShowing()) {
			sDialog.dismiss();
			sDialog = null;
		}
		sDialogType = "";
	}
	
	/**
	 * The context is not used; this behaves like the private dismissDialog.
	 */
	public static void dismissDialog(Context context) {
		Log.d(TAG, "dismissDialog(Context context)");
		if (sDialog != null && sDialog.isShowing()) {
			sDialog.dismiss();
			sDialog = null;
		}
		sDialogType = "";
	}
	
	/**
	 * Any exception thrown by dismiss() is logged and the slot is still cleared, so a failed close
	 * never leaves a stale reference behind.
	 */
	private static void dismissUserCodeDialog() {
		Log.d(TAG, "dismissUserCodeDialog");
		if (sAuthDialog != null && sAuthDialog.isShowing()) {
			try {
				sAuthDialog.dismiss();
				sAuthDialog = null;
			} catch (Exception e) {
				Log.d(TAG, "dismissUserCodeDialog catch Exception");
				Log.d(TAG, "Exception : " + e);
				sAuthDialog = null;
			}
		}
		sAuthType = "";
	}
	
	public static void dismissUserCodeDialog(Context context) {
		Log.d(TAG, "dismissUserCodeDialog(Context context)");
		if (sAuthDialog != null && sAuthDialog.isShowing()) {
			try {
				sAuthDialog.dismiss();
				sAuthDialog = null;
			} catch (Exception e) {
				Log.d(TAG, "dismissUserCodeDialog(Context context) catch Exception");
				Log.d(TAG, "Exception : " + e);
				sAuthDialog = null;
			}
		}
		sAuthType = "";
	}

	/**
	 * Unlike the other helpers, this leaves sShortCutDialogType unchanged.
	 */
	private static void dismissShortCutDialog() {
		if (sShortcutDialog != null && sShortcutDialog.isShowing()) {
			sShortcutDialog.dismiss();
			sShortcutDialog = null;
		}
	}
	
	/**
	 * A different Context, or a dialog that is no longer showing, leaves the slot and the dialog
	 * untouched.
	 */
	public static void dismissShortCutDialog(Context context) {
		if (sShortcutDialog != null && sShortcutDialog.isShowing()
				// ダイアログを表示したActivityを保持しているので、View Contextが一緒かチェック
                && sShortcutDialogContext == context) {
			sShortcutDialog.dismiss();
			sShortcutDialog = null;
		}
	}

	/**
	 * cancel() rather than dismiss(), so the dialog's OnCancelListener answers the pending
	 * JsResult: confirm() for an alert and cancel() for a confirm or prompt. It also clears the
	 * slot.
	 */
	public static void cancelJsDialog() {
		if (sJsDialog != null && sJsDialog.isShowing()) {
			sJsDialog.cancel();
		}
	}

	/**
	 * Uses dismiss(), which does not fire the cancel listener, so callers must answer the JsResult
	 * themselves after calling it.
	 */
	private static void dismissJsDialog() {
		if (sJsDialog != null && sJsDialog.isShowing()) {
			sJsDialog.dismiss();
			sJsDialog = null;
		}
		sJsDialogType = "";
	}
	
	/**
	 * Back key-up is let through (returns false, so Dialog cancels itself) only when
	 * isEnableCancel is true and WebViewUtility.isBackKeyEnable allows it for this context.
	 * Otherwise it plays the reject tone and is consumed. For example, a JS confirm passes true,
	 * so an allowed back press cancels it and its cancel listener calls result.cancel().
	 */
	private static void setDialogOptions(final Dialog dialog, final boolean isEnableCancel) {
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
					return true;
				}
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					if(WebViewUtility.isBackKeyEnable(dialog.getContext()) && isEnableCancel){
						SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
					}else {
						SmartSdkBrowserBuzzer.play(BUZZER_TONE.REJECT_SOUND);
						return true;
					}
				}
				return false;
			}
		});

		// Sets the enter/exit animation style on the window's layout attributes.
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
	}

	/**
	 * The dialog is created on the WebView's context. The owner activity is set only later, just
	 * before the second show().
	 */
	public static void craeteJsAlertDialog(String type, Activity activity,
									WebView view, 
									String message,
									final JsResult result) {
		dismissJsDialog();
		sJsDialog = new Dialog(view.getContext());
		sJsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		sJsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		sJsDialog.setContentView(R.layout.dialog_js_alert);
		sJsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// False here means the back key never cancels an alert. The only way to close it without
		// OK is cancelJsDialog.
		setDialogOptions(sJsDialog, false);

		sJsDialog.setCanceledOnTouchOutside(false);

		sJsDialog.show();

		TextView text = (TextView) sJsDialog.findViewById(R.id.js_dialog_message);
		text.setText(message);
		
		// An alert has nothing to refuse, so cancelling still answers with confirm(). The page's
		// script stays blocked until the JsResult is answered one way or the other.
		sJsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissJsDialog();
				result.confirm();
			}
		});

		// The layout's OK button reuses the basicauth_button_ok id, so lookups must use that name.
		Button okButton = (Button) sJsDialog.findViewById(R.id.basicauth_button_ok);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
				dismissJsDialog();
				result.confirm();
			}
		});

		sJsDialog.setOwnerActivity(activity);
		sJsDialog.setCanceledOnTouchOutside(false);
		sJsDialog.show();
		
		sJsDialogType = type;
	}
	
	public static void craeteJsConfrimDialog(String type, Activity activity,
									WebView view, 
									String message,
									final JsResult result) {
		dismissJsDialog();
		sJsDialog = new Dialog(view.getContext());
		sJsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		sJsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		sJsDialog.setContentView(R.layout.dialog_js_confirm);
		sJsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// True lets an allowed back press cancel the confirm, and that cancel reports
		// result.cancel() to the page.
		setDialogOptions(sJsDialog, true);
		
		sJsDialog.setCanceledOnTouchOutside(false);

		sJsDialog.show();

		TextView text = (TextView) sJsDialog.findViewById(R.id.js_dialog_message);
		text.setText(message);
		
		sJsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissJsDialog();
				result.cancel();
			}
		});

		// OK answers confirm() and NG answers cancel(). Both clear the slot first, so the page
		// resumes with no JS dialog recorded.
		Button okButton = (Button) sJsDialog.findViewById(R.id.basicauth_button_ok);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
				dismissJsDialog();
				result.confirm();
			}
		});

		Button cancelButton = (Button) sJsDialog.findViewById(R.id.basicauth_button_ng);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
				dismissJsDialog();
				result.cancel();
			}
		});

		
		sJsDialog.setOwnerActivity(activity);
		sJsDialog.setCanceledOnTouchOutside(false);
		sJsDialog.show();
		
		sJsDialogType = type;
	}
	
	/**
	 * The prompt field starts with defaultValue. OK returns whatever the field holds at click
	 * time, and an empty field confirms "".
	 */
	public static void craeteJsPromptDialog(String type, Activity activity,
									WebView view, 
									String message,
									final String defaultValue,
									final JsPromptResult result) {
		dismissJsDialog();
		sJsDialog = new Dialog(view.getContext());
		sJsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		sJsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		sJsDialog.setContentView(R.layout.dialog_js_prompt);
		sJsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setDialogOptions(sJsDialog, true);

		sJsDialog.setCanceledOnTouchOutside(false);

		sJsDialog.show();

		TextView text = (TextView) sJsDialog.findViewById(R.id.js_dialog_message);
		text.setText(message);
		TextView value = (TextView) sJsDialog.findViewById(R.id.js_dialog_value);
		value.setText(defaultValue);
		
		// Cancelling the prompt, by an allowed back press or by cancelJsDialog, answers
		// result.cancel() and returns no text to the page.
		sJsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissJsDialog();
				result.cancel();
			}
		});
		
		Button okButton = (Button) sJsDialog.findViewById(R.id.basicauth_button_ok);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
				// The field is looked up before dismissJsDialog, because that call nulls
				// sJsDialog, and a findViewById on it afterwards would fail.
				TextView value = (TextView) sJsDialog.findViewById(R.id.js_dialog_value);
				dismissJsDialog();
				result.confirm(value.getText().toString());
			}
		});
		
		Button cancelButton = (Button) sJsDialog.findViewById(R.id.basicauth_button_ng);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartSdkBrowserBuzzer.play(BUZZER_TONE.ACCEPT_SOUND);
				dismissJsDialog();
				result.cancel();
			}
		});
		
		sJsDialog.setOwnerActivity(activity);
		sJsDialog.setCanceledOnTouchOutside(false);
		sJsDialog.show();
		
		// The type is recorded last, after the second show().
		sJsDialogType = type;
	}
}
