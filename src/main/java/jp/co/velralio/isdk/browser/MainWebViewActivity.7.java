package jp.co.velralio.isdk.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import java.lang.ref.WeakReference;
import jp.co.velralio.isdk.browser.define.SmartSdkBrowserJavaScriptDefine;
import jp.co.velralio.isdk.browser.http.FileDownloadMessage;
import jp.co.velralio.isdk.browser.http.FileUploadMessage;
import jp.co.velralio.isdk.browser.state.ClientManager;

public class MainWebViewActivity extends SmartSdkBrowserBaseActivity {

    private static final String TAG = "MainWebviewAct";

    private WebView mWebView;

    private int progress = 0;

    private static class SmartSdkBrowserWebViewActivityHandler extends Handler {
        private final static String TAG = "WebViewActHandler";
        private WeakReference<MainWebViewActivity> mActivity;

        SmartSdkBrowserWebViewActivityHandler(MainWebViewActivity activity) {
            setSmartSdkBrowserWebViewActivity(activity);
        }

        void setSmartSdkBrowserWebViewActivity(MainWebViewActivity activity) {
            resetSmartSdkBrowserWebViewActivity();
            mActivity = new WeakReference<MainWebViewActivity>(activity);
        }

        void resetSmartSdkBrowserWebViewActivity() {
            if (mActivity != null) {
                mActivity.clear();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            MainWebViewActivity activity;

            Log.d(TAG, "SmartSdkBrowserWebViewActivityHandler:" + msg.what);
            if (mActivity != null) {
                activity = mActivity.get();
            } else {
                activity = null;
            }
            if (activity == null || activity.mWebView == null) {
                Log.e(TAG, "Activity is null or mWebView is null");
                return;
            }
            if (activity != null) {
                switch (msg.what) {
                    case 10:
                        String requestId;
                        String state;
                        String result = null;
                        String error = null;
                        int progress = 0;

                        FileDownloadMessage downloadResponse = (FileDownloadMessage)msg.obj;
                        requestId = downloadResponse.getRequestId();
                        state = downloadResponse.getState();

                        if ("success".equals(state) == true) {
                            result = downloadResponse.getResult();
                            progress = downloadResponse.getProgress();

                            if (activity.getClientManager() != null) {
                                ClientManager client = activity.getClientManager().getClientManager(230);
                                if (client != null) {
                                    client.removeClient("DOWNLOAD_UPLOAD_CLIENT_ID");
                                }
                            }
                        } else if ("failure".equals(state) == true) {
                            error = downloadResponse.getError();
                            progress = downloadResponse.getProgress();
                            if ("FileSizeLimitExceeded".equals(error)) {
                                Log.w(TAG, "FileSizeLimitExceeded:" + downloadResponse.getSize());
                            }
                            if (activity.getClientManager() != null) {
                                ClientManager client = activity.getClientManager().getClientManager(230);
                                if (client != null) {
                                    client.removeClient("DOWNLOAD_UPLOAD_CLIENT_ID");
                                }
                            }
                        } else if ("downloading".equals(state) == true) {
                            progress = downloadResponse.getProgress();
                        }

                        int status = downloadResponse.getStatus();

                        Log.d(TAG, "SmartSdkBrowserWebViewActivityHandler download: requestId=" + requestId + ", state="
                                + state + ", progress=" + progress);
                        if (activity.mWebView != null
                                && activity.getWebViewId(activity.mWebView).equals(downloadResponse.getWebviewId())) {
                            activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetOnDownloadStateChange(
                                    requestId, state, result, status, error, progress), true);
                        }

                        if ("failure".equals(state) == true) {
                            Log.w(TAG, "DwnState[" + state + "],requestId[" + requestId + "],status[" + status + "],error[" + error + "]");
                        }

                        if (activity.getTransfer().checkExecutingTask() == false) {
                            activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetNotifyDownloadUploadFinish(), true);
                        } else {
                            if ("failure".equals(state) == true
                                    || "success".equals(state) == true) {
                                Log.e(TAG, "existExecutingTask");
                                activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetNotifyDownloadUploadFinish(), true);
                            }
                        }
                        break;
                    case 20:
                        String requestId2;
                        String state2;
                        String result2 = null;
                        String error2 = null;
                        int progress2 = 0;
                        String responseBody = null;

                        FileUploadMessage uploadResponse = (FileUploadMessage)msg.obj;
                        requestId2 = uploadResponse.getRequestId();
                        state2 = uploadResponse.getState();

                        if ("success".equals(state2) == true) {
                            result2 = uploadResponse.getResult();
                            progress2 = uploadResponse.getProgress();
                            responseBody = uploadResponse.getResponseBody();

                            if (activity.getClientManager() != null) {
                                ClientManager client = activity.getClientManager().getClientManager(230);
                                if (client != null) {
                                    client.removeClient("DOWNLOAD_UPLOAD_CLIENT_ID");
                                }
                            }
                        } else if ("failure".equals(state2) == true) {
                            error2 = uploadResponse.getError();
                            progress2 = uploadResponse.getProgress();
                            responseBody = uploadResponse.getResponseBody();

                            if (activity.getClientManager() != null) {
                                ClientManager client = activity.getClientManager().getClientManager(230);
                                if (client != null) {
                                    client.removeClient("DOWNLOAD_UPLOAD_CLIENT_ID");
                                }
                            }
                        } else if ("uploading".equals(state2) == true) {
                            progress2 = uploadResponse.getProgress();
                            responseBody = uploadResponse.getResponseBody();
                        }

                        int status2 = uploadResponse.getStatus();
                        Log.d(TAG, "SmartSdkBrowserWebViewActivityHandler upload: requestId=" + requestId2 + ", state="
                                + state2 + ", progress=" + progress2 + ", responseBody=" + responseBody);
                        if (activity.mWebView != null
                                && activity.getWebViewId(activity.mWebView).equals(uploadResponse.getWebviewId())) {
                            activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetOnUploadStateChange(
                                    requestId2, state2, result2, status2, error2, progress2, responseBody), true);
                        }

                        if ("failure".equals(state2) == true) {
                            Log.w(TAG, "UplState[" + state2 + "],requestId[" + requestId2 + "],status[" + status2 + "],error[" + error2 + "]");
                        }

                        if (activity.getTransfer().checkExecutingTask() == false) {
                            activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetNotifyDownloadUploadFinish(), true);
                        } else {
                            if ("failure".equals(state2) == true
                                    || "success".equals(state2) == true) {
                                Log.e(TAG, "existExecutingTask");
                                activity.notifyEventToWebPage(SmartSdkBrowserJavaScriptDefine.getNetNotifyDownloadUploadFinish(), true);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public class SmartSdkBrowserWebViewActivityReceiver extends BroadcastReceiver implements SmartSdkBrowserServiceReceiveInterface {
        private final String TAG = "WebViewActRcvr";
        private boolean isCreatedFinishDialog = false;

        @Override
        public void onReceive(Context context, Intent intent) {
        }

        /** Returns whether the comma separated id list contains this activity's id. */
        private boolean containActivityId(String activity_id_list) {
            boolean result = false;

            if (activity_id_list != null && activity_id_list.length() > 0) {
                String [] idList = activity_id_list.split(",", 0);
                String activityId = getId();

                for (int i = 0; i < idList.length; i++ ) {
                    if (idList[i].equals(activityId) == true) {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }
    }
}
