// Small working replacement of the Firestore client for this app (in-memory, no server): a copy of
// one document as it was when read; data is null when the document does not exist.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    final String path;
    final Map<String, Object> data;

    @SuppressWarnings("unchecked")
    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = (Map<String, Object>) ClassMapper.toValue(data, null);
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean exists() {
        return data != null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return (Map<String, Object>) ClassMapper.toValue(data, null);
    }

    public Object get(String field) {
        return data == null ? null : ClassMapper.toValue(data.get(field), null);
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : ClassMapper.toObject(data, valueType);
    }
}
