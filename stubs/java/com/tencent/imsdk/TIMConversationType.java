// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): conversation kinds.
package com.tencent.imsdk;

/** Conversation kinds; only Group conversations carry messages in this stand-in. */
public enum TIMConversationType {
    Invalid,
    C2C,
    Group,
    System
}
