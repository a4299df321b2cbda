/*
 * Exercises the SDK's data models against shared SDK state that is reset before each test. It
 * covers parcel round trips of the user record and the translate model, how one user record is
 * merged into another, saving to SDK storage, and mapping to the older user model. It also checks
 * the login-type names built for codes, tracking and profiles, and the key map a notification
 * event produces. The remaining tests cover the retry counter, delay and expiry of receipt
 * verification, and receipt equality.
 */
package vng.com.sdk.core.data.models

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import vng.com.sdk.core.enums.Store
import vng.com.sdk.internal.core.SdkProvider
import vng.com.sdk.internal.core.data.models.GGIDAuthInfo
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.IpInfo
import vng.com.sdk.internal.core.data.models.ModelInfoImpl
import vng.com.sdk.internal.core.data.models.NotificationEvent
import vng.com.sdk.internal.core.data.models.ReceiptInfo
import vng.com.sdk.internal.core.data.models.RegisterExtInfo
import vng.com.sdk.internal.core.data.models.SecureInput
import vng.com.sdk.internal.core.data.models.Translate
import vng.com.sdk.internal.core.data.models.TranslateType
import vng.com.sdk.internal.core.enums.DataSourceHolder
import vng.com.sdk.internal.core.enums.EventType
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.enums.TokenStatus
import vng.com.sdk.internal.core.helper.extensions.getCurrentTimestamp

/** The VNG SDK models: parcels, merging, storage, tracking names, event maps and receipt retries. */
@RunWith(RobolectricTestRunner::class)
class VngModelsTest {
    /**
     * SdkProvider.instance is shared, so every test sees what sdkState() wrote; tests that change
     * it, like clearing ipInfo, depend on this reset running before each test.
     */
    private val sdk = SdkProvider.instance

    @Before
    fun sdkState() {
        // The notification map's expected values come from here: country_login from the IpInfo's
        // first argument, adsid and idfa from "ad-1", and token from "push-1".
        sdk.gameConfig = GameConfig(IpInfo("Vietnam", "vn"), "ad-1", "push-1")
        sdk.userInfo = UserInfo(userId = "u-1")
        sdk.gameInfo.value = GameInfo("g-1", "1.2")
        sdk.deviceId = "dev-1"
        sdk.contextSDK = RuntimeEnvironment.getApplication()
        sdk.appsFlyerId = "af-1"
        sdk.sdkVersion = "3.0"
        sdk.country = "VN"
        sdk.countryCode = "vn"
    }

    /**
     * Positional arguments fill the fields in the order read back in userInfoSurvivesAParcel; a
     * FACEBOOK login type paired with a non-blank GGIDAuthInfo is what the naming test plays
     * against each other.
     */
    private fun full() = UserInfo(
        "u-1", "open-1", "oauth-1", "mail-old", "mail@new", "http://127.0.0.1/a.png", "s-1", LoginType.FACEBOOK,
        "Hero", "fb-9", 1700000000L, "biz-1", map = true, store = Store.GOOGLE_PLAY, sdkCountry = "VN",
        byPass = false, registerExtInfoList = listOf(RegisterExtInfo("phone", "84")),
        ggAuthInfo = GGIDAuthInfo("google"), secureAcnStatus = false,
    )

    /**
     * The parcel is rewound to position 0 between write and read so the reader starts at the first
     * field, and it is recycled only after the read value has been taken.
     */
    private fun <T> parcel(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        parcel.setDataPosition(0)
        return read(parcel).also { parcel.recycle() }
    }

    @Test
    fun userInfoSurvivesAParcel() {
        val sent = full()
        val got = parcel({ sent.writeToParcel(it, 0) }, { UserInfo.CREATOR.createFromParcel(it) })
        val fields = { u: UserInfo ->
            listOf(u.userId, u.openId, u.oauthen, u.emailInternal, u.email, u.avatarUrl, u.sessionId, u.loginType,
                u.displayName, u.socialID, u.lastUpdateSession, u.tokenForBusiness, u.map, u.store, u.sdkCountry,
                u.byPass, u.registerExtInfoList, u.ggAuthInfo, u.secureAcnStatus)
        }
        // Comparing lists of fields rather than the two objects checks each field explicitly and
        // shows the differing one in a failure.
        assertEquals(fields(sent), fields(got))
    }

    @Test
    fun copyFillsOnlyEmptyFieldsOfTheSameLoginType() {
        val mine = UserInfo(userId = "mine", loginType = LoginType.FACEBOOK, secureAcnStatus = true, map = false)
        // copy() keeps the non-null userId and fills the null fields, but takes both flags from
        // the source: secureAcnStatus true becomes false and map false becomes true.
        mine.copy(full())
        assertEquals(listOf("mine", "s-1", "oauth-1", "fb-9", "Hero", false, true),
            listOf(mine.userId, mine.sessionId, mine.oauthen, mine.socialID, mine.displayName, mine.secureAcnStatus, mine.map))

        val kept = UserInfo(loginType = LoginType.FACEBOOK, secureAcnStatus = true, map = false)
        // copy2() fills the null userId with "u-1" but leaves both flags as they were, true and
        // false.
        kept.copy2(full())
        assertEquals(listOf("u-1", true, false), listOf(kept.userId, kept.secureAcnStatus, kept.map))

        // ZING differs from the source's FACEBOOK, so neither copy changes anything: userId stays
        // null and secureAcnStatus keeps its default instead of taking the source's false.
        val other = UserInfo(loginType = LoginType.ZING)
        other.copy(full())
        other.copy2(full())
        assertNull(other.userId)
        assertTrue(other.secureAcnStatus)
    }

    @Test
    fun saveStoresTheRecordAndTheLastLoginType() {
        val user = full()
        user.save()
        // The record is stored by reference, so assertSame holds; the storage key ends with the
        // same short code FB that lastLoginType holds.
        assertSame(user, sdk.storage.get("GTUserInfoFB"))
        assertEquals("FB", sdk.storage.get("lastLoginType"))
    }

    @Test
    fun toOldUserInfoGivesTheGtModel() {
        // The double-bang fails the test at once if the mapping yields null; the old model's type
        // carries the short code FB, not the enum name.
        val old = full().toOldUserInfo()!!
        assertEquals(listOf("u-1", "s-1", "FB", "fb-9", 1700000000L),
            listOf(old.userId, old.sessionId, old.type, old.socialId, old.lastupdateSession))
        assertEquals("FB", old.getLoginType())
    }

    @Test
    fun loginNamesForCodesTrackingAndProfile() {
        val user = full()
        assertEquals("FB", user.loginType())
        assertEquals("google_VN", user.loginCodeType())
        assertEquals("facebook_VIETNAM", user.loginCountryType())
        assertEquals("google", user.loginTypeForTracking())
        assertEquals("Google", user.loginTypeForProfile())

        // A blank provider name counts as none, so tracking and profile names fall back to the
        // login type: facebook and Facebook.
        user.ggAuthInfo = GGIDAuthInfo("  ")
        assertEquals("facebook", user.loginTypeForTracking())
        assertEquals("Facebook", user.loginTypeForProfile())
        // With no IpInfo, the country part of the code name comes out as the text null, e.g.
        // facebook_null, even though sdkCountry is still VN.
        sdk.gameConfig!!.ipInfo = null
        assertEquals("facebook_null", user.loginCodeType())
    }

    @Test
    fun notificationEventMapsTheSdkStateUnderItsKeys() {
        // Each expected key is checked one by one, so extra keys in the map do not fail the test;
        // idfa repeats the ad id, while idfv and token_updated_time come out empty.
        val map = NotificationEvent(EventType.OPEN, mapOf("campaign" to 7)).toMap()
        val expected = mapOf("event_type" to "OPEN", "user_id" to "u-1", "game_id" to "g-1", "device_os" to "Android",
            "device_id" to "dev-1", "adsid" to "ad-1", "idfa" to "ad-1", "idfv" to "", "package_name" to "com.privelix.gunpow",
            "appflyer_id" to "af-1", "sdk_version" to "3.0", "country" to "VN", "country_code" to "vn",
            "country_login" to "Vietnam", "game_version" to "1.2", "token" to "push-1", "token_status" to "ACTIVE",
            "token_updated_time" to "")
        expected.forEach { (key, value) -> assertEquals(key, value, map[key]) }
        // The integer 7 comes back as 7.0, so numbers inside notification_data end up as doubles.
        assertEquals(mapOf("campaign" to 7.0), map["notification_data"])
        assertTrue((map["af_version"] as String).isNotEmpty())
        assertTrue((map["resolution"] as String).matches(Regex("\\d+x\\d+")))
        // The timestamp is a string of seconds and must lie within 0 to 5 seconds before the value
        // read just after.
        assertTrue((getCurrentTimestamp().toLong() - (map["timestamp"] as String).toLong()) in 0..5)
        assertFalse(map.containsKey("source"))

        // A token passed by the caller replaces the push token and leaves token_status null,
        // whereas the default event reports ACTIVE.
        val given = NotificationEvent(EventType.RECEIVE, token = "mine", tokenUpdatedTime = "t").toMap()
        assertEquals(listOf("mine", null, "t"), listOf(given["token"], given["token_status"], given["token_updated_time"]))
        assertEquals(TokenStatus.ACTIVE.name, map["token_status"])
    }

    /**
     * A null product gives null receiptParams rather than an empty map.
     */
    private fun receipt(product: String?, count: Int) =
        ReceiptInfo(countVerified = count, receiptParams = product?.let { hashMapOf<String, Any>("productID" to it) })

    @Test
    fun receiptVerificationRetriesAndExpiry() {
        val now = getCurrentTimestamp().toLong()
        val fresh = receipt("gem", -1)
        // Tracing the counter: a failed verify on count -1 gives count 0 and a next call about 60
        // seconds ahead, so the receipt is not expired yet; a later success leaves the count at 0.
        fresh.updateVerification(false)
        assertEquals(0, fresh.countVerified)
        assertTrue(fresh.timeCallVerify - now in 60..61)
        assertFalse(fresh.isTimeCallVerifyExpired)
        fresh.updateVerification(true)
        assertEquals(0, fresh.countVerified)

        // At count 3, a failure sets the next call time to now, so the receipt counts as expired
        // at once.
        val last = receipt("gem", 3)
        last.updateVerification(false)
        assertTrue(last.timeCallVerify - now in 0..1)
        assertTrue(last.isTimeCallVerifyExpired)

        val clientError = receipt("gem", 4)
        // At count 4, a success keeps the count at 4 and moves the next call about 300 seconds
        // ahead; the millisecond value is the seconds value times 1000.
        clientError.updateVerification(true)
        assertEquals(4, clientError.countVerified)
        assertTrue(clientError.timeCallVerify - now in 300..301)
        assertEquals(clientError.timeCallVerify * 1000, clientError.timeCallVerifyMillis)

        // Equality follows the product ID alone and ignores countVerified, and two receipts with
        // null params are equal; the hash codes match too, so the set keeps one entry.
        assertEquals(receipt("gem", 0), receipt("gem", 2))
        assertNotEquals(receipt("gem", 0), receipt("coin", 0))
        assertEquals(receipt(null, 0), receipt(null, 1))
        assertEquals(1, hashSetOf(receipt("gem", 0), receipt("gem", 2)).size)
    }

    @Test
    fun translateKeepsItsFieldsWhileBaseParcelsKeepNone() {
        val sent = Translate(TranslateType.IMAGE, true, "http://127.0.0.1/t", "a.b", "c.d")
        val got = parcel({ sent.writeToParcel(it, 0) }, { Translate.CREATOR.createFromParcel(it) })
        assertEquals(listOf(TranslateType.IMAGE, true, "http://127.0.0.1/t", "a.b", "c.d"),
            listOf(got.type, got.tracklog, got.url, got.objectPath, got.resultPath))
        // A Translate made without arguments comes back with a null type, so a null type survives
        // the parcel.
        val untyped = parcel({ Translate().writeToParcel(it, 0) }, { Translate.CREATOR.createFromParcel(it) })
        assertNull(untyped.type)

        val secure = SecureInput(secureSessionID = "s", userName = "n", password = "p")
        // SecureInput writes just four bytes, one int's worth, and none of its session, user name
        // or password. Reading through the base CREATOR consumes exactly those four bytes and
        // yields a plain base object whose source is LOCAL.
        val base = parcel({ secure.writeToParcel(it, 0); assertEquals(4, it.dataSize()) },
            { ModelInfoImpl.CREATOR.createFromParcel(it).also { _ -> assertEquals(4, it.dataPosition()) } })
        assertEquals(DataSourceHolder.DataSource.LOCAL, base.source)
        assertFalse(base is SecureInput)
    }
}
