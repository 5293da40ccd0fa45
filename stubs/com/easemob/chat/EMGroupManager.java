// Stand-in for the Easemob chat SDK 2.x (its server can't be had here): groups and their members, in the same in-memory store as the chats.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Groups are kept in memory, so there is nothing to load. */
    public void loadAllGroups() {
    }

    /** Joins the logged-in user to a group, making the group if the app's server would have made it. */
    public void joinGroup(String groupId) throws EaseMobException {
        synchronized (EMChatManager.store) {
            String me = loginUser();
            EMChatManager.Group group = EMChatManager.store.groups.get(groupId);
            if (group == null) {
                group = new EMChatManager.Group(groupId, "");
                EMChatManager.store.groups.put(groupId, group);
            }
            group.members.add(me);
        }
    }

    /** The groups the logged-in user is in. */
    public List<EMGroupInfo> getGroupsFromServer() throws EaseMobException {
        synchronized (EMChatManager.store) {
            String me = loginUser();
            List<EMGroupInfo> result = new ArrayList<>();
            for (EMChatManager.Group group : EMChatManager.store.groups.values()) {
                if (group.members.contains(me)) {
                    result.add(new EMGroupInfo(group.id, group.id));
                }
            }
            return result;
        }
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        synchronized (EMChatManager.store) {
            loginUser();
            EMChatManager.Group group = EMChatManager.store.groups.get(groupId);
            if (group == null) {
                throw new EaseMobException("group not found: " + groupId);
            }
            return new EMGroup(new EMGroupInfo(group.id, group.id), group.owner);
        }
    }

    private static String loginUser() throws EaseMobException {
        String me = EMChatManager.store.loginUser;
        if (me == null) {
            throw new EaseMobException("not logged in");
        }
        return me;
    }
}
