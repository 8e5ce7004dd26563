/*
 * Keeps each user's collected products, stores and news in memory as JSON entries. New entries get
 * a collect_id one past the highest seeded one. register fills the per-kind lookups and wires the
 * collect, list and batch-delete routes. It also wraps the store-info route that is already in the
 * map, so that route must be registered before this one; otherwise storeInfo is null when the
 * wrapped route runs. Lists resolve each entry through its kind's lookup at request time, so a
 * thing that no longer exists simply drops out.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import standin.StandIn.ApiError;
import standin.StandIn.Call;
import standin.StandIn.Route;

/**
 * Stand-in for the server's collections: what each user collected (products, stores and news, one table seeded
 * from seed-news.json), collected and removed one by one through collect.do or many at once by their collect ids.
 * The collected things themselves are looked up through the areas that hold them.
 */
final class Collections
{
	static final String PRODUCT = "product";
	static final String STORE = "store";
	static final String NEWS = "news";

	private final List<JsonObject> entries = new ArrayList<JsonObject>();
	/** By kind, a thing's current state from its id, null when there's none. */
	final Map<String, Function<String, JsonObject>> lookups = new HashMap<String, Function<String, JsonObject>>();
	private final Users users;
	private final Stores stores;
	private int nextId = 1;

	private Collections(JsonObject seed, Users users, Stores stores)
	{
		this.users = users;
		this.stores = stores;
		for (JsonElement entry : seed.getAsJsonArray("collections"))
		{
			JsonObject copy = entry.getAsJsonObject().deepCopy();
			entries.add(copy);
			nextId = Math.max(nextId, copy.get("collect_id").getAsInt() + 1);
		}
	}

	static Collections register(Map<String, Route> routes, JsonObject seed, Lots lots, Users users, Stores stores)
	{
		final Collections collections = new Collections(seed, users, stores);
		collections.lookups.put(STORE, stores::byId);
		collections.lookups.put(PRODUCT, id -> lots.lot(Long.parseLong(id)));
		routes.put("/chnhaoliao/user/collect.do", collections::collect);
		routes.put("/chnhaoliao/user/getCollectedProducts.do", call -> collections.list(call, PRODUCT, "product_list"));
		routes.put("/chnhaoliao/user/getCollectedStores.do", call -> collections.list(call, STORE, "store_list"));
		routes.put("/chnhaoliao/user/batchDelCollected.do", collections::batchDelete);
		// the store page also tells whether the user asking has collected the store, and how many lots it supplies
		Route storeInfo = routes.get("/chnhaoliao/store/getStoreInfo.do");
		routes.put("/chnhaoliao/store/getStoreInfo.do", call -> {
			JsonObject reply = storeInfo.handle(call).getAsJsonObject();
			String storeId = reply.get("store_id").getAsString();
			reply.addProperty("is_collected", collections.collectId(String.valueOf(call.text("uid")), STORE, storeId) == 0 ? 0 : 1);
			reply.addProperty("supply_sum", lots.ofStore(storeId));
			return reply;
		});
		return collections;
	}

	/** The user's entries of a kind, the latest collected first. */
	List<JsonObject> of(String uid, String kind)
	{
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject entry : entries)
		{
			if (entry.get("uid").getAsString().equals(uid) && entry.get("kind").getAsString().equals(kind))
			{
				// Inserting at the front reverses the order in which entries were added, so the
				// newest entry comes first.
				found.add(0, entry);
			}
		}
		return found;
	}

	/** The collect_id of the user's entry for a thing, 0 when it isn't collected. */
	int collectId(String uid, String kind, String id)
	{
		for (JsonObject entry : of(uid, kind))
		{
			if (entry.get("id").getAsString().equals(id))
			{
				return entry.get("collect_id").getAsInt();
			}
		}
		return 0;
	}

	/** info_id names news, product_id a product, else store_id a store; is_collection 1 collects, 0 removes. */
	JsonElement collect(Call call) throws ApiError
	{
		String uid = users.signedIn(call).get("uid").getAsString();
		String kind = call.text("info_id") != null ? NEWS : call.text("product_id") != null ? PRODUCT : STORE;
		String id = call.required(NEWS.equals(kind) ? "info_id" : PRODUCT.equals(kind) ? "product_id" : "store_id");
		int existing = collectId(uid, kind, id);
		if ("1".equals(call.required("is_collection")))
		{
			if (lookups.get(kind).apply(id) == null)
			{
				throw new ApiError(Users.REFUSED, "No such " + kind);
			}
			if (existing == 0)
			{
				JsonObject entry = new JsonObject();
				entry.addProperty("collect_id", nextId++);
				entry.addProperty("uid", Integer.parseInt(uid));
				entry.addProperty("kind", kind);
				entry.addProperty("id", Integer.parseInt(id));
				if (call.text("product_type") != null)
				{
					entry.addProperty("product_type", Integer.parseInt(call.text("product_type")));
				}
				entries.add(entry);
			}
			call.reply("Collected");
		}
		else
		{
			remove(uid, existing);
			call.reply("Removed from your collection");
		}
		return null;
	}

	JsonElement batchDelete(Call call) throws ApiError
	{
		String uid = users.signedIn(call).get("uid").getAsString();
		JsonElement ids = call.body.get("collect_ids");
		if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0)
		{
			throw new ApiError(Users.REFUSED, "Nothing was chosen");
		}
		for (JsonElement id : ids.getAsJsonArray())
		{
			remove(uid, id.getAsInt());
		}
		call.reply("Removed from your collection");
		return null;
	}

	private void remove(String uid, int collectId)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			JsonObject entry = entries.get(i);
			if (entry.get("collect_id").getAsInt() == collectId && entry.get("uid").getAsString().equals(uid))
			{
				entries.remove(i);
				return;
			}
		}
	}

	/** One page of the user's collected products or stores under the key the app reads; the things gone are left out. */
	JsonElement list(Call call, String kind, String key) throws ApiError
	{
		String uid = users.signedIn(call).get("uid").getAsString();
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject entry : of(uid, kind))
		{
			JsonObject thing = lookups.get(kind).apply(entry.get("id").getAsString());
			if (thing != null)
			{
				JsonObject item = PRODUCT.equals(kind) ? product(thing, entry) : store(thing);
				item.add("collect_id", entry.get("collect_id"));
				items.add(item);
			}
		}
		JsonObject data = new JsonObject();
		// an empty message marks the items as the user's collected ones
		data.addProperty("message", "");
		data.add(key, page(items, call));
		return data;
	}

	private JsonObject product(JsonObject lot, JsonObject entry)
	{
		JsonObject item = new JsonObject();
		item.add("product_id", lot.get("product_id"));
		item.addProperty("product_type", entry.has("product_type") ? entry.get("product_type").getAsInt() : 3);
		for (String key : new String[] { "province", "city", "title", "image", "price" })
		{
			item.add(key, lot.get(key));
		}
		item.addProperty("county", lot.has("county") ? lot.get("county").getAsString() : "");
		item.add("image_small", lot.get("image"));
		// sale way 1 bidding, 0 for sale; the way is how it's delivered
		item.addProperty("sale_way", lot.get("bidding").getAsString());
		item.addProperty("the_way", lot.get("delivery_way").getAsInt());
		JsonObject store = stores.ownedBy(lot.get("uid").getAsString());
		if (store != null)
		{
			item.add("store_id", store.get("store_id"));
			item.add("store_type", store.get("type"));
		}
		return item;
	}

	private static JsonObject store(JsonObject store)
	{
		JsonObject item = new JsonObject();
		for (String key : new String[] { "store_id", "name", "logo", "intro", "tel", "province", "city", "county" })
		{
			item.add(key, store.get(key));
		}
		item.add("store_type", store.get("type"));
		return item;
	}

	/** The page that page_number and page_size (default 1 and 10) name. */
	static JsonArray page(List<JsonObject> items, Call call)
	{
		int number = Math.max(1, number(call.text("page_number"), 1));
		int size = Math.max(1, number(call.text("page_size"), 10));
		JsonArray page = new JsonArray();
		// page_number 2 with page_size 10 yields items 10 to 19, and an empty array once the start
		// passes the end of the list.
		for (int i = (number - 1) * size; i < Math.min(items.size(), number * size); i++)
		{
			page.add(items.get(i));
		}
		return page;
	}

	static int number(String text, int otherwise)
	{
		try
		{
			return text == null ? otherwise : Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
			return otherwise;
		}
	}
}
