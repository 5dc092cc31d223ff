/*
 * Shows a blank white screen while the payment module is checked or loaded, then starts a payment
 * activity that is found by class name. VersionVerifier and PaymentLoader report back through this
 * class's listener methods, and both success paths lead to startPaymentUi. The payment result is
 * returned to the caller with "***" removed. Calls to PSDKApplication mark when the payment UI
 * starts and ends.
 */
package tw.com.beltetia.paymentsdk.unity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.apache.http.NameValuePair;

import tw.com.beltetia.paymentsdk.baseLib.PaymentLoadListener;
import tw.com.beltetia.paymentsdk.baseLib.PaymentLoader;
import tw.com.beltetia.paymentsdk.baseLib.VersionVerifier;
import tw.com.beltetia.sdk.libs.PSDKApplication;

/**
* Payment SDK Activity.
*/
public class PSDKActivity extends Activity implements PaymentLoadListener {
	/**
	 * Created only when checkTask.shouldVerify() is true.
	 */
	private VersionVerifier verifyTask = null;
	private ProgressDialog progressDialog;
	/**
	 * Replaced by a fresh loader whenever an update is needed; its getVersion() is sent to the
	 * payment UI as "Ver".
	 */
	private PaymentLoader checkTask;
	private boolean isTest = true;
	  
	
	/**
	 * onCreate method.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		setContentView(root);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("加載中...");
		progressDialog.setMax(100); 
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		
		// Defaults to true when the launching intent carries no "isTest" extra.
		isTest = getIntent().getBooleanExtra("isTest", true);
		
		// The outcome arrives later in onVerifyResult, onLoadSuccess or onLoadFailed.
		checkTask = new PaymentLoader(this);
		// verify the existing payment module first, else load it
	    if (checkTask.shouldVerify()) {
	        verifyTask = new VersionVerifier(this);
	        verifyTask.execute(new NameValuePair[0]);
	    } 
	    else
	    {
	       checkTask.execute(new NameValuePair[0]);
	    }
	}
	/**
	 * Ui onStart method.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		((PSDKApplication) this.getApplication()).onPaymentUiEnd();
    }
	
	private void startPaymentUi()
	{
		((PSDKApplication) this.getApplication()).onPaymentUiStart();
	    Intent paymentIntent = null;
	    try {
	      // If the class cannot be found, paymentIntent stays null and the loader is prepared for
	      // an update and run again, so a later onLoadSuccess retries.
	      Class<?> loadedPaymentUI = this.getClassLoader().loadClass("soft_world.mycard.paymentapp.ui.MainActivity");
	      paymentIntent = new Intent(this, loadedPaymentUI);
	      paymentIntent.putExtra("AuthCode", this.getIntent().getStringExtra("AuthCode"));
	      paymentIntent.putExtra("Other", this.getIntent().getStringExtra("Other"));
	      paymentIntent.putExtra("isTest", isTest);
	      paymentIntent.putExtra("Ver", checkTask.getVersion());
	      
	      // A count of 0 forwards no Param extras; a count of 2 copies Param0 and Param1.
	      int nParam = this.getIntent().getIntExtra("Count", 0);
	      if(nParam!=0){
	    	  paymentIntent.putExtra("Count", nParam);
	    	  for(int n=0;n<nParam;n++){
	    		  paymentIntent.putExtra("Param"+n, this.getIntent().getStringExtra("Param"+n));
	    	  }
	      }
	    } catch (ClassNotFoundException e) {
	      e.printStackTrace();
	      // payment UI class is missing: load the module again
	      checkTask = new PaymentLoader(this);
	      checkTask.prepareUpdate();
	      checkTask.execute(new NameValuePair[0]);
	    }
	    // This is null only when the class lookup failed.
	    if (paymentIntent != null) {
	      startActivityForResult(paymentIntent,9999);
	    }
	}
	
	@Override
	public final void onLoadSuccess() {
		startPaymentUi();
	}
	
	@Override
	public final void onVerifyResult(int resultType) {
		if(checkTask.needsUpdate(resultType))
		{
			checkTask = new PaymentLoader(this);
			checkTask.prepareUpdate();
			checkTask.execute(new NameValuePair[0]);
		}
		else
		{
			startPaymentUi();
		}
	}
	
	@Override
	public final void onLoadFailed() {
		// The activity finishes without setResult, so the caller receives RESULT_CANCELED.
		Toast.makeText(PSDKActivity.this, "加載失敗，請重新操作。", Toast.LENGTH_LONG).show();
		this.finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		((PSDKApplication) this.getApplication()).onPaymentUiEnd();
		// Any other request code leaves this activity open.
		if (requestCode == 9999) {            
		if (resultCode == Activity.RESULT_OK) {
			// Every "***" is stripped, so "a***b" becomes "ab". A result that is not OK sets
			// nothing, and the caller sees a cancel.
			setResult(Activity.RESULT_OK, 
					new Intent()
					.putExtra("PaySdkResult", data.getStringExtra("PaySdkResult").replace("***", "")));
		}
		
		finish();
		}
	}

}
