/*
 * Drives card payments through MyCardSDK's static calls, PSDKActivity and the payment screen's
 * MainActivity under Robolectric. It checks the extras on each intent, the message sent to the
 * game, the module version handling and the API-result dialog. setUp counts every AsyncTask and
 * runs it inline. Messages for the game are read back from the log under tag Unity, where
 * UnityPlayer writes them. startPayment must run before answer, because it stores the request and
 * the PSDKActivity that answer passes results through.
 */
package tw.com.beltetia.paymentsdk.unity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import soft_world.mycard.paymentapp.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {
	/**
	 * Counts AsyncTasks run since setUp. The version tests expect one when the recorded version is
	 * current and two when it is outdated.
	 */
	private final AtomicInteger tasksRun = new AtomicInteger();
	private MyCardSDK game;
	private ShadowActivity.IntentForResult toPsdk;
	private PSDKActivity psdk;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			tasksRun.incrementAndGet();
			task.run();
		});
		game = Robolectric.buildActivity(MyCardSDK.class).setup().get();
	}

	/** StartPayment as the game calls it; returns the intent PSDKActivity starts the payment screen with. */
	private Intent startPayment(String... params) {
		MyCardSDK.SetIsTestServer("false");
		MyCardSDK.SetOtherSetting("zone=2");
		if (params.length == 0) {
			MyCardSDK.StartPayment("Shop", "AUTH-1");
		} else {
			MyCardSDK.StartPayment("Shop", "AUTH-1", params[0]);
		}
		// The game's request for PSDKActivity is kept so that answer can later return
		// PSDKActivity's result to the game under the same intent.
		toPsdk = shadowOf(game).getNextStartedActivityForResult();
		psdk = Robolectric.buildActivity(PSDKActivity.class, toPsdk.intent).setup().get();
		// Idling runs the work PSDKActivity posted to the main looper before the activity it
		// started is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult toScreen = shadowOf(psdk).getNextStartedActivityForResult();
		assertEquals(MainActivity.class.getName(), toScreen.intent.getComponent().getClassName());
		return toScreen.intent;
	}

	/**
	 * Passes a result on in two steps: the screen's result goes to PSDKActivity, then the result
	 * PSDKActivity set for itself goes to the game.
	 */
	private void answer(Intent toScreen, int resultCode, Intent data) {
		shadowOf(psdk).receiveResult(toScreen, resultCode, data);
		shadowOf(game).receiveResult(toPsdk.intent, shadowOf(psdk).getResultCode(), shadowOf(psdk).getResultIntent());
	}

	private static String lastUnityMessage() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		return logs.get(logs.size() - 1).msg;
	}

	private String appVersion() throws Exception {
		return String.valueOf(game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionCode);
	}

	private void recordVersion(String version) {
		// Writes the same preference PaymentLoader records, so a test can make the module look
		// loaded at a chosen version.
		game.getSharedPreferences("PaymentSDK", Context.MODE_PRIVATE).edit().putString("ModuleVersion", version).commit();
	}

	@Test
	public void paymentWithParamsEndsInPayCompleted() throws Exception {
		// Two JSON entries become Count 2 with Param0 and Param1. They appear on both the game's
		// intent to PSDKActivity and PSDKActivity's intent to the screen, and the screen's intent
		// also carries the app version as Ver.
		Intent toScreen = startPayment("[{\"Param\":\"gem60\"},{\"Param\":\"srv1\"}]");
		for (Intent sent : new Intent[] {toPsdk.intent, toScreen}) {
			assertEquals("AUTH-1", sent.getStringExtra("AuthCode"));
			assertEquals(false, sent.getBooleanExtra("isTest", true));
			assertEquals("zone=2", sent.getStringExtra("Other"));
			assertEquals(2, sent.getIntExtra("Count", 0));
			assertEquals("gem60", sent.getStringExtra("Param0"));
			assertEquals("srv1", sent.getStringExtra("Param1"));
		}
		assertEquals(9999, toPsdk.requestCode);
		assertEquals(appVersion(), toScreen.getStringExtra("Ver"));

		// The screen's answer is wrapped in three asterisks on each side and reaches the game
		// unwrapped: ***{"Trade":"T1"}*** gives Shop.PayCompleted({"Trade":"T1"}).
		answer(toScreen, Activity.RESULT_OK, new Intent().putExtra("PaySdkResult", "***{\"Trade\":\"T1\"}***"));
		assertEquals("Shop.PayCompleted({\"Trade\":\"T1\"})", lastUnityMessage());
	}

	@Test
	public void cancelledScreenEndsInPayCancel() {
		Intent toScreen = startPayment();
		// MainActivity sets RESULT_CANCELED and finishes in onCreate, so its real result is what
		// gets passed on.
		Activity screen = Robolectric.buildActivity(MainActivity.class, toScreen).setup().get();
		answer(toScreen, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("Shop.PayCancel(Pay Cancel)", lastUnityMessage());
	}

	@Test
	public void currentModuleGoesStraightToTheScreen() throws Exception {
		// With the app's own version recorded, only one task runs, and the screen still gets that
		// version as Ver.
		recordVersion(appVersion());
		assertEquals(appVersion(), startPayment().getStringExtra("Ver"));
		assertEquals(1, tasksRun.get());
	}

	@Test
	public void outdatedModuleIsLoadedAgain() throws Exception {
		// A recorded "old" is not the app's versionCode. The test expects a second task and the
		// preference rewritten to the app's version, as PaymentLoader records after a load.
		recordVersion("old");
		assertEquals(appVersion(), startPayment().getStringExtra("Ver"));
		assertEquals(2, tasksRun.get());
		assertEquals(appVersion(),
				game.getSharedPreferences("PaymentSDK", Context.MODE_PRIVATE).getString("ModuleVersion", null));
	}

	@Test
	public void activityResultFromAnotherActivitySendsTheSameMessages() {
		// After StartPayment names Shop, results handed straight to MyCardSDKActivityResult with
		// request code 9999 give the same messages as the activity path does. A cancel with null
		// data gives PayCancel(Pay Cancel).
		MyCardSDK.StartPayment("Shop", "AUTH-1");
		MyCardSDK.MyCardSDKActivityResult(9999, Activity.RESULT_OK, new Intent().putExtra("PaySdkResult", "ok"));
		assertEquals("Shop.PayCompleted(ok)", lastUnityMessage());
		MyCardSDK.MyCardSDKActivityResult(9999, Activity.RESULT_CANCELED, null);
		assertEquals("Shop.PayCancel(Pay Cancel)", lastUnityMessage());
	}

	@Test
	public void showDialogShowsTheApiResult() {
		// The title gets the prefix "Server API:", while the message is shown as it was passed.
		MyCardSDK.ShowDialog("Pay", "result text");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Server API:Pay", dialog.getTitle().toString());
		assertEquals("result text", dialog.getMessage().toString());
	}
}
