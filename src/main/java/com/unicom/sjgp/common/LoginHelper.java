/*
 * Login state is held in captchaText equal to "logined" together with a non-empty captchaJmm.
 * setLogout clears both fields.
 */
package com.unicom.sjgp.common;

public class LoginHelper {
	
	/**
	 * 仅判断captchaText是否为logined和captchaJmm是否有效
	 */
	public static boolean isLogined(IntentParams ip){
		boolean bRet = false;
		if(ip!=null && ip.captchaText!=null && ip.captchaText.equals("logined")
			&& ip.captchaJmm!=null && ip.captchaJmm.length()!=0){
			bRet = true;
		}
		return bRet;
	}
	
	public static void setLogout(IntentParams ip){
		if(ip != null){
			ip.captchaText = null;
			ip.captchaJmm = null;
		}
	}
}
