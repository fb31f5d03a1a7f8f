// Stand-in for the fused location provider's LocationCallback (Play services can't run here).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
