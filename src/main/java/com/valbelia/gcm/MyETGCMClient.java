package com.valbelia.gcm;

import android.content.Context;
import android.util.Log;

import com.ZenteTix.CommonUtilities;
import com.ZenteTix.MyETCoreConductor;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers this device with Google Cloud Messaging.
 */
public class MyETGCMClient {
	MyETCoreConductor.CoreEventObserver observer;
	Context context;

	public MyETGCMClient(MyETCoreConductor.CoreEventObserver observer, Context context) {
		this.observer = observer;
		this.context = context;
	}

	/**
	 * Blocks until registration ends; returns the registration id, or "" on failure.
	 */
	public String register2CloudServer() {
		String regid = "";
		try {
			// register blocks on network I/O, so it must not run on the main thread.
			regid = GoogleCloudMessaging.getInstance(context).register(CommonUtilities.SENDER_ID);
			Log.i(CommonUtilities.TAG, "Registered, id " + regid);
		} catch (IOException e) {
			// On failure regid stays "", so callers must read an empty id as not registered.
			Log.e(CommonUtilities.TAG, "Register fail " + e.getMessage());
		}
		return regid;
	}
}
