/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. Only messages
 * carrying a notification payload are shown: their title and body fill the notification, and a
 * picture_url in the data payload adds a downloaded image shown expanded. Tapping opens
 * SplashScreenActivity with the extra "pushnotification" set to "yes". Every message is posted
 * under id 0 on the channel "channel_id", so a newer notification replaces the one before it.
 */
package com.selmero.genericartmedicine.config;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.activity.SplashScreenActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

  @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Data-only messages have no notification part and produce nothing here; while the app is
        // in the background, the system tray shows notification messages itself without calling
        // this method.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification(), remoteMessage.getData());
        }
        Log.d("TAG", "onMessageReceived: Heloo data");

    }

    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data) {
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_app_logo);
        String CHANNEL_ID = "channel_id";
        String channel_title = "channel_name";
        String channel_description = "channel description";
        Intent intent = new Intent(MyFirebaseMessagingService.this, SplashScreenActivity.class);
        intent.putExtra("pushnotification", "yes");
        // CLEAR_TOP removes any activities above an existing SplashScreenActivity in the task
        // before it is shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                MyFirebaseMessagingService.this,
                0,
                intent,
                0
        );

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setContentInfo(notification.getTitle())
                .setColor(Color.BLACK)
                .setLargeIcon(icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBody()))
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.mipmap.ic_launcher_app_logo);


        // The download runs on the thread FCM uses for onMessageReceived, which is not the main
        // thread; an IOException is only logged, leaving the BigTextStyle set above in place.
        try {
            String picture_url = data.get("picture_url");
            if (picture_url != null && !"".equals(picture_url)) {
                URL url = new URL(picture_url);
                URLConnection connection = url.openConnection();
                Bitmap bigPicture;
                // try-with-resources closes the stream, and finally disconnects HTTP connections
                // even when reading fails.
                try (InputStream in = connection.getInputStream()) {
                    bigPicture = BitmapFactory.decodeStream(in);
                } finally {
                    if (connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).disconnect();
                    }
                }
                mNotifyBuilder.setStyle(
                        new NotificationCompat.BigPictureStyle()
                                .bigPicture(bigPicture)
                                .setSummaryText(notification.getBody())
                );
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist from API 26, and recreating one with an existing id is allowed and keeps
        // the user's settings. On those versions the channel's lights and vibration apply, while
        // setLights and setDefaults above serve older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channel_title, importance);
            mChannel.setDescription(channel_description);
            mChannel.setShowBadge(true);

            if (mChannel.canShowBadge()) ;
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            mNotificationManager.createNotificationChannel(mChannel);

        }
        mNotificationManager.notify(0, mNotifyBuilder.build());
    }
}
