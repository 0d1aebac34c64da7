package example

import D1.CombinedContext
import android.app.NotificationManager
import app.notifications.NotificationChannels
import app.registry.ServiceBootstrap
import core.TaskRegistry
import logging.Logger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ui.AppView
import kotlin.coroutines.CoroutineContext

/** Plays the callers' part: runs each job on small made-up input and prints what it computed. */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * Key has no equals, so every instance is a separate key and user and mode never match.
     */
    class Key : CoroutineContext.Key<Tag>

    /**
     * Being a data class, two tags are equal only when both key and text are.
     */
    data class Tag(override val key: CoroutineContext.Key<*>, val text: String) : CoroutineContext.Element {
        override fun toString() = text
    }

    /**
     * Needs the Robolectric runner set on the class.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        val (user, mode) = Key() to Key()
        val chain = CombinedContext(Tag(mode, "mode=dark"), Tag(user, "user=ada"))
        println("[user=ada] + [mode=dark] = $chain; user: ${chain[user]}")
        println("+ [mode=light] = ${chain + Tag(mode, "mode=light")}; drop user: ${chain.minusKey(user)}")
        println("equals in other order: ${chain == CombinedContext(Tag(user, "user=ada"), Tag(mode, "mode=dark"))}")

        println("registration before: ${ServiceBootstrap.registration}")
        // The !! fails the test if nothing is registered under Logger.key().
        TaskRegistry.handlers[Logger.key()]!!.run()
        println("after running the task under Logger.key(): ${ServiceBootstrap.registration}")

        // The !! fails the test if Robolectric gives no NotificationManager.
        val manager = context.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(NotificationChannels.createAvailabilityChannel("Availability"))
        val channel = NotificationChannels.getAvailabilityChannel(manager)
        NotificationChannels.hideChannelOnLockscreen(channel)
        println("found ${channel.id} '${channel.name}' importance ${channel.importance}, lock screen ${channel.lockscreenVisibility}")
        println("${NotificationChannels.getSrgbColorSpace().name}")
        val view = AppView(context)
        NotificationChannels.markImportantForAutofill(view)
        println("AppView important for autofill: ${view.importantForAutofill}")
        runRecordingJobs()
        runCameraJobs(context)
    }
}
