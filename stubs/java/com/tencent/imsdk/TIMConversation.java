// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): a conversation; group messages go round this process.
package com.tencent.imsdk;

/** A conversation, got from TIMManager.getConversation. */
public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** The group id (or user id) this conversation is with. */
    public String getPeer() {
        return peer;
    }

    /**
     * Sends to the group: the callback gets onSuccess(message), then every TIMMessageListener of
     * this process gets it too (while the logged-in user is still in the group). Errors: 6014 not
     * logged in, 6004 not a Group conversation, 10007 not a member of the group, 6017 an empty
     * message.
     */
    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
        String user = Hub.loginUser;
        if (user.isEmpty()) {
            Hub.fail(callback, Hub.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (type != TIMConversationType.Group) {
            Hub.fail(callback, Hub.ERR_UNSUPPORTED, "only group conversations are available here");
            return;
        }
        if (!Hub.isMember(peer, user)) {
            Hub.fail(callback, Hub.ERR_NOT_GROUP_MEMBER, "not a member of group " + peer);
            return;
        }
        if (message == null || message.getElementCount() == 0) {
            Hub.fail(callback, Hub.ERR_INVALID_PARAMETERS, "empty message");
            return;
        }
        message.stamp(user, this, Hub.nextMessageId());
        Hub.log("send to group " + peer + " from " + user);
        Hub.ok(callback, message);
        Hub.deliver(peer, message);
    }
}
