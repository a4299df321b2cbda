// Stand-in for the VNG SDK's internal enums that the SDK's files use.
package vng.com.sdk.internal.core.enums

enum class LoginType(val typeId: String, val trackingName: String, val profileName: String) {
    UNKNOWN("", "unknown", "Unknown"),
    ZING("ZING", "zing", "Zing ID"),
    FACEBOOK("FB", "facebook", "Facebook"),
    GOOGLE("GG", "google", "Google"),
    ZALO("ZALO", "zalo", "Zalo");

    companion object {
        /** The type whose name or tracking name is [name], ignoring case; null when none is. */
        fun fromName(name: String): LoginType? =
            values().firstOrNull { it.name.equals(name, true) || it.trackingName.equals(name, true) }
    }
}

class DataSourceHolder {
    enum class DataSource { LOCAL }
}

enum class EventType { RECEIVE, OPEN }

enum class InteractionType { CLICK, DISMISS }

enum class TokenStatus { ACTIVE }

enum class SecureInputType { UNKNOWN }
