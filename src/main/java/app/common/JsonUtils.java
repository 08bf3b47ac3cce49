package app.common;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON解析
 */
public class JsonUtils {

    /**
     * The value under key as text: numbers as their digits, nested objects and arrays as JSON
     * text. Null for a missing key, a JSON null, or a json that is null or not an object.
     */
    public static String getString(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            return value == null || value == JSONObject.NULL ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** 0 for a missing key or invalid json. */
    public static int getInt(String json, String key) {
        try {
            return new JSONObject(json).optInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Null for null or empty json. */
    public static <T> T parseObject(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
