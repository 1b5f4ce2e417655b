// Small working replacement of the Firestore client for this app (in-memory, no server): the
// failure a Task or listener reports (here: update of a missing document).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
