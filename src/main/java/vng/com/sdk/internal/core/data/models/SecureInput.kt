/*
 * Holds the mutable fields of a credential entry, which default to empty strings and the UNKNOWN
 * type.
 */
package vng.com.sdk.internal.core.data.models

import vng.com.sdk.internal.core.enums.SecureInputType

public class SecureInput(
    var secureSessionID: String = "",
    var userName: String = "",
    var password: String = "",
    var type: SecureInputType = SecureInputType.UNKNOWN,
    var confirmPassword : String = "",
) : ModelInfoImpl()
