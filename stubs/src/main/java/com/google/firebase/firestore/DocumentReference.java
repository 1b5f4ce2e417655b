// Small working replacement of the Firestore client for this app (in-memory, no server): one
// document's path, with get, set (replaces the document), update (fails when the document is
// missing, as the real client does) and delete.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class DocumentReference {
    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.done(db.read(path));
    }

    public Task<Void> set(Object data) {
        db.put(path, data);
        return FirebaseFirestore.done(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Object[] all = new Object[moreFieldsAndValues.length + 2];
        all[0] = field;
        all[1] = value;
        System.arraycopy(moreFieldsAndValues, 0, all, 2, moreFieldsAndValues.length);
        if (db.update(path, all)) return FirebaseFirestore.done(null);
        return FirebaseFirestore.failed(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
    }

    public Task<Void> delete() {
        db.remove(path);
        return FirebaseFirestore.done(null);
    }
}
