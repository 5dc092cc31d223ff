package tw.com.beltetia.paymentsdk.baseLib;

import android.app.Activity;
import android.os.AsyncTask;

import org.apache.http.NameValuePair;

/**
 * Compares the version the payment module was loaded at with the app's current one,
 * and tells the activity, its PaymentLoadListener, the result type.
 */
public class VersionVerifier extends AsyncTask<NameValuePair, Void, Integer> {
	public static final int CURRENT = 0;
	public static final int OUTDATED = 1;

	private final Activity activity;

	public VersionVerifier(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(NameValuePair... params) {
		String current = PaymentLoader.appVersion(activity);
		// No recorded version, i.e. never loaded, gives OUTDATED, as does any recorded value other
		// than the current versionCode, e.g. "old".
		return current.equals(PaymentLoader.recordedVersion(activity)) ? CURRENT : OUTDATED;
	}

	/**
	 * This runs on the main thread, and the activity must implement PaymentLoadListener.
	 */
	@Override
	protected void onPostExecute(Integer resultType) {
		((PaymentLoadListener) activity).onVerifyResult(resultType);
	}
}
