package com.google.firebase.firestore;

import org.json.JSONObject;

/**
 * Stand-in for a Firestore document's contents (see FirebaseFirestore).
 */
public final class DocumentSnapshot {

    private final boolean exists;
    private final JSONObject fields;

    DocumentSnapshot(boolean exists, JSONObject fields) {
        this.exists = exists;
        this.fields = fields == null ? new JSONObject() : fields;
    }

    public boolean exists() {
        return exists;
    }

    /**
     * Nested values stay JSONObject or JSONArray here, not the Map or List that Firestore returns.
     */
    public Object get(String field) {
        return fields.opt(field);
    }
}
