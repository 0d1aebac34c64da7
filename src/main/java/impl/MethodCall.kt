package impl

import android.graphics.Rect
import camera.video.CameraVideoController
import camera.video.RequestBuilder
import channel.Reply
import concurrent.CompleterCallback
import messenger.BinaryMessenger
import messenger.CallHandler
import messenger.MessageCodec
import java.nio.ByteBuffer

object EnumOrdinals {
    /**
     * ordinal follows declaration order, so reordering the enum changes the value.
     */
    fun of(value: Enum<*>): Int = value.ordinal
}

/**
 * Kind 17: a method call, its name and arguments. Kind 18: decodes the calls that arrive on the
 * controller's channel with its codec for the handler and sends the handler's result back encoded.
 */
class MethodCall private constructor(
    val kind: Int,
    val method: String?,
    val arguments: Any?,
    private val controller: CameraVideoController?,
    private val handler: CallHandler?
) : BinaryMessenger.MessageHandler {
    /**
     * Kind 17 calls carry no controller or handler, so onMessage is not for them.
     */
    constructor(kind: Int, method: String?, arguments: Any?) : this(kind, method, arguments, null, null)

    /** The flag only tells this constructor apart. */
    constructor(controller: CameraVideoController, handler: CallHandler, kind: Int, flag: Boolean) :
        this(kind, null, null, controller, handler)

    override fun onMessage(message: ByteBuffer, reply: BinaryMessenger.BinaryReply) {
        // The controller's fourth member must be a MessageCodec, or the cast throws.
        val codec = controller!!.fourth as MessageCodec
        handler!!.onMethodCall(codec.decodeMethodCall(message), object : Reply {
            // Success sends a one-item envelope, [result].
            override fun success(result: Any?) = reply.reply(codec.encodeEnvelope(result))

            // Errors send three items, which ReplyHandler tells apart from success by the size.
            override fun error(code: String, message: String?, details: Any?) =
                reply.reply(codec.encodeEnvelope(code, message, details))
        })
    }
}

class UseCaseConfigFactory

interface ZoomImpl {
    fun setZoomRatio(zoomRatio: Float, completer: CompleterCallback?)

    fun applyCropRegion(requestBuilder: RequestBuilder)

    fun resetZoomState()

    fun getActiveArraySize(): Rect

    fun getMinZoomRatio(): Float

    fun getMaxZoomRatio(): Float
}
