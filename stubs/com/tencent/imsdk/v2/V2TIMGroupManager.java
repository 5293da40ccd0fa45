// Stand-in for the Tencent IM SDK v2 (its server can't be had here): group members, roles, mutes and the
// group notice, kept in the shared in-memory store.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    static final int MEMBER_ROLE_MEMBER = 200;

    V2TIMGroupManager() {
    }

    /** Makes the group if the app's server would have made it, and adds the user. Call under LOCK. */
    static IMServerStandIn.Group join(String groupID, String userID) {
        IMServerStandIn.Group group = IMServerStandIn.groups.get(groupID);
        if (group == null) {
            group = new IMServerStandIn.Group();
            IMServerStandIn.groups.put(groupID, group);
        }
        if (!group.members.containsKey(userID)) {
            group.members.put(userID, MEMBER_ROLE_MEMBER);
        }
        return group;
    }

    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        List<V2TIMGroupMemberFullInfo> members = new ArrayList<>();
        synchronized (IMServerStandIn.LOCK) {
            IMServerStandIn.Group group = IMServerStandIn.groups.get(groupID);
            if (group == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            // The filter and nextSeq are ignored, so every member comes back in one result; the
            // real SDK filters by role and pages with nextSeq.
            for (String id : group.members.keySet()) {
                members.add(new V2TIMGroupMemberFullInfo(id));
            }
        }
        IMServerStandIn.value(callback, new V2TIMGroupMemberInfoResult(members));
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        List<V2TIMGroupInfoResult> results = new ArrayList<>();
        synchronized (IMServerStandIn.LOCK) {
            // A group that is not found is left out, where the real SDK returns a result for it
            // that carries an error code.
            for (String id : groupIDList) {
                IMServerStandIn.Group group = IMServerStandIn.groups.get(id);
                if (group != null) {
                    V2TIMGroupInfo info = new V2TIMGroupInfo();
                    info.setGroupID(id);
                    info.setNotification(group.notification);
                    results.add(new V2TIMGroupInfoResult(info));
                }
            }
        }
        IMServerStandIn.value(callback, results);
    }

    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        // No login or caller rights are checked here, unlike the real SDK, where only the owner or
        // an admin may change group info.
        synchronized (IMServerStandIn.LOCK) {
            IMServerStandIn.Group group = IMServerStandIn.groups.get(info.getGroupID());
            if (group == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (info.getNotification() != null) {
                group.notification = info.getNotification();
            }
        }
        IMServerStandIn.ok(callback);
    }

    /** Mutes a member for the given seconds (0 lifts the mute); a muted member cannot send to the group. */
    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        // Anyone may mute anyone here, member or not, while the real SDK allows muting only to the
        // owner or an admin.
        synchronized (IMServerStandIn.LOCK) {
            IMServerStandIn.Group group = IMServerStandIn.groups.get(groupID);
            if (group == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (seconds <= 0) {
                group.mutedUntil.remove(userID);
            } else {
                group.mutedUntil.put(userID, System.currentTimeMillis() + seconds * 1000L);
            }
        }
        IMServerStandIn.ok(callback);
    }

    public void setGroupMemberRole(String groupID, String userID, int role, V2TIMCallback callback) {
        synchronized (IMServerStandIn.LOCK) {
            IMServerStandIn.Group group = IMServerStandIn.groups.get(groupID);
            if (group == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (!group.members.containsKey(userID)) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_NOT_GROUP_MEMBER, "not a group member");
                return;
            }
            group.members.put(userID, role);
        }
        IMServerStandIn.ok(callback);
    }
}
