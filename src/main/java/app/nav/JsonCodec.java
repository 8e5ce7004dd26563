/*
 * Shares one Gson behind an eagerly built singleton for turning objects to JSON text and back.
 */
package app.nav;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's one Gson, for the objects the session keeps as JSON.
 */
public class JsonCodec {

    private static final JsonCodec INSTANCE = new JsonCodec();
    private final Gson gson = new Gson();

    public static JsonCodec getInstance() {
        return INSTANCE;
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * This Type form serves generic targets, such as a list of some class.
     */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
