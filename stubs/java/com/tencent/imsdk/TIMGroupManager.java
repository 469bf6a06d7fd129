// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): joining, leaving and describing groups, within this process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups exist as soon as someone joins them. A group's members are the users of this process
 * who joined it; all calls need a login (else 6014).
 */
public final class TIMGroupManager {

    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Joins the logged-in user to the group; joining again also succeeds. Empty id: 6017. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        String user = Hub.loginUser;
        if (user.isEmpty()) {
            Hub.fail(callback, Hub.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (groupId == null || groupId.isEmpty()) {
            Hub.fail(callback, Hub.ERR_INVALID_PARAMETERS, "group id is empty");
            return;
        }
        Hub.join(groupId, user);
        Hub.log(user + " joined group " + groupId);
        Hub.ok(callback);
    }

    /** Takes the logged-in user out of the group; 10007 when not a member. */
    public void quitGroup(String groupId, TIMCallBack callback) {
        String user = Hub.loginUser;
        if (user.isEmpty()) {
            Hub.fail(callback, Hub.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (groupId == null || !Hub.quit(groupId, user)) {
            Hub.fail(callback, Hub.ERR_NOT_GROUP_MEMBER, "not a member of group " + groupId);
            return;
        }
        Hub.log(user + " quit group " + groupId);
        Hub.ok(callback);
    }

    /** One result per id, in order, with the number of members (0 for an unknown group). */
    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callback) {
        if (Hub.loginUser.isEmpty()) {
            Hub.fail(callback, Hub.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMGroupDetailInfoResult> results = new ArrayList<>();
        if (groupIds != null) {
            for (String id : groupIds) {
                results.add(new TIMGroupDetailInfoResult(id, id == null ? 0 : Hub.memberCount(id)));
            }
        }
        Hub.ok(callback, results);
    }
}
