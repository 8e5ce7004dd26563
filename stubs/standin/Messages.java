/*
 * Keeps both message lists in memory, copied from the seed, so reading a page sets is_read on the
 * stored messages and a debug push appends to the mall list; new ids continue past the highest
 * seeded mall id.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.StandIn.ApiError;
import standin.StandIn.Call;
import standin.StandIn.Route;

/**
 * Stand-in for the server's messages to users (the mall's and the finance service's, seeded from
 * seed-messages.json): each user's list, newest first, which marks what it shows as read, the count of the unread
 * ones, and the debug push, which keeps the pushed message in the user's list (no push service can be reached
 * here, so it is only written to the log).
 */
final class Messages
{
	private final List<JsonObject> messages = new ArrayList<JsonObject>();
	private final List<JsonObject> financeMessages = new ArrayList<JsonObject>();
	private final Users users;
	private int nextId = 1;

	private Messages(JsonObject seed, Users users)
	{
		this.users = users;
		for (JsonElement message : seed.getAsJsonArray("messages"))
		{
			messages.add(message.getAsJsonObject().deepCopy());
			nextId = Math.max(nextId, message.getAsJsonObject().get("id").getAsInt() + 1);
		}
		for (JsonElement message : seed.getAsJsonArray("finance_messages"))
		{
			financeMessages.add(message.getAsJsonObject().deepCopy());
		}
	}

	static Messages register(Map<String, Route> routes, JsonObject seed, Users users)
	{
		final Messages messages = new Messages(seed, users);
		routes.put("/market/user/getUserMessageList.do", call -> messages.list(call, messages.messages));
		routes.put("/finance/user/getUserMessageList.do", call -> messages.list(call, messages.financeMessages));
		routes.put("/market/ccwMessageControl/countUnReadMessages.do", call -> messages.unread(call, messages.messages));
		routes.put("/finance/user/countUnReadMessages.do", call -> messages.unread(call, messages.financeMessages));
		routes.put("/market/system/debugPushMessage.do", messages::debugPush);
		return messages;
	}

	private List<JsonObject> of(String uid, List<JsonObject> all)
	{
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject message : all)
		{
			if (message.get("uid").getAsString().equals(uid))
			{
				found.add(message);
			}
		}
		found.sort(Comparator.comparingLong((JsonObject message) -> message.get("create_time").getAsLong()).reversed());
		return found;
	}

	/** One page of the user's messages; with a product_id, only those about that product. */
	JsonElement list(Call call, List<JsonObject> all) throws ApiError
	{
		List<JsonObject> found = of(users.signedIn(call).get("uid").getAsString(), all);
		String product = call.text("product_id");
		if (product != null)
		{
			found.removeIf(message -> !message.get("entity_id").getAsString().equals(product));
		}
		JsonArray page = Collections.page(found, call);
		for (JsonElement message : page)
		{
			message.getAsJsonObject().addProperty("is_read", 1);
		}
		JsonArray reply = new JsonArray();
		for (JsonElement message : page)
		{
			JsonObject copy = message.getAsJsonObject().deepCopy();
			copy.remove("uid");
			reply.add(copy);
		}
		return reply;
	}

	JsonElement unread(Call call, List<JsonObject> all) throws ApiError
	{
		JsonObject data = new JsonObject();
		data.addProperty("unread_messages", unread(users.signedIn(call).get("uid").getAsString(), all));
		return data;
	}

	/** The count of the user's unread messages from the mall. */
	int unread(String uid)
	{
		return unread(uid, messages);
	}

	private int unread(String uid, List<JsonObject> all)
	{
		int count = 0;
		for (JsonObject message : of(uid, all))
		{
			if (message.get("is_read").getAsInt() == 0)
			{
				count++;
			}
		}
		return count;
	}

	/** Keeps the message that the debug screen pushes to the signed-in user among the user's messages. */
	JsonElement debugPush(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		JsonObject message = new JsonObject();
		message.addProperty("id", nextId++);
		message.add("uid", user.get("uid"));
		message.addProperty("type", Integer.parseInt(call.required("mtype")));
		message.addProperty("message_type", Integer.parseInt(call.required("mtype")));
		message.addProperty("title", call.required("mtitle"));
		message.addProperty("message", call.required("message"));
		message.addProperty("mfile", call.text("mfile"));
		message.addProperty("entity_id", 0);
		message.addProperty("create_time", System.currentTimeMillis() / 1000);
		message.addProperty("is_read", 0);
		messages.add(message);
		StandIn.log("push to " + user.get("uid").getAsString() + ": " + message);
		call.reply("The push was sent");
		return null;
	}
}
