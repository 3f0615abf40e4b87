/*
 * Static helpers that report connectivity through ConnectivityManager, classify the cellular radio
 * type from TelephonyManager as 2G or 3G, and find the device's first non-loopback IPv4 address.
 * The connectivity and generation checks catch any exception, log it and return false or
 * "unknown", so callers always get a value. isNetworkAvailable combines the Wi-Fi and mobile
 * checks, and getNetworkTypeGeneration builds on is3G and is2G.
 */
package com.torleren.diyiketang.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkUtils {
	private static final String TAG = "NetWorkUtils";
	
	public static Uri URI_PREFERAPN = Uri.parse("content://telephony/carriers/preferapn");
	

	/**
	 * Maps UMTS, HSDPA, HSUPA, HSPA, EVDO 0/A/B and HSPAP codes to true; TargetApi(13) matches the
	 * API level that added NETWORK_TYPE_HSPAP.
	 */
	@TargetApi(13)
	public static boolean is3G(int networkType, Context mContext){
		return networkType == TelephonyManager.NETWORK_TYPE_UMTS
				|| networkType == TelephonyManager.NETWORK_TYPE_HSDPA
				|| networkType == TelephonyManager.NETWORK_TYPE_HSUPA
				|| networkType == TelephonyManager.NETWORK_TYPE_HSPA
				|| networkType == TelephonyManager.NETWORK_TYPE_EVDO_0
				|| networkType == TelephonyManager.NETWORK_TYPE_EVDO_A
				|| networkType == TelephonyManager.NETWORK_TYPE_EVDO_B
				|| networkType == TelephonyManager.NETWORK_TYPE_HSPAP;
	}

	/**
	 * Only the GPRS, EDGE and CDMA codes count as 2G; any other code, such as 1xRTT, gives false.
	 */
	public static boolean is2G(int networkType, Context mContext){
		return networkType == TelephonyManager.NETWORK_TYPE_GPRS
				|| networkType == TelephonyManager.NETWORK_TYPE_EDGE
				|| networkType == TelephonyManager.NETWORK_TYPE_CDMA;
	}
	
	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first address that
	 * is not loopback and whose text passes the IPv4 check, so IPv6 addresses are skipped. It
	 * returns null when nothing matches or when the enumeration throws SocketException.
	 */
	public static String getLocalIpAddress(){
	    try {  
	        for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
	        		en.hasMoreElements();) {  
	            NetworkInterface intf = en.nextElement();  
	            for(Enumeration<InetAddress> enumIpAddr = intf .getInetAddresses();
	            		enumIpAddr.hasMoreElements();) {  
	                InetAddress inetAddress = enumIpAddr.nextElement();  
	                if (!inetAddress.isLoopbackAddress() &&  
	                		InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {  
	                    return inetAddress.getHostAddress().toString();  
	                }     
	            }  
	        }  
	    }catch (SocketException ex){  
	        LogUtils.i("ccc",("WifiPreference IpAddress---error-" + ex.toString()));  
	    }  
	    return null;  
	}
	
	/**
	 * Returns "3G" or "2G" by testing is3G before is2G; LTE or any unlisted code gives "unknown",
	 * as does a null telephony service or a thrown exception.
	 */
	public static String getNetworkTypeGeneration(Context mContext,String type){
		TelephonyManager mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			if (mTelephonyManager == null) {
				return "unknown";
			}

			String curTypeStr = "unknown";
			int curNetworkType = mTelephonyManager.getNetworkType();
			if (is3G(curNetworkType, mContext)) {
				curTypeStr = "3G";
			} else if (is2G(curNetworkType, mContext)) {
				curTypeStr = "2G";
			}

			return curTypeStr;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return "unknown";
		}
	}

	/**
	 * Wi-Fi is checked first and the mobile check runs only when Wi-Fi is not connected.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
			return isWifiConnected(mContext) || isMobileConnected(mContext);
	}
	
	/**
	 * A missing Wi-Fi NetworkInfo counts as not connected; a null ConnectivityManager throws
	 * inside the try and also yields false.
	 */
	public static boolean isWifiConnected(Context mContext) {
		try {
			ConnectivityManager conn = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (net != null && net.isConnected()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return false;
		}
	}
	
	/**
	 * Same pattern as the Wi-Fi check, applied to the mobile network type.
	 */
	public static boolean isMobileConnected(Context mContext) {
		try {
			ConnectivityManager conn = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (net != null && net.isConnected()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return false;
		}
	}
}
