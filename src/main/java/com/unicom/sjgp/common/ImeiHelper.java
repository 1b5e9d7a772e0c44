/*
 * getImei returns the trimmed SIM serial number, and getVersion returns the package versionName.
 * Each falls back to "" on any exception, such as a null serial or a missing package.
 */
package com.unicom.sjgp.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class ImeiHelper {
	
	public static String getImei(Context context){
		String result = "";
		try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			String imei = tm.getSimSerialNumber();
			result = imei.trim();
			
		}catch(Exception e){

		}
		return result;
	}
	
	public static String getVersion(Context context){
		String result = "";
		try{
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 
					PackageManager.GET_ACTIVITIES);
			result = pi.versionName;
		}catch(Exception e){

		}
		return result;
	}
}
