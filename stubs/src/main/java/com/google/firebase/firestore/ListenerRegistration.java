// Small working replacement of the Firestore client for this app (in-memory, no server): stops a
// snapshot listener; no callback comes after remove().
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
