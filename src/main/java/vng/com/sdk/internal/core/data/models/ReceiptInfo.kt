/*
 * Tracks one purchase receipt that is waiting for verification: its params, a count of
 * verification attempts, a state, and the next time verification may run in seconds, since the
 * millis value multiplies it by 1000. Receipts compare equal when their productID entries match.
 * updateVerification moves the schedule forward using ReceiptStateRegistry's retry delays.
 */
package vng.com.sdk.internal.core.data.models

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.helper.SdkLogger
import vng.com.sdk.internal.core.helper.extensions.getCurrentTimestamp

internal class ReceiptInfo(
    @SerializedName("timeCallVerify")
    var timeCallVerify: Long = getCurrentTimestamp().toLong(),

    @SerializedName("countVerified")
    var countVerified: Int = -1,

    @SerializedName("state")
    var state: ReceiptState = ReceiptState.UNKNOWN,

    @SerializedName("receiptParams")
    val receiptParams: HashMap<String, Any>? = null
) : ModelInfoImpl() {
    val productId get() = receiptParams?.get("productID")?.toString()
    val purchaseToken get() = receiptParams?.get("purchaseToken")?.toString()
    val timeCallVerifyMillis get() = timeCallVerify * 1000

    /**
     * True once the scheduled time is at or before now, which means verification is due.
     */
    val isTimeCallVerifyExpired get() = timeCallVerify <= getCurrentTimestamp().toLong()

    override fun equals(other: Any?) : Boolean {
        return other is ReceiptInfo && other.productId == productId
    }
    override fun hashCode() : Int {
        return productId.hashCode()
    }
    override fun toString() : String {
        return productId ?: toJson()
    }

    /**
     * For example, countVerified starts at -1, so the first call without a client error raises it
     * to 0 and looks up the delay for 0. A delay of -1 leaves timeCallVerify at the current time.
     */
    fun updateVerification(isClientError: Boolean) {
        // Only increase count verified when there's no client error
        if (!isClientError) ++countVerified

        timeCallVerify = getCurrentTimestamp().toLong()

        var duration = ReceiptStateRegistry.getRetryDelay(countVerified)
        // A client error past the last retry falls back to the first retry delay
        if (isClientError && duration == -1L) {
            SdkLogger.log(SdkLogger.Tag.receipt(),
                "Ignoring update for receipt item $productId, details: ${toJson()}")
            duration = ReceiptStateRegistry.getRetryDelay(1)
        }
        if (duration != -1L) {
            timeCallVerify += duration
        }
    }
}
