// Stand-in for the Baidu location SDK's LocationClient: hands on to Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                final Location last = lm.getLastKnownLocation(p);
                // fixes arrive later on the main thread, never within start()
                if (last != null) new Handler(Looper.getMainLooper()).post(() -> report(last));
                lm.requestLocationUpdates(p, 1000, 0, updates, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // no permission or no such provider
            }
        }
    }

    public void stop() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
    }

    private void report(Location l) {
        // The coordinates go out as Android's LocationManager gives them; the Baidu SDK returns
        // them in its configured coordinate system, which is not raw GPS coordinates by default.
        BDLocation fix = new BDLocation(l.getLatitude(), l.getLongitude());
        for (BDLocationListener listener : listeners) listener.onReceiveLocation(fix);
    }
}
