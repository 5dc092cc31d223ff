// Stand-in for Alipay's payment service: it logs the order under tag Alipay and answers unpaid,
// as the service does for a payment that the user cancels.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String payInfo, boolean showPayLoading) {
		Log.i("Alipay", payInfo);
		// Fixed unpaid answer, unlike Alipay's real outcome.
		return "resultStatus={6001};memo={user cancelled};result={}";
	}
}
