/*
 * Stand-in for Alipay's PayTask (a billing SDK that is not rebuilt here). It pays nothing: every
 * pay() answers that the payment was not made, unless a test has called setPaidForTest(true).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid = false;

	/** For tests only: whether the next payments succeed. */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * @param orderInfo the signed order: key="value" pairs joined by '&'
	 * @return resultStatus={code};result={...};memo={...}; 9000 is paid, 6001 cancelled
	 */
	public String pay(String orderInfo) {
		// Answers at once; Alipay's pay blocks while paying.
		if (paid) {
			return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
		}
		return "resultStatus={6001};result={};memo={not paid}";
	}
}
