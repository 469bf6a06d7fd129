package cn.net.eldatia.liantigou.economist.utils;

import android.app.Activity;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity;

/**
 * Uploads files for the app. The cloud store (Tencent COS) cannot be had, so the files go to the
 * backend's "upload" endpoint (name and bytes in base64), which keeps them and answers the URLs it
 * serves them at.
 */
public class CosxmlHelper {
    private final BaseUnitActivity activity;

    private CosxmlHelper(Activity activity) {
        this.activity = (BaseUnitActivity) activity;
    }

    public static CosxmlHelper newInstance(Activity activity) {
        return new CosxmlHelper(activity);
    }

    /** Uploads the files; the callback gets their URLs in the same order. */
    public void upload(List<File> files, OnCallBack callBack) {
        String body;
        try {
            body = body(files).toJSONString();
        } catch (IOException e) {
            callBack.onError(e);
            return;
        }
        activity.doApi(true, "upload", body, new ApiErrorResult() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(JSON.parseObject(result).getJSONObject("rt").getJSONObject("d").getJSONArray("urls").toJavaList(String.class));
            }

            @Override
            public void onError(String error) {
                callBack.onError(new IOException(error));
            }
        });
    }

    /** Uploads the picture as the signed-in user's avatar; the backend updates p.user.profile.icon. */
    public void uploadAvatar(File file, ApiErrorResult result) {
        JSONObject body;
        try {
            body = body(java.util.Collections.singletonList(file));
        } catch (IOException e) {
            result.onError(e.getMessage());
            return;
        }
        body.put("use", "avatar");
        activity.doApi(true, "upload", body.toJSONString(), result);
    }

    private static JSONObject body(List<File> files) throws IOException {
        JSONArray list = new JSONArray();
        for (File f : files) {
            JSONObject item = new JSONObject();
            item.put("name", f.getName());
            item.put("data", Base64.encodeToString(Files.readAllBytes(f.toPath()), Base64.NO_WRAP));
            list.add(item);
        }
        JSONObject body = new JSONObject();
        body.put("files", list);
        return body;
    }

    public interface OnCallBack {
        void onSuccess(List<String> fileUrls);

        void onError(Exception clientException);
    }
}
