// Stand-in for com.google.firebase.database.DataSnapshot: the data at a location or query of the in-process
// database when an event was raised; getValue(Class) fills public fields and setters, ignoring unknown keys.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;
    private final List<String> order;

    /** order: the children's keys in query order, or null for key order. */
    DataSnapshot(DatabaseReference ref, Object value, List<String> order) {
        this.ref = ref;
        this.value = value;
        this.order = order;
    }

    /** A Map, a List (keys 0..n), Long, Double, Boolean, String or null. */
    public Object getValue() {
        return plain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(value, valueType);
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : Query.segments(path)) {
            node = node instanceof Map ? asMap(node).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), node, null);
    }

    public boolean hasChildren() {
        return value instanceof Map;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (String key : order != null ? order : asMap(value).keySet()) {
                children.add(new DataSnapshot(ref.child(key), asMap(value).get(key), null));
            }
        }
        return children;
    }

    boolean same(DataSnapshot other) {
        return other != null && Objects.equals(value, other.value) && Objects.equals(order, other.order);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = asMap(node);
        int max = -1;
        for (String key : map.keySet()) {
            Integer i = FirebaseDatabase.asInt(key);
            max = i == null || i < 0 || max == Integer.MAX_VALUE ? Integer.MAX_VALUE : Math.max(max, i);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> e : map.entrySet()) {
                list.set(Integer.parseInt(e.getKey()), plain(e.getValue()));
            }
            return list;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            copy.put(e.getKey(), plain(e.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        Object plain = plain(node);
        if (type.isInstance(plain)) {
            return (T) plain;
        }
        if (plain instanceof Number) {
            Number n = (Number) plain;
            if (type == int.class || type == Integer.class) {
                if (n.doubleValue() == n.intValue()) {
                    return (T) Integer.valueOf(n.intValue());
                }
            } else if (type == long.class || type == Long.class) {
                return (T) Long.valueOf(n.longValue());
            } else if (type == double.class || type == Double.class) {
                return (T) Double.valueOf(n.doubleValue());
            } else if (type == float.class || type == Float.class) {
                return (T) Float.valueOf(n.floatValue());
            }
        } else if (plain instanceof Boolean && type == boolean.class) {
            return (T) plain;
        } else if (node instanceof Map && !type.isPrimitive() && !type.getName().startsWith("java.")) {
            return fill(asMap(node), type);
        }
        // Enum types land here and throw, while Firebase's mapper reads an enum from its name
        // string.
        throw new IllegalStateException("Failed to convert value of type " + plain.getClass().getName() + " to " + type.getName());
    }

    private static <T> T fill(Map<String, Object> map, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<String, Object> e : map.entrySet()) {
                String key = e.getKey();
                // Properties are named only by the key: Firebase's @PropertyName is not honoured,
                // and unmatched keys are dropped even under @ThrowOnExtraProperties.
                Method setter = setter(type, "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
                if (setter != null && !setter.isAnnotationPresent(Exclude.class)) {
                    setter.invoke(object, convert(e.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                try {
                    Field field = type.getField(key);
                    if (!field.isAnnotationPresent(Exclude.class)) {
                        field.set(object, convert(e.getValue(), field.getType()));
                    }
                } catch (NoSuchFieldException unknown) {
                    // keys with no field or setter are left out
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not map to " + type.getName(), e);
        }
    }

    private static Method setter(Class<?> type, String name) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1) {
                return m;
            }
        }
        return null;
    }
}
