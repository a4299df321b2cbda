// Stand-in for the VNG GT SDK's payment order model; its fields can be read back.
package vng.com.gtsdk.core.model;

public class PaymentInfo {
    public String userID;
    public String serverID;
    public String addInfo;
    public Double amount;
    public String appTransID;
    public String itemID;
    public String roleID;
    public String itemDisplayName;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setAppTransID(String appTransID) {
        this.appTransID = appTransID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setItemDisplayName(String itemDisplayName) {
        this.itemDisplayName = itemDisplayName;
    }
}
