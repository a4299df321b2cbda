// Stand-in for the VNG GT SDK's social module: the friend type used for invitations.
package vng.com.gtsdk.core.social;

public class SocialModule {
    public enum SocialFriendType {
        APP_NON_USERS
    }
}
