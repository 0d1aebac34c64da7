// Stands in for the engine's side of BinaryMessenger: what is sent on a channel goes to the handler
// set for it (on its task queue's executor when set with one) and the handler's reply goes back.
package engine

import common.TaskQueue
import messenger.BinaryMessenger
import messenger.BinaryMessenger.BinaryReply
import messenger.BinaryMessenger.MessageHandler
import java.nio.ByteBuffer
import java.util.concurrent.Executor

class EngineMessenger(private val queues: Map<TaskQueue, Executor>) : BinaryMessenger {
    private val handlers = HashMap<String?, Pair<MessageHandler?, Executor>>()

    override fun send(channel: String?, message: ByteBuffer, callback: BinaryReply?) {
        val (handler, executor) = handlers.getValue(channel)
        executor.execute { handler!!.onMessage(message) { callback?.reply(it) } }
    }

    override fun setMessageHandler(channel: String?, handler: MessageHandler?) {
        // A null handler stays here, unlike Flutter, which removes it.
        handlers[channel] = handler to Executor(Runnable::run)
    }

    override fun setMessageHandlerWithQueue(channel: String?, handler: MessageHandler?, taskQueue: TaskQueue) {
        handlers[channel] = handler to queues.getValue(taskQueue)
    }
}
