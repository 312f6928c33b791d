package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Stand-in for the Google Cloud Messaging client of Google Play services, which no registry
 * serves: only the members this app calls. No GCM service is reached; register() answers an id
 * made from the package name and the sender ids.
 */
public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** The intent's "message_type" extra, or null for a plain data message. */
	public String getMessageType(Intent intent) {
		return intent.getStringExtra("message_type");
	}

	/**
	 * Never throws here; the real register() throws IOException when registration fails.
	 */
	public String register(String... senderIds) throws IOException {
		return context.getPackageName() + ":" + String.join(",", senderIds);
	}
}
