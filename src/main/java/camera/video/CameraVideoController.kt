package camera.video

import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.text.SpannableString
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.util.Range
import android.util.Size
import channel.Reply
import common.OutputConfig
import common.TaskQueue
import compat.CharacteristicsReader
import concurrent.CompleterCallback
import coordinator.CameraCoordinator
import core.Consumer
import core.DebugFlag
import core.SpecsCalculator
import database.Listener
import encoder.BufferedEncodedData
import encoder.CaptureResultListener
import encoder.EncodeException
import encoder.EncodedData
import encoder.EncoderProfilesHelper
import errors.CameraException
import errors.ImageCaptureException
import impl.EnumOrdinals
import impl.MethodCall
import impl.UseCaseConfigFactory
import impl.ZoomImpl
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.view.LocaleStringAttribute
import io.flutter.view.StringAttribute
import media.AudioEncoderConfig
import media.CameraRepository
import media.VideoEncoderConfig
import media.VideoEncoderProvider
import media.VideoProfile
import media.VideoProfileSet
import messenger.BinaryMessenger
import messenger.CallHandler
import messenger.Defaults
import messenger.MessageCodec
import messenger.ReplyHandler
import plugin.CaptureConfig
import plugin.CaptureErrorHandler
import plugin.CaptureErrorReporter
import plugin.CaptureErrorTask
import plugin.OutputCallback
import recorder.ActiveRecording
import recorder.Quality
import recorder.QualitySelector
import recorder.Recorder
import recorder.VideoSpec
import sizes.SupportedSizesProvider
import strings.StringUtils
import util.Logger
import java.io.File
import java.util.Locale

/**
 * Holds four values whose meaning depends on the constructor that was used.
 *
 * Depending on that, an instance handles crop-region zoom, looks up and caches video profiles,
 * reacts to audio encoder output, builds a video spec or a spannable string, or forwards
 * calls over a binary messenger.
 */
class CameraVideoController : CaptureResultListener, VideoEncoderProvider, Listener, ZoomImpl {

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    /**
     * Each constructor fills the four slots in its own order, so the meaning of first to fourth
     * depends on which constructor built the instance.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    constructor(messenger: BinaryMessenger?, name: String?) : this(messenger, name, Defaults.CODEC, null)

    constructor(
        cameraRepository: CameraRepository,
        cameraCoordinator: CameraCoordinator,
        useCaseConfigFactory: UseCaseConfigFactory,
        streamSpecsCalculator: SpecsCalculator
    ) {
        // The calculator goes into first, not fourth, so the slot order differs from the parameter
        // order.
        second = cameraRepository
        third = cameraCoordinator
        fourth = useCaseConfigFactory
        first = streamSpecsCalculator
    }

    /**
     * The task queue goes into first; setMethodCallHandler reads it from there to choose the
     * queued variant.
     */
    constructor(messenger: BinaryMessenger?, name: String?, codec: MessageCodec?, taskQueue: TaskQueue?) {
        second = messenger
        third = name
        fourth = codec
        first = taskQueue
    }

    /**
     * Leaves all four slots null, so any method that casts a slot to a non-null type throws until
     * the slots are set.
     */
    constructor()

    /**
     * Checks if a video profile is available for the given quality.
     *
     * @param quality The desired video quality.
     * @return True if a profile exists, false otherwise.
     */
    override fun hasVideoProfile(quality: Int): Boolean {
        return getProfileForQuality(quality) != null
    }

    /**
     * Retrieves the video profile for the given quality.
     *
     * @param quality The desired video quality.
     * @return The VideoProfile if available, null otherwise.
     */
    override fun getVideoProfile(quality: Int): VideoProfile? {
        return getProfileForQuality(quality)
    }

    /**
     * Retrieves or creates a video profile for the specified quality.
     *
     * The first size of the matching quality that the camera supports and for which an AVC
     * codec exists is used; the result, even a missing one, is cached per quality.
     *
     * @param quality The desired video quality value.
     * @return A `VideoProfile` object if a supported configuration is found, otherwise null
     */
    fun getProfileForQuality(quality: Int): VideoProfile? {
        @Suppress("UNCHECKED_CAST")
        val profileCache = first as LinkedHashMap<Int, VideoProfile?>
        // containsKey is checked rather than a null result, because a quality with no usable
        // configuration is cached as null and must not be searched again.
        if (profileCache.containsKey(quality)) {
            return profileCache[quality]
        }

        // Check if the quality is supported
        val matchedQuality = (third as List<*>).find { (it as Quality).value == quality } as? Quality
        // Only the first size that both appears in the camera's supported list and passes the
        // codec check is used; later sizes are not tried once one succeeds.
        val candidateVideoConfig =
            matchedQuality?.let { qualityCandidate ->
                @Suppress("UNCHECKED_CAST")
                (qualityCandidate.sizes as List<Size>).firstNotNullOfOrNull { size ->
                    val cameraSupportedSizes = (fourth as SupportedSizesProvider<*>).get() as List<*>
                    if (cameraSupportedSizes.contains(size)) {
                        val width = size.width
                        val height = size.height

                        // A matched quality without a bitrate here throws instead of being
                        // skipped, so the quality list must only hold these four bitrate
                        // qualities.
                        val initialBitrate =
                            when (qualityCandidate) {
                                Quality.HIGHEST_BITRATE -> 40_000_000 // 40mbps
                                Quality.HIGH_BITRATE -> 10_000_000 // 10mbps
                                Quality.MEDIUM_BITRATE -> 4_000_000 // 4mbps
                                Quality.LOW_BITRATE -> 2_000_000 // 2mbps
                                else -> {
                                    throw IllegalArgumentException(
                                        "Undefined bitrate for quality: $qualityCandidate"
                                    )
                                }
                            }

                        var videoConfig = createAvcConfig(this, width, height, initialBitrate)
                        // The result is null when no codec exists for the MIME type or the codec
                        // rejects this size, which moves the search on to the next size.
                        val resolvedVideoConfig =
                            EncoderProfilesHelper.findCodec(videoConfig.mimeType)
                                ?.takeIf { it.isSizeSupported(width, height) }
                                ?.let { supportedCodec ->
                                    @Suppress("UNCHECKED_CAST")
                                    val supportedBitrate =
                                        (supportedCodec.bitrateRange as Range<Int>).clamp(initialBitrate)
                                    // The clamped bitrate replaces the nominal one. For example, a
                                    // codec range of 1 to 20 Mbps turns the 40 Mbps request into
                                    // 20 Mbps, and the config is rebuilt with it.
                                    if (supportedBitrate != initialBitrate) {
                                        videoConfig = createAvcConfig(this, width, height, supportedBitrate)
                                    }
                                    videoConfig
                                }
                        resolvedVideoConfig
                    } else {
                        null
                    }
                }
            }

        val profile = if (candidateVideoConfig != null) {
            VideoProfileSet.create(
                60,
                2,
                listOf(AudioEncoderConfig(3, "audio/mp4a-latm", 96000, 44100, 1, 2)),
                listOf(candidateVideoConfig)
            )
        } else {
            null
        }
        // Null is stored as well, so an unsupported quality answers from the cache on later calls.
        profileCache[quality] = profile
        return profile
    }

    /**
     * Builds the video spec; every property is required.
     *
     * @throws IllegalStateException if any property is missing.
     */
    fun build(): VideoSpec {
        // Every missing name is collected before throwing, so one message lists them all. For
        // example, a missing selector and bitrate give "Missing required properties:
        // qualitySelector bitrate".
        var missing = if (second as QualitySelector? == null) " qualitySelector" else ""
        if (third as Int? == null) {
            missing = missing + " encodeFrameRate"
        }
        if (fourth as Range<*>? == null) {
            missing = StringUtils.concat(missing, " bitrate")
        }
        if (first as Int? == null) {
            missing = StringUtils.concat(missing, " aspectRatio")
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        @Suppress("UNCHECKED_CAST")
        return VideoSpec(second as QualitySelector, third as Int, fourth as Range<Int>, first as Int)
    }

    /**
     * Builds a spannable string from the text, its attributes, an optional URL and an optional
     * locale.
     *
     * @return The spannable string, or null if there is no text.
     */
    fun createSpannableString(): SpannableString? {
        // Without text nothing is built, and the attributes, URL and locale are ignored.
        if (second as String? == null) {
            return null
        }
        val string = SpannableString(second as String)
        val attributes = third as List<*>?
        if (attributes != null) {
            @Suppress("UNCHECKED_CAST")
            for (attribute in attributes as List<StringAttribute>) {
                // Ordinal 0 marks the range as verbatim speech and ordinal 1 applies a locale; any
                // other ordinal adds no span.
                when (EnumOrdinals.of(attribute.type)) {
                    0 -> string.setSpan(
                        TtsSpan.Builder<TtsSpan.Builder<*>>("android.type.verbatim").build(),
                        attribute.start,
                        attribute.end,
                        0
                    )
                    1 -> {
                        // The cast to LocaleStringAttribute happens only for ordinal 1, the only case that reads d.
                        val locale = Locale.forLanguageTag((attribute as LocaleStringAttribute).locale)
                        string.setSpan(LocaleSpan(locale), attribute.start, attribute.end, 0)
                    }
                }
            }
        }
        val url = first as String?
        if (url != null && url.isNotEmpty()) {
            // The URL span always covers the whole text. An empty URL adds no span, just like a
            // null one.
            string.setSpan(URLSpan(first as String), 0, (second as String).length, 0)
        }
        val localeTag = fourth as String?
        if (localeTag != null && localeTag.isNotEmpty()) {
            val locale = Locale.forLanguageTag(fourth as String)
            // This locale span also covers the whole text, on top of any per-attribute locale
            // spans.
            string.setSpan(LocaleSpan(locale), 0, (second as String).length, 0)
        }
        return string
    }

    /**
     * Completes the pending zoom once a capture result reports the expected crop region.
     */
    override fun onCaptureResult(result: TotalCaptureResult) {
        val completer = fourth as CompleterCallback?
        if (completer == null) {
            return
        }
        // A result whose request is null gives a null region, which never matches the expected
        // one.
        val captureCropRegion = result.request?.get(CaptureRequest.SCALER_CROP_REGION)
        val expectedCropRegion = first as Rect?
        if (expectedCropRegion != null && expectedCropRegion == captureCropRegion) {
            // The completer is finished once and then dropped with the expected region, so later
            // results cannot complete it again.
            completer.set(null)
            fourth = null
            first = null
        }
    }

    /**
     * Sets the zoom ratio for the camera.
     *
     * @param zoomRatio The desired zoom ratio.
     * @param completer A completer callback to notify when the zoom operation is complete or
     * cancelled.
     */
    override fun setZoomRatio(zoomRatio: Float, completer: CompleterCallback?) {
        // The full sensor active array is the base for the crop, whatever zoom was set before.
        val sensorRect =
            ((second as CharacteristicsReader).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) as Rect?)!!
        // This gives a centred crop. For example, a 4000x3000 array at ratio 2 gives a 2000x1500
        // crop at left 1000, top 750, so the Rect is (1000, 750, 3000, 2250).
        val cropWidth = sensorRect.width() / zoomRatio
        val cropHeight = sensorRect.height() / zoomRatio
        val cropLeft = (sensorRect.width() - cropWidth) / 2
        val cropTop = (sensorRect.height() - cropHeight) / 2
        third =
            Rect(
                cropLeft.toInt(),
                cropTop.toInt(),
                (cropLeft + cropWidth).toInt(),
                (cropTop + cropHeight).toInt()
            )

        (fourth as CompleterCallback?)?.setException(CameraException("There is a new zoomRatio being set"))

        // The expected region is the same Rect as the applied crop, so onCaptureResult completes
        // only when a result carries this exact region.
        first = third as Rect?
        fourth = completer
    }

    override fun applyCropRegion(requestBuilder: RequestBuilder) {
        (third as Rect?)?.let { crop -> requestBuilder[CaptureRequest.SCALER_CROP_REGION] = crop }
    }

    /**
     * Resets the zoom state and fails any pending zoom operation.
     */
    override fun resetZoomState() {
        // The crop is cleared as well, so applyCropRegion stops setting it and getActiveArraySize
        // falls back to the sensor array.
        first = null
        third = null
        val completer = fourth as CompleterCallback?
        if (completer != null) {
            completer.setException(CameraException("Camera is not active."))
            fourth = null
        }
    }

    /**
     * Gets the current crop region, or the active array size of the camera sensor if no zoom
     * has been set.
     *
     * @return The region as a Rect.
     */
    override fun getActiveArraySize(): Rect =
        third as Rect?
            ?: ((second as CharacteristicsReader).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) as Rect?)!!

    /**
     * Gets the minimum zoom ratio supported by the camera.
     *
     * @return The minimum zoom ratio (always 1.0f).
     */
    override fun getMinZoomRatio(): Float = 1.0f

    /**
     * Gets the maximum zoom ratio supported by the camera.
     *
     * @return The maximum zoom ratio as a float.
     */
    override fun getMaxZoomRatio(): Float {
        val zoomRatio =
            (second as CharacteristicsReader).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) as Float?

        return when {
            // A missing value or one below 1 becomes 1, so the maximum is never below
            // getMinZoomRatio.
            zoomRatio == null -> 1.0f
            zoomRatio < 1.0f -> 1.0f
            else -> zoomRatio
        }
    }

    override fun error(details: Any?, message: String?) {
        // Error details go into first and the message into fourth, while success stores its result
        // in second.
        third = "sqlite_error"
        fourth = message
        first = details
    }

    override fun success(result: Any?) {
        second = result
    }

    override fun onOutputConfigUpdate(config: OutputConfig?) {
        (first as Recorder).outputConfig = config
    }

    override fun onEncodeError(exception: EncodeException?) {
        // A new encode error is forwarded only while the recorder holds no audio error cause, so
        // only the first one reaches the consumer.
        if ((first as Recorder).audioErrorCause == null) {
            @Suppress("UNCHECKED_CAST")
            (third as Consumer<EncodeException?>).accept(exception)
        }
    }

    override fun onEncodeStop() {
        (second as CompleterCallback).set(null)
    }

    /**
     * Handles encoded audio data: buffers it until the muxer is started, or writes it to the
     * muxer once it is running.
     */
    override fun onEncodedData(data: EncodedData) {
        val recording = fourth as ActiveRecording?
        val recorder = first as Recorder
        // In this state the data is closed before the throw, so the buffer is still released.
        if (recorder.audioState == 3) {
            data.close()
            throw AssertionError("Audio is not enabled but audio encoded data is being produced.")
        }
        // Before the muxer exists, a buffered copy is queued and the original data is closed here.
        // The muxer starts only once video data is also pending.
        if (recorder.muxer == null) {
            if (!recorder.stopping) {
                recorder.audioBuffer.enqueue(BufferedEncodedData(data))
                if (recorder.pendingVideoData != null) {
                    Logger.debug("Recorder", "Received audio data. Starting muxer...")
                    recorder.startMuxer(recording)
                } else {
                    Logger.debug("Recorder", "Cached audio data while we wait for video keyframe before starting muxer.")
                }
            } else {
                Logger.debug("Recorder", "Drop audio data since recording is stopping.")
            }
            data.close()
            return
        }
        // use closes the data after the write, even when the write throws.
        data.use { recorder.writeAudioData(it, recording) }
    }

    /**
     * Requires a non-null task queue in third and throws otherwise.
     */
    fun libraryFile(context: Context): File {
        (third as TaskQueue?)!!
        val libraryName = System.mapLibraryName("flutter")
        return File(context.getDir("lib", Context.MODE_PRIVATE), libraryName)
    }

    fun invokeMethod(method: String?, arguments: Any?, callback: Reply?) {
        (second as BinaryMessenger).send(
            third as String?,
            (fourth as MessageCodec).encodeMethodCall(MethodCall(17, method, arguments)),
            if (callback == null) null else ReplyHandler(1, this, callback)
        )
    }

    fun log(format: String?, vararg args: Any?) {
        // Locale.US keeps number formatting independent of the device locale. The string is built
        // even when the flag is absent and nothing is logged.
        val message = java.lang.String.format(Locale.US, format, *args)
        if (first as DebugFlag? != null) {
            FlutterJNI.a(message)
        }
    }

    /**
     * Reports a failed image capture with a message for its error code.
     */
    fun onImageCaptureError(exception: ImageCaptureException) {
        val output = fourth as OutputCallback
        val errorHandler = first as CaptureErrorHandler?
        val errorCode = exception.imageCaptureError
        // A missing handler throws here, before any message is posted or reported.
        errorHandler!!
        val message = when (errorCode) {
            1 -> "An error occurred while attempting to save the captured image to a file."
            2 -> "The camera framework failed to fulfill the image capture request."
            3 -> "Image capture failed due to the camera being closed."
            4 -> "The ImageCapture use case was bound to an invalid camera by the Flutter camera plugin. If you see this error, please file an issue if you cannot find one that already exists: https://github.com/flutter/flutter/issues/."
            else -> "An unknown error has occurred while attempting to take a picture. Check the logs for more details."
        }
        // The message is delivered through the main handler, so the output callback runs on that
        // thread rather than the caller's.
        output.owner.mainHandler.post(CaptureErrorTask(2, output, message))
        CaptureErrorReporter.report(exception, third as CaptureConfig?)
    }

    fun setMethodCallHandler(handler: CallHandler?) {
        val name = third as String?
        val messenger = second as BinaryMessenger
        // With a task queue the handler is registered on that queue; otherwise the plain
        // registration is used. A null handler is passed on as null in both cases.
        val taskQueue = first as TaskQueue?
        if (taskQueue != null) {
            messenger.setMessageHandlerWithQueue(
                name,
                if (handler != null) MethodCall(this, handler, 18, false) else null,
                taskQueue
            )
            return
        }
        messenger.setMessageHandler(name, if (handler != null) MethodCall(this, handler, 18, false) else null)
    }

    companion object {
        /**
         * Creates an AVC (Advanced Video Coding) video encoder configuration at 30 fps.
         *
         * @param width The video width.
         * @param height The video height.
         * @param bitrate The desired video bitrate in bits per second.
         * @return A VideoEncoderConfig object with the specified parameters.
         */
        @JvmStatic
        fun createAvcConfig(
            controller: CameraVideoController,
            width: Int,
            height: Int,
            bitrate: Int
        ): VideoEncoderConfig =
            VideoEncoderConfig(2, "video/avc", bitrate, 30, width, height, -1, 8, 0, 0)
    }
}
