/*
 * UserInfo holds a signed-in account's identifiers, tokens and login type as a Gson-mapped model
 * that can also be sent through Android Parcels. Alternate serialized names let one property
 * accept several JSON keys. copy and copy2 merge another instance into blank fields, but only when
 * both share a login type. save stores the object under a key derived from the login type and
 * records that type as the last one used. writeToParcel and CREATOR must write and read the fields
 * in the same order, so a change to one needs the same change in the other.
 */
package vng.com.sdk.core.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import vng.com.sdk.core.enums.Store
import vng.com.sdk.internal.core.SdkProvider
import vng.com.sdk.internal.core.data.models.GGIDAuthInfo
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.ModelInfoImpl
import vng.com.sdk.internal.core.data.models.RegisterExtInfo
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.extensions.isEmpty
import vng.com.sdk.internal.core.helper.extensions.requireValue
import vng.com.sdk.internal.core.helper.gson.GsonUtils
import vng.com.sdk.internal.core.helper.gson.anotation.InternalField
import vng.com.sdk.internal.core.helper.gson.anotation.TransientField

/**
 * byPass and secureAcnStatus default to true, and loginType defaults to UNKNOWN, so a partly
 * filled JSON object still yields a usable instance.
 */
open class UserInfo(
    @SerializedName(
        value = "userId",
        alternate = ["UserID", "userID"]
    )
    @JvmField
    var userId: String? = null,
    @SerializedName(
        "openId"
    )
    @JvmField
    var openId: String? = null,
    @SerializedName(
        value = "oauthen",
        alternate = ["OauthCode", "token", "oauthCode"]
    )
    @JvmField
    var oauthen: String? = null,
    @SerializedName(
        value = "email",
    )
    @TransientField
    @Transient
    @JvmField
    var emailInternal: String? = null,
    @SerializedName(
        "email_new",
    )
    @JvmField
    var email: String? = null,
    @SerializedName(
        "avatarUrl",
    )
    @JvmField
    var avatarUrl: String? = null,
    @SerializedName(
        value = "sessionId",
        alternate = ["SessionID", "sessionID"]
    )
    @JvmField
    var sessionId: String? = null,
    @SerializedName(
        "type",
    )
    @JvmField
    var loginType: LoginType = LoginType.UNKNOWN,
    @SerializedName(
        value = "displayName",
        alternate = ["accountName"]
    )
    @JvmField
    var displayName: String? = null,
    @SerializedName(
        "socialID",
    )
    @JvmField
    var socialID: String? = null,
    @SerializedName(
        "lastUpdateSession",
    )
    @JvmField
    var lastUpdateSession: Long = 0,
    @SerializedName(
        "tokenForBusiness",
    )
    @JvmField
    var tokenForBusiness: String? = null,
    @SerializedName(
        "map",
    )
    @JvmField
    var map: Boolean = false,
    @SerializedName(
        "store",
    )
    @JvmField
    var store: Store? = null,
    @SerializedName(
        "sdkCountry",
    )
    @JvmField
    var sdkCountry: String? = null,
    @InternalField
    @SerializedName(
        "by_pass",
    )
    internal var byPass: Boolean = true,
    @InternalField
    @SerializedName(
        "register_ext_info",
    )
    internal var registerExtInfoList: List<RegisterExtInfo>? = null,
    internal var ggAuthInfo: GGIDAuthInfo? = null,
    @SerializedName(
        "secureAcnStatus",
    )
    @JvmField
    var secureAcnStatus: Boolean = true,
) : ModelInfoImpl(), Parcelable {
    // This does nothing when the login types differ. Fields that are empty by the isEmpty
    // extension take the other object's values. secureAcnStatus and map are always overwritten,
    // even when this object already has them set.
    internal fun copy(userInfo: UserInfo) {
        if (loginType == userInfo.loginType) {
            secureAcnStatus = userInfo.secureAcnStatus
            if (tokenForBusiness.isEmpty()) tokenForBusiness = userInfo.tokenForBusiness
            if (oauthen.isEmpty()) oauthen = userInfo.oauthen
            if (emailInternal.isEmpty()) emailInternal = userInfo.emailInternal
            if (userId.isEmpty()) userId = userInfo.userId
            if (sessionId.isEmpty()) sessionId = userInfo.sessionId
            if (displayName.isEmpty()) displayName = userInfo.displayName
            if (socialID.isEmpty()) socialID = userInfo.socialID
            if (sdkCountry.isEmpty()) sdkCountry = userInfo.sdkCountry
            map = userInfo.map
        }
    }

    // This is the same merge as copy, but it leaves secureAcnStatus and map untouched.
    internal fun copy2(userInfo: UserInfo) {
        if (loginType == userInfo.loginType) {
            if (tokenForBusiness.isEmpty()) tokenForBusiness = userInfo.tokenForBusiness
            if (oauthen.isEmpty()) oauthen = userInfo.oauthen
            if (emailInternal.isEmpty()) emailInternal = userInfo.emailInternal
            if (userId.isEmpty()) userId = userInfo.userId
            if (sessionId.isEmpty()) sessionId = userInfo.sessionId
            if (displayName.isEmpty()) displayName = userInfo.displayName
            if (socialID.isEmpty()) socialID = userInfo.socialID
            if (sdkCountry.isEmpty()) sdkCountry = userInfo.sdkCountry
        }
    }

    internal fun isBoundAccount() = map

    // For example, a tracking name "google" and a country code "vn" give "google_VN". A missing
    // ipInfo or code makes the string template print "null".
    fun loginCodeType(): String =
        "${loginTypeForTracking()}_${SdkProvider.instance.gameConfig.requireValue<GameConfig>().ipInfo
            ?.countryCode?.uppercase()}"

    // Unlike loginCodeType, this ignores ggAuthInfo and always uses the login type's own tracking
    // name, paired with the country name.
    fun loginCountryType(): String =
        "${loginType.trackingName}_${SdkProvider.instance.gameConfig.requireValue<GameConfig>().ipInfo
            ?.country?.uppercase()}"

    fun loginType() = loginType.typeId

    // Profile name of the login type named in the GGID auth info, else of this login type.
    internal fun loginTypeForProfile(): String =
        ggAuthInfo?.loginName?.takeIf {
            // A loginName made only of whitespace counts as unset, so the profile name falls back
            // to loginType.
            it.trim().isNotEmpty()
        }?.let { LoginType.fromName(it) }?.profileName ?: run {
            loginType.profileName
        }

    // Login name from the GGID auth info when set, else the login type's tracking name.
    fun loginTypeForTracking(): String =
        ggAuthInfo?.loginName?.takeIf { it.trim().isNotEmpty() } ?: run {
            loginType.trackingName
        }

    fun loginTypeStr() = loginType.toString()

    // The storage key includes typeId, so each login type keeps its own saved UserInfo.
    // LAST_LOGIN_TYPE lets a caller find which of them was used last.
    internal fun save() {
        SdkProvider.instance.storage.put(LAST_LOGIN_TYPE, loginType.typeId)
        SdkProvider.instance.storage.put("GTUserInfo${loginType.typeId}", this)
    }

    // The conversion round-trips through JSON so that matching keys carry over. The fields named
    // differently in the older model are then set by hand, and a null result from fromJson skips
    // them.
    internal fun toOldUserInfo() =
        GsonUtils.fromJson(
            GsonUtils.toJson(this),
            vng.com.gtsdk.core.model.UserInfo::class.java
        )?.apply {
            this.type = loginType.typeId
            this.socialId = socialID
            this.lastupdateSession = lastUpdateSession
        }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(userId)
        writeString(openId)
        writeString(oauthen)
        writeString(emailInternal)
        writeString(email)
        writeString(avatarUrl)
        writeString(sessionId)
        // The enum is written by name, and CREATOR rebuilds it with valueOf, which throws if the
        // name is not a LoginType constant.
        writeString(loginType.name)
        writeString(displayName)
        writeString(socialID)
        writeLong(lastUpdateSession)
        writeString(tokenForBusiness)
        writeInt(if (map) 1 else 0)
        // Nullable objects are preceded by a 1/0 presence flag, so the reader knows whether any
        // data follows.
        store?.let {
            writeInt(1)
            writeString(it.name)
        } ?: writeInt(0)
        writeString(sdkCountry)
        writeInt(if (byPass) 1 else 0)
        registerExtInfoList?.let {
            writeInt(1)
            writeInt(it.size)
            // map is used only for its side effect, and each entry is written with
            // writeParcelable, which the reader undoes with readParcelable.
            it.map { item -> writeParcelable(item, flags) }
        } ?: writeInt(0)
        ggAuthInfo?.let {
            writeInt(1)
            // ggAuthInfo writes its own fields directly, with no class header, so the reader must
            // call GGIDAuthInfo.CREATOR rather than readParcelable.
            it.writeToParcel(this, flags)
        } ?: writeInt(0)
        writeInt(if (secureAcnStatus) 1 else 0)
    }

    companion object {
        /**
         * This key holds the typeId of the login type saved most recently by save.
         */
        private const val LAST_LOGIN_TYPE = "lastLoginType"

        @JvmField
        val CREATOR = object : Parcelable.Creator<UserInfo> {
            // The first twelve arguments are positional and follow the write order from userId to
            // tokenForBusiness.
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                UserInfo(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    LoginType.valueOf(readString() ?: ""),
                    readString(),
                    readString(),
                    readLong(),
                    readString(),
                    map = readInt() != 0,
                    store = if (readInt() == 0) null else Store.valueOf(readString() ?: ""),
                    sdkCountry = readString(),
                    byPass = readInt() != 0,
                    registerExtInfoList = if (readInt() == 0) null else mutableListOf<RegisterExtInfo>()
                        .apply {
                            // The count comes after the presence flag, matching the order of
                            // writeInt(1) then writeInt(it.size).
                            val size = readInt()
                            repeat(size) {
                                readParcelable<RegisterExtInfo>(UserInfo::class.java.classLoader)
                                    ?.apply {
                                        // Entries that read back as null are dropped, so the list
                                        // can be shorter than the size that was written.
                                        add(this)
                                    }
                            }
                        },
                    ggAuthInfo = if (readInt() != 0) GGIDAuthInfo.CREATOR.createFromParcel(this) else null,
                    secureAcnStatus = readInt() != 0
                )
            }

            // newArray returns an array of nulls of the requested length for the Parcel framework
            // to fill.
            override fun newArray(size: Int) = arrayOfNulls<UserInfo?>(size)
        }
    }
}
