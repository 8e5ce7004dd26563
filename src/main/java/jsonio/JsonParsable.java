/*
 * Contract for models that fill themselves from a JSONObject and write their fields into a
 * JSONObject the caller supplies.
 */
package jsonio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model that reads itself from a JSON object and writes itself back under the same keys.
 */
public interface JsonParsable {

    void parseJson(JSONObject json) throws JSONException;

    void toJson(JSONObject json) throws JSONException;
}
