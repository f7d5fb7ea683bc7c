/*
 * Broadcasts the outcome of an access-token check, tagged with the requesting thread's web view id
 * and token so the response names the request it answers.
 */
package jp.co.velralio.isdk.browser;

import android.content.Intent;

import jp.co.velralio.isdk.browser.define.SmartSdkBrowserServiceIntentDefine;

class SmartSdkBrowserServiceAccessTokenValidatorThreadClosure implements Runnable {
    private final String result;
    final SmartSdkBrowserService.AccessTokenValidatorThread validatorThread;

    /**
     * The thread's fields are read when run executes, not here.
     */
    SmartSdkBrowserServiceAccessTokenValidatorThreadClosure(
            final SmartSdkBrowserService.AccessTokenValidatorThread t, final String r) {
        validatorThread = t;
        result = r;
    }

    @Override
    public void run() {
        final Intent returnIntent = new Intent();
        returnIntent
                .setAction(SmartSdkBrowserServiceIntentDefine.ACTION_RESPONSE_VALIDATE_ACCESS_TOKEN);
        returnIntent.putExtra("WEB_VIEW_ID", validatorThread.mWebViewId);
        returnIntent.putExtra("VALIDATE_RESULT", result);
        returnIntent.putExtra("REQUEST_VALIDATE_TOKEN", validatorThread.mAccessToken);
        // Passing a permission with sendBroadcast limits delivery to receivers that hold that
        // permission.
        validatorThread.mContext.sendBroadcast(returnIntent,
                "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER");
    }
}
