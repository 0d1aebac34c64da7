package app.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.ColorSpace;

public abstract class NotificationChannels {

    public static NotificationChannel createAvailabilityChannel(String name) {
        // Importance 4 is high importance in the Android notification API. The id must match
        // getAvailabilityChannel, or lookups return null.
        return new NotificationChannel("com.google.android.gms.availability", name, 4);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createGeolocatorChannel(String name) {
        // Importance 0 is none, so posts to this channel stay hidden.
        return new NotificationChannel("geolocator_channel_01", name, 0);
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static void placeholder() {
    }

    public static void hideChannelOnLockscreen(NotificationChannel channel) {
        // Visibility 0 is private: lockscreen shows the notification without its content.
        channel.setLockscreenVisibility(0);
    }

    public static void markImportantForAutofill(ui.AppView ofView) {
        ofView.setImportantForAutofill(1);
    }
}
