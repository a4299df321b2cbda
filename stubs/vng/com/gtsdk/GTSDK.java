// Stand-in for the VNG GT SDK's entry class: the signed-in user, and logs, user notifications and
// rating requests kept so a caller can read them back.
package vng.com.gtsdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.model.UserNotificationInfo;
import vng.com.gtsdk.core.usernotification.ViewController.UserNotificationListener;

public class GTSDK {
    static UserInfo currentUser;
    public static final List<HashMap<String, Object>> sentLogs = new ArrayList<>();
    public static UserNotificationInfo shownNotification;
    public static int ratingRequests = 0;

    public static UserInfo currentUserInfo() {
        return currentUser;
    }

    public static void sendLog(HashMap<String, Object> params) {
        sentLogs.add(new HashMap<>(params));
    }

    public static void showUserNotification(Activity activity, UserNotificationInfo info,
            UserNotificationListener listener) {
        shownNotification = info;
        listener.onComplete();
    }

    public static void rating(Activity activity) {
        ratingRequests++;
    }
}
