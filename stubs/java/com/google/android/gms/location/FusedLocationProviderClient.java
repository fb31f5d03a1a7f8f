// Stand-in for the fused location provider (Play services can't run here): hands requests on to
// Android's LocationManager (GPS and network for high accuracy, otherwise network) and delivers
// the last known fix at once if there is one.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both methods hand back Tasks that are already complete, where the library's Tasks complete only
 * after Play services answers.
 */
public class FusedLocationProviderClient {

    /**
     * Shared by every client, as callers may remove updates through another client instance.
     */
    private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        List<String> providers = new ArrayList<>();
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.retainAll(locationManager.getAllProviders());

        removeLocationUpdates(callback);
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        Location last = null;
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, 0L, 0f, listener, looper);
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(listener);
            return Tasks.forException(e);
        }
        LISTENERS.put(callback, listener);
        if (last != null) {
            Location fix = last;
            new Handler(looper).post(() -> {
                if (LISTENERS.get(callback) == listener) {
                    listener.onLocationChanged(fix);
                }
            });
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = LISTENERS.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
