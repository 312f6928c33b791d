package com.ZenteTix;

import android.content.Context;
import android.content.Intent;

/**
 * Shared constants and helpers for GCM messaging.
 */
public final class CommonUtilities {

	    // give your server registration url here
    public static final String SERVER_URL = "http://203.0.113.10:8088/GCMTest/GCMReceiver.aspx";
    // Google API project id registered to use GCM.
    // GCM 的 Google API project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
    // Google Messages 的 Tag
    public static final String TAG = "GCMDemo";

    // Intent used to display a message in the screen.
    // 作 Intent 用來顯示訊息
    static final String DISPLAY_MESSAGE_ACTION ="com.valbelia.gcm_demo.app.DISPLAY_MESSAGE";

    // Intent's extra that contains the message to be displayed.
    // 作 EXTRA 來放要顯示的訊息
    static final String EXTRA_MESSAGE = "message";
    
    /**
     * Notifies UI to display a message.
     * 
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // The action string must match the filter of whichever receiver shows the message; a
        // mismatch delivers to nobody.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Broadcast is asynchronous and unordered, so the caller gets no confirmation that any
        // screen displayed the text.
        context.sendBroadcast(intent);
    }
}
