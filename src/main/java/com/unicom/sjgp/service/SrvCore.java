package com.unicom.sjgp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Keeps the app-wide IntentParams: each screen's updateParams starts it with the params as the
 * "IntentParams" extra, and every screen reads them back through the bound ISrvCore.
 */
public class SrvCore extends Service {

	private Bundle params = new Bundle();

	private final ISrvCore.Stub stub = new ISrvCore.Stub() {
		@Override
		public Bundle getIntentParams() {
			synchronized (SrvCore.this) {
				// Returns a copy, so a caller changing it leaves the stored params alone.
				return new Bundle(params);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return stub;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After a sticky restart the intent is null, and params stay empty until a screen sends
		// them again.
		Bundle bundle = intent == null ? null : intent.getBundleExtra("IntentParams");
		if (bundle != null) {
			synchronized (this) {
				params = bundle;
			}
		}
		return START_STICKY;
	}
}
