// Small working replacement of the Firestore client for this app (in-memory, no server): the
// server-timestamp marker; a write stores the time of that write in its place.
package com.google.firebase.firestore;

public final class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
