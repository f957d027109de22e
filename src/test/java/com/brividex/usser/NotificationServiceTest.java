/*
 * Checks that NotificationService turns an incoming FCM message into a notification on channel
 * "default" with the message's title and body, and that it posts nothing while POST_NOTIFICATIONS
 * is not granted.
 */
package com.brividex.usser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.brividex.usser.notification.NotificationService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Application application = RuntimeEnvironment.getApplication();

    private void receive(String title, String body) {
        Bundle data = new Bundle();
        // "gcm.n.e" set to "1" marks the bundle as a notification message, so
        // RemoteMessage.getNotification reads title and body from the "gcm.n." keys.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", title);
        data.putString("gcm.n.body", body);
        // A new service is created for each message, so onCreate has run before onMessageReceived.
        Robolectric.buildService(NotificationService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void postsTheMessageOnChannelDefaultOnlyWithPermission() {
        receive("Ignored", "No permission yet");
        assertTrue(shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        receive("Recharge", "Your recharge of 50 BDT is done");

        // The first message posted nothing, so index 0 is the one sent after the grant.
        Notification notification = shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("default", notification.getChannelId());
        assertEquals("Recharge", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your recharge of 50 BDT is done", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
