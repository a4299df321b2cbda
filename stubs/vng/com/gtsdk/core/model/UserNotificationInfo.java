// Stand-in for the VNG GT SDK's user notification model; its fields can be read back.
package vng.com.gtsdk.core.model;

public class UserNotificationInfo {
    public String roleName;
    public String level;
    public String guild;
    public String serverId;
    public String roleId;

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setGuild(String guild) {
        this.guild = guild;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
