// Small working replacement of the Firestore client for this app (in-memory, no server): a query on
// one collection with equality and whereIn filters, orderBy (documents without the field drop
// out), startAt / endAt cursors on the ordered fields and limit. Values order as in Firestore:
// null, booleans, numbers, dates, strings (by code point), lists, maps; ties go by document id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<Object[]> filters = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> directions = new ArrayList<>();
    private Object[] start;
    private Object[] end;
    private long limit = -1;

    Query(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.filters.addAll(filters);
        q.orderFields.addAll(orderFields);
        q.directions.addAll(directions);
        q.start = start;
        q.end = end;
        q.limit = limit;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        q.filters.add(new Object[]{field, ClassMapper.toValue(value, null)});
        return q;
    }

    public Query whereIn(String field, List<?> values) {
        Query q = copy();
        // Nothing checks the list here, so an empty list matches nothing and any number of values
        // is accepted, while Firestore throws for an empty list or one over its size limit.
        q.filters.add(new Object[]{field, null, values(values.toArray())});
        return q;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orderFields.add(field);
        q.directions.add(direction);
        return q;
    }

    public Query limit(long limit) {
        Query q = copy();
        // Any value is kept here, so a negative one means no limit and zero gives an empty result,
        // while Firestore throws unless the limit is positive.
        q.limit = limit;
        return q;
    }

    public Query startAt(Object... fieldValues) {
        Query q = copy();
        q.start = values(fieldValues);
        return q;
    }

    public Query endAt(Object... fieldValues) {
        Query q = copy();
        q.end = values(fieldValues);
        return q;
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.done(db.run(this));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.listen(this, listener);
    }

    boolean matches(Map<String, Object> data) {
        for (Object[] f : filters) {
            // The field is looked up only as a top-level key, so a dotted path such as a.b does
            // not reach into nested maps, unlike Firestore.
            if (!data.containsKey((String) f[0])) return false;
            if (f.length > 2 ? !in((Object[]) f[2], data.get((String) f[0])) : compare(data.get((String) f[0]), f[1]) != 0) return false;
        }
        for (String field : orderFields) {
            if (!data.containsKey(field)) return false;
        }
        return true;
    }

    private static boolean in(Object[] values, Object value) {
        for (Object v : values) if (compare(value, v) == 0) return true;
        return false;
    }

    List<DocumentSnapshot> arrange(List<DocumentSnapshot> docs) {
        Collections.sort(docs, this::order);
        List<DocumentSnapshot> out = new ArrayList<>();
        for (DocumentSnapshot d : docs) {
            if (limit >= 0 && out.size() >= limit) break;
            if ((start == null || cursor(d, start) >= 0) && (end == null || cursor(d, end) <= 0)) out.add(d);
        }
        return out;
    }

    private int order(DocumentSnapshot a, DocumentSnapshot b) {
        int c = cursor(a, b.data, orderFields.size());
        if (c != 0) return c;
        c = compareStrings(a.getId(), b.getId());
        return !directions.isEmpty() && directions.get(directions.size() - 1) == Direction.DESCENDING ? -c : c;
    }

    private static Object[] values(Object[] in) {
        Object[] out = new Object[in.length];
        for (int i = 0; i < in.length; i++) out[i] = ClassMapper.toValue(in[i], null);
        return out;
    }

    private int cursor(DocumentSnapshot d, Object[] values) {
        int c = 0;
        for (int i = 0; i < values.length && c == 0; i++) c = directed(i, compare(d.data.get(orderFields.get(i)), values[i]));
        return c;
    }

    private int cursor(DocumentSnapshot a, Map<String, Object> b, int n) {
        int c = 0;
        for (int i = 0; i < n && c == 0; i++) c = directed(i, compare(a.data.get(orderFields.get(i)), b.get(orderFields.get(i))));
        return c;
    }

    private int directed(int i, int c) {
        return directions.get(i) == Direction.DESCENDING ? -c : c;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Date) return 3;
        if (v instanceof String) return 4;
        if (v instanceof List) return 5;
        return 6;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0 || a == null) return c;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Long && b instanceof Long) return ((Long) a).compareTo((Long) b);
        // Double.compare places NaN above every number, while Firestore orders NaN before all
        // other numbers.
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Date) return ((Date) a).compareTo((Date) b);
        if (a instanceof String) return compareStrings((String) a, (String) b);
        if (a instanceof List) {
            List<Object> la = (List<Object>) a, lb = (List<Object>) b;
            for (int i = 0; i < la.size() && i < lb.size() && c == 0; i++) c = compare(la.get(i), lb.get(i));
            return c != 0 ? c : Integer.compare(la.size(), lb.size());
        }
        Map<String, Object> ma = (Map<String, Object>) a, mb = (Map<String, Object>) b;
        List<String> ka = new ArrayList<>(ma.keySet()), kb = new ArrayList<>(mb.keySet());
        ka.sort(Query::compareStrings);
        kb.sort(Query::compareStrings);
        for (int i = 0; i < ka.size() && i < kb.size() && c == 0; i++) {
            c = compareStrings(ka.get(i), kb.get(i));
            if (c == 0) c = compare(ma.get(ka.get(i)), mb.get(kb.get(i)));
        }
        return c != 0 ? c : Integer.compare(ka.size(), kb.size());
    }

    // Firestore orders strings by their UTF-8 bytes, which is the order of their code points.
    static int compareStrings(String a, String b) {
        int i = 0;
        while (i < a.length() && i < b.length()) {
            int ca = a.codePointAt(i), cb = b.codePointAt(i);
            if (ca != cb) return Integer.compare(ca, cb);
            i += Character.charCount(ca);
        }
        return Integer.compare(a.length(), b.length());
    }
}
