package tw.com.beltetia.sdk.libs;

import android.app.Application;

/**
 * The app's Application: keeps whether the payment screen is up.
 */
public class PSDKApplication extends Application {
	/**
	 * Starts false; only the two methods below change it.
	 */
	private boolean paymentUiShown;

	public void onPaymentUiStart() {
		paymentUiShown = true;
	}

	public void onPaymentUiEnd() {
		paymentUiShown = false;
	}
}
