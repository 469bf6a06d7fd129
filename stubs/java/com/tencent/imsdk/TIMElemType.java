// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): message element kinds.
package com.tencent.imsdk;

/** Kinds of message element. */
public enum TIMElemType {
    Invalid,
    Text,
    Image,
    Custom
}
