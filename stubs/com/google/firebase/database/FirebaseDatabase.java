// Stand-in for com.google.firebase.database.FirebaseDatabase: an in-process JSON-like tree, one per process,
// that starts with the server content of seed.json (beside this class on the class path).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.TreeMap;

/**
 * One tree per process, seeded from seed.json and never saved or synced with a server; reset has
 * no counterpart in the library and drops the tree along with every listener. No security rules
 * apply, so onCancelled is never called. Push keys here are 8 time characters, a 4-character
 * running count and 8 random characters, where the library follows the 8 time characters with 12
 * random ones.
 */
public class FirebaseDatabase {
    /** Firebase's key order: keys that are 32-bit integers first, by value, then the others as strings. */
    static final Comparator<String> KEYS = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return x != null ? -1 : y != null ? 1 : a.compareTo(b);
    };
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static long pushCount;
    private static FirebaseDatabase instance;

    /** Never changed in place: a write makes new maps along its path. Null when empty. */
    private Object root = seed();
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        DataSnapshot last;
        boolean active = true;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** For tests: back to the seed content, with no listeners. */
    public static synchronized void reset() {
        if (instance != null) {
            for (Registration r : instance.registrations) {
                r.active = false;
            }
        }
        instance = null;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Applies each path's new value (null removes it), then tells the listeners whose data changed. */
    synchronized void write(Map<List<String>, Object> changes) {
        for (Map.Entry<List<String>, Object> change : changes.entrySet()) {
            root = put(root, change.getKey(), 0, change.getValue());
        }
        for (Registration r : new ArrayList<>(registrations)) {
            for (List<String> path : changes.keySet()) {
                if (isPrefix(path, r.query.path) || isPrefix(r.query.path, path)) {
                    DataSnapshot snapshot = r.query.snapshot();
                    if (!snapshot.same(r.last)) {
                        deliver(r, snapshot);
                    }
                    break;
                }
            }
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener, once);
        if (!once) {
            registrations.add(r);
        }
        deliver(r, query.snapshot());
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.query.path.equals(path)) {
                r.active = false;
                it.remove();
            }
        }
    }

    /** 20 characters, the time then a running count then random ones, so keys sort in creation order. */
    static synchronized String pushKey() {
        lastPushTime = Math.max(lastPushTime, System.currentTimeMillis());
        StringBuilder key = new StringBuilder();
        append(key, lastPushTime, 8);
        append(key, pushCount++, 4);
        append(key, RANDOM.nextLong() & Long.MAX_VALUE, 8);
        return key.toString();
    }

    private static void append(StringBuilder key, long value, int length) {
        for (int i = length - 1; i >= 0; i--) {
            key.append(PUSH_CHARS.charAt((int) ((value >>> (6 * i)) & 63)));
        }
    }

    private void deliver(final Registration r, final DataSnapshot snapshot) {
        r.last = snapshot;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (r.active) {
                r.listener.onDataChange(snapshot);
            }
        });
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>(KEYS);
        if (node instanceof Map) {
            map.putAll(DataSnapshot.asMap(node));
        }
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    static Integer asInt(String key) {
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object seed() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path");
            }
            return DatabaseReference.toTree(fromJson(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = ((JSONObject) json).keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
