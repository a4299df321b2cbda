// Stand-in for the VNG SDK's internal state holder: the game's config and info, the signed-in user,
// device facts and a key-value storage that keeps what it is given. SdkProvider holds the state;
// SdkHolder is the other name the SDK's files use for it and points at the same instance.
package vng.com.sdk.internal.core

import android.content.Context
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.ConfigWrapper

class SdkProvider {
    var gameConfig: GameConfig? = null
    var userInfo: UserInfo? = null
    val gameInfo = ConfigWrapper<GameInfo>()
    var deviceId: String? = null
    lateinit var contextSDK: Context
    var appsFlyerId: String = ""
    var sdkVersion: String = ""
    var country: String = ""
    var countryCode: String = ""
    val storage = Storage()

    class Storage {
        private val values = HashMap<String, Any>()

        fun put(key: String, value: Any) {
            values[key] = value
        }

        fun get(key: String): Any? = values[key]
    }

    companion object {
        @JvmStatic
        val instance = SdkProvider()
    }
}

object SdkHolder {
    fun getInstance(): SdkProvider = SdkProvider.instance
}
