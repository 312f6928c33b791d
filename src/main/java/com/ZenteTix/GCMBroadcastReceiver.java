/*
 * Receives GCM broadcasts, sorts each by message type and posts a status-bar notification showing
 * an error summary, a deletion notice or the sent message text. onReceive stores its context in
 * ctx, and sendNotification uses that field for resources and system services, so it relies on
 * onReceive running first. Tapping the notification opens MyETView.
 */
package com.ZenteTix;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	 static final String TAG = "GCMDemo";

	    public static final int NOTIFICATION_ID = 1;
	    private NotificationManager mNotificationManager;
	    NotificationCompat.Builder builder;
	    Context ctx;
	    
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
	      
	        ctx = context;
	        
	        // Any type other than send-error or deleted, including a normal data message, falls
	        // through to the last branch.
	        String messageType = gcm.getMessageType(intent);
	        
	        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
	            sendNotification("Send error: " + intent.getExtras().toString());
	        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
	            sendNotification("Deleted messages on server: " + intent.getExtras().toString());
	        } else {
	       // A data message without the "message" extra shows the title alone.
	       sendNotification(intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
	        }

	        // Reports RESULT_OK as this broadcast's result code.
	        setResultCode(Activity.RESULT_OK);
	    }


	    
	    // 建立通知列
	    private void sendNotification(String msg) {
	    	
	        mNotificationManager = (NotificationManager)
	                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

	        // Timestamp shown beside the notification.
	        long when = System.currentTimeMillis();
	       
			String title = ctx.getString(R.string.gcm_notify_title);
	        Bitmap bm=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_stat_gcm_large);
	        // The large icon is scaled to the platform's large-icon dimensions, with filtering
	        // off.
	        int notification_large_width=ctx.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
	        int notification_large_height=ctx.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
	        Bitmap largeIcon=Bitmap.createScaledBitmap(bm, notification_large_width, notification_large_height, false);
	        
	    	Notification notification = new NotificationCompat.Builder(ctx)
            .setContentTitle(title)
            .setContentText(msg)
            .setSmallIcon(R.drawable.ic_stat_gcm2)
            .setLargeIcon(largeIcon)
            .setWhen(when).build();
	      
			Intent notificationIntent = new Intent(ctx, MyETView.class);
			// NEW_TASK allows starting an activity from a receiver context; CLEAR_TOP brings an
			// existing MyETView forward and clears activities above it.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			// Request code 0 and flags 0 give every notification the same PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,  notificationIntent, 0);  
			// Open MyETView when the user selects this notification.
			notification.contentIntent = contentIntent; 
			// The notification is dismissed once the user taps it.
			notification.flags|= Notification.FLAG_AUTO_CANCEL;
	        // The fixed id 0 makes each new notification replace the previous one instead of
	        // stacking.
	        mNotificationManager.notify(0, notification);
	    }
}
