/*
 * Sends every helper to one of four android.util.Log levels, always under TAG. The log, info,
 * write and tagged variants go to info. The d, debug and logDebug variants go to debug, w and a go
 * to warn, and e and error(message) go to error. The throwable variants go through logException
 * with the stack trace.
 */
package velrato.android.logging

import android.util.Log

/**
 * The app's log. A tag given by the caller names what the message is (e.g. "Request URL") and is
 * written in front of it; every line goes out under [TAG].
 */
object Logger {

    const val TAG = "Velrato"

    @JvmStatic
    @JvmOverloads
    fun log(message: String?, tag: String? = null) {
        Log.i(TAG, withTag(message, tag))
    }

    @JvmStatic
    fun log(throwable: Throwable) = logException(throwable)

    @JvmStatic
    fun d(message: String?) {
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    @JvmOverloads
    fun debug(message: String?, tag: String? = null) = d(withTag(message, tag))

    @JvmStatic
    @JvmOverloads
    fun logDebug(message: String?, tag: String? = null) = d(withTag(message, tag))

    @JvmStatic
    @JvmOverloads
    fun info(message: String?, tag: String? = null) = log(message, tag)

    @JvmStatic
    fun logInfo(message: String?) = log(message)

    @JvmStatic
    @JvmOverloads
    fun logMessage(message: String?, tag: String? = null) = log(message, tag)

    @JvmStatic
    fun logTagged(message: String?, tag: String?) = log(message, tag)

    @JvmStatic
    fun logValue(value: String?, tag: String?) = log(value, tag)

    @JvmStatic
    @JvmOverloads
    fun write(message: String?, tag: String? = null) = log(message, tag)

    @JvmStatic
    fun w(message: String?) {
        Log.w(TAG, message.toString())
    }

    @JvmStatic
    fun a(message: String?) = w(message)

    @JvmStatic
    fun e(message: String?) {
        Log.e(TAG, message.toString())
    }

    @JvmStatic
    fun error(message: String?) = e(message)

    @JvmStatic
    fun error(throwable: Throwable) = logException(throwable)

    @JvmStatic
    fun logError(throwable: Throwable) = logException(throwable)

    @JvmStatic
    fun b(throwable: Throwable) = logException(throwable)

    @JvmStatic
    fun logException(throwable: Throwable) {
        // A throwable with no message logs its class name instead; for example,
        // IllegalStateException() logs as java.lang.IllegalStateException. Passing the throwable
        // makes Log append its stack trace.
        Log.e(TAG, throwable.message ?: throwable.javaClass.name, throwable)
    }

    /**
     * A null tag leaves the message as it is. A null message turns into the text "null", so
     * withTag(null, "URL") gives "URL: null".
     */
    private fun withTag(message: String?, tag: String?): String =
        if (tag == null) message.toString() else "$tag: $message"
}
