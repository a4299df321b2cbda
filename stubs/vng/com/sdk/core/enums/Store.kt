// Stand-in for the VNG SDK's store enum.
package vng.com.sdk.core.enums

enum class Store { GOOGLE_PLAY, SAMSUNG }
