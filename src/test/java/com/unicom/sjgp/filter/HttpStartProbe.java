package com.unicom.sjgp.filter;

import android.content.Context;

/** Runs the package-private HttpStart with no listener, as a refresh would. */
public class HttpStartProbe {
	/**
	 * With a null listener, run must finish without a callback; isSucceed gives the outcome.
	 */
	public static boolean run(Context context) {
		HttpStart http = new HttpStart(context, (AdapterStartNow) null);
		http.run();
		return http.isSucceed();
	}
}
