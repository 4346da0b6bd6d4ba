package com.google.firebase.firestore;

/**
 * Stand-in for a Firestore document (see FirebaseFirestore).
 */
public final class DocumentReference {

    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(path + "/" + id);
    }

    /**
     * No error ever reaches the listener here; real Firestore passes failures to onEvent along
     * with a null snapshot.
     */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        Registration registration = new Registration(path, listener);
        FirebaseFirestore.getInstance().listen(registration);
        return () -> FirebaseFirestore.getInstance().unlisten(registration);
    }

    static final class Registration {
        final String path;
        final EventListener<DocumentSnapshot> listener;
        String lastBody;

        Registration(String path, EventListener<DocumentSnapshot> listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
