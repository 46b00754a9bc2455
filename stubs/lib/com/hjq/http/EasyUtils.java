/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * JSON helpers. Beans become JSON objects of their non-null fields keyed by the Java field name,
 * lists become arrays, map entries are all kept (a null value as JSON null).
 */
package com.hjq.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class EasyUtils {

    private EasyUtils() {}

    public static JSONArray listToJsonArray(List<?> list) {
        return (JSONArray) toJsonValue(list);
    }

    public static JSONObject mapToJsonObject(Map<?, ?> map) {
        return (JSONObject) toJsonValue(map);
    }

    /** The org.json value of any object: JSONObject.NULL, a plain value, a JSONArray or a JSONObject. */
    public static Object toJsonValue(Object value) {
        try {
            if (value == null) {
                return JSONObject.NULL;
            }
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                return value;
            }
            if (value instanceof Character || value instanceof Enum) {
                return String.valueOf(value);
            }
            if (value instanceof Map) {
                JSONObject object = new JSONObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    object.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
                }
                return object;
            }
            if (value instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object item : (Collection<?>) value) {
                    array.put(toJsonValue(item));
                }
                return array;
            }
            if (value.getClass().isArray()) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < Array.getLength(value); i++) {
                    array.put(toJsonValue(Array.get(value, i)));
                }
                return array;
            }
            String name = value.getClass().getName();
            if (name.startsWith("java.") || name.startsWith("android.")) {
                return String.valueOf(value);
            }
            JSONObject object = new JSONObject();
            for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!isDataField(field) || object.has(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object fieldValue = field.get(value);
                    if (fieldValue != null) {
                        object.put(field.getName(), toJsonValue(fieldValue));
                    }
                }
            }
            return object;
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot convert to JSON: " + value, e);
        }
    }

    /** Instance fields that carry data (not static, transient or compiler-made). */
    public static boolean isDataField(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic();
    }
}
