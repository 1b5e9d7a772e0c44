/*
 * Bag of public String and String[] fields copied to and from a Bundle by reflection under the key
 * "IntentParams", for saved state and intent extras. toBundle writes every declared field of those
 * two types by field name. fromBundle sets every declared field from the entry of the same name,
 * so keys absent from the bundle reset fields to null. A new String field is carried
 * automatically.
 */
package com.unicom.sjgp.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Field;

public final class IntentParams {

	public String userLogin = null;
	public String userPass = null;
	public String userName = null;
	public String userGender = null;
	public String userSfzid = null;
	public String userTelep = null;
	public String userEmail = null;
	public String fromActivity = null;
	public String captchaText = null;
	public String captchaJmm = null;
	
	//start,dest,date,checi可惟一确定一班车
	public String checiStart = null;
	public String checiDest = null;
	public String checiDate = null;
	
	public String checi = null;
	public String[] checis = null;
	public String buySfz = null;
	public String tn = null;
	public String pj = null;
	public String zje = null;
	
	public String ddh = null;
	
	public String userBuyPass = null;
	public String userBuyName = null;

	public String checiZdbm = null;
	
	public String checiCount = null;
	public String checiMoney = null;
	public String xdsj = null;
	public String imgpath = null;
	
	/**
	 *保存激活activity时被传入的原始保存状态或参数传递附加bundle，生命周期内不变
	 */
	public void handleCreate(Activity context, Bundle savedInstanceState){
		// A fresh launch reads the intent extra, and a recreation reads the saved state.
		if(savedInstanceState == null){
			fromBundle(context.getIntent().getBundleExtra("IntentParams"));
		}else{
			fromBundle(savedInstanceState.getBundle("IntentParams"));
		}
	}
	
	public void handleCreate(Intent intent){
		fromBundle(intent.getBundleExtra("IntentParams"));
	}
	
	/**
	 *仅保存当前所有全局参数的附加bundle，生命周期内会改变
	 */
	public void handleSaveInstanceState(Bundle outState){
		outState.putBundle("IntentParams", toBundle());
	}
	
	/**
	 *恢复当前所有全局参数变量，生命周期内会改变
	 */
	public void handleRestoreInstanceState(Bundle savedInstanceState){
		fromBundle(savedInstanceState.getBundle("IntentParams")); 
	}
	
	/**
	 *保存当前所有全局参数变量到Intent
	 */
	public Intent putIntent(Intent intent){
		// Intent.putExtra returns the same intent, so the result can go straight to startService
		// as ActivityEx.updateParams does.
		return intent.putExtra("IntentParams", toBundle());
	}
	
	public Bundle toBundle(){
		Bundle bundle = new Bundle();
		try{
			Field[] fs = getClass().getDeclaredFields();
			for(int i = 0; i < fs.length; i++){
				Field fd = fs[i];
				Class<?> type = fd.getType();
				String pName = fd.getName();
				Object pValue = fd.get(this);
				if(type.equals(String.class)){
					bundle.putString(pName, (String)pValue);
				}
				else if(type.equals(String[].class)){
					bundle.putStringArray(pName, (String[])pValue);
				}
			}
		}catch(Throwable e){
			e.getMessage();
		}	
		return bundle;
	}
	
	/**
	 * If a bundle value does not fit its field's type, fd.set throws and the loop stops. Fields
	 * handled before the failure keep their new values, and the rest keep their old ones.
	 */
	public void fromBundle(Bundle bundle){
		try{
			if(bundle != null){
				Field[] fs = getClass().getDeclaredFields();
				for(int i = 0; i < fs.length; i++){
					Field fd = fs[i];
					String pName = fd.getName();
					Object pValue = bundle.get(pName);
					fd.set(this, pValue);
				}
			}
		}catch(Throwable e){
			e.getMessage();
		}		
	}
	
	
}
