package com.unicom.sjgp.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface SrvCore hands to the screens that bind it: the app-wide IntentParams as a Bundle.
 */
public interface ISrvCore extends IInterface {

	public Bundle getIntentParams() throws RemoteException;

	public static abstract class Stub extends android.os.Binder implements ISrvCore {

		/**
		 * attachInterface and queryLocalInterface must use this same descriptor.
		 */
		private static final String DESCRIPTOR = "com.unicom.sjgp.service.ISrvCore";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service runs in the app's own process, so the binder is its local interface.
		 */
		public static ISrvCore asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A binder from another process has no local interface, so this then returns null.
			return (ISrvCore) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
