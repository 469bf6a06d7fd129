// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): an app-defined part of a message.
package com.tencent.imsdk;

/** App-defined bytes with a description, passed along unchanged. */
public class TIMCustomElem extends TIMElem {

    private byte[] data = new byte[0];
    private String desc = "";

    public TIMCustomElem() {
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
