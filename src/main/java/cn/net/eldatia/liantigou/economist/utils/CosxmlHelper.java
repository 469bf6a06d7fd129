/*
 * Sends local files to the backend as base64 in one JSON request and returns the URLs it answers
 * with. uploadAvatar chains that upload with a settings/avatar call for a single picture. All
 * files are read before any request goes out, and every outcome (read error, request error or
 * success) ends in the caller's callback.
 */
package cn.net.eldatia.liantigou.economist.utils;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.net.eldatia.liantigou.economist.pdu.base.ApiErrorResult;
import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.ApiCallBack;

/**
 * File uploads. The app's cloud store (Tencent COS) cannot be had here, so the files go to the
 * backend's store ("cos/upload"), which answers with their URLs.
 */
public class CosxmlHelper {

    public interface OnCallBack {
        void onSuccess(List<String> fileUrls);

        void onError(Exception clientException);
    }

    private final Context context;

    private CosxmlHelper(Context context) {
        this.context = context;
    }

    public static CosxmlHelper newInstance(Context context) {
        return new CosxmlHelper(context);
    }

    /** Uploads the files; the callback gets their URLs in the same order. */
    public void upload(List<File> files, OnCallBack callBack) {
        JSONArray list = new JSONArray();
        try {
            // Each file is read whole into memory, and base64 makes it a third larger, so a 3 MB
            // picture becomes about 4 MB of text.
            for (File file : files) {
                JSONObject item = new JSONObject();
                item.put("name", file.getName());
                // NO_WRAP keeps the string free of line breaks.
                item.put("content", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
                list.add(item);
            }
        } catch (IOException e) {
            // One unreadable file fails the whole call, and nothing is sent.
            callBack.onError(e);
            return;
        }
        JSONObject data = new JSONObject();
        data.put("files", list);
        Pdu.api("cos/upload", data.toJSONString(), new ApiCallBack() {
            @Override
            public void onResponse(String response, boolean isUpdated) {
                // The URLs come from rt.d.urls in the response and are copied into a plain string
                // list.
                JSONArray urls = JSON.parseObject(response).getJSONObject("rt").getJSONObject("d").getJSONArray("urls");
                List<String> out = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) out.add(urls.getString(i));
                callBack.onSuccess(out);
            }

            @Override
            public void onError(String message) {
                // Request errors are wrapped in an IOException so both failure paths reach the
                // same onError.
                callBack.onError(new IOException(message));
            }
        });
    }

    /** Uploads the picture, then makes it the signed-in user's avatar (p.user.profile.icon). */
    public void uploadAvatar(File file, ApiErrorResult result) {
        List<File> files = new ArrayList<>();
        files.add(file);
        upload(files, new OnCallBack() {
            @Override
            public void onSuccess(List<String> fileUrls) {
                JSONObject data = new JSONObject();
                // Only one file was sent, so the first URL is the avatar's.
                data.put("icon", fileUrls.get(0));
                Pdu.api("settings/avatar", data.toJSONString(), new ApiCallBack() {
                    @Override
                    public void onResponse(String response, boolean isUpdated) {
                        result.onSuccess(response);
                    }

                    @Override
                    public void onError(String message) {
                        result.onError(message);
                    }
                });
            }

            @Override
            public void onError(Exception clientException) {
                // An upload failure reaches result as its message, just as a settings/avatar
                // failure does.
                result.onError(clientException.getMessage());
            }
        });
    }
}
