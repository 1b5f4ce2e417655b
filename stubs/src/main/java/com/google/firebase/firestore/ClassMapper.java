// Small working replacement of the Firestore client for this app (in-memory, no server): turns the
// app's objects into stored values and back. Objects are stored by their fields (a Kotlin boolean
// "isX" is stored as "x", the name its getter gives, as the real client does); integral numbers
// become Long, float/double Double, dates stay java.util.Date, maps and objects HashMap, lists
// ArrayList. Reading back builds the model classes through their no-argument constructors.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ClassMapper {
    private ClassMapper() {
    }

    // A stored value for v; now is the write time given to server timestamps (null: a plain copy).
    static Object toValue(Object v, Date now) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof FieldValue) return now;
        if (v instanceof Date) return new Date(((Date) v).getTime());
        if (v instanceof Float || v instanceof Double) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Map) {
            Map<String, Object> m = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), toValue(e.getValue(), now));
            return m;
        }
        // Any Collection, a Set included, is stored as a list in this stub, whereas the real
        // Firestore client accepts only Lists and throws for other collections.
        if (v instanceof Collection) {
            List<Object> l = new ArrayList<>();
            for (Object x : (Collection<?>) v) l.add(toValue(x, now));
            return l;
        }
        Map<String, Object> m = new HashMap<>();
        try {
            for (Field f : fields(v.getClass())) {
                Object x = f.get(v);
                if (x == null && f.isAnnotationPresent(ServerTimestamp.class)) x = now;
                m.put(name(f), toValue(x, now));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return m;
    }

    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        return type.cast(convert(data, type));
    }

    private static Object convert(Object v, Type type) {
        Class<?> c = raw(type);
        if (v == null) return null;
        if (c == Object.class) return toValue(v, null);
        if (c == String.class) return (String) v;
        if (c == int.class || c == Integer.class) return ((Number) v).intValue();
        if (c == long.class || c == Long.class) return ((Number) v).longValue();
        if (c == double.class || c == Double.class) return ((Number) v).doubleValue();
        if (c == float.class || c == Float.class) return ((Number) v).floatValue();
        if (c == boolean.class || c == Boolean.class) return (Boolean) v;
        if (c == Date.class) return new Date(((Date) v).getTime());
        if (Map.class.isAssignableFrom(c)) {
            Map<String, Object> m = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), convert(e.getValue(), typeArgument(type, 1)));
            return m;
        }
        if (Collection.class.isAssignableFrom(c)) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<?>) v) l.add(convert(x, typeArgument(type, 0)));
            return l;
        }
        Map<?, ?> m = (Map<?, ?>) v;
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            Object o = k.newInstance();
            for (Field f : fields(c)) {
                String n = name(f);
                if (!m.containsKey(n)) continue;
                Object x = convert(m.get(n), f.getGenericType());
                if (x != null || !f.getType().isPrimitive()) f.set(o, x);
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + c.getName(), e);
        }
    }

    private static Class<?> raw(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return raw(((ParameterizedType) t).getRawType());
        if (t instanceof WildcardType) return raw(((WildcardType) t).getUpperBounds()[0]);
        return Object.class;
    }

    private static Type typeArgument(Type t, int i) {
        return t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[i] : Object.class;
    }

    /**
     * Collects every non-static, non-transient, non-synthetic field declared on the class and its
     * superclasses, private ones included, and reads or writes them directly without calling
     * getters or setters, unlike the real Firestore client, which maps only public fields and
     * public getters and setters.
     */
    private static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private static String name(Field f) {
        String n = f.getName();
        boolean flag = f.getType() == boolean.class || f.getType() == Boolean.class;
        if (flag && n.length() > 2 && n.startsWith("is") && Character.isUpperCase(n.charAt(2))) {
            return Character.toLowerCase(n.charAt(2)) + n.substring(3);
        }
        return n;
    }
}
