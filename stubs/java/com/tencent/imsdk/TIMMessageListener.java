// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): new-message listener.
package com.tencent.imsdk;

import java.util.List;

/**
 * Added with TIMManager.addMessageListener; told on the main thread of each message sent in this
 * process to a group the logged-in user has joined, the user's own messages included
 * (TIMMessage.isSelf() tells them apart). The return value is ignored.
 */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
