package com.melrabex.assuredmedication.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Gson conversions keyed by the beans' field names. */
public final class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    /** JSON text of an object (null fields left out). */
    public static String gsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /** The elements of a JSON array as beans, in an ArrayList. */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }

    /** A JSON object as a map (strings stay strings, numbers become Double). */
    public static Map<String, Object> toMap(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }
}
