// Stand-in for the unit framework's API callback (the maker's framework library is not served).
package cn.net.liantigou.pdu.api;

/** Answer of a backend call: the whole response text, and whether it changed the data pool. */
public interface ApiCallBack {
    void onResponse(String response, boolean isUpdated);

    void onError(String result);
}
