// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): entry point: init, login, message listeners, conversations.
package com.tencent.imsdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * There is no IM service here: everything happens inside this process. Login accepts any
 * non-empty identifier (the signature is not checked, and it works with or without init). Group
 * chat works within the process: see TIMGroupManager and TIMConversation.sendMessage.
 */
public final class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new HashMap<>();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the settings; true unless an argument is null. */
    public boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null) {
            return false;
        }
        Hub.logPrint = config.isLogPrint();
        Hub.log("init sdkAppId=" + config.appId());
        return true;
    }

    /** Logs in as the identifier; an empty identifier fails with 6017. */
    public void login(String identifier, String userSig, TIMCallBack callback) {
        if (identifier == null || identifier.isEmpty()) {
            Hub.fail(callback, Hub.ERR_INVALID_PARAMETERS, "identifier is empty");
            return;
        }
        Hub.loginUser = identifier;
        Hub.log("login " + identifier);
        Hub.ok(callback);
    }

    /** Logs out; group memberships stay for a later login of the same user. */
    public void logout(TIMCallBack callback) {
        Hub.log("logout " + Hub.loginUser);
        Hub.loginUser = "";
        Hub.ok(callback);
    }

    /** The logged-in identifier, "" when logged out. */
    public String getLoginUser() {
        return Hub.loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        Hub.addListener(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        Hub.removeListener(listener);
    }

    /** The conversation with a peer (a group id for Group); the same object for the same pair. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation c = conversations.get(key);
        if (c == null) {
            c = new TIMConversation(type, peer == null ? "" : peer);
            conversations.put(key, c);
        }
        return c;
    }
}
