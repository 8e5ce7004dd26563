/*
 * Contract the dispatcher calls once per JSON object; a JSONException from it fails the whole
 * reply.
 */
package app.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the reply's data (or each element when data is an array) into a value.
 */
public interface ResponseParser<T>
{
	T parse(JSONObject json) throws JSONException;
}
