package tw.com.beltetia.paymentsdk.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Unity activity that starts PSDKActivity for a payment and reports the result to a Unity
 * GameObject.
 */
public class MyCardSDK extends UnityPlayerActivity {
	
	/**
	 * Receive to Unity Object which send the Pay Request
	 */
	private static String gameObjectName;
	private static boolean isTestServer = true;
	private static String otherSetting = "NULL";
	
	/**
	 * Set in onCreate. The static methods below need it set before they are called.
	 */
	static Activity activity;
	/**
	 * Do some Activity setting action
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		
	}
	
	/**
	 * Activity Destroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	/**
	 * Set is Testing Server
	 * @param IsTestServer
	 */
	public static void SetIsTestServer(String IsTestServer){
		// parseBoolean gives true only for "true" in any letter case. Null or any other text gives
		// false.
		isTestServer = Boolean.parseBoolean(IsTestServer);
	}
	
	public static void SetOtherSetting(String OtherSetting)
	{
		otherSetting = OtherSetting;
	}
	/**
	 * Start PaymentSDK
	 * @param gameObject
	 * @param authCode
	 */
	public static void StartPayment(String gameObject, String authCode) {
		runPayment(gameObject, authCode);
	}
	/**
	 * Start PaymentSDK
	 * @param gameObject
	 * @param authCode
	 * @param StringArray
	 * Json Format => [{"Param":Key0},{"Param":Key1},...{"Param":KeyN}]
	 */
	public static void StartPayment(String gameObject, String authCode,String StringArray) {
		runPayment(gameObject, authCode,StringArray);
	}
	/**
	 * run Payment SDK Activity
	 * @param strings gameObject , AuthCode ,Others...
	 */
	private static void runPayment(String... strings) {
		// The receiving GameObject is static and is replaced on each request, so only the latest
		// requester gets the result.
		gameObjectName = strings[0];
		Intent paymentIntent = new Intent();
		paymentIntent.setClass(activity, PSDKActivity.class);
		if(strings.length==0){
			return;
		}
		else{
			// strings[1] is the auth code. Both StartPayment overloads always pass at least two
			// strings.
			paymentIntent.putExtra("AuthCode",strings[1]);
			paymentIntent.putExtra("isTest", isTestServer);
			paymentIntent.putExtra("Other",otherSetting);
			if(strings.length>2){
				try {
					// Count is set before the loop, so if an entry fails it still holds the full
					// array length while later Param extras are absent.
					JSONArray jsonArray = new JSONArray(strings[2]);
					paymentIntent.putExtra("Count",jsonArray.length());
					for(int count=0;count<jsonArray.length();count++){
						JSONObject jsonObject = jsonArray.getJSONObject(count);
						// optString gives an empty string when an entry has no Param key.
						String param = jsonObject.optString("Param");
						paymentIntent.putExtra("Param"+count,param);
					}
				} catch (Exception e) {
					// the entries read before a bad one stay
				}
			}
			// Request code 9999 is the one matched in onActivityResult and
			// MyCardSDKActivityResult.
			activity.startActivityForResult(paymentIntent, 9999);
		}
		return;
	}
	
	/**
	 * Results when Client completed the Payment
	 * Is not Activity Results 
	 * If others in this App has call ActivityResult,
	 * pleace restated place in this App.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Any result other than RESULT_OK, including a back press, is reported to Unity as
		 // PayCancel.
		 if (requestCode == 9999) {
	            if (resultCode == Activity.RESULT_OK) {                
	                // RESULT_OK 
	            	UnityPlayer.UnitySendMessage(gameObjectName, "PayCompleted", data.getStringExtra("PaySdkResult"));
	            } else {
	            	//Canceled Payment
	            	UnityPlayer.UnitySendMessage(gameObjectName, "PayCancel", "Pay Cancel");
	            }
	        }
	}
	/**
	 * Results when Client completed the Payment
	 * Use This Method pleace use ActivityResult in
	 * Unity Activity,
	 * 
	 * 
	 * public class JavaActivity extends Activity{
	 *	@Override
	 *	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 *		MyCardSDK.MyCardSDKActivityResult(requestCode, resultCode, data);
	 *	}
	 * }
	 * @param requestCode resultCode ,data
	 */
	public static void MyCardSDKActivityResult(int requestCode, int resultCode, Intent data) {
		// Same dispatch as onActivityResult, for when another activity receives the result and
		// forwards it here.
		if (requestCode == 9999) {
			if (resultCode == Activity.RESULT_OK) {                
		            UnityPlayer.UnitySendMessage(gameObjectName, "PayCompleted", data.getStringExtra("PaySdkResult"));
		        }else{
		        //Canceled Payment
		        UnityPlayer.UnitySendMessage(gameObjectName, "PayCancel", "Pay Cancel");
		        }
		}
    }
	
	/**
	 * Show Debug Message
	 * @param ApiName
	 * @param ApiResult
	 */
	
	public static void ShowDialog(final String ApiName,final String ApiResult)
	{
		// The dialog is built on the UI thread, so this may be called from any thread.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder d = new AlertDialog.Builder(activity);
				d.setMessage(ApiResult);
				d.setTitle("Server API:"+ApiName);
				d.setNegativeButton("確定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// the negative button closes the dialog by itself
					}
				});
				AlertDialog dialog = d.create();
				dialog.show();
			}
		});
	}
}
