// Stand-in for the Baidu location SDK (com.baidu.location; not served here): only the members the app calls.
// Asks Android's LocationManager for its last known fix (GPS, then network), as the SDK's GPS / network
// results; with none, the listeners get a location of type TypeServerError. Delivered on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) { this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context; }
    public void setLocOption(LocationClientOption option) { if (option != null) this.option = option; }
    public void registerLocationListener(BDLocationListener listener) { if (listener != null && !listeners.contains(listener)) listeners.add(listener); }
    public boolean isStarted() { return started; }
    public void stop() { started = false; main.removeCallbacksAndMessages(null); }

    public void start() {
        if (started) return;
        started = true;
        main.post(this::locate);
    }

    private void locate() {
        if (!started) return;
        BDLocation result = new BDLocation();
        Location fix = lastKnown(LocationManager.GPS_PROVIDER);
        int type = BDLocation.TypeGpsLocation;
        if (fix == null) { fix = lastKnown(LocationManager.NETWORK_PROVIDER); type = BDLocation.TypeNetWorkLocation; }
        if (fix != null) {
            result.setLocType(type);
            result.setLatitude(fix.getLatitude());
            result.setLongitude(fix.getLongitude());
        }
        for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(result);
        if (started && option.scanSpan >= 1000) main.postDelayed(this::locate, option.scanSpan);
    }

    private Location lastKnown(String provider) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm == null ? null : lm.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null; // no location permission, or no such provider
        }
    }
}
