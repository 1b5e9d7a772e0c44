/*
 * Application-wide constants for the SOAP endpoint, namespace and timeout, the database version
 * and the debug switches.
 */
package com.unicom.sjgp.common;

public class Consts {
	
	public static final String baseurl = 
			"http://203.0.113.10/WebServicet/wsdpservicet.asmx";
	public static final String namespace = 
			"http://tempuri.org/";
	public static final int soapTimeout = 3000;
	public static final boolean debug = false;
	/**
	 * Passed to SQLiteOpenHelper as the schema version, so raising it makes DbHelper.onUpgrade
	 * run.
	 */
	public static final int verDateBase = 1;
	
	/**
	 * 是否测试版，显示调试信息用
	 */
	public static final boolean bDebug 
			= true;
	
	/**
	 * 是否测试版，发生UncaughtException时生成严重错误日志
	 */
	public static final boolean bDebugCrash 
			= true;
}
