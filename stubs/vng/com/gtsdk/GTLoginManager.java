// Stand-in for the VNG GT SDK's sign-in manager: signs in the account its setter was given; with
// none set, sign-in fails.
package vng.com.gtsdk;

import android.app.Activity;

import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.UserInfo;

public class GTLoginManager {
    private static UserInfo account;

    public static void setAccount(UserInfo userInfo) {
        account = userInfo;
    }

    public static void showLogin(Activity activity, LoginListener listener) {
        if (account == null) {
            listener.onFail(new Error("no account to sign in"));
            return;
        }
        GTSDK.currentUser = account;
        listener.onSuccess(account);
    }

    public static void logout(Activity activity) {
        GTSDK.currentUser = null;
    }
}
