package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Stand-in for the Places SDK's entry point. The Places SDK is a Google web service, which is not
 * reachable here. initialize only records that it was called (the key must be non-empty, as with
 * the real SDK); createClient, which needs initialize first, returns a client with no members,
 * because the app calls nothing on it. Place search is done by AutocompleteSupportFragment in this
 * stand-in without any service.
 */
public final class Places {

    private static volatile String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("API key must not be null or empty");
        }
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static PlacesClient createClient(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first");
        }
        return new PlacesClient() {
        };
    }
}
