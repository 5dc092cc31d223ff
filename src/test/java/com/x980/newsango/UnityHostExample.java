/*
 * Runs the app by hand under Robolectric. It launches MyCardSDK and makes the calls a game's
 * scripts would: reading the MAC address, making an Alipay payment, showing a dialog and starting
 * a card payment. It then plays Android's part, starting each activity that was started for a
 * result and handing its result back to the caller. AsyncTasks run inline, and every order value
 * can be set with a system property or falls back to the default shown.
 */
package com.x980.newsango;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.LormeNo.ugwing_pure.alipaymanager;
import com.lorralor.mactools.GetMacTools;

import java.security.KeyPairGenerator;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tw.com.beltetia.paymentsdk.unity.MyCardSDK;

/**
 * The start: Android launches MyCardSDK, this class does the game's scripts' part and Android's.
 * Run with: mvn -q test -Dtest=UnityHostExample [-Dname=value ...]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	private static String input(String name, String value) {
		return System.getProperty(name, value);
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// Running AsyncTasks on the calling thread means any task the SDK starts has finished by
		// the time the looper idles below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity game = Robolectric.buildActivity(MyCardSDK.class).setup().get();

		// the game's scripts
		System.out.println("MAC address: " + GetMacTools.GetMacAddress());

		// With no key property, a fresh 1024-bit RSA key is made and passed as base64 PKCS#8, the
		// form SignUtils.sign reads.
		String key = System.getProperty("key");
		if (key == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			key = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
		}
		String answer = new alipaymanager(game).Pay(input("appid", "2088000000000000"),
				input("seller", "seller@example.com"), key, input("notifyUrl", "http://localhost/notify"),
				input("tradeNo", "T0001"), input("subject", "Sango"), input("body", "60 gems"), input("fee", "0.01"));
		System.out.println("Alipay answered: " + answer);

		MyCardSDK.ShowDialog("Pay", answer);
		// The dialog is shown through the main looper, so the looper is idled before the latest
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		System.out.println("Dialog: " + dialog.getTitle() + " / " + dialog.getMessage());

		MyCardSDK.SetIsTestServer(input("testServer", "true"));
		MyCardSDK.SetOtherSetting(input("other", "NULL"));
		String params = input("params", "");
		// An empty params property picks the two-argument StartPayment. Otherwise the text is
		// passed as the third argument, for example a JSON list of Param objects.
		if (params.isEmpty()) {
			MyCardSDK.StartPayment(input("gameObject", "Shop"), input("authCode", "AUTH-0001"));
		} else {
			MyCardSDK.StartPayment(input("gameObject", "Shop"), input("authCode", "AUTH-0001"), params);
		}

		// Android: start what was started for a result, and hand each result back
		Deque<Activity> callers = new ArrayDeque<>();
		Deque<IntentForResult> requests = new ArrayDeque<>();
		Activity top = game;
		// Each pass idles the looper and then does one of two things. If the top activity started
		// one for a result, that activity is built and the caller and request are pushed. If the
		// top has finished, its caller is popped and given the top's result code and intent. The
		// loop ends when the top has neither started nor finished anything, or when the game
		// itself finishes. Example: the game starts PSDKActivity, which starts MainActivity.
		// MainActivity finishes, so its result goes to PSDKActivity. If PSDKActivity then
		// finishes, its result goes to the game.
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			IntentForResult request = shadowOf(top).getNextStartedActivityForResult();
			if (request != null) {
				callers.push(top);
				requests.push(request);
				Class<? extends Activity> started =
						Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
				// The activity is built from the class named in the request's component and gets
				// the request's intent, as a started activity would.
				top = Robolectric.buildActivity(started, request.intent).setup().get();
			} else if (top.isFinishing() && !callers.isEmpty()) {
				Activity caller = callers.pop();
				shadowOf(caller).receiveResult(requests.pop().intent, shadowOf(top).getResultCode(),
						shadowOf(top).getResultIntent());
				top = caller;
			} else {
				break;
			}
		}
	}
}
