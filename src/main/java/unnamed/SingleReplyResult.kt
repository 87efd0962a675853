/*
 * Wraps a Flutter method channel result so that at most one reply is sent, and that reply is
 * delivered on the main looper thread. Each reply method checks and sets the replied flag,
 * captures the current result, and then posts delivery to the shared main handler.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.JvmField

class SingleReplyResult(
    @JvmField var result: MethodChannel.Result,
    val call: MethodCall
) {
    companion object {
        @JvmField
        val mainHandler: Handler = Handler(Looper.getMainLooper())

        private fun deliverSuccess(result: MethodChannel.Result, data: Any?) {
            // An IllegalStateException thrown by a success reply is swallowed here, while error
            // and not-implemented replies have no such guard.
            try {
                result.success(data)
            } catch (_: IllegalStateException) {
            }
        }

        private fun deliverNotImplemented(result: MethodChannel.Result) {
            result.notImplemented()
        }

        private fun deliverError(result: MethodChannel.Result, code: String, message: String?, details: Any?) {
            result.error(code, message, details)
        }
    }

    // Set once the first reply has been posted; later replies are ignored.
    @JvmField
    var replied: Boolean = false

    init {
        mainHandler.hasMessages(0)
    }

    fun success(data: Any?) {
        if (replied) return
        replied = true
        // Capturing the result now means that reassigning the field after this call does not
        // change which result receives the reply.
        val r = result
        mainHandler.post { deliverSuccess(r, data) }
    }

    fun notImplemented() {
        if (replied) return
        replied = true
        val r = result
        mainHandler.post { deliverNotImplemented(r) }
    }

    fun error(code: String, message: String? = null, details: Any? = null) {
        if (replied) return
        replied = true
        val r = result
        mainHandler.post { deliverError(r, code, message, details) }
    }
}
