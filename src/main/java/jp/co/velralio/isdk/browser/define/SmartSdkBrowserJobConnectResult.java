package jp.co.velralio.isdk.browser.define;

/**
 * 
 * The device's job event subscription of one function (scanner, printer, copy, fax),
 * kept in SmartSdkBrowserSharedProperty under <FUNCTION>_JOB_SUBSCRIPTION_ID.
 *
 */
public class SmartSdkBrowserJobConnectResult {
	private boolean connectResult;		//!< connected to the device's job events
	private boolean requestResult;		//!< the subscription request succeeded
	private String subscriptionId;		//!< the device's subscription id
	private int retryCount;				//!< subscription retries so far

	public boolean getConnectResult() {
		return connectResult;
	}

	public void setConnectResult(boolean connectResult) {
		this.connectResult = connectResult;
	}

	public boolean getRequestResult() {
		return requestResult;
	}

	public void setRequestResult(boolean requestResult) {
		this.requestResult = requestResult;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
}
