/*
 * Loads the shortcut URL into the given WebView. The URL is read from the shared FaviconGetter
 * when run() executes, not when the Runnable is built.
 */
package jp.co.velralio.isdk.browser;

import android.webkit.WebView;

/**
 * Runnable class
 */
class ShortcutPageLoadRunnable implements Runnable {
	ShortcutPageLoadRunnable(WebViewUtility.FaviconGetter faviconGetter,
			WebView webView) {
		this.faviconGetter = faviconGetter;
		this.webView = webView;
	}
	@Override
	public void run() {
	    Log.i("WebViewUtility", "start shortcut page loading..");
	    webView.loadUrl(this.faviconGetter.url);
	}
	
	final WebViewUtility.FaviconGetter faviconGetter;
	private final WebView webView;
}
