// Stand-in for the Maps SDK's GoogleMap (Google Maps can't run here): keeps the camera; each
// camera move is followed by one camera-idle call on the main looper.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraIdleListener cameraIdleListener;
    private boolean idlePending;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Nothing is drawn, so every map type looks the same.
     */
    public void setMapType(int type) {
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom != null ? update.zoom : cameraPosition.zoom);
        if (!idlePending) {
            idlePending = true;
            handler.post(() -> {
                idlePending = false;
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            });
        }
    }

    /**
     * There is nothing to animate, so the camera gets there at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }
}
