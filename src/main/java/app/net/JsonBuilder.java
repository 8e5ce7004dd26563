/*
 * Adapts build to the ResponseParser contract: parse hands each JSON object straight to build and
 * returns whatever it makes.
 */
package app.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ResponseParser whose subclasses build their model in build.
 */
public abstract class JsonBuilder implements ResponseParser<Object>
{
	public abstract Object build(JSONObject json) throws JSONException;

	@Override
	public Object parse(JSONObject json) throws JSONException
	{
		return build(json);
	}
}
