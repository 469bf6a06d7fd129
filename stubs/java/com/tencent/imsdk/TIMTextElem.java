// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): a text part of a message.
package com.tencent.imsdk;

/** Text. */
public class TIMTextElem extends TIMElem {

    private String text = "";

    public TIMTextElem() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }
}
