/*
 * A JSONObject that holds request fields; getAction returns the Action value, or null when it is
 * missing.
 */
package com.valbelia.http;

import org.json.JSONException;
import org.json.JSONObject;

public class XMLRequest extends JSONObject {
    public String getAction(){
        String action = null;
        try {
            action = this.getString("Action");
        } catch (JSONException e) {
        }
        return action;
    }

}
