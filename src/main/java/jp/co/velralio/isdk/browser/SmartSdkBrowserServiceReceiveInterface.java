/*
 * Declares callbacks for named responses and notifications: lock and unlock pairs for several
 * states, browser boot and preparation, billing code, access token validation, upload and download
 * start, and copy, scanner, fax and printer event listeners. Card events and settings follow.
 * Every method except onResponseUpdateSetting takes a Context and an Intent, the same pair
 * BroadcastReceiver.onReceive gets. No method has a default body, so each implementing class must
 * define all of them, and adding a method here breaks every implementer until it adds that method
 * too.
 */
package jp.co.velralio.isdk.browser;

import android.content.Context;
import android.content.Intent;

public interface SmartSdkBrowserServiceReceiveInterface {
    /**
     * Named as an activity result rather than a response; onResponseStartLinkActivity, declared
     * near the end, is a separate callback.
     */
    void onStartLinkActivityResult(Context context, Intent intent);

    /**
     * Each Lock callback has an Unlock callback declared right below it, for system reset, panel
     * state off, power mode, browser resource, logout and offline.
     */
    void onResponseLockSystemReset(Context context, Intent intent);

    void onResponseUnlockSystemReset(Context context, Intent intent);

    void onResponseLockPanelStateOff(Context context, Intent intent);

    void onResponseUnlockPanelStateOff(Context context, Intent intent);

    void onResponseLockPowerMode(Context context, Intent intent);

    void onResponseUnlockPowerMode(Context context, Intent intent);

    void onResponseLockBrowserResource(Context context, Intent intent);

    void onResponseUnlockBrowserResource(Context context, Intent intent);

    void onResponseLockLogout(Context context, Intent intent);

    void onResponseUnlockLogout(Context context, Intent intent);

    void onResponseLockOffline(Context context, Intent intent);

    void onResponseUnlockOffline(Context context, Intent intent);

    /**
     * The boot state response and the boot completed and prepare finish notifications below are
     * three distinct callbacks.
     */
    void onResponseSmartSdkBrowserBootState(Context context, Intent intent);

    void onSmartSdkBrowserBootCompleted(Context context, Intent intent);

    void onSmartSdkBrowserPrepareFinish(Context context, Intent intent);

    void onResponseBillingCode(Context context, Intent intent);
    void onAuthSysNotifyBillingCodeChanged(Context context, Intent intent);

    void onResponseVerboseValidateAccessTokenOver(Context context, Intent intent);

    void onLocaleChanged(Context context, Intent intent);

    void onRequestRegistShortcut(Context context, Intent intent);

    void onResponseValidateAccessToken(Context context, Intent intent);

    void onResponseStartUpload(Context context, Intent intent);

    void onResponseStartDownload(Context context, Intent intent);

    void onCloseProxyUserAuthInputDialog(Context context, Intent intent);

    /**
     * Copy, scanner, fax and printer each repeat the same six callbacks in the same order: add,
     * remove and event for an event listener, then add, remove and event for a job event listener.
     */
    void onResponseAddCopyEventListener(Context context, Intent intent);
    void onResponseRemoveCopyEventListener(Context context, Intent intent);
    void onResponseOnCopyEvent(Context context, Intent intent);
    void onResponseAddCopyJobEventListener(Context context, Intent intent);
    void onResponseRemoveCopyJobEventListener(Context context, Intent intent);
    void onResponseOnCopyJobEvent(Context context, Intent intent);

    void onResponseAddScannerEventListener(Context context, Intent intent);
    void onResponseRemoveScannerEventListener(Context context, Intent intent);
    void onResponseOnScannerEvent(Context context, Intent intent);
    void onResponseAddScannerJobEventListener(Context context, Intent intent);
    void onResponseRemoveScannerJobEventListener(Context context, Intent intent);
    void onResponseOnScannerJobEvent(Context context, Intent intent);

    void onResponseAddFaxEventListener(Context context, Intent intent);
    void onResponseRemoveFaxEventListener(Context context, Intent intent);
    void onResponseOnFaxEvent(Context context, Intent intent);
    void onResponseAddFaxJobEventListener(Context context, Intent intent);
    void onResponseRemoveFaxJobEventListener(Context context, Intent intent);
    void onResponseOnFaxJobEvent(Context context, Intent intent);

    void onResponseAddPrinterEventListener(Context context, Intent intent);
    void onResponseRemovePrinterEventListener(Context context, Intent intent);
    void onResponseOnPrinterEvent(Context context, Intent intent);
    void onResponseAddPrinterJobEventListener(Context context, Intent intent);
    void onResponseRemovePrinterJobEventListener(Context context, Intent intent);
    void onResponseOnPrinterJobEvent(Context context, Intent intent);

    /**
     * Card attach, detach, PIN request, lock state change, detail info result and PIN result each
     * have their own callback, apart from onResponseOnCardEvent below.
     */
    void onCardAttached(Context context, Intent intent);
    void onCardDetached(Context context, Intent intent);
    void onCardRequestPinCode(Context context, Intent intent);
    void onCardLockStateChange(Context context, Intent intent);
    void onCardDetailInfoResult(Context context, Intent intent);
    void onCardPinCodeResult(Context context, Intent intent);

    void onResponseOnCardEvent(Context context, Intent intent);

    /**
     * The only callback with no parameters, so an implementer receives no Context or Intent and
     * must act on state it already holds.
     */
    void onResponseUpdateSetting();
    void onNotifyBrowserSettingResult(Context context, Intent intent);
    void onResponseStartLinkActivity(Context context, Intent intent);
    void onResponseGetShortcutInfo(Context context, Intent intent);
}
