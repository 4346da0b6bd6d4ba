package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Cloud Firestore (not served): documents are read from the backend replacement at
 * the URL in the system property "pazar.firestore_url" (GET {url}{path} answers
 * {"exists":..,"fields":{..}}). A listener is told the document at once and again whenever it
 * changes, on the main thread, until its registration is removed; one background thread polls
 * every listened document.
 */
public final class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private final List<DocumentReference.Registration> registrations = new CopyOnWriteArrayList<>();
    private Thread poller;

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }

    synchronized void listen(DocumentReference.Registration registration) {
        registrations.add(registration);
        if (poller == null && System.getProperty("pazar.firestore_url") != null) {
            poller = new Thread(this::poll, "firestore-poller");
            poller.setDaemon(true);
            poller.start();
        }
    }

    void unlisten(DocumentReference.Registration registration) {
        registrations.remove(registration);
    }

    private void poll() {
        Handler main = new Handler(Looper.getMainLooper());
        while (true) {
            for (DocumentReference.Registration registration : registrations) {
                try {
                    String body = fetch(System.getProperty("pazar.firestore_url") + registration.path);
                    if (!body.equals(registration.lastBody)) {
                        registration.lastBody = body;
                        JSONObject json = new JSONObject(body);
                        final DocumentSnapshot snapshot = new DocumentSnapshot(json.optBoolean("exists"),
                                json.optJSONObject("fields"));
                        main.post(() -> {
                            if (registrations.contains(registration)) {
                                registration.listener.onEvent(snapshot, null);
                            }
                        });
                    }
                } catch (Exception e) {
                    // the backend is unreachable: try again on the next round
                }
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
