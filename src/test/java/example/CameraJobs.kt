/*
 * Runs the CameraVideoController jobs from the tests on fixed inputs and prints each outcome
 * instead of asserting it. It relies on a Robolectric environment for the shadowed codec list,
 * camera characteristics and main looper, and it reuses the test helpers addAvcEncoder, Data and
 * Outcomes.
 */
package example

import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.media.MediaFormat
import android.os.*
import android.util.*
import camera.video.*
import common.*
import compat.CharacteristicsReader
import core.*
import encoder.*
import engine.EngineMessenger
import errors.ImageCaptureException
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.view.*
import messenger.CallHandler
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import plugin.*
import recorder.*
import sizes.SupportedSizesProvider
import java.io.File

/** CameraVideoController on made-up input. */
internal fun runCameraJobs(context: Context) {
    // The encoder must be registered before the profile lookup, or quality 6 would find no codec.
    addAvcEncoder()
    // One 1080p camera size and a single quality; the cache map starts empty.
    val profiles = CameraVideoController(LinkedHashMap<Int, Any?>(), null, listOf(Quality.HIGH_BITRATE), SupportedSizesProvider { listOf(Size(1920, 1080)) })
    println("1080p camera, AVC encoder at 1-5 Mbps, quality 6: ${profiles.getVideoProfile(6)!!.video}")
    println("${CameraVideoController(1, QualitySelector(), 30, Range(1, 9)).build()}")
    // Building with nothing set throws, so runCatching captures the exception and only its
    // message, naming each missing property, is printed.
    println("nothing set: ${runCatching { CameraVideoController().build() }.exceptionOrNull()!!.message}")
    val attributes = listOf(StringAttribute(0, 4, AttributeType.SPELLOUT), LocaleStringAttribute(5, 10, "es-MX"))
    val text = CameraVideoController("https://a.b", "Hola mundo", attributes, "es").createSpannableString()!!
    println("'Hola mundo' spans: " + text.getSpans(0, 10, Any::class.java).joinToString { "${it.javaClass.simpleName} ${text.getSpanStart(it)}-${text.getSpanEnd(it)}" })
    val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
    shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
    val zoom = CameraVideoController(null, CharacteristicsReader(characteristics), null, null)
    // No completer is passed, so only the crop is shown, Rect(1000, 750, 3000, 2250) as in the
    // test.
    zoom.setZoomRatio(2f, null)
    println("4000x3000 at ratio 2: crop ${zoom.getActiveArraySize()}")
    val database = CameraVideoController()
    database.success(7)
    database.error("row 3", "database is locked")
    // The reply keeps the success value 7 in second, the fixed error code in third, the message in
    // fourth and the first error argument in first.
    println("result ${database.second}; error ${database.third}: ${database.fourth} (${database.first})")
    val recorder = Recorder(MediaFormat.createVideoFormat("video/avc", 640, 480))
    val recording = ActiveRecording(File(context.cacheDir, "audio.mp4"))
    val audio = CameraVideoController(recorder, null, null, recording)
    audio.onOutputConfigUpdate(OutputConfig(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1)))
    // The first audio data is held back because no video is pending yet; the next write puts the
    // video first, then both audio pieces.
    audio.onEncodedData(Data("aaa"))
    recorder.pendingVideoData = Data("vvvv")
    audio.onEncodedData(Data("bb"))
    println("audio 'aaa', video 'vvvv', audio 'bb': file '${recording.file.readText()}'")
    // Prints only the part of the library path after "dataDir/".
    println("${CameraVideoController(null, null, TaskQueue(), null).libraryFile(context).path.substringAfterLast("dataDir/")}")
    // With no task queues mapped, a handler set on the messenger answers at once, so the replies
    // can be printed straight after the call.
    val messenger = EngineMessenger(emptyMap())
    CameraVideoController(messenger, "camera").setMethodCallHandler(CallHandler { call, result -> result.success("${call.method}(${call.arguments})") })
    val replies = Outcomes()
    CameraVideoController(messenger, "camera").invokeMethod("zoom", listOf(2), replies)
    println("zoom [2] on 'camera': $replies")
    CameraVideoController(DebugFlag(), null, null, null).log("%d frames at %.1f fps", 3, 29.97)
    // The engine keeps the text formatted with %.1f, which rounds 29.97 to 30.0.
    println("'%d frames at %.1f fps', 3, 29.97: engine log '${FlutterJNI.last}'")
    val output = object : OutputCallback(CameraOwner(Handler(Looper.getMainLooper()))) {
        override fun onError(message: String) = println("code 3: $message")
    }
    CameraVideoController(CaptureErrorHandler(), null, CaptureConfig(), output).onImageCaptureError(ImageCaptureException(3))
    // The error message is posted to the main looper, so it is printed only when the looper runs
    // here.
    shadowOf(Looper.getMainLooper()).idle()
}
