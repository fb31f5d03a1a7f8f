// Stand-in for the Places SDK's entry point (the served Places SDK can't be used here). The
// clients it makes answer from a short built-in list of places.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The built-in list needs no key, so the key is not kept.
     */
    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new LocalPlacesClient();
    }
}
