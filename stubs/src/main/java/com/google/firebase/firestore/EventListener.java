// Small working replacement of the Firestore client for this app (in-memory, no server): the
// callback of a snapshot listener.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
