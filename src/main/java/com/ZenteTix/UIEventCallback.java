/*
 * Reports named events, with an int or JSON payload, and reads keyed strings.
 */
package com.ZenteTix;

import org.json.JSONObject;

interface UIEventCallback
{
	public void onEvent(String EventName, int EventValue);
	public void onEventWithData(String EventName, JSONObject jo);
	public String get(String key);
	
}
