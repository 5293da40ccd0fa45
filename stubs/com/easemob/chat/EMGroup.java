// Stand-in for the Easemob chat SDK 2.x (its server can't be had here): a group with its owner.
package com.easemob.chat;

public class EMGroup {
    private final EMGroupInfo groupInfo;
    private final String owner;

    EMGroup(EMGroupInfo groupInfo, String owner) {
        this.groupInfo = groupInfo;
        this.owner = owner;
    }

    public EMGroupInfo getGroupInfo() {
        return groupInfo;
    }

    /** The owner's user name; "" when the group was made here by a join (its real owner is the app server's). */
    public String getOwner() {
        return owner;
    }
}
