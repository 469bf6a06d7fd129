// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): a message.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** A message made of elements. Sender, time, id and conversation are set when it is sent. */
public class TIMMessage {

    private final List<TIMElem> elements = new ArrayList<>();
    private String sender = "";
    private long timestamp;
    private String msgId = "";
    private TIMConversation conversation;

    public TIMMessage() {
        timestamp = System.currentTimeMillis() / 1000;
    }

    /** Adds an element; 0 when added, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    /** The element at the index, or null when out of range. */
    public TIMElem getElement(int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : null;
    }

    /** Identifier of the user who sent it; "" before sending. */
    public String getSender() {
        return sender;
    }

    /** Whether the logged-in user of this process sent it. */
    public boolean isSelf() {
        return !sender.isEmpty() && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** Seconds since the epoch: when sent, or when created for an unsent message. */
    public long timestamp() {
        return timestamp;
    }

    public String getMsgId() {
        return msgId;
    }

    /** The conversation it was sent in; null before sending. */
    public TIMConversation getConversation() {
        return conversation;
    }

    void stamp(String sender, TIMConversation conversation, String msgId) {
        this.sender = sender;
        this.conversation = conversation;
        this.msgId = msgId;
        this.timestamp = System.currentTimeMillis() / 1000;
        for (TIMElem e : elements) {
            if (e instanceof TIMImageElem) {
                ((TIMImageElem) e).fillImages();
            }
        }
    }
}
