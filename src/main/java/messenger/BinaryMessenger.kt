package messenger

import camera.video.CameraVideoController
import channel.Reply
import common.TaskQueue
import impl.MethodCall
import org.json.JSONArray
import org.json.JSONObject
import java.nio.ByteBuffer

/** Sends messages on named channels and hands incoming ones to the handler set for the channel. */
interface BinaryMessenger {
    /**
     * callback may be null when no reply is wanted.
     */
    fun send(channel: String?, message: ByteBuffer, callback: BinaryReply?)

    fun setMessageHandler(channel: String?, handler: MessageHandler?)

    fun setMessageHandlerWithQueue(channel: String?, handler: MessageHandler?, taskQueue: TaskQueue)

    fun interface MessageHandler {
        fun onMessage(message: ByteBuffer, reply: BinaryReply)
    }

    fun interface BinaryReply {
        fun reply(envelope: ByteBuffer)
    }
}

fun interface CallHandler {
    fun onMethodCall(call: MethodCall, result: Reply)
}

/** JSON in UTF-8: a call is {"method": …, "args": …}, a reply envelope [result] or [code, message, details]. */
class MessageCodec {
    fun encodeMethodCall(call: MethodCall) =
        encode(JSONObject().put("method", call.method).put("args", JSONObject.wrap(call.arguments)))

    fun decodeMethodCall(message: ByteBuffer): MethodCall {
        val json = JSONObject(decode(message))
        // A missing "method" throws JSONException, and missing "args" gives null.
        return MethodCall(17, json.getString("method"), unwrap(json.opt("args")))
    }

    fun encodeEnvelope(vararg items: Any?) = encode(JSONArray(items.asList()))

    /**
     * JSON null items become null; nested arrays and objects stay JSON types.
     */
    fun decodeEnvelope(envelope: ByteBuffer) = JSONArray(decode(envelope)).let { json -> List(json.length()) { unwrap(json.opt(it)) } }

    /**
     * toByteArray uses UTF-8, matching decode.
     */
    private fun encode(json: Any) = ByteBuffer.wrap(json.toString().toByteArray())

    /**
     * Decoding reads the remaining bytes, so the buffer's position moves to its limit.
     */
    private fun decode(buffer: ByteBuffer) = Charsets.UTF_8.decode(buffer).toString()

    /**
     * Maps JSONObject.NULL to null; other values pass through.
     */
    private fun unwrap(value: Any?) = if (value == JSONObject.NULL) null else value
}

object Defaults {
    /**
     * A shared instance; the codec keeps no state between calls.
     */
    val CODEC = MessageCodec()
}

/** Kind 1: hands the decoded reply envelope of a sent call to the Reply. */
class ReplyHandler(val kind: Int, private val controller: CameraVideoController, private val callback: Reply) : BinaryMessenger.BinaryReply {
    override fun reply(envelope: ByteBuffer) {
        val items = (controller.fourth as MessageCodec).decodeEnvelope(envelope)
        // One item is a success; otherwise items 0 to 2 are code, message and details. For
        // example, ["E", null, 1] calls error("E", null, 1).
        if (items.size == 1) callback.success(items[0]) else callback.error(items[0] as String, items[1] as String?, items[2])
    }
}
