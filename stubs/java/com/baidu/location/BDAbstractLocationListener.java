// Stand-in for the Baidu location SDK (com.baidu.location): receives location results.
package com.baidu.location;

/** Registered with LocationClient; told each result on the main thread. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
