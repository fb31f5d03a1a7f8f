// Stand-in for the Places SDK's RectangularBounds (the served Places SDK can't be used here). The
// local place list is small, so predictions are not narrowed to the bounds.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class RectangularBounds {

    private RectangularBounds() {
    }

    public static RectangularBounds newInstance(LatLng southwest, LatLng northeast) {
        return new RectangularBounds();
    }
}
