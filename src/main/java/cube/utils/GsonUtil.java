/*
 * Converts between beans and JSON with one shared Gson. toJSONObject serializes to text and
 * reparses it with org.json, and toBean turns the JSONObject back into text for Gson.
 */
package cube.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static JSONObject toJSONObject(Object object) throws JSONException {
        return new JSONObject(toJson(object));
    }

    /** Returns null where the JSON can't be mapped to the class. */
    public static <T> T toBean(JSONObject json, Class<T> type) {
        try {
            // A null json throws NullPointerException here rather than returning null.
            return gson.fromJson(json.toString(), type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
