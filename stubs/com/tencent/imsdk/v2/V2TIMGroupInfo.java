// Stand-in for the Tencent IM SDK v2 (its server can't be had here): a group's ID and notice.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    private String groupID;
    private String notification;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }
}
