// Small working replacement of the Firestore client (com.google.firebase.firestore) for this app:
// in-memory, no server. One store per process holds every document by its full path (collection/id/
// subcollection/id...). Writes apply at once; every Task completes, and every snapshot listener is
// called, from a Runnable posted on the main looper, so callbacks run on the main thread after the
// call returns, as with the real client. Stored values: strings, booleans, Long (any integral
// number), Double (float/double), java.util.Date (dates and server timestamps), HashMap (maps and
// objects, by their fields) and ArrayList. The admin data (written by an admin console elsewhere)
// is loaded at first use from admin_data.json beside this class.
// resetForTests(): drops the store and its listeners; the next getInstance() starts again from
// admin_data.json. Only for tests, because statics outlive a test in Robolectric's sandbox.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    private final List<Live> live = new ArrayList<>();
    private long lastWrite;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.load();
        }
        return instance;
    }

    public static synchronized void resetForTests() {
        instance = null;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    @SuppressWarnings("unchecked")
    private void load() {
        try (InputStream in = FirebaseFirestore.class.getResourceAsStream("admin_data.json")) {
            JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                docs.put(e.getKey(), (Map<String, Object>) fromJson(e.getValue()));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object fromJson(JsonElement j) {
        if (j.isJsonNull()) return null;
        if (j.isJsonObject()) {
            Map<String, Object> m = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : j.getAsJsonObject().entrySet()) m.put(e.getKey(), fromJson(e.getValue()));
            return m;
        }
        if (j.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : j.getAsJsonArray()) l.add(fromJson(x));
            return l;
        }
        JsonPrimitive p = j.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        String n = p.getAsString();
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    static String newId() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 20; i++) b.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return b.toString();
    }

    // The server's clock for this write; each write gets a later time than the one before.
    private Date writeTime() {
        lastWrite = Math.max(System.currentTimeMillis(), lastWrite + 1);
        return new Date(lastWrite);
    }

    @SuppressWarnings("unchecked")
    synchronized void put(String path, Object data) {
        docs.put(path, (Map<String, Object>) ClassMapper.toValue(data, writeTime()));
        changed();
    }

    synchronized boolean update(String path, Object[] fieldsAndValues) {
        Map<String, Object> d = docs.get(path);
        if (d == null) return false;
        Date now = writeTime();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            d.put((String) fieldsAndValues[i], ClassMapper.toValue(fieldsAndValues[i + 1], now));
        }
        changed();
        return true;
    }

    synchronized void remove(String path) {
        docs.remove(path);
        changed();
    }

    synchronized DocumentSnapshot read(String path) {
        return new DocumentSnapshot(path, docs.get(path));
    }

    synchronized QuerySnapshot run(Query q) {
        List<DocumentSnapshot> found = new ArrayList<>();
        String prefix = q.path + "/";
        for (Map.Entry<String, Map<String, Object>> e : docs.tailMap(prefix).entrySet()) {
            if (!e.getKey().startsWith(prefix)) break;
            if (e.getKey().indexOf('/', prefix.length()) < 0 && q.matches(e.getValue())) {
                found.add(new DocumentSnapshot(e.getKey(), e.getValue()));
            }
        }
        return new QuerySnapshot(q.arrange(found));
    }

    synchronized ListenerRegistration listen(Query q, EventListener<QuerySnapshot> listener) {
        Live w = new Live(q, listener);
        live.add(w);
        w.deliver(run(q));
        return () -> {
            synchronized (FirebaseFirestore.this) {
                live.remove(w);
            }
            w.removed = true;
        };
    }

    // After a write, each live query whose result changed (ids or data) is called back again.
    private void changed() {
        for (Live w : new ArrayList<>(live)) {
            QuerySnapshot s = run(w.query);
            if (!content(s).equals(content(w.last))) w.deliver(s);
        }
    }

    private static List<Object> content(QuerySnapshot s) {
        List<Object> c = new ArrayList<>();
        for (DocumentSnapshot d : s.docs) {
            c.add(d.path);
            c.add(d.data);
        }
        return c;
    }

    private static final class Live {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        QuerySnapshot last;
        volatile boolean removed;

        Live(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        void deliver(QuerySnapshot s) {
            last = s;
            post(() -> {
                if (!removed) listener.onEvent(s, null);
            });
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> Task<T> done(T result) {
        TaskCompletionSource<T> t = new TaskCompletionSource<>();
        post(() -> t.setResult(result));
        return t.getTask();
    }

    static <T> Task<T> failed(Exception e) {
        TaskCompletionSource<T> t = new TaskCompletionSource<>();
        post(() -> t.setException(e));
        return t.getTask();
    }
}
