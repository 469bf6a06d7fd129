/*
 * Wraps the location client for a single fix. The constructor builds the client with address
 * lookup and a listener, and start() asks for a fix. The first callback stops the client and hands
 * the result to the caller's LocationListener, either as a location or as an error text.
 */
package cn.net.eldatia.liantigou.economist.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/** One location fix through the location service, then it stops. */
public class BDLocationHelper {
    private final LocationClient client;
    private final LocationListener listener;

    public interface LocationListener {
        void getLocation(BDLocation location);

        void error(String msg);
    }

    public BDLocationHelper(Context context, LocationListener listener) {
        this.listener = listener;
        // The application context keeps the client from holding on to a page that may be
        // destroyed.
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                int type = location.getLocType();
                // Only GPS, network and offline fixes count as success; any other type goes to
                // error with its description.
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                        || type == BDLocation.TypeOffLineLocation) {
                    BDLocationHelper.this.listener.getLocation(location);
                } else {
                    BDLocationHelper.this.listener.error(location.getLocTypeDescription());
                }
            }
        });
    }

    public void start() {
        client.start();
    }
}
