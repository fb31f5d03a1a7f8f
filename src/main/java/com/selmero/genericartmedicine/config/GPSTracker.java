/*
 * Gives callers a snapshot of the device position taken at construction. getLocation checks that a
 * provider is on and a location permission is granted, registers this object for updates and
 * copies each provider's last known fix through setLocation. The first fresh fix from either
 * provider arrives in onLocationChanged, which stores it and unregisters this listener. The
 * getters only return the stored values, so a caller checks canGetLocation() first and may call
 * showSettingsAlert() when it is false.
 */
package com.selmero.genericartmedicine.config;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Reads the device position through LocationManager. The constructor takes the last known fix
 * from the network and GPS providers and asks once for a fresh one, so a tracker made later sees
 * it. Latitude and longitude stay 0.0 while no fix is known.
 */
public class GPSTracker implements LocationListener {

    /**
     * One minute (1000 × 60 ms) and 10 m are the spacing hints passed to each provider.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context mContext;
    private LocationManager locationManager;
    private boolean canGetLocation = false;
    private double latitude = 0.0, longitude = 0.0;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either fine or coarse permission is enough to pass this check.
        boolean permitted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Returning here leaves canGetLocation false and both coordinates at 0.0.
        if ((!isGPSEnabled && !isNetworkEnabled) || !permitted) {
            return;
        }
        // Set before any fix is read, so it can be true while latitude and longitude are still
        // 0.0.
        canGetLocation = true;
        try {
            // The network provider is read first and GPS second, so when both have a last known
            // fix the GPS one wins.
            if (isNetworkEnabled) {
                // Without a Looper argument, updates are delivered on the calling thread's Looper,
                // so the tracker must be built on a thread that has one, such as the main thread.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                setLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                setLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
        } catch (SecurityException e) {
            // A SecurityException stops the remaining steps; a fix already read from the network
            // provider stays stored.
            e.printStackTrace();
        }
    }

    private void setLocation(Location location) {
        // A null location keeps the previous values, so a null from GPS doesn't erase a network
        // fix.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * True when a provider is on and location permission is granted.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Offers to open the location settings.
     */
    public void showSettingsAlert() {
        // An AlertDialog needs an Activity context to show, so the tracker must be built from one
        // for this to work.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * One fresh fix is enough: it becomes the last known location, and the updates stop.
     */
    @Override
    public void onLocationChanged(Location location) {
        setLocation(location);
        // removeUpdates drops this listener from both providers at once, so whichever provider
        // answers first ends all updates.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
