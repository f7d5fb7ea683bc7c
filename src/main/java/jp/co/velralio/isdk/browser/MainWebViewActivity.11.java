package jp.co.velralio.isdk.browser;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserBuzzer;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJavaScriptDefine;
import jp.co.velralio.isdk.browser.dialog.DialogController;

public class MainWebViewActivity extends SmartSdkBrowserBaseActivity {

    // for certification dialogue
    private static Deque<Dialog> alertDialog = new ArrayDeque<Dialog>();
    private boolean isFailedProxyAuthentication;
    private boolean isOccuredWebViewReceivedError;
    static Dialog authDialog = null;
    static HttpAuthHandler httpHandler = null;

    private boolean isForeground;

    private String webViewId = null;
    private boolean isRequireSendAlertDialog = false;
    private boolean mEasyDestroy = false;

    public class SmartSdkBrowserWebViewActivityReceiver extends BroadcastReceiver
            implements SmartSdkBrowserServiceReceiveInterface {

        private static final String LOG_TAG = "WebViewActRcvr";

        private void onAAAUserLogout(Context context, Intent intent) {
            Log.d(LOG_TAG, "onAAAUserLogout");
            notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNotifyLogoutAuthenticatorFunction(), true);
        }

        @Override
        public void onResponseUpdateSetting() {
            Log.d(LOG_TAG, "onResponseUpdateSetting");
            Bundle extras = getResultExtras(true);
            boolean result = extras.getBoolean("RESULT", false);
            int errorCode = extras.getInt("ERROR_CODE", 0);
            if (!result && (errorCode == 0)) {
                errorCode = 2;
            }
            Log.i(LOG_TAG, "onResponseUpdateSetting result[" + result + "],errorCode[" + errorCode + "]");
            notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.setBrowserSettingResult(result, errorCode), true);
        }

        @Override
        public void onNotifyBrowserSettingResult(Context context, Intent intent) {
            Log.d(LOG_TAG, "onNotifyBrowserSetting");
            boolean result;
            int errorCode;
            if ((intent != null)) {
                result = intent.getBooleanExtra("RESULT", false);
                errorCode = intent.getIntExtra("ERROR_CODE", 0);
                // only a failure is notified here
                if (!result) {
                    notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.setBrowserSettingResult(result, errorCode),
                            true);
                }
            }
        }

        @Override
        public void onResponseStartLinkActivity(Context context, Intent intent) {
            Log.d(LOG_TAG, "onResponseStartLinkActivity");
            if ((intent != null)) {
                String id = intent.getStringExtra("ID");
                int result = intent.getIntExtra("RESULT", 0);

                notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.startApplicationResult(id, result), true);
            }
        }

        @Override
        public void onResponseGetShortcutInfo(Context context, Intent intent) {
            String NG_result = "busy";
            boolean result = false;
            int errorCode = 99;
            String url = "";
            boolean existence = false;
            String name = "";
            String strErrorCode = "";

            Bundle extras = intent.getExtras();
            if (extras != null) {
                result = extras.getBoolean("RESULT", false);
                errorCode = extras.getInt("ERROR_CODE", 99);
                url = extras.getString("URL", "");
                existence = extras.getBoolean("EXISTENCE", false);
                name = extras.getString("NAME", "");

                Log.d(LOG_TAG, "RESULT     :" + result);
                Log.d(LOG_TAG, "ERROR_CODE :" + errorCode);
                Log.d(LOG_TAG, "URL        :" + url);
                Log.d(LOG_TAG, "EXISTENCE  :" + existence);
                Log.d(LOG_TAG, "NAME       :" + name);
                if (result == false) {
                    strErrorCode = NG_result;
                }
            } else {
                strErrorCode = NG_result;
            }

            notifyEventToWebPage(
                    SmartSdkBrowserJavaScriptDefine.getShortcutInfoResult(result, strErrorCode, url, existence, name),
                    true);
        }
    }

    static class SmartSdkBrowserWebViewClient extends WebViewClient {

        private static final String LOG_TAG = "MainWebviewAct";

        private static final Class<?>[] constructorSignature = new Class[]{Context.class, AttributeSet.class};

        private SmartSdkBrowserWebViewClient() {}

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(LOG_TAG, "onPageStarted(" + view + ")");
            Log.d(LOG_TAG, "onPageStarted URL :" + url);
            super.onPageStarted(view, url, favicon);
            MainWebViewActivity activity = ((MainWebViewActivity) view.getContext());

            activity.unregisterWebApplicationReceivers();

            if (activity.isRequireSendHideAlertDialog()) {
                activity.sendHideAlertDialogIntent(activity);
                activity.setRequestedAlertDialogInfo(null, null, null, null);
            }
            if (activity.isRequireSendAlertDialog()) {
                activity.setRequireSendAlertDialog(false);
            }

            activity.setRequestDisplayProgressBar(false);

            activity.setWebViewId(view, null);
            if (activity.getPageFinished()) {
                activity.isFailedProxyAuthentication = false;
                activity.isOccuredWebViewReceivedError = false;
            }
            activity.setPageFinished(false);

            activity.sendResetAppStat(activity);
            activity.getCardConnectResult().resetConnectResult();

            // Favicon Started
            WebViewUtility.setStartedFlagForFavicon(true);
            WebViewUtility.setFinishFlagForFavicon(false);

            activity.startOnPageStartedTask(view.canGoBack() ? 1000 : 0);

            activity.getWebChromeClient().onPageStarted();

            SmartSdkBrowserFaxLedController.getInstance().setFaxLed(activity, 0);

            synchronized (SmartSdkBrowserSharedProperty.getInstance()) {
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("VALIDATE_RESULT", null);
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("ProductID", null);
                SmartSdkBrowserSharedProperty.getInstance().setStringProperty("CurrentURL", url);
                SmartSdkBrowserSharedProperty.getInstance().initDisabledFunction();
            }

            activity.getWebChromeClient().destroyValidateWaitTimer();

            activity.abortTrimming(true);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(LOG_TAG, "onPageFinished(" + view + ")");
            MainWebViewActivity activity = ((MainWebViewActivity) view.getContext());
            if (!activity.mEasyDestroy) {
                closeAllAlertDialog(activity);
                if (authDialog != null) {
                    authDialog.cancel();
                }
                closeAllCertDialog();

                DialogController.cancelJsDialog();
            }
            super.onPageFinished(view, url);

            if (!activity.getPageFinished()) {
                String webViewId = activity.getWebViewId(view);
                if (webViewId != null && !webViewId.isEmpty()) {
                    if (activity.isValidBackMenuKey() != 0) {

                        Log.d(LOG_TAG, "SetValidBackMenu");
                        activity.notifyEventToWebPage(
                                SmartSdkBrowserJavaScriptDefine
                                        .getValidBackMenu(2000),
                                false);
                    }
                } else {
                    activity.setValidBackMenuKey(0);
                    activity.setBackMenuLed();
                }
            }

            activity.setPageFinished(true);

            // Favicon Finished
            Log.d(LOG_TAG, "FinishURL:" + view.getUrl());
            WebViewUtility.setFinishURLForFavicon(view.getUrl());
            WebViewUtility.setFinishFlagForFavicon(true);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            String userName = null;
            String userPass = null;

            Log.d("LOG_TAG", "onReceivedHttpAuthRequest, host:realm = " + host + ":" + realm);

            if (handler != null) {
                httpHandler = handler;
                if (handler.useHttpAuthUsernamePassword() && view != null) {
                    String[] haup = view.getHttpAuthUsernamePassword(host, realm);

                    if (haup != null && haup.length == 2) {
                        userName = haup[0];
                        userPass = haup[1];
                    } else {
                        Log.d("LOG_TAG",
                                "Could not find user/pass for domain :" + host + " with realm = " + realm);
                    }
                } else if (view == null) {
                    handler.cancel();
                    httpHandler = null;
                }

                if (userName != null && userPass != null) {
                    handler.proceed(userName, userPass);
                    httpHandler = null;
                } else {
                    Log.d("LOG_TAG", "could not find auth info for this site.");
                    ((MainWebViewActivity) view.getContext()).isOccuredWebViewReceivedError = true;
                    showHttpAuthDialog(view, handler, host, realm, null, null, null);
                }
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.i(LOG_TAG, "onReceivedSslError()");
            Boolean acceptFlag = false;
            String CName = null;
            String DName = null;
            String OName = null;
            String OUName = null;

            if (error != null) {
                Log.i(LOG_TAG, "onReceivedSslError");
                Log.d(LOG_TAG, error.toString());
                SslCertificate cert = error.getCertificate();

                switch (error.getPrimaryError()) {
                    case SslError.SSL_NOTYETVALID:
                        Log.d(LOG_TAG, "SSL_NOTYETVALID");
                        break;
                    case SslError.SSL_EXPIRED:
                        Log.d(LOG_TAG, "SSL_EXPIRED");
                        break;
                    case SslError.SSL_IDMISMATCH:
                        Log.d(LOG_TAG, "SSL_IDMISMATCH");
                        CName = cert.getIssuedTo().getCName();
                        DName = cert.getIssuedTo().getDName();
                        OName = cert.getIssuedTo().getOName();
                        OUName = cert.getIssuedTo().getUName();
                        break;
                    case SslError.SSL_UNTRUSTED:
                        Log.d(LOG_TAG, "SSL_UNTRUSTED");
                        CName = cert.getIssuedBy().getCName();
                        DName = cert.getIssuedBy().getDName();
                        OName = cert.getIssuedBy().getOName();
                        OUName = cert.getIssuedBy().getUName();
                        break;
                }
                if (CName != null && DName != null && OName != null && OUName != null) {
                    Log.d(LOG_TAG, "CName:" + CName);
                    Log.d(LOG_TAG, "DName:" + DName);
                    Log.d(LOG_TAG, "OName:" + OName);
                    Log.d(LOG_TAG, "OUName:" + OUName);
                    // the SDK's own certificate is accepted without asking
                    if (CName.equals("acme ssdk")
                            && OUName.equals("") && OName.equals("ACME CORP.")
                            && (DName.indexOf("L=Sampletown") != -1)
                            && (DName.indexOf("ST=Sampleshire") != -1) && (DName.indexOf("C=JP") != -1)) {
                        acceptFlag = true;
                        SmartSdkBrowserSharedProperty.getInstance().setBooleanProperty("RICOH_SSDK_SSL_ACCEPT", true);
                        Log.d(LOG_TAG, "ACME SslCertificate");
                    }
                }
            }
            if (view != null && WebViewUtility.getSslConfirmSetting(view.getContext()) && !acceptFlag) {
                ((MainWebViewActivity) view.getContext()).isOccuredWebViewReceivedError = true;
                showSslErrDialog(view, handler, error);
            } else {
                handler.proceed();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i(LOG_TAG, "onReceivedError[" + errorCode + "][" + description + "]");
            if (view != null) {
                MainWebViewActivity activity = ((MainWebViewActivity) view.getContext());
                activity.isOccuredWebViewReceivedError = true;
                if (((errorCode == -7) || (errorCode == -11)
                        || (errorCode == -1))
                        && (activity != null)) {
                    activity.isFailedProxyAuthentication = true;
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            WebResourceResponse resp = null;

            // local files other than bundled assets are refused
            if (url != null
                    && !url.isEmpty()
                    && (url.charAt(0) == 'f')
                    && url.startsWith("file:///") && !url.startsWith("file:///android_asset/")) {
                Log.w(LOG_TAG, "Not allowed to load local resource: " + url);
                resp = new WebResourceResponse("text/html", "UTF-8",
                        new ByteArrayInputStream(("Not allowed to load local resource: " + url).getBytes()));
            }

            return resp;
        }

        private void showHttpAuthDialog(final WebView view, final HttpAuthHandler handler, final String host,
                final String realm, String title, final String name, final String password) {
            if (((MainWebViewActivity) view.getContext()).isForeground()) {
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
            }

            authDialog = new Dialog(view.getContext());
            authDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            authDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            authDialog.setContentView(R.layout.dialog_basicauth_entry);
            authDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            authDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
            authDialog.show();

            authDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.cancel();
                    httpHandler = null;
                }
            });
            authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    authDialog = null;
                }
            });
            authDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (((MainWebViewActivity) view.getContext()).isValidBackMenuKey() != 0) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            authDialog.cancel();
                        }
                    }
                    // Another key codes should be ignored.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });

            TextView url_view = (TextView) authDialog.findViewById(R.id.basciauth_url);
            TextView realm_view = (TextView) authDialog.findViewById(R.id.basicauth_realm);

            url_view.setText(host);
            realm_view.setText(realm);

            final Button showCertButton = (Button) authDialog.findViewById(R.id.basicauth_button_ok);
            showCertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText editUsername = (EditText) authDialog
                            .findViewById(R.id.editbasicauth_user);
                    EditText editPassword = (EditText) authDialog
                            .findViewById(R.id.editbasicauth_password);
                    String user = editUsername.getText().toString();
                    String hash = editPassword.getText().toString();
                    if (view != null) {
                        view.setHttpAuthUsernamePassword(host, realm, user, hash);
                    }
                    handler.proceed(user, hash);
                    httpHandler = null;
                    authDialog.dismiss();
                }
            });

            final Button cancelAccessButton = (Button) authDialog
                    .findViewById(R.id.basicauth_button_ng);
            cancelAccessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.cancel();
                    httpHandler = null;
                    authDialog.cancel();
                }
            });

            // set for basic auth
            final EditText userNameTxt = (EditText) authDialog.findViewById(R.id.editbasicauth_user);
            final EditText passwordTxt = (EditText) authDialog
                    .findViewById(R.id.editbasicauth_password);
            final ImageView userNameBtn = (ImageView) authDialog
                    .findViewById(R.id.lbasicauth_user_background_imageview);
            final ImageView passwordBtn = (ImageView) authDialog
                    .findViewById(R.id.lbasicauth_password_background_imageview);
            userNameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userNameTxt.requestFocus();
                }
            });
            passwordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwordTxt.requestFocus();
                }
            });

            userNameTxt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        userNameBtn.setPressed(true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        userNameBtn.setPressed(false);
                        v.performClick();
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        userNameBtn.setPressed(false);
                    }
                    return false;
                }
            });
            passwordTxt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        passwordBtn.setPressed(true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        passwordBtn.setPressed(false);
                        v.performClick();
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        passwordBtn.setPressed(false);
                    }
                    return false;
                }
            });

        }

        private void showSslErrDialog(final WebView view, final SslErrorHandler handler, final SslError error) {
            Log.d(LOG_TAG, "showSslErrDialog");
            if (((MainWebViewActivity) view.getContext()).isForeground()) {
                SmartSdkBrowserBuzzer.play(SmartSdkBrowserBuzzer.BUZZER_TONE.ACCEPT_SOUND);
            }
            Dialog dialog = createAlertDialog(view);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            dialog.setContentView(R.layout.dialog_security_warning);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
            dialog.show();
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.cancel();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    closeAlertDialog();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Another key codes should be ignored.
                    return (keyCode == KeyEvent.KEYCODE_BACK);
                }
            });

            TextView warningMsg = (TextView) dialog.findViewById(R.id.text_error_msg);
            if (error.hasError(SslError.SSL_NOTYETVALID)) {
                warningMsg.setText(R.string.string_certificate_not_valid);
            } else if (error.hasError(SslError.SSL_EXPIRED)) {
                warningMsg.setText(R.string.string_certificate_Expired);
            } else if (error.hasError(SslError.SSL_UNTRUSTED)) {
                warningMsg.setText(R.string.string_certificate_untrusted);
            } else if (error.hasError(SslError.SSL_IDMISMATCH)) {
                warningMsg.setText(R.string.string_certificate_mismatch);
            }

            final Button showCertButton = (Button) dialog.findViewById(R.id.button_show);
            showCertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSSLCertificateInfo(getCurrentAleartDialog(), error);
                }
            });

            final Button cancelAccessButton = (Button) dialog.findViewById(R.id.button_cancel);
            cancelAccessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.cancel();
                    closeAlertDialog();
                }
            });

            final Button continueAccessButton = (Button) dialog.findViewById(R.id.button_continue);
            continueAccessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.proceed();
                    closeAlertDialog();
                }
            });

        }

        /**
         * SSLError用のDialogを生成して保持します。
         */
        private Dialog createAlertDialog(WebView view) {
            Log.i(LOG_TAG, "notifyShowAlerDialog()");
            // Create dialog.
            Dialog dialog = new Dialog(view.getContext());
            alertDialog.push(dialog);
            Log.d(LOG_TAG, "create :" + alertDialog);
            return dialog;
        }

        /**
         * SSLError用のDialogを管理対象から外します。
         * 
         */
        final void closeAlertDialog() {
            Log.i(LOG_TAG, "notifyCloseAlerDialog()");
            if (!(alertDialog.isEmpty())) {
                Dialog dialog = alertDialog.pop();
                Log.d(LOG_TAG, "close :" + dialog);
            }
        }

        /**
         * 現在表示中のSSLError用のDialogを取得します。
         * 
         * @return SSLError用のDialog
         */
        final Dialog getCurrentAleartDialog() {
            Dialog dialog = null;
            if (!(alertDialog.isEmpty())) {
                dialog = alertDialog.getFirst();
            }

            Log.d(LOG_TAG, "First :" + dialog);
            return dialog;
        }

        private String formatCertificateDate(Date certificateDate) {
            if (certificateDate == null) {
                return "";
            }
            CharSequence sdf = DateFormat.format("yyyy-MM-dd hh:mm:ss", certificateDate);
            return sdf == null ? "" : sdf.toString();
        }

        final void showSSLCertificateInfo(Dialog mainDialog, SslError error) {
            Dialog dialog = createCertDialog(mainDialog);

            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            if (SmartSdkBrowserSharedProperty.getInstance().getStringProperty("PANEL_TYPE")
                    .equals("Jaguar")) {
                dialog.setContentView(R.layout.jaguar_dialog_sslcertificate_info);
            } else {
                dialog.setContentView(R.layout.dialog_sslcertificate_info);
            }
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
            dialog.show();
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Another key codes should be ignored.
                    return (keyCode == KeyEvent.KEYCODE_BACK);
                }
            });

            String certificate_issuedBy = "";
            String certificate_issuedTo = "";
            String certificate_validityPeriod = "";
            SslCertificate cert = error.getCertificate();
            if (cert == null) {
                Log.e("onReceivedSslError", "certificate is null");
            } else {
                SslCertificate.DName issuedTo = cert.getIssuedTo();
                SslCertificate.DName issuedBy = cert.getIssuedBy();
                certificate_issuedBy = issuedBy.getDName();
                certificate_issuedTo = issuedTo.getDName();
                String issuedOn = formatCertificateDate(cert.getValidNotBeforeDate());
                String expiresOn = formatCertificateDate(cert.getValidNotAfterDate());
                certificate_validityPeriod = issuedOn + "/" + expiresOn;
            }

            TextView issuedByView = (TextView) dialog.findViewById(R.id.issuedBy);
            TextView issuedToView = (TextView) dialog.findViewById(R.id.issuedTo);
            TextView validityPeriodView = (TextView) dialog.findViewById(R.id.validityPeriod);

            issuedByView.setText(certificate_issuedBy);
            issuedToView.setText(certificate_issuedTo);
            validityPeriodView.setText(certificate_validityPeriod);

            final Button exit_Button = (Button) dialog.findViewById(R.id.button_exit);
            exit_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAllCertDialog();
                }
            });

        }

    }

}
