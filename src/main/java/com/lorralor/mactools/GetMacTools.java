/*
 * Returns an "interfaceName_MAC" string. It returns at once for wlan0 or eth0; otherwise it keeps
 * the last interface that has a hardware address, and falls back to a fixed placeholder when none
 * has one.
 */
package com.lorralor.mactools;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class GetMacTools {
	public static String GetMacAddress() throws SocketException{
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		String result="";
		while(interfaces.hasMoreElements()){
			NetworkInterface networkInterface = interfaces.nextElement();
			byte[] addr = networkInterface.getHardwareAddress();
		    if(addr == null || addr.length == 0){
		    	continue;
		       }
		     StringBuilder buf = new StringBuilder();
		     // Each byte becomes two uppercase hex digits plus a colon, so bytes 0x0A,0xFF give
		     // "0A:FF:" before the trailing colon is removed.
		     for (byte b : addr){ buf.append(String.format("%02X:", b)); } 
		     if (buf.length() > 0){ buf.deleteCharAt(buf.length() - 1);}
		     String mac = buf.toString();
		     if( "wlan0".equals(networkInterface.getName()) || "eth0".equals(networkInterface.getName())){
		    	 	result=networkInterface.getName()+"_"+mac;
		    	 	return result;
		    	}else{
		    		result=networkInterface.getName()+"_"+mac;
		    	}
		}
		if(result.isEmpty()){
			result = "None_02:00:00:00:00:00";
		}
		return result;
	}
}
