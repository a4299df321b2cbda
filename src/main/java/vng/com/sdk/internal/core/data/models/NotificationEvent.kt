/*
 * Describes a push notification event and turns it into a flat map. The constructor holds the
 * event-specific data, and toMap fills the private device, user, game and attribution fields from
 * SdkHolder's instance and the game config when it is called. It then passes the object through
 * JSON so that the SerializedName names become the map keys. toMap needs gameInfo to hold a
 * GameInfo, because it casts that value directly.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Build
import com.appsflyer.AppsFlyerLib
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import vng.com.sdk.internal.core.SdkHolder
import vng.com.sdk.internal.core.enums.EventType
import vng.com.sdk.internal.core.enums.InteractionType
import vng.com.sdk.internal.core.enums.TokenStatus
import vng.com.sdk.internal.core.helper.extensions.getCurrentTimestamp
import vng.com.sdk.internal.core.helper.extensions.getScreenResolution
import vng.com.sdk.internal.core.helper.extensions.isClassAvailable
import vng.com.sdk.internal.core.helper.extensions.isNullOrEmptyText
import vng.com.sdk.internal.core.helper.extensions.requireValue
import vng.com.sdk.internal.core.helper.gson.GsonUtils

internal data class NotificationEvent(
    @SerializedName("event_type")
    val eventType: EventType,
    @SerializedName("notification_data")
    val notificationData : Map<String, Any> = HashMap(),
    @SerializedName("interaction_type")
    val interactionType: InteractionType? = null,
    @SerializedName("token")
    var token: String? = "",
    @SerializedName("token_status")
    var tokenStatus: TokenStatus? = null,
    @SerializedName("token_updated_time")
    var tokenUpdatedTime: String? = ""
) : ModelInfoImpl() {
    /**
     * These private fields start empty and get values only in toMap, so serializing an instance
     * before toMap gives empty strings for them.
     */
    @SerializedName("timestamp")
    private var timestamp: String = ""
    @SerializedName("user_id")
    private var userId: String = ""
    @SerializedName("game_id")
    private var gameId: String = ""
    @SerializedName("device")
    private var device: String = ""
    @SerializedName("os")
    private var os: String = ""
    @SerializedName("device_os")
    private var deviceOs: String = ""
    @SerializedName("device_id")
    private var deviceId: String = ""
    @SerializedName("adsid")
    private var adsid: String = ""
    @SerializedName("idfa")
    private var idfa: String = ""
    @SerializedName("idfv")
    private var idfv: String = ""
    @SerializedName("resolution")
    private var resolution: String = ""
    @SerializedName("package_name")
    private var packageName: String = ""
    @SerializedName("appflyer_id")
    private var appsflyerId: String = ""
    @SerializedName("af_version")
    private var afVersion: String = ""
    @SerializedName("sdk_version")
    private var sdkVersion: String = ""
    @SerializedName("country")
    private var country: String = ""
    @SerializedName("country_code")
    private var countryCode: String = ""
    @SerializedName("country_login")
    private var countryLogin: String = ""
    @SerializedName("game_version")
    private var gameVersion: String = ""

    /**
     * Sets the context fields again on each call, so repeated calls pick up changed user or device
     * values, and it changes this instance, including its token fields.
     */
    fun toMap(): HashMap<String, Any> {
        with(SdkHolder) {
            val config = requireValue(getInstance().gameConfig) as GameConfig

            timestamp = getCurrentTimestamp()
            userId = getInstance().userInfo?.userId ?: ""
            gameId = (getInstance().gameInfo.get() as GameInfo).gameId
            device = "${Build.BRAND} - ${Build.MODEL}"
            os = Build.VERSION.RELEASE
            deviceOs = "Android"
            deviceId = getInstance().deviceId ?: ""
            adsid = config.advertisingId ?: ""
            // idfa gets the same advertising id as adsid, and idfv is always set to an empty
            // string.
            idfa = config.advertisingId ?: ""
            idfv =  ""
            resolution = getScreenResolution(getInstance().contextSDK)
            packageName = getInstance().contextSDK.packageName
            appsflyerId = getInstance().appsFlyerId
            // The AppsFlyer version is read only when that class is on the classpath. Otherwise
            // afVersion keeps its previous value, which is empty on the first call.
            if (isClassAvailable("com.appsflyer.AppsFlyerLib")) {
                afVersion = AppsFlyerLib.getInstance().sdkVersion
            }
            sdkVersion = getInstance().sdkVersion
            country = getInstance().country
            countryCode = getInstance().countryCode
            countryLogin = config.ipInfo?.country ?: ""
            gameVersion = (getInstance().gameInfo.get() as GameInfo).gameVersion

            // When no token was given, the config's push token is used, marked ACTIVE, and given
            // an empty update time. A token supplied by the caller keeps its own status and time.
            if (isNullOrEmptyText(token)) {
                token = config.pushToken
                tokenStatus = TokenStatus.ACTIVE
                tokenUpdatedTime = ""
            }
        }
        // The TypeToken passes the generic HashMap type to fromJson. Going through toJson makes
        // the keys the serialized names, such as event_type.
        val type = object : TypeToken<HashMap<String, Any>>() {}.type
        return GsonUtils.fromJson(toJson(), type) as HashMap<String, Any>
    }
}
