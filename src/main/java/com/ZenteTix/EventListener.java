/*
 * Listener that keeps a given name, ignores string events, and logs the byte count of recorded
 * voice data.
 */
package com.ZenteTix;

import android.util.Log;

public class EventListener implements Listener {
	String name;

	public EventListener(String listenName) {
		this.name = listenName;
	}
	
	@Override
	public void onEvent(String event) {

	}

	public void onStoppingRecordEvent(byte[] voiceData) {
		Log.d("onStoppingRecordEvent", Integer.toString(voiceData.length));
	}
}
