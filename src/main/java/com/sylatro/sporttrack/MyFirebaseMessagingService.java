/*
 * Builds a notification from the data payload of each incoming FCM message and decides where a tap
 * leads. onMessageReceived joins the "title" and "body" entries as "title: body" and passes that
 * text to sendNotification. sendNotification links to the app's Play Store page when the text
 * mentions rating, reviews or updates, and to FirebaseNotificationActivity otherwise. Both paths
 * post under notification ID 0, so each new message replaces the one before.
 */
package com.sylatro.sporttrack;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Turns the title and body of each incoming FCM data message into a local notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "Firebase_MSG";
    Intent intent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

            // A missing key is concatenated as the text "null": a payload with only the body "Hi"
            // gives "null: Hi".
            sendNotification(remoteMessage.getData().get("title") + ": " + remoteMessage.getData().get("body"));


        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getData().get("body"));

    }


    private void sendNotification(String messageBody) {
        // Matching is a case-insensitive substring test on the whole text, so any word containing
        // one of the three, such as "generated" for "rate", also takes this branch. Lowercasing
        // the constants has no effect because they are already lowercase.
        if(messageBody.toLowerCase().contains("rate".toLowerCase()) | messageBody.toLowerCase().contains("review".toLowerCase()) |
                messageBody.toLowerCase().contains("update".toLowerCase()) ) {
            /*Rate application*/
            intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=com.sylatro.sporttrack"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this pending intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The vibration pattern starts with a delay: wait 1000 ms, then vibrate for 1000 ms.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.iconaappsport)
                    .setContentTitle("SportTrack")
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setVibrate(new long[]{1000, 1000})
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed ID 0 means a newer notification replaces any earlier one still on screen.
            notificationManager.notify(0, notificationBuilder.build());
        } else {
            intent = new Intent(this, FirebaseNotificationActivity.class);
            intent.putExtra("message", messageBody);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT is added so an existing pending intent for this same activity
            // intent gets its "message" extra replaced by the latest text.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.iconaappsport)
                    .setContentTitle("SportTrack")
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setVibrate(new long[]{1000, 1000})
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(0, notificationBuilder.build());
        }



    }




}
