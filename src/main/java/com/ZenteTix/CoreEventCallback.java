/*
 * Callback for core events, parameterised events that return a string, and keyed value lookups.
 */
package com.ZenteTix;

import org.json.JSONObject;

interface CoreEventCallback {
	void onEvent(String event);
	String onEvent(String event, JSONObject params, String callbackName,
			String callbackParams);
	String getString(String key);
	int getInt(String key);
}
