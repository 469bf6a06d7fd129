// Stand-in for the carrier one-tap login SDK demo helper (com.richinfo.richoauthdemo): asks a validation service for the phone number behind a login token.
package com.richinfo.richoauthdemo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * getPhoneNumber POSTs to url?sdkappid=..&random=.. a JSON body
 * {"sig", "time", "carrier", "token"} with HttpURLConnection on a background thread. A reply
 * {"result":0, "mobile":"..."} with a mobile number gives onPhoneNumberSuccess(mobile); anything
 * else (HTTP error, non-zero result, no mobile, network failure) gives onPhoneNumberFailure with
 * the reason. The listener is called on the main thread.
 */
public class PhoneNumberNet {

    private static final int TIMEOUT_MS = 15000;

    /** Set by test code only: the validation service to ask instead of the url given. */
    public static String endpoint;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPhoneNumberListener listener;

    public PhoneNumberNet(Context context) {
        this.context = context;
    }

    public void setOnPhoneNumberListener(OnPhoneNumberListener listener) {
        this.listener = listener;
    }

    public void getPhoneNumber(final String url, final String token, final String carrier,
                               final String sdkAppId, final String sign, final String random,
                               final long time) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String mobile = request(endpoint != null ? endpoint : url, token, carrier, sdkAppId, sign, random, time);
                    succeed(mobile);
                } catch (Exception e) {
                    fail(e.getMessage() == null ? e.toString() : e.getMessage());
                }
            }
        }, "phone-number-net");
        thread.setDaemon(true);
        thread.start();
    }

    private static String request(String url, String token, String carrier, String sdkAppId,
                                  String sign, String random, long time) throws IOException, JSONException {
        if (url == null || url.isEmpty()) {
            throw new IOException("no url");
        }
        String full = url + (url.contains("?") ? "&" : "?")
                + "sdkappid=" + URLEncoder.encode(sdkAppId == null ? "" : sdkAppId, "UTF-8")
                + "&random=" + URLEncoder.encode(random == null ? "" : random, "UTF-8");
        JSONObject body = new JSONObject();
        body.put("sig", sign == null ? "" : sign);
        body.put("time", time);
        body.put("carrier", carrier == null ? "" : carrier);
        body.put("token", token == null ? "" : token);
        byte[] payload = body.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(full).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(payload.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload);
            }
            int code = connection.getResponseCode();
            InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = stream == null ? "" : readAll(stream);
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + (text.isEmpty() ? "" : ": " + text));
            }
            JSONObject reply = new JSONObject(text);
            int result = reply.optInt("result", -1);
            String mobile = reply.optString("mobile", "");
            if (result != 0 || mobile.isEmpty()) {
                String msg = reply.optString("errmsg", "");
                throw new IOException(msg.isEmpty() ? "no phone number (result " + result + ")" : msg);
            }
            return mobile;
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private void succeed(final String mobile) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPhoneNumberSuccess(mobile);
                }
            }
        });
    }

    private void fail(final String error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPhoneNumberFailure(error);
                }
            }
        });
    }

    /** Told the phone number, or why there is none. */
    public interface OnPhoneNumberListener {
        void onPhoneNumberSuccess(String phoneNumber);

        void onPhoneNumberFailure(String error);
    }
}
