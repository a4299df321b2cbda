// Stand-in for the VNG SDK's internal data models that the SDK's files use: plain holders.
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable

class IpInfo(var country: String? = null, var countryCode: String? = null)

class GameConfig(
    var ipInfo: IpInfo? = null,
    var advertisingId: String? = null,
    var pushToken: String? = null,
)

class GameInfo(var gameId: String = "", var gameVersion: String = "")

class UserConfig

class ProfileData

enum class TranslateType { TEXT, IMAGE }

enum class ReceiptState { UNKNOWN }

/** Seconds to wait before the next verification, by how many were done; -1 when none is left. */
object ReceiptStateRegistry {
    private val RETRY_DELAYS = listOf(60L, 300L, 1800L, 3600L)

    fun getRetryDelay(countVerified: Int): Long = RETRY_DELAYS.getOrElse(countVerified) { -1L }
}

data class GGIDAuthInfo(var loginName: String? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(loginName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GGIDAuthInfo> {
            override fun createFromParcel(parcel: Parcel) = GGIDAuthInfo(parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<GGIDAuthInfo?>(size)
        }
    }
}

data class RegisterExtInfo(var type: String? = null, var value: String? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RegisterExtInfo> {
            override fun createFromParcel(parcel: Parcel) = RegisterExtInfo(parcel.readString(), parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<RegisterExtInfo?>(size)
        }
    }
}
