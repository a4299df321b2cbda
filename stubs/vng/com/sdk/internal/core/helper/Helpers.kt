// Stand-in for the VNG SDK's small helpers: logger, config wrapper and resource helper.
package vng.com.sdk.internal.core.helper

import android.util.Log

object SdkLogger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    object Tag {
        fun receipt() = "VGSDK-Receipt"
    }
}

class ConfigWrapper<T>(var value: T? = null) {
    fun get(): T? = value
}

class ResourceHelper
