// Stand-in for the Baidu location SDK (com.baidu.location): reports a fixed location from settings, or "unknown".
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * No location service can be reached here. Each start() reports one result to the registered
 * listeners, posted to the main thread (nothing is reported unless start() is called, nor after
 * stop()). The result is read from the SharedPreferences file "baidu_location": when it holds
 * "latitude" and "longitude" (numbers or numeric strings) the result is that fixed location
 * (TypeNetWorkLocation) with the address strings "country", "province", "city", "district",
 * "street"; otherwise it is an unknown location (TypeCriteriaException).
 */
public class LocationClient {

    static final String SETTINGS = "baidu_location";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;
    private int generation;

    public LocationClient(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        final int mine = ++generation;
        final BDLocation location = read();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started || mine != generation) {
                    return;
                }
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
        generation++;
    }

    private BDLocation read() {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
            Double lat = number(prefs, "latitude");
            Double lon = number(prefs, "longitude");
            if (lat != null && lon != null) {
                return new BDLocation(BDLocation.TypeNetWorkLocation, "fixed location from settings",
                        lat, lon, text(prefs, "country"), text(prefs, "province"), text(prefs, "city"),
                        text(prefs, "district"), text(prefs, "street"));
            }
        }
        return new BDLocation(BDLocation.TypeCriteriaException,
                "unknown location: no location service here", Double.MIN_VALUE, Double.MIN_VALUE,
                null, null, null, null, null);
    }

    private static Double number(SharedPreferences prefs, String key) {
        Object v = prefs.getAll().get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                return Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static String text(SharedPreferences prefs, String key) {
        Object v = prefs.getAll().get(key);
        return v == null ? "" : String.valueOf(v);
    }
}
