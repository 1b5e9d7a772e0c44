/*
 * Stand-in for UnionPay's payment plug-in (a billing service that is not rebuilt here). It pays
 * nothing: startPay hands the calling activity the answer "fail" in onActivityResult, as the
 * plug-in would, unless a test has called setPaidForTest(true), when the answer is "success".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

	private static final int PLUGIN_VALID = 0;
	private static final int REQUEST_CODE = 10;

	private static volatile boolean paid = false;

	/** For tests only: whether the next payments succeed. */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	/**
	 * @return 0 when the plug-in took the payment (the answer comes to onActivityResult as the
	 *         "pay_result" extra)
	 */
	public static int startPay(final Activity activity, String spId, String sysProvide,
			String tn, String mode) {
		final Intent data = new Intent().putExtra("pay_result", paid ? "success" : "fail");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(activity, data);
			}
		});
		return PLUGIN_VALID;
	}

	/** The stand-in is always installed. */
	public static void installUPPayPlugin(Context context) {
	}

	private static void deliver(Activity activity, Intent data) {
		// Calls onActivityResult directly, with request code 10; the UnionPay plug-in answers
		// through a started activity instead.
		for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				m.setAccessible(true);
				m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				return;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
