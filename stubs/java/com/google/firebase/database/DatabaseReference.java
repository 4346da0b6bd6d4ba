package com.google.firebase.database;

/**
 * Stand-in for a Firebase Realtime Database reference (the Realtime Database library is not served
 * here). The app only declares a field of this type and never assigns or calls it.
 */
public final class DatabaseReference {

    private DatabaseReference() {
    }
}
