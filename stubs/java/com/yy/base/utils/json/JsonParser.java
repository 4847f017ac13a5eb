// Stand-in for the host app's JSON helpers (com.yy.base.utils.json.JsonParser), over Gson and org.json.
package com.yy.base.utils.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonParser {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /** The object {@code json} holds, or null when it holds none (callers check for null). */
    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (com.google.gson.JsonParseException e) {
            android.util.Log.e("JsonParser", "not a " + clazz.getSimpleName() + ": " + json);
            return null;
        }
    }

    public static <T> T parseJsonObject(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T parseJsonTye(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> parseJsonList(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static <K, V> Map<K, V> parseJsonMap(String json, Class<K> key, Class<V> value) {
        return GSON.fromJson(json, TypeToken.getParameterized(Map.class, key, value).getType());
    }

    public static <T> T parseJsonFile(String path, Type type) {
        try (Reader r = new FileReader(path)) {
            return GSON.fromJson(r, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject obtainJSONObject() {
        return new JSONObject();
    }

    public static JSONObject obtainJSONObject(String json) throws JSONException {
        return new JSONObject(json);
    }
}
