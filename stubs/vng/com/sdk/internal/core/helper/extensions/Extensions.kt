// Stand-in for the VNG SDK's helper extensions that the SDK's files use.
package vng.com.sdk.internal.core.helper.extensions

import android.content.Context

fun String?.isEmpty(): Boolean = this == null || this.length == 0

@Suppress("UNCHECKED_CAST")
fun <T> Any?.requireValue(): T = requireValue(this) as T

@JvmName("requireNotNullValue")
fun requireValue(value: Any?): Any = value ?: throw IllegalStateException("required value is not set")

/** Seconds since the epoch, as text. */
fun getCurrentTimestamp(): String = (System.currentTimeMillis() / 1000).toString()

fun getScreenResolution(context: Context): String =
    context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }

fun isClassAvailable(className: String): Boolean =
    try {
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        false
    }

fun isNullOrEmptyText(text: String?): Boolean = text == null || text.length == 0
