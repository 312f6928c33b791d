/*
 * Tests the GCM broadcast receiver under Robolectric. Each message test sends the ordered RECEIVE
 * broadcast that GCM uses, runs the main looper so the receiver handles it, then reads back the
 * single notification it posted. Plain messages show their text under the app's title and open
 * MyETView. The send-error and deleted-message types print the intent's extras. A separate check
 * covers the broadcast sent by CommonUtilities.displayMessage.
 */
package com.ZenteTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMBroadcastReceiverTest {
	private final Application context = RuntimeEnvironment.getApplication();

	/** Delivers a GCM message as Android does; answers the notification it left. */
	Notification receive(String extra, String value) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.addCategory("com.ZenteTix");
		// Naming the class delivers the intent straight to the receiver.
		intent.setClass(context, GCMBroadcastReceiver.class);
		intent.putExtra(extra, value);
		context.sendOrderedBroadcast(intent, null);
		// The broadcast is handled on the main looper, so nothing is posted until the looper is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must exist, so a later message has to replace the earlier one
		// rather than add a second.
		assertEquals(1, shadowOf(manager).size());
		return shadowOf(manager).getNotification(0);
	}

	@Test
	public void aMessageShowsANotificationThatOpensMyETView() {
		Notification notification = receive("message", "Lesson 3 is ready");
		assertEquals(context.getString(R.string.gcm_notify_title), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Lesson 3 is ready", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.ic_stat_gcm2, notification.getSmallIcon().getResId());
		assertNotNull(notification.getLargeIcon().getBitmap());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MyETView.class.getName(), open.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());

		// Goes through receive again, whose size check proves the new message replaced the first
		// notification instead of adding to it.
		receive("message", "Lesson 4 is ready");
	}

	@Test
	public void aMessageWithoutTextShowsTheTitleAlone() {
		// A message with only collapse_key carries no message extra, so the notification is
		// expected to have no text.
		Notification notification = receive("collapse_key", "lessons");
		assertEquals(context.getString(R.string.gcm_notify_title), notification.extras.getString(Notification.EXTRA_TITLE));
		assertNull(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void sendErrorAndDeletedMessagesAreShownByType() {
		// For these types the text ends with the string form of the intent's extras Bundle, so
		// only its start is fixed.
		assertTrue(receive("message_type", "send_error").extras.getString(Notification.EXTRA_TEXT)
				.startsWith("Send error: Bundle["));
		assertTrue(receive("message_type", "deleted_messages").extras.getString(Notification.EXTRA_TEXT)
				.startsWith("Deleted messages on server: Bundle["));
	}

	@Test
	public void displayMessageBroadcastsTheText() {
		CommonUtilities.displayMessage(context, "Registered");
		Intent sent = shadowOf(context).getBroadcastIntents().get(0);
		assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, sent.getAction());
		assertEquals("Registered", sent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
	}
}
