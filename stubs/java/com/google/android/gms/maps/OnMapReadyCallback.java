// Stand-in for the Maps SDK's OnMapReadyCallback (Google Maps can't run here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
