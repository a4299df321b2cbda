// Stand-in for the VNG GT SDK's user notification view controller: its listener type.
package vng.com.gtsdk.core.usernotification;

public class ViewController {
    public interface UserNotificationListener {
        void onComplete();

        void onError(Error error);
    }
}
