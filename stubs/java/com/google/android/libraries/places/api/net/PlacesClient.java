package com.google.android.libraries.places.api.net;

/**
 * Stand-in for the Places SDK's client (the Places SDK is a Google web service, not reachable
 * here; see Places in this stand-in). The app creates a client but calls nothing on it.
 */
public interface PlacesClient {
}
