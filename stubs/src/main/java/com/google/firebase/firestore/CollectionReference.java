// Small working replacement of the Firestore client for this app (in-memory, no server): a
// collection, which is also a query over its documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    // A new document with a random 20-character id; nothing is written until set().
    public DocumentReference document() {
        return document(FirebaseFirestore.newId());
    }

    public DocumentReference document(String id) {
        if (id.isEmpty()) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but " + path + " has an odd number");
        }
        return new DocumentReference(db, path + "/" + id);
    }

    public Task<DocumentReference> add(Object data) {
        DocumentReference d = document();
        db.put(d.path, data);
        return FirebaseFirestore.done(d);
    }
}
