// Stand-in for the Places SDK's Places: makes the stand-in PlacesClient (no key needed by it).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private Places() {
    }

    /**
     * The stand-in client asks the geocoding service, which takes no API key, so there is nothing
     * to set up.
     */
    public static void initialize(Context context, String apiKey) {
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
