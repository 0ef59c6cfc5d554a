// Stand-in for com.google.firebase.database.DatabaseReference: a location of the in-process database, and the
// writes to it (values are turned into the tree: maps, lists, numbers, strings, booleans, objects by their
// public fields and getters, @Exclude left out).
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null, 0, 0);
    }

    /** A path of one or more keys separated by "/"; "" is this location. */
    public DatabaseReference child(String pathString) {
        List<String> child = new ArrayList<>(path);
        // Keys are not checked for the characters Firebase forbids in paths, such as ".", "#",
        // "$", "[" and "]".
        child.addAll(segments(pathString));
        return new DatabaseReference(db, child);
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Returns nothing here, where Firebase returns a Task<Void> for the write.
     */
    public void setValue(Object value) {
        db.write(Collections.singletonMap(path, toTree(value)));
    }

    /** Runs the handler on the current value and writes the value it leaves, all under the database's lock. */
    public void runTransaction(Transaction.Handler handler) {
        DataSnapshot after;
        synchronized (db) {
            MutableData data = new MutableData(snapshot().getValue());
            handler.doTransaction(data);
            setValue(data.getValue());
            after = snapshot();
        }
        // The value is always written, and onComplete always reports it as committed; Firebase
        // skips the write and reports false when the handler aborts.
        handler.onComplete(null, true, after);
    }

    public void removeValue() {
        setValue(null);
    }

    /** Each key is a path below this location; all are written together. */
    public void updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> changes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            changes.put(child(e.getKey()).path, toTree(e.getValue()));
        }
        db.write(changes);
    }

    @Override
    public String toString() {
        return "https://app-database.example/" + String.join("/", path);
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            boolean whole = !(value instanceof Double || value instanceof Float) || (d == Math.rint(d) && Math.abs(d) < 1e18);
            return whole ? (Object) ((Number) value).longValue() : (Object) d;
        }
        Map<String, Object> map = new TreeMap<>(FirebaseDatabase.KEYS);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                put(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                put(map, String.valueOf(i), list.get(i));
            }
        } else {
            // An array has no public fields or getters, so it is stored as nothing, where Firebase
            // rejects arrays with an exception.
            for (Field f : value.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isAnnotationPresent(Exclude.class)) {
                    put(map, f.getName(), get(f, value));
                }
            }
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") && m.getReturnType() == boolean.class ? 2 : 0;
                if (prefix > 0 && name.length() > prefix && m.getParameterCount() == 0
                        && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class && !m.isAnnotationPresent(Exclude.class)) {
                    put(map, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), get(m, value));
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        Object node = toTree(value);
        if (node != null) {
            map.put(key, node);
        }
    }

    private static Object get(Object member, Object target) {
        try {
            return member instanceof Field ? ((Field) member).get(target) : ((Method) member).invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
