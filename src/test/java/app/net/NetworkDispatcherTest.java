package app.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules every request rests on, against the server stand-in: the envelope's errno and message reach the
 * ApiResponse, and its data reaches the parser as an object or, element by element, as a list.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDispatcherTest
{
	private static final String API = "https://api.shop.example/chnhaoliao";
	private static final String PWD = "e10adc3949ba59abbe56e057f20f883e";

	private static final ResponseParser<String> NAME = new ResponseParser<String>()
	{
		@Override
		public String parse(JSONObject json) throws JSONException
		{
			return json.has("username") ? json.getString("username") : json.getString("address");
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

	private static JSONObject signIn(Context context) throws Exception
	{
		ApiResponse reply = NetworkDispatcher.execute(context, request("/user/login.do", "account", "greenscrap", "pwd", PWD, "login_type", "0"), null);
		return ((JSONObject) reply.getData()).getJSONObject("data");
	}

	@Test
	public void aRefusalBringsItsErrnoAndMessage() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		ApiResponse reply = NetworkDispatcher.execute(context, request("/user/login.do", "account", "greenscrap", "pwd", "wrong", "login_type", "0"), NAME);

		assertFalse(reply.isSuccess());
		assertEquals(-1, reply.getErrno());
		assertEquals("The password is wrong", reply.getMessage());
		assertNull(reply.getData());
	}

	@Test
	public void dataReachesTheParserAsAnObjectOrAList() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		ApiResponse login = NetworkDispatcher.execute(context, request("/user/login.do", "account", "13800000001", "pwd", PWD, "login_type", "0"), NAME);
		assertTrue(login.isSuccess());
		assertEquals("Signed in", login.getMessage());
		assertEquals("greenscrap", login.getData());

		JSONObject user = signIn(context);
		Map<String, String> session = new HashMap<String, String>();
		session.put("authtoken", user.getString("auth_token"));
		ApiRequest addresses = request("/MallUserAddress/getUserAddressList.do", "uid", user.getString("uid"));
		addresses.setSessionHeaders(session);
		ApiResponse list = NetworkDispatcher.execute(context, addresses, NAME);
		// the session header carries the token of the sign-in, without which the server refuses
		assertEquals(Arrays.asList("12 Recycling Road", "8 Harbour Street"), (List<?>) list.getData());
	}

	@Test
	public void aSavedReplyIsReadBackUnderItsName() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		assertNull(HttpExecutor.get(context, API + "/user/checkUsername.do", NAME, "data", "userCheck"));

		ApiResponse live = NetworkDispatcher.execute(context, request("/user/checkUsername.do", "account", "partsyard"), null, "userCheck", true);
		assertEquals(1, ((JSONObject) live.getData()).getJSONObject("data").getInt("is_exist"));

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
