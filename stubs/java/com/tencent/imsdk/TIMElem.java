// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): a part of a message.
package com.tencent.imsdk;

/** A part of a message; see TIMTextElem, TIMImageElem and TIMCustomElem. */
public abstract class TIMElem {

    TIMElem() {
    }

    public abstract TIMElemType getType();
}
