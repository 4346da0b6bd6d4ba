package com.google.firebase.firestore;

/**
 * Stand-in for a Firestore collection (see FirebaseFirestore): a path to name documents under.
 */
public final class CollectionReference {

    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(path + "/" + id);
    }
}
