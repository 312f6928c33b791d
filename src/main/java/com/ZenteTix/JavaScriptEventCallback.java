/*
 * Callback pairing a keyed string lookup with notification of named events.
 */
package com.ZenteTix;

interface JavaScriptEventCallback {
	String get(String key);
	void onEvent(String event);
}
