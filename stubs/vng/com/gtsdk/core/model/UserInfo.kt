// Stand-in for the VNG GT SDK's (older) user model: the account a sign-in hands back.
package vng.com.gtsdk.core.model

class UserInfo {
    @JvmField
    var userId: String? = null
    @JvmField
    var sessionId: String? = null
    @JvmField
    var type: String? = null
    @JvmField
    var socialId: String? = null
    @JvmField
    var lastupdateSession: Long = 0

    fun getLoginType(): String? = type
}
