// Stand-in for the Places SDK's Place (the served Places SDK can't be used here).
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    public enum Field { ID, NAME, ADDRESS, LAT_LNG }

    private final LatLng latLng;

    /**
     * latLng is null when LAT_LNG was not asked for.
     */
    public Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
