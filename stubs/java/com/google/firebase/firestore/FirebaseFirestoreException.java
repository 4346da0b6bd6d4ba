package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's error type (see FirebaseFirestore); the stand-in never reports one.
 */
public class FirebaseFirestoreException extends Exception {
}
