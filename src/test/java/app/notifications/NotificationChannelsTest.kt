/*
 * Runs the NotificationChannels helpers under Robolectric: a channel is looked up before and after
 * it is registered with the platform NotificationManager, a channel's id and lockscreen visibility
 * are checked, and the sRGB color space and a view's autofill flag are verified.
 */
package app.notifications

import android.app.NotificationManager
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.AppView

@RunWith(RobolectricTestRunner::class)
class NotificationChannelsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun channelsAreCreatedFoundAndHidden() {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // No channel has been registered yet, so the lookup must return null rather than fail.
        assertNull(NotificationChannels.getAvailabilityChannel(manager))
        manager.createNotificationChannel(NotificationChannels.createAvailabilityChannel("Availability"))
        val found = NotificationChannels.getAvailabilityChannel(manager)
        // The channel found must keep the name it was created with and high importance.
        assertEquals("Availability", found.name)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, found.importance)
        val geolocator = NotificationChannels.createGeolocatorChannel("Location")
        assertEquals("geolocator_channel_01", geolocator.id)
        // The geolocator channel is never registered with the manager; hiding only changes
        // lockscreenVisibility on the channel object, which the next line expects to be 0.
        NotificationChannels.hideChannelOnLockscreen(geolocator)
        assertEquals(0, geolocator.lockscreenVisibility)
    }

    @Test
    fun srgbColorSpace() = assertTrue(NotificationChannels.getSrgbColorSpace().isSrgb)

    @Test
    fun viewIsImportantForAutofill() {
        // AppView needs a Context, so the Robolectric application stands in for one.
        val view = AppView(context)
        NotificationChannels.markImportantForAutofill(view)
        assertEquals(View.IMPORTANT_FOR_AUTOFILL_YES, view.importantForAutofill)
    }
}
