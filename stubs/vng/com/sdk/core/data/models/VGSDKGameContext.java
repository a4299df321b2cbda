// Stand-in for the VNG VG SDK's game context model.
package vng.com.sdk.core.data.models;

public class VGSDKGameContext {
    public final String serverId;
    public final String roleId;

    public VGSDKGameContext(String serverId, String roleId) {
        this.serverId = serverId;
        this.roleId = roleId;
    }
}
