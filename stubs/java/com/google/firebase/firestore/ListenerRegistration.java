package com.google.firebase.firestore;

/**
 * Stand-in for a Firestore listener's registration (see FirebaseFirestore): remove() stops it.
 */
public interface ListenerRegistration {

    void remove();
}
