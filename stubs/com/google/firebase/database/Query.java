// Stand-in for com.google.firebase.database.Query: ordering, equalTo and limits over the children of one
// location of the in-process database, and value listeners on it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A second orderBy call or a second limit call here silently replaces the earlier one, and a limit
 * of 0 or less means no limit; the library throws in each of these cases. equalTo takes only a
 * String.
 */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String orderChild;
    private final String equal;
    private final int first;
    private final int last;

    Query(FirebaseDatabase db, List<String> path, String orderChild, String equal, int first, int last) {
        this.db = db;
        this.path = path;
        this.orderChild = orderChild;
        this.equal = equal;
        this.first = first;
        this.last = last;
    }

    public Query orderByChild(String path) {
        return new Query(db, this.path, path, equal, first, last);
    }

    public Query orderByKey() {
        return new Query(db, path, null, equal, first, last);
    }

    /** Children whose ordering value (the key, or the orderByChild child) is this string. */
    public Query equalTo(String value) {
        return new Query(db, path, orderChild, value, first, last);
    }

    public Query limitToFirst(int limit) {
        return new Query(db, path, orderChild, equal, limit, 0);
    }

    public Query limitToLast(int limit) {
        return new Query(db, path, orderChild, equal, 0, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    DataSnapshot snapshot() {
        DatabaseReference ref = new DatabaseReference(db, path);
        Object node = db.get(path);
        if (orderChild == null && equal == null && first == 0 && last == 0) {
            return new DataSnapshot(ref, node, null);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (node instanceof Map) {
            children.addAll(DataSnapshot.asMap(node).entrySet());
        }
        if (orderChild != null) {
            children.sort((a, b) -> {
                int c = compare(childValue(a.getValue()), childValue(b.getValue()));
                return c != 0 ? c : FirebaseDatabase.KEYS.compare(a.getKey(), b.getKey());
            });
        }
        if (equal != null) {
            children.removeIf(e -> !equal.equals(orderChild == null ? e.getKey() : childValue(e.getValue())));
        }
        int size = children.size();
        if (first > 0) {
            children = children.subList(0, Math.min(first, size));
        } else if (last > 0) {
            children = children.subList(Math.max(0, size - last), size);
        }
        TreeMap<String, Object> value = new TreeMap<>(FirebaseDatabase.KEYS);
        List<String> order = new ArrayList<>();
        for (Map.Entry<String, Object> e : children) {
            value.put(e.getKey(), e.getValue());
            order.add(e.getKey());
        }
        return new DataSnapshot(ref, value.isEmpty() ? null : value, order);
    }

    private Object childValue(Object node) {
        for (String key : segments(orderChild)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Firebase's value order: null, false, true, numbers, strings, then objects. */
    private static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) {
            return c;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 2 : 1;
        }
        return v instanceof Number ? 3 : v instanceof String ? 4 : 5;
    }

    static List<String> segments(String path) {
        List<String> list = new ArrayList<>(Arrays.asList(path.split("/")));
        list.removeIf(String::isEmpty);
        return list;
    }
}
