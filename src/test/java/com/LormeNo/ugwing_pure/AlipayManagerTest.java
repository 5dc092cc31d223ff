/*
 * Checks under Robolectric that alipaymanager.Pay builds an Alipay order, signs it and passes it
 * to PayTask, reading the order back from the log PayTask writes under tag Alipay. One test signs
 * with a fresh RSA key and verifies the signature with its public key. The other passes text that
 * is not a key and expects an empty sign field.
 */
package com.LormeNo.ugwing_pure;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlipayManagerTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Runs Pay with fixed order values and returns the last line logged under Alipay, which is the
	 * order PayTask got. The startsWith check requires Pay's answer to begin as PayTask's answer
	 * does.
	 */
	private String pay(String key) {
		String answer = new alipaymanager(activity).Pay("2088001", "seller@example.com", key,
				"http://localhost/notify", "T0001", "Sango", "60 gems", "0.01");
		assertTrue(answer, answer.startsWith("resultStatus={6001}"));
		List<ShadowLog.LogItem> orders = ShadowLog.getLogsForTag("Alipay");
		return orders.get(orders.size() - 1).msg;
	}

	@Test
	public void payHandsOnASignedOrder() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		String order = pay(Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));

		// The signed text is everything before &sign=. The sign value sits between &sign=" and
		// "&sign_type= and is URL-encoded, so it is URL-decoded, then base64-decoded, then
		// verified with SHA1withRSA.
		String info = order.substring(0, order.indexOf("&sign="));
		for (String field : new String[] {"partner=\"2088001\"", "seller_id=\"seller@example.com\"",
				"out_trade_no=\"T0001\"", "subject=\"Sango\"", "body=\"60 gems\"", "total_fee=\"0.01\"",
				"notify_url=\"http://localhost/notify\""}) {
			assertTrue(field, info.contains(field));
		}
		assertTrue(order.endsWith("\"&sign_type=\"RSA\""));
		String sign = order.substring(info.length() + "&sign=\"".length(), order.indexOf("\"&sign_type="));
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(keys.getPublic());
		verifier.update(info.getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.getDecoder().decode(URLDecoder.decode(sign, "UTF-8"))));
	}

	@Test
	public void unreadableKeyHandsOnAnUnsignedOrder() {
		// SignUtils.sign returns "" for a key it cannot read, so the order still goes out, with an
		// empty sign value.
		assertTrue(pay("not a key").contains("&sign=\"\"&"));
	}
}
