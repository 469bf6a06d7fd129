package cn.net.eldatia.liantigou.economist.pdu.base;

/** A backend call's success: the whole response text (read as rt.d.*). */
public interface ApiResult {
    void onSuccess(String result);
}
