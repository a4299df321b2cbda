// Stand-in for the VNG GT SDK's payment manager: keeps the last PaymentInfo and answers unpaid,
// unless a test's own call to setPays(true) makes it pay.
package vng.com.gtsdk;

import android.app.Activity;

import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;

public class GTPaymentManager {
    private static boolean pays = false;
    public static PaymentInfo lastPayment;

    public static void setPays(boolean paid) {
        pays = paid;
    }

    public static void pay(Activity activity, PaymentInfo paymentInfo, PaymentListener listener) {
        lastPayment = paymentInfo;
        if (pays) {
            listener.onSuccess();
        } else {
            listener.onFail("unpaid");
        }
    }
}
