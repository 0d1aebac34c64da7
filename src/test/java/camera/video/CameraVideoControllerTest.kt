/*
 * Tests CameraVideoController under Robolectric; each constructor overload sets up a different
 * job. The jobs are video profiles from camera sizes and a registered AVC encoder, a spec builder
 * that names missing properties, text spans, zoom by crop region, a database-style reply, audio
 * held back until video reaches the muxer, the library path, method calls over a messenger, debug
 * logging and image-capture error reporting. The top-level helpers are shared with the example
 * runner: addAvcEncoder puts an encoder in the shadow codec list, Data is encoded output that
 * records its closing, and Outcomes records replies as text.
 */
package camera.video

import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM
import android.hardware.camera2.CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.impl.CameraMetadataNative
import android.media.MediaCodec
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.*
import android.text.style.*
import android.util.Range
import android.util.Size
import channel.Reply
import common.*
import compat.CharacteristicsReader
import core.*
import encoder.*
import engine.EngineMessenger
import errors.ImageCaptureException
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.view.*
import media.*
import messenger.*
import org.json.JSONArray
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import plugin.*
import recorder.*
import sizes.SupportedSizesProvider
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/** Adds an AVC encoder for up to 1920x1080 at 1 to 5 Mbps to the platform's codec list. */
internal fun addAvcEncoder() {
    // The bitrate range caps the encoder at 5000000, so a higher requested rate is expected to
    // come back as exactly that.
    val format = MediaFormat.createVideoFormat("video/avc", 1920, 1080).apply { setString("bitrate-range", "1-5000000") }
    val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
        .setProfileLevels(arrayOf(CodecProfileLevel().apply { level = CodecProfileLevel.AVCLevel4 })).setColorFormats(intArrayOf(0)).build()
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc").setIsEncoder(true).setCapabilities(capabilities).build())
}

/**
 * The buffer info covers the whole text from offset 0, so its size equals the byte count only for
 * single-byte text like the ASCII used here.
 */
internal class Data(text: String, var closed: Boolean = false) : EncodedData {
    override val byteBuffer: ByteBuffer = ByteBuffer.wrap(text.toByteArray())
    override val bufferInfo = MediaCodec.BufferInfo().apply { set(0, text.length, 0, 0) }

    override fun close() { closed = true }
}

/** Records each reply that it is handed. */
internal class Outcomes : ArrayList<String>(), Reply {
    /**
     * Successes are recorded as "ok " plus the result, errors as code, message and details joined
     * by spaces.
     */
    override fun success(result: Any?) { add("ok $result") }

    override fun error(code: String, message: String?, details: Any?) { add("$code $message $details") }
}

@RunWith(RobolectricTestRunner::class)
class CameraVideoControllerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun videoProfilesFromCameraSizesAndCodecAreCached() {
        addAvcEncoder()
        // The size list is mutable so that a size added later shows whether cached answers change.
        val (sizes, cache) = mutableListOf(Size(3840, 2160), Size(1920, 1080)) to LinkedHashMap<Int, VideoProfile?>()
        val qualities = listOf(Quality.HIGHEST_BITRATE, Quality.HIGH_BITRATE, Quality.MEDIUM_BITRATE)
        // The cache belongs to the controller; as a LinkedHashMap it keeps each quality in the
        // order it was first looked up, null answers included.
        val controller = CameraVideoController(cache, null, qualities, SupportedSizesProvider { sizes })
        val video = VideoEncoderConfig(2, "video/avc", 5_000_000, 30, 1920, 1080, -1, 8, 0, 0) // 10 Mbps clamped
        // Quality 6 must give one video config at 1920x1080 and 30 fps.
        assertEquals(listOf(video), controller.getVideoProfile(6)!!.video)
        // The codec rejects 4K; 1280x720 is no camera size, and once cached a later one does not count.
        assertEquals(listOf(false, false), listOf(8, 5).map(controller::hasVideoProfile))
        sizes.add(Size(1280, 720))
        // 5 stays null even though 1280x720 is now a camera size, and each quality appears in the
        // cache only once.
        assertEquals(listOf(null, 6, 8, 5), listOf(controller.getVideoProfile(5)) + cache.keys)
    }

    @Test
    fun buildNamesEveryMissingProperty() {
        val spec = VideoSpec(QualitySelector(), 30, Range(1, 9), 1)
        // With all four properties set, build must return a spec equal to the one given.
        assertEquals(spec, CameraVideoController(1, spec.qualitySelector, 30, spec.bitrate).build())
        val missing = assertThrows(IllegalStateException::class.java) { CameraVideoController().build() }
        // Each missing property is named, in a fixed order and separated by spaces.
        assertEquals("Missing required properties: qualitySelector encodeFrameRate bitrate aspectRatio", missing.message)
    }

    @Test
    fun spannableStringHasAttributeUrlAndLocaleSpans() {
        val attributes = listOf(StringAttribute(0, 4, AttributeType.SPELLOUT), LocaleStringAttribute(5, 10, "es-MX"))
        val text = CameraVideoController("https://a.b", "Hola mundo", attributes, "es").createSpannableString()!!
        val spans = text.getSpans(0, 10, Any::class.java).map {
            val what = when (it) { is TtsSpan -> it.type; is LocaleSpan -> it.locale!!.toLanguageTag(); else -> (it as URLSpan).url }
            "$what ${text.getSpanStart(it)}-${text.getSpanEnd(it)}"
        }
        // SPELLOUT over 0 to 4 becomes a verbatim TtsSpan and the locale attribute a LocaleSpan
        // over 5 to 10; the URL and the "es" locale each span the whole text.
        assertEquals(listOf("android.type.verbatim 0-4", "es-MX 5-10", "https://a.b 0-10", "es 0-10"), spans)
    }

    @Test
    fun zoomCropsCentreAndMatchingResultFinishesIt() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
        val zoom = CameraVideoController(null, CharacteristicsReader(characteristics), null, null)
        val request = RequestBuilder(CaptureRequest.Builder(CameraMetadataNative(), false, -1, "0", null))
        val (first, second, third) = List(3) { Y.Completer() }
        zoom.setZoomRatio(2f, first)
        // At ratio 2 the crop is half of 4000x3000, 2000x1500, centred: left (4000 - 2000) / 2 =
        // 1000 and top (3000 - 1500) / 2 = 750, so the crop is Rect(1000, 750, 3000, 2250).
        assertEquals(Rect(1000, 750, 3000, 2250), zoom.getActiveArraySize())
        zoom.applyCropRegion(request)
        // The result is built from the request that received the 2x crop region, so its region
        // matches and the first zoom completes with null.
        val result = TotalCaptureResult(null, CameraMetadataNative(), request.builder.build(), 0, 0L, null, 0, arrayOf())
        zoom.onCaptureResult(result)
        zoom.setZoomRatio(4f, second)
        zoom.onCaptureResult(result) // the 2x region leaves the 4x zoom pending
        // Setting 1x fails the pending 4x zoom; resetZoomState then fails the 1x one and restores
        // the full active array.
        zoom.setZoomRatio(1f, third)
        zoom.resetZoomState()
        // Future.get wraps each failure, so the message is read from the cause.
        assertEquals(listOf("ok null", "There is a new zoomRatio being set", "Camera is not active."), listOf(first, second, third).map { runCatching { "ok ${it.future.get()}" }.getOrElse { it.cause!!.message } })
        assertEquals(Rect(0, 0, 4000, 3000), zoom.getActiveArraySize())
        val ratios = listOf(null, 0.5f, 8f).map {
            shadowOf(characteristics).set(SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, it)
            zoom.getMaxZoomRatio()
        }
        // A missing maximum and 0.5 are both reported as 1, 8 is kept, and the minimum is 1.
        assertEquals(listOf(1f, 1f, 8f, 1f), ratios + zoom.getMinZoomRatio())
    }

    @Test
    fun databaseReplyKeepsResultOrError() {
        val reply = CameraVideoController()
        reply.success(7)
        reply.error("row 3", "database is locked")
        // success keeps 7 in second; error keeps its first argument in first, its message in
        // fourth and the fixed code "sqlite_error" in third.
        assertEquals(listOf(7, "row 3", "sqlite_error", "database is locked"), listOf(reply.second, reply.first, reply.third, reply.fourth))
    }

    @Test
    fun audioIsBufferedUntilMuxerStartsThenWritten() {
        val recorder = Recorder(MediaFormat.createVideoFormat("video/avc", 640, 480))
        val recording = ActiveRecording(File(context.cacheDir, "audio.mp4"))
        val (errors, stopped) = mutableListOf<Any?>() to Y.Completer()
        // The error consumer also stores the error on the recorder as audioErrorCause.
        val encoder = CameraVideoController(recorder, stopped, Consumer<EncodeException?> { errors.add(it); recorder.audioErrorCause = it }, recording)
        encoder.onOutputConfigUpdate(OutputConfig(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1)))
        val error = EncodeException("first")
        listOf(error, EncodeException("second")).forEach(encoder::onEncodeError)
        encoder.onEncodeStop()
        // Only the first encode error is passed on; stopping the encoder completes the stop
        // completer.
        assertEquals(listOf(error), errors)
        assertTrue(stopped.future.isDone)
        val (early, video, late) = listOf(Data("aaa"), Data("vvvv"), Data("bb"))
        encoder.onEncodedData(early) // buffered: no video keyframe yet
        recorder.pendingVideoData = video
        // Once video data is pending, the next audio write puts out the video first, then the
        // buffered audio, then the new data.
        encoder.onEncodedData(late)
        encoder.onEncodedData(Data("c"))
        assertTrue(early.closed && video.closed && late.closed && recorder.audioBuffer.isEmpty())
        // The file holds 4 + 3 + 2 + 1 = 10 bytes, the count recorded, and every buffer was
        // closed.
        assertEquals("vvvvaaabbc" to 10L, recording.file.readText() to recording.recordedBytes)
    }

    @Test
    fun libraryFileInAppLibFolder() {
        // The library is expected as libflutter.so inside the app's private "lib" folder.
        assertEquals(File(context.getDir("lib", 0), "libflutter.so"), CameraVideoController(null, null, TaskQueue(), null).libraryFile(context))
    }

    @Test
    fun methodCallsRoundTripToHandlersWithAndWithoutTaskQueue() {
        val (queue, queued) = TaskQueue() to ArrayDeque<Runnable>()
        // The queue's executor only collects tasks, so a handler set with that queue runs only
        // when a collected task is run by hand.
        val messenger = EngineMessenger(mapOf(queue to Executor(queued::add)))
        val handler = CallHandler { call, result ->
            if (call.method == "add") result.success((call.arguments as JSONArray).let { it.getInt(0) + it.getInt(1) })
            else result.error("unknown", call.method, call.arguments)
        }
        CameraVideoController(messenger, "plain").setMethodCallHandler(handler)
        CameraVideoController(messenger, "queued", Defaults.CODEC, queue).setMethodCallHandler(handler)
        val replies = Outcomes()
        CameraVideoController(messenger, "plain").invokeMethod("add", listOf(2, 3), replies)
        CameraVideoController(messenger, "queued").invokeMethod("zoom", 2, replies)
        // The plain channel has already answered 2 + 3 = 5, while the queued call waits on its
        // task.
        assertEquals(listOf("ok 5"), replies)
        queued.removeFirst().run()
        // Running the queued task lets the handler answer "zoom" with the unknown-method error,
        // whose details are the argument 2.
        assertEquals(listOf("ok 5", "unknown zoom 2"), replies)
    }

    @Test
    fun logHandsTextToEngineOnlyWithDebugFlag() {
        CameraVideoController(DebugFlag(), null, null, null).log("%d frames at %.1f fps", 3, 29.97)
        CameraVideoController().log("hidden %d", 4)
        // %.1f rounds 29.97 to 30.0; the call without DebugFlag must leave the engine's last text
        // unchanged.
        assertEquals("3 frames at 30.0 fps", FlutterJNI.last)
    }

    @Test
    fun imageCaptureErrorMessagePostedOnMainThenReported() {
        val messages = mutableListOf<String>()
        val output = object : OutputCallback(CameraOwner(Handler(Looper.getMainLooper()))) {
            override fun onError(message: String) { messages.add(message) }
        }
        val controller = CameraVideoController(CaptureErrorHandler(), null, CaptureConfig(), output)
        // Each error is posted to the main looper, so nothing arrives before idle.
        for (code in 0..4) controller.onImageCaptureError(ImageCaptureException(code))
        assertTrue(messages.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        val parts = listOf("unknown error", "save the captured image", "failed to fulfill", "camera being closed", "invalid camera")
        // Codes 0 to 4 each yield a message that contains its own phrase, in code order.
        assertTrue(messages.size == 5 && messages.zip(parts).all { (message, part) -> part in message })
        // The last log line names the last code reported, 4.
        assertEquals("Image capture failed with error 4", ShadowLog.getLogsForTag("CaptureErrorReporter").last().msg)
    }
}
