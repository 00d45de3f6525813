// Stand-in for Baidu location SDK (com.baidu.location): locating without Baidu's service. start() reports, once and on
// the main thread, Android's own last known location (GPS when the option opens it, else the network's; city and
// province from the platform Geocoder when an address is asked for), or a TypeCriteriaException result when the device
// has none.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Runnable locateTask = this::locate;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        handler.post(locateTask);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locateTask);
    }

    public boolean isStarted() {
        return started;
    }

    private void locate() {
        BDLocation result = new BDLocation();
        Location fix = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (manager != null && option.openGps) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (fix != null) {
                result.locType = BDLocation.TypeGpsLocation;
            } else if (manager != null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                result.locType = fix != null ? BDLocation.TypeNetWorkLocation : BDLocation.TypeCriteriaException;
            }
        } catch (SecurityException e) {
            fix = null;
            result.locType = BDLocation.TypeCriteriaException;
        }
        if (fix != null) {
            // The latitude and longitude are the platform fix's WGS-84 values, passed on
            // unconverted, whereas the Baidu SDK gives GCJ-02 coordinates by default.
            result.latitude = fix.getLatitude();
            result.longitude = fix.getLongitude();
            if (option.isNeedAddress && Geocoder.isPresent()) {
                try {
                    List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(result.latitude, result.longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        result.city = addresses.get(0).getLocality();
                        result.province = addresses.get(0).getAdminArea();
                    }
                } catch (IOException e) {
                    // No address service reached: the result keeps its coordinates only.
                }
            }
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(result);
        }
    }
}
