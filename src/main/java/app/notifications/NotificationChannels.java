/*
 * Static helpers for notification setup: build a high-importance availability channel and a hidden
 * geolocator channel, look up the availability channel by id, mark a channel private on the
 * lockscreen, fetch the sRGB color space, and flag a view for autofill.
 */
package app.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.ColorSpace;
import android.view.View;

public abstract class NotificationChannels {

    public static NotificationChannel createAvailabilityChannel(String name) {
        // The id must match getAvailabilityChannel, or lookups return null.
        return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Reuses the id from createAvailabilityChannel, so the lookup returns null until that channel
     * has been created through the manager.
     */
    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createGeolocatorChannel(String name) {
        // With no importance, posts to this channel stay hidden.
        return new NotificationChannel("geolocator_channel_01", name, NotificationManager.IMPORTANCE_NONE);
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static void placeholder() {
    }

    public static void hideChannelOnLockscreen(NotificationChannel channel) {
        // Private: lockscreen shows the notification without its content.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }

    public static void markImportantForAutofill(ui.AppView view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }
}
