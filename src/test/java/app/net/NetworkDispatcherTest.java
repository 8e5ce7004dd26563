/*
 * Robolectric test of the reply cache shared by NetworkDispatcher and HttpExecutor. A reply kept
 * under a cache name is found again by that name, even when it is requested at a different path.
 * The reply is then handed to whatever parser the later call gives.
 */
package app.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A rule that requests rest on, against the server stand-in, which no job from the launcher reaches online: a reply
 * kept under a cache name is read back and parsed like a live one.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDispatcherTest
{
	/**
	 * Base address that every request path below is appended to.
	 */
	private static final String API = "https://api.shop.example/chnhaoliao";

	private static final ResponseParser<String> NAME = new ResponseParser<String>()
	{
		@Override
		public String parse(JSONObject json) throws JSONException
		{
			// getString throws when username is missing, unlike optString.
			return json.getString("username");
		}
	};

	@BeforeClass
	public static void startServer() throws Exception
	{
		StandIn.start();
	}

	private static ApiRequest request(String path, String... keysAndValues) throws JSONException
	{
		ApiRequest request = new ApiRequest(API + path);
		JSONObject params = new JSONObject();
		request.setParams(params);
		// keys put after setParams are sent too: the request keeps the object itself
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return request;
	}

	@Test
	public void aSavedReplyIsReadBackUnderItsName() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// Nothing has been kept under userCheck yet, so the cached read must give null.
		assertNull(HttpExecutor.get(context, API + "/user/checkUsername.do", NAME, "data", "userCheck"));

		// Sends the username check for the account and keeps the reply under userCheck; the
		// reply's data.is_exist is 1.
		ApiResponse live = NetworkDispatcher.execute(context, request("/user/checkUsername.do", "account", "partsyard"), null, "userCheck", true);
		assertEquals(1, ((JSONObject) live.getData()).getJSONObject("data").getInt("is_exist"));

		// A different path with the same cache name gets the saved reply, so the cache is looked
		// up by name and not by path. The new parser reads is_exist from the data object.
		ApiResponse cached = HttpExecutor.post(context, API + "/other/path.do", new ResponseParser<Integer>()
		{
			@Override
			public Integer parse(JSONObject json)
			{
				return json.optInt("is_exist");
			}
		}, "data", "userCheck");
		assertTrue(cached.isSuccess());
		assertEquals(1, cached.getData());
	}
}
