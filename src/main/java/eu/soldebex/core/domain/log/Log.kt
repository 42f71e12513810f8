/*
 * Debug and error logging helpers that take their tag from the caller's class. The @JvmName
 * variants forward to the extensions for Java callers.
 */
package eu.soldebex.core.domain.log

import android.util.Log

/**
 * Logs under the simple class name of the receiver.
 */
fun Any?.logDebug(message: String) {
    Log.d(tagOf(this), message)
}

@JvmName("logDebugFor")
fun logDebug(source: Any?, message: String) = source.logDebug(message)

fun Any?.logError(message: String, throwable: Throwable? = null) {
    Log.e(tagOf(this), message, throwable)
}

@JvmName("logErrorFor")
fun logError(source: Any?, message: String, throwable: Throwable? = null) = source.logError(message, throwable)

/**
 * A null source logs under "null"; an anonymous class has an empty simple name.
 */
private fun tagOf(source: Any?): String = source?.javaClass?.simpleName ?: "null"
