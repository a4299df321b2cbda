// Stand-in for the VNG GT SDK's Facebook kit: keeps what each share or invite was given so a caller
// can read it back, and reports it done.
package vng.com.gtsdk.gtfacebookkit.social;

import android.app.Activity;

import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule.SocialFriendType;

public class GTFacebookSocial {
    public static String[] lastShare;
    public static String lastInviteMessage;

    public static void shareLink(Activity activity, String link, String picture, String title,
            String desc, SocialListener<Object> listener) {
        lastShare = new String[] {link, picture, title, desc};
        listener.onSuccess(link);
    }

    public static void inviteFriends(Activity activity, String message, SocialFriendType type,
            SocialListener<String[]> listener) {
        lastInviteMessage = message;
        listener.onSuccess(new String[0]);
    }
}
