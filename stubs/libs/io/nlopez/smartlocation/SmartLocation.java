/*
 * Stand-in for the Smart Location library (io.nlopez.smartlocation), which no registry serves.
 * One fix from Android's LocationManager: the last known location of the chosen provider, else a
 * single update from it, delivered on the main thread. Without the permission or an enabled
 * provider it delivers nothing. stop() drops the fixes still pending that were asked for with
 * the same context.
 */
package io.nlopez.smartlocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.WeakHashMap;

import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;

public class SmartLocation {
    private static final Map<Context, Runnable> PENDING = new WeakHashMap<>();
    private final Context context, key;
    private final LocationManager manager;

    private SmartLocation(Context context) {
        key = context;
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl();
    }

    public class LocationControl {
        private LocationParams params = LocationParams.BEST_EFFORT;

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        /** Fixes are always single in this stand-in. */
        public LocationControl oneFix() {
            return this;
        }

        public LocationState state() {
            return new LocationState();
        }

        public void start(final OnLocationUpdatedListener listener) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            String provider = params.getAccuracy() == LocationAccuracy.HIGH && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            if (!manager.isProviderEnabled(provider)) return;
            final Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                // delivered later, as a real fix would be, never inside start()
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable deliver = () -> listener.onLocationUpdated(last);
                handler.post(deliver);
                pending(() -> handler.removeCallbacks(deliver));
            } else {
                LocationListener update = listener::onLocationUpdated;
                manager.requestSingleUpdate(provider, update, Looper.getMainLooper());
                pending(() -> manager.removeUpdates(update));
            }
        }

        private void pending(Runnable cancel) {
            PENDING.merge(key, cancel, (earlier, later) -> () -> {
                earlier.run();
                later.run();
            });
        }

        public void stop() {
            Runnable cancel = PENDING.remove(key);
            if (cancel != null) cancel.run();
        }
    }

    public class LocationState {
        public boolean locationServicesEnabled() {
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        public boolean isGpsAvailable() {
            return manager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
        }
    }
}
