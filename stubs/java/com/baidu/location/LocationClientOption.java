// Stand-in for the Baidu location SDK (com.baidu.location): request options.
package com.baidu.location;

/** Request options; they are kept but do not change the fixed result of this stand-in. */
public class LocationClientOption {

    private String coorType = "gcj02";
    private boolean needAddress;
    private boolean openGps;
    private int scanSpan;

    public LocationClientOption() {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
