package tw.com.beltetia.paymentsdk.baseLib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import org.apache.http.NameValuePair;

/**
 * Loads the payment module, which ships in the app, and records the app version it was loaded at.
 * The activity is told the outcome as its PaymentLoadListener.
 */
public class PaymentLoader extends AsyncTask<NameValuePair, Void, Boolean> {
	private static final String PAYMENT_UI = "soft_world.mycard.paymentapp.ui.MainActivity";
	private static final String PREFS = "PaymentSDK";
	private static final String KEY_VERSION = "ModuleVersion";

	private final Activity activity;

	public PaymentLoader(Activity activity) {
		this.activity = activity;
	}

	/**
	 * All state lives under key ModuleVersion in the "PaymentSDK" prefs file, which the tests also
	 * write directly under the same names.
	 */
	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	static String recordedVersion(Context context) {
		return prefs(context).getString(KEY_VERSION, null);
	}

	/** The app's versionCode, as a string. */
	static String appVersion(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package should not fail, so a failure is turned into an
			// unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected Boolean doInBackground(NameValuePair... params) {
		try {
			// This only checks that the screen's class can be found; nothing is started here.
			activity.getClassLoader().loadClass(PAYMENT_UI);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// The version is recorded only after the class was found, so a failed load leaves the
		// earlier record, or none.
		prefs(activity).edit().putString(KEY_VERSION, appVersion(activity)).commit();
		return true;
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		// The activity must implement PaymentLoadListener, or this cast throws ClassCastException.
		PaymentLoadListener listener = (PaymentLoadListener) activity;
		if (loaded) {
			listener.onLoadSuccess();
		} else {
			listener.onLoadFailed();
		}
	}

	/** A module was loaded before and can be verified. */
	public boolean shouldVerify() {
		return recordedVersion(activity) != null;
	}

	public String getVersion() {
		return recordedVersion(activity);
	}

	/** Forgets the recorded module, so that it is loaded anew. */
	public void prepareUpdate() {
		prefs(activity).edit().remove(KEY_VERSION).commit();
	}

	public boolean needsUpdate(int resultType) {
		return resultType == VersionVerifier.OUTDATED;
	}
}
