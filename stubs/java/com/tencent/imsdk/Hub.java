// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): the in-process "server": logins, group members and message delivery.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/** Process-wide state. Every callback and delivery is posted to the main thread. */
final class Hub {

    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_UNSUPPORTED = 6004;
    static final int ERR_NOT_GROUP_MEMBER = 10007;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Set<String>> GROUP_MEMBERS = new HashMap<>();
    private static final List<TIMMessageListener> LISTENERS = new ArrayList<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    static volatile String loginUser = "";
    static volatile boolean logPrint;

    private Hub() {
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void log(String message) {
        if (logPrint) {
            Log.i("TIM", message);
        }
    }

    static synchronized void addListener(TIMMessageListener l) {
        if (l != null && !LISTENERS.contains(l)) {
            LISTENERS.add(l);
        }
    }

    static synchronized void removeListener(TIMMessageListener l) {
        LISTENERS.remove(l);
    }

    /**
     * Group membership exists only in this process's memory and is created on first join; in the
     * real SDK, groups and their members are kept on Tencent's IM service.
     */
    static synchronized void join(String groupId, String user) {
        Set<String> members = GROUP_MEMBERS.get(groupId);
        if (members == null) {
            members = new LinkedHashSet<>();
            GROUP_MEMBERS.put(groupId, members);
        }
        members.add(user);
    }

    static synchronized boolean quit(String groupId, String user) {
        Set<String> members = GROUP_MEMBERS.get(groupId);
        return members != null && members.remove(user);
    }

    static synchronized boolean isMember(String groupId, String user) {
        Set<String> members = GROUP_MEMBERS.get(groupId);
        return members != null && members.contains(user);
    }

    static synchronized long memberCount(String groupId) {
        Set<String> members = GROUP_MEMBERS.get(groupId);
        return members == null ? 0 : members.size();
    }

    static String nextMessageId() {
        return "local-" + NEXT_ID.getAndIncrement();
    }

    /** Hands the message to every listener while the logged-in user is in the group. */
    static void deliver(final String groupId, final TIMMessage message) {
        // Delivery goes only to listeners registered in this process, and only while the logged-in
        // user is still a member of the group; the real SDK delivers group messages to members'
        // devices through Tencent's IM service.
        post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessageListener> targets;
                synchronized (Hub.class) {
                    if (!isMember(groupId, loginUser)) {
                        return;
                    }
                    targets = new ArrayList<>(LISTENERS);
                }
                List<TIMMessage> batch = Collections.singletonList(message);
                for (TIMMessageListener l : targets) {
                    l.onNewMessages(batch);
                }
            }
        });
    }

    static void fail(final TIMCallBack cb, final int code, final String desc) {
        log("error " + code + ": " + desc);
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    static void ok(final TIMCallBack cb) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess();
                }
            });
        }
    }

    static <T> void fail(final TIMValueCallBack<T> cb, final int code, final String desc) {
        log("error " + code + ": " + desc);
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    static <T> void ok(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(value);
                }
            });
        }
    }
}
