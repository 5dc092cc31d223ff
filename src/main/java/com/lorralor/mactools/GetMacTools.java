package com.lorralor.mactools;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class GetMacTools {
	public static String GetMacAddress() throws SocketException{
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		String datatemp="";
		while(interfaces.hasMoreElements()){
			NetworkInterface networkname = interfaces.nextElement();
			byte[] addr = networkname.getHardwareAddress();
		    if(addr == null || addr.length == 0){
		    	continue;
		       }
		     StringBuilder buf = new StringBuilder();
		     for (byte b : addr){ buf.append(String.format("%02X:", b)); } 
		     if (buf.length() > 0){ buf.deleteCharAt(buf.length() - 1);}
		     String mac = buf.toString();
		     if( "wlan0".equals(networkname.getName()) || "eth0".equals(networkname.getName())){
		    	 	datatemp=networkname.getName()+"_"+mac;
		    	 	return datatemp;
		    	}else{
		    		datatemp=networkname.getName()+"_"+mac;
		    	}
		}
		if(datatemp==""){
			datatemp = "None_02:00:00:00:00:00";
		}
		return datatemp;
	}
}
