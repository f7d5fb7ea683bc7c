package jp.co.velralio.isdk.browser;

import android.webkit.WebView;

/**
 * Runnable class
 */
class ShortcutPageLoadRunnable implements Runnable {
	ShortcutPageLoadRunnable(WebViewUtility.FaviconGetter faviconGetter,
			WebView tempWebView) {
		this.faviconGetter = faviconGetter;
		this.tempWebView = tempWebView;
	}
	@Override
	public void run() {
	    Log.i("WebViewUtility", "start shortcut page loading..");
	    tempWebView.loadUrl(this.faviconGetter.url);
	}
	
	final WebViewUtility.FaviconGetter faviconGetter;
	private final WebView tempWebView;
}
