package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIn.ApiError;
import standin.StandIn.Call;
import standin.StandIn.Route;

/**
 * Stand-in for the server's stores: each user's store of a kind (1 processing, 2 parts, 3 waste), seeded from
 * seed.json, looked up by its id or by its owner and kind.
 */
final class Stores
{
	private final List<JsonObject> stores = new ArrayList<JsonObject>();

	private Stores(JsonObject seed)
	{
		for (JsonElement store : seed.getAsJsonArray("stores"))
		{
			stores.add(store.getAsJsonObject().deepCopy());
		}
	}

	static Stores register(Map<String, Route> routes, JsonObject seed)
	{
		final Stores stores = new Stores(seed);
		routes.put("/chnhaoliao/store/getStoreInfo.do", stores::getStoreInfo);
		return stores;
	}

	/** The first store that the user owns, or null. */
	JsonObject ownedBy(String uid)
	{
		for (JsonObject store : stores)
		{
			if (store.get("uid").getAsString().equals(uid))
			{
				return store;
			}
		}
		return null;
	}

	/** By store_id when one is sent, else the store of the given type that uid owns. */
	JsonElement getStoreInfo(Call call) throws ApiError
	{
		String storeId = call.text("store_id");
		boolean byId = storeId != null && !"0".equals(storeId);
		String uid = call.text("uid");
		String type = call.text("type");
		for (JsonObject store : stores)
		{
			boolean found = byId ? store.get("store_id").getAsString().equals(storeId)
					: store.get("uid").getAsString().equals(uid) && (type == null || store.get("type").getAsString().equals(type));
			if (found)
			{
				JsonObject reply = store.deepCopy();
				reply.remove("status");
				reply.addProperty("is_collected", 0);
				reply.addProperty("share_title", store.get("name").getAsString());
				reply.addProperty("share_info", store.get("intro").getAsString());
				reply.addProperty("share_url", store.get("web_url").getAsString());
				reply.addProperty("share_image", store.get("logo").getAsString());
				return reply;
			}
		}
		throw new ApiError(Users.REFUSED, "No such store");
	}
}
