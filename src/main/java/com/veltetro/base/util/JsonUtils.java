/*
 * Turns objects into JSON and back with a single Gson held for the whole process; the various
 * toJson and fromJson names all lead to the same two calls.
 */
package com.veltetro.base.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * JSON through one shared Gson. Unparsable input gives null rather than an exception.
 */
public class JsonUtils {
    /**
     * Gson instances are thread-safe, so one shared instance serves every caller.
     */
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    public static String bean2Json(Object object) {
        return toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Null or empty input returns null without reaching Gson, so callers cannot tell it apart
        // from a parse failure.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static HashMap<String, Object> jsonToMap(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            // The anonymous TypeToken keeps the generic map type; numbers inside come back as
            // Double, so {"n":1} maps n to 1.0.
            return gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
