package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandIn.ApiError;
import standin.StandIn.Call;
import standin.StandIn.Route;

/**
 * Stand-in for the server's user accounts (sign-up by SMS code, sign-in, sign-out, profile) and the user's
 * shipping addresses, on an in-memory user table seeded from seed.json. An SMS can't be sent here: the code is
 * kept and written to the log, and setPasswd checks it. A sign-in issues the auth_token that later calls send back
 * in the authtoken header with their uid.
 */
final class Users
{
	static final int LOGIN_REQUIRED = -407;
	static final int USER_EXISTS = -430;
	static final int NO_SUCH_USER = -431;
	static final int REFUSED = -1;

	private static final String[] HIDDEN = { "pwd", "openid", "addresses", "im_password" };
	/** The four groups of user types: each a list of {type_key, type_name}. */
	private static final String[] TYPE_GROUPS = { "service_range", "industry_type", "resource_type", "company_type" };

	private final List<JsonObject> users = new ArrayList<JsonObject>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final JsonArray feedback = new JsonArray();
	private final SecureRandom random = new SecureRandom();
	private final JsonObject userTypes;
	private int nextUid;
	private int nextAddressId = 1;

	private Users(JsonObject seed)
	{
		userTypes = seed.getAsJsonObject("user_types");
		for (JsonElement user : seed.getAsJsonArray("users"))
		{
			JsonObject copy = user.getAsJsonObject().deepCopy();
			if (!copy.has("addresses"))
			{
				copy.add("addresses", new JsonArray());
			}
			for (JsonElement address : copy.getAsJsonArray("addresses"))
			{
				nextAddressId = Math.max(nextAddressId, address.getAsJsonObject().get("address_id").getAsInt() + 1);
			}
			users.add(copy);
			nextUid = Math.max(nextUid, copy.get("uid").getAsInt());
		}
	}

	static Users register(Map<String, Route> routes, JsonObject seed)
	{
		final Users users = new Users(seed);
		routes.put("/chnhaoliao/user/getSMSCode.do", users::getSmsCode);
		routes.put("/chnhaoliao/user/setPasswd.do", users::setPassword);
		routes.put("/chnhaoliao/user/login.do", users::login);
		routes.put("/chnhaoliao/user/logout.do", users::logout);
		routes.put("/chnhaoliao/user/getUserInfo.do", call -> users.reply(users.signedIn(call)));
		routes.put("/chnhaoliao/user/checkUsername.do", call -> exists(users.byAccount(call.required("account")) != null));
		routes.put("/chnhaoliao/user/checkPassword.do", users::checkPassword);
		routes.put("/chnhaoliao/MallUserAddress/getUserAddressList.do", call -> users.signedIn(call).getAsJsonArray("addresses"));
		routes.put("/chnhaoliao/MallUserAddress/saveUserAddress.do", users::saveAddress);
		routes.put("/chnhaoliao/MallUserAddress/updateUserAddress.do", users::saveAddress);
		routes.put("/chnhaoliao/MallUserAddress/delUserAddress.do", users::deleteAddress);
		routes.put("/backend/user/createNewIMUserSingle.do", users::createChatAccount);
		routes.put("/chnhaoliao/user/updateUserInfo.do", users::updateInfo);
		routes.put("/chnhaoliao/system/saveFeedback.do", users::saveFeedback);
		return users;
	}

	/** The user that the call's uid names, when the authtoken header is that user's current token. */
	JsonObject signedIn(Call call) throws ApiError
	{
		String uid = call.text("uid");
		String token = call.header("authtoken");
		for (JsonObject user : users)
		{
			if (user.get("uid").getAsString().equals(uid) && user.has("auth_token")
					&& user.get("auth_token").getAsString().equals(token))
			{
				return user;
			}
		}
		throw new ApiError(LOGIN_REQUIRED, "Please sign in again");
	}

	/** The user with this uid, or null. */
	JsonObject byUid(String uid)
	{
		for (JsonObject user : users)
		{
			if (user.get("uid").getAsString().equals(uid))
			{
				return user;
			}
		}
		return null;
	}

	JsonObject byAccount(String account)
	{
		for (JsonObject user : users)
		{
			if (account.equals(text(user, "username")) || account.equals(text(user, "telnumber")))
			{
				return user;
			}
		}
		return null;
	}

	private JsonObject byOpenId(String openId)
	{
		for (JsonObject user : users)
		{
			if (openId.equals(text(user, "openid")))
			{
				return user;
			}
		}
		return null;
	}

	/** reason "register" or "updatetel" (a phone change) needs a new phone, any other reason (a reset) a registered one. */
	JsonElement getSmsCode(Call call) throws ApiError
	{
		String phone = call.required("phone");
		String reason = call.text("reason");
		boolean registered = byAccount(phone) != null;
		boolean newPhone = "register".equals(reason) || "updatetel".equals(reason);
		if (newPhone && registered)
		{
			throw new ApiError(USER_EXISTS, "This phone number is already registered");
		}
		if (!newPhone && !registered)
		{
			throw new ApiError(NO_SUCH_USER, "No user has this phone number");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		StandIn.log("SMS code for " + phone + " (" + reason + "): " + code);
		call.reply("The verification code was sent");
		return null;
	}

	/** Registers a phone, or sets a new password for it, once the SMS code matches; signs the user in. */
	JsonElement setPassword(Call call) throws ApiError
	{
		String phone = call.required("phone");
		String pwd = call.required("pwd");
		String code = call.required("auth_code");
		if (!code.equals(smsCodes.get(phone)))
		{
			throw new ApiError(REFUSED, "The verification code is wrong");
		}
		JsonObject user = byAccount(phone);
		if ("register".equals(call.text("reason")))
		{
			String account = call.text("account");
			if (user != null || (account != null && byAccount(account) != null))
			{
				throw new ApiError(USER_EXISTS, "This user is already registered");
			}
			user = new JsonObject();
			user.addProperty("uid", ++nextUid);
			user.addProperty("telnumber", phone);
			user.addProperty("username", account != null ? account : phone);
			user.addProperty("nickname", account != null ? account : phone);
			user.addProperty("original_nickname", account != null ? account : phone);
			user.add("addresses", new JsonArray());
			// a new user is offered every type of each group to choose from
			for (String group : TYPE_GROUPS)
			{
				user.add(group, userTypes.get(group).deepCopy());
			}
			users.add(user);
			call.reply("Registered");
		}
		else if (user == null)
		{
			throw new ApiError(NO_SUCH_USER, "No user has this phone number");
		}
		else
		{
			call.reply("The password was changed");
		}
		if (call.text("openid") != null)
		{
			user.addProperty("openid", call.text("openid"));
		}
		user.addProperty("pwd", pwd);
		smsCodes.remove(phone);
		return signIn(user);
	}

	/** By account and password, or by the openid of a third-party sign-in that was bound at registration. */
	JsonElement login(Call call) throws ApiError
	{
		String pwd = call.text("pwd");
		String openId = call.text("openid");
		boolean thirdParty = pwd == null && openId != null;
		JsonObject user = thirdParty ? byOpenId(openId) : byAccount(call.required("account"));
		if (user == null)
		{
			throw new ApiError(NO_SUCH_USER, "No such user");
		}
		if (!thirdParty && !call.required("pwd").equals(text(user, "pwd")))
		{
			throw new ApiError(REFUSED, "The password is wrong");
		}
		call.reply("Signed in");
		return signIn(user);
	}

	JsonElement logout(Call call) throws ApiError
	{
		signedIn(call).remove("auth_token");
		call.reply("Signed out");
		return null;
	}

	/** Adds an address, or changes the one that address_id names; a default address makes the others plain. */
	JsonElement saveAddress(Call call) throws ApiError
	{
		JsonArray addresses = signedIn(call).getAsJsonArray("addresses");
		JsonObject address = null;
		String id = call.text("address_id");
		if (id != null)
		{
			address = address(addresses, id);
		}
		else
		{
			address = new JsonObject();
			address.addProperty("address_id", nextAddressId++);
			addresses.add(address);
		}
		for (String key : new String[] { "name", "tel", "province", "city", "area", "address", "is_default" })
		{
			if (call.body.has(key))
			{
				address.add(key, call.body.get(key));
			}
		}
		if ("1".equals(text(address, "is_default")) || "true".equals(text(address, "is_default")))
		{
			for (JsonElement other : addresses)
			{
				if (other != address)
				{
					other.getAsJsonObject().addProperty("is_default", 0);
				}
			}
		}
		call.reply("The address was saved");
		return address;
	}

	JsonElement deleteAddress(Call call) throws ApiError
	{
		JsonArray addresses = signedIn(call).getAsJsonArray("addresses");
		addresses.remove(address(addresses, call.required("address_id")));
		call.reply("The address was deleted");
		return null;
	}

	private static JsonObject address(JsonArray addresses, String id) throws ApiError
	{
		for (JsonElement address : addresses)
		{
			if (address.getAsJsonObject().get("address_id").getAsString().equals(id))
			{
				return address.getAsJsonObject();
			}
		}
		throw new ApiError(REFUSED, "No such address");
	}

	private JsonElement signIn(JsonObject user)
	{
		user.addProperty("auth_token", UUID.randomUUID().toString().replace("-", ""));
		return reply(user);
	}

	/** The signed-in user's account on the customer-service chat, made on the first call and kept. */
	private JsonElement createChatAccount(Call call) throws ApiError
	{
		JsonObject user = signedIn(call);
		if (!user.has("im_password"))
		{
			user.addProperty("im_password", Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
		}
		JsonObject account = new JsonObject();
		account.addProperty("account", "kf" + user.get("uid").getAsString());
		account.addProperty("password", user.get("im_password").getAsString());
		return account;
	}

	/**
	 * Changes the signed-in user's profile: the phone (with the SMS code sent to the new phone), the user name
	 * (when no one else has it), the nickname (which is the original nickname too), the id card and the user types
	 * chosen by their ids; what the call leaves out stays.
	 */
	JsonElement updateInfo(Call call) throws ApiError
	{
		JsonObject user = signedIn(call);
		String phone = call.text("telnumber");
		if (phone != null)
		{
			if (!call.required("authcode").equals(smsCodes.get(phone)))
			{
				throw new ApiError(REFUSED, "The verification code is wrong");
			}
			smsCodes.remove(phone);
			user.addProperty("telnumber", phone);
		}
		String username = call.text("username");
		if (username != null)
		{
			JsonObject holder = byAccount(username);
			if (holder != null && holder != user)
			{
				throw new ApiError(USER_EXISTS, "This user name is taken");
			}
			user.addProperty("username", username);
		}
		for (String key : new String[] { "nickname", "ID_card" })
		{
			if (call.body.has(key))
			{
				user.add(key, call.body.get(key));
			}
		}
		if (call.body.has("nickname"))
		{
			user.add("original_nickname", call.body.get("nickname"));
		}
		for (String group : TYPE_GROUPS)
		{
			if (call.body.has(group))
			{
				user.add(group, chosenTypes(group, call.body.getAsJsonArray(group)));
			}
		}
		call.reply("Your information was saved");
		return reply(user);
	}

	/** The types of the group that the ids name, as the app reads them; an unknown id is refused. */
	private JsonArray chosenTypes(String group, JsonArray ids) throws ApiError
	{
		JsonArray chosen = new JsonArray();
		for (JsonElement id : ids)
		{
			JsonElement found = null;
			for (JsonElement type : userTypes.getAsJsonArray(group))
			{
				if (type.getAsJsonObject().get("type_key").getAsInt() == id.getAsInt())
				{
					found = type;
				}
			}
			if (found == null)
			{
				throw new ApiError(REFUSED, "No such type: " + id);
			}
			chosen.add(found.deepCopy());
		}
		return chosen;
	}

	/** Keeps the feedback with its sender (none for a guest) and time. */
	JsonElement saveFeedback(Call call) throws ApiError
	{
		JsonObject item = new JsonObject();
		item.addProperty("uid", call.text("uid"));
		item.addProperty("content", call.required("content"));
		item.addProperty("time", System.currentTimeMillis() / 1000);
		feedback.add(item);
		StandIn.log("feedback from " + call.text("uid") + ": " + item.get("content").getAsString());
		call.reply("Thanks for your feedback");
		return null;
	}

	/** A wrong password is refused: the phone change goes on only on a success. */
	JsonElement checkPassword(Call call) throws ApiError
	{
		if (!signedIn(call).get("pwd").getAsString().equals(call.required("pwd")))
		{
			throw new ApiError(REFUSED, "The password is wrong");
		}
		return exists(true);
	}

	/** The user as the app reads it, without what stays on the server. */
	JsonObject reply(JsonObject user)
	{
		JsonObject copy = user.deepCopy();
		for (String key : HIDDEN)
		{
			copy.remove(key);
		}
		return copy;
	}

	private static JsonElement exists(boolean exists)
	{
		JsonObject data = new JsonObject();
		data.addProperty("is_exist", exists ? 1 : 0);
		return data;
	}

	private static String text(JsonObject object, String key)
	{
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}
}
