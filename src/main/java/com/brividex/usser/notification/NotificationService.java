/*
 * Receives Firebase Cloud Messaging pushes and shows them as system notifications. For each
 * message that carries a notification payload, onMessageReceived reads the title and body, makes
 * sure the "default" channel exists, then builds and posts the notification. Messages with only a
 * data payload produce nothing here. Posting is skipped when POST_NOTIFICATIONS is not granted.
 * Every notification uses id 1, so the newest one replaces any earlier one still on screen.
 */
package com.brividex.usser.notification;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brividex.usser.R;

public class NotificationService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        if(message.getNotification() != null){
            String title = message.getNotification().getTitle();
            String body = message.getNotification().getBody();

            String channelId  = "default";

            // On API 26+ the builder refers to the channel only by id, so the channel must exist
            // before notify. The same channelId string is passed to both calls.
            createNotificationChannel(channelId);

            sendNotification(title, body, channelId);
        }
    }

    public void createNotificationChannel(String channelId) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "Default Channel";
            String description = "Channel description";
            // High importance lets the notification appear as a heads-up alert on API 26+. On
            // older versions, setPriority in sendNotification plays that role.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
    private void sendNotification(String title, String messageBody, String channelId) {
        // No content intent is set, so tapping the notification only dismisses it through
        // setAutoCancel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        
        // Check for POST_NOTIFICATIONS permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission ungranted, so we can't show the notification
            return;
        }
        
        notificationManager.notify(1, builder.build());
    }


}
