// Stand-in for the Maps SDK's CameraUpdate (Google Maps can't run here): a new camera target,
// with a zoom or null to keep the current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
