package cn.net.eldatia.liantigou.economist.pdu.base;

/** A backend call's answer where the caller handles the failure itself, with its message. */
public abstract class ApiErrorResult implements ApiResult {
    public abstract void onError(String error);
}
