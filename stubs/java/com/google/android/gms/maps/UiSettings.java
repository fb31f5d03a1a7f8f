// Stand-in for the Maps SDK's UiSettings (Google Maps can't run here): keeps the gesture
// switches; there is no map to drag.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean rotateGestures = true;
    private boolean scrollGesturesDuringRotateOrZoom = true;
    private boolean scrollGestures = true;
    private boolean zoomGestures = true;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabledDuringRotateOrZoom(boolean enabled) {
        scrollGesturesDuringRotateOrZoom = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }
}
