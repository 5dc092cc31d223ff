/*
 * Builds a signed order string for the Alipay mobile payment SDK and passes it to PayTask,
 * returning the string the SDK gives back. Pay first copies its merchant arguments into static
 * fields, and only then do getOrderInfo and sign read them, so that order inside Pay matters.
 * Because the fields are static, every instance shares the values from the latest Pay call.
 */
package com.LormeNo.ugwing_pure;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class alipaymanager{

	private Activity mActivity;
	
	private static String PARTNER = "";
	private static String RSA_PRIVATE = "";
	public static String SELLER = "";
	
	
	private static String NOTIFY_URL = "";
	private static String OUT_TRADE_NO = "";
	
	public alipaymanager(Activity current)
	{
		mActivity = current;
		
	}
	
	public String Pay(String s_appid,String s_seller,String s_Key,String s_notify_url,String s_out_trade_no,
			String C_GameName,String s_body,String s_total_fee) {
		
		// These static fields must be filled before getOrderInfo and sign run, since both read
		// them instead of taking arguments.
		PARTNER = s_appid;
		RSA_PRIVATE = s_Key;
		NOTIFY_URL = s_notify_url;
		OUT_TRADE_NO = s_out_trade_no;
		SELLER = s_seller;
		
		PayTask alipay = new PayTask(mActivity);
		
		String info = getOrderInfo(C_GameName,s_body,s_total_fee);
		
		// The signature covers exactly the unencoded info string; only the copy appended to
		// payInfo is URL-encoded.
		String sign = sign(info);
		
		
			try
			{			  
				sign = URLEncoder.encode(sign, "UTF-8");

			} catch (UnsupportedEncodingException e)
			{
				// If encoding throws, the raw signature is appended unchanged.
				e.printStackTrace();
			}
			
			 String payInfo = info + "&sign=\"" + sign + "\"&" + getSignType();
			
		
		return alipay.pay(payInfo, true);
	
	}
	
	
	
	/**
	 * Each value is wrapped in double quotes, inserted verbatim and joined with &. For example,
	 * subject "Gems", body "100 gems" and price "6.00" give ...&subject="Gems"&body="100
	 * gems"&total_fee="6.00"...
	 */
	private String getOrderInfo(String subject, String body, String price) {
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + OUT_TRADE_NO + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + NOTIFY_URL + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";

		return orderInfo;
	}
	
	
	/**
	 * A ten-character timestamp gets the random int's text appended, and the result is cut to 15
	 * characters. For example, "0315142530" plus "-12345678" becomes "0315142530-1234".
	 */
	private String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}
	
	private String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}
	
	/**
	 * Appended after the sign pair so the SDK knows the signature algorithm.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

}
