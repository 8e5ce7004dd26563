package standin;

import com.google.gson.JsonArray;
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
 * seed.json, looked up by its id or by its owner and kind, searched by name; a user opens a store under a name
 * that no other store has.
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

	/** The routes of a user's own stores: create, check a name, list, search, web address. */
	void serve(Map<String, Route> routes, Users users)
	{
		routes.put("/chnhaoliao/store/addStore.do", call -> addStore(call, users.signedIn(call)));
		routes.put("/chnhaoliao/storeManage/checkStoreName.do", call -> exists(byName(call.required("store_name")) != null));
		routes.put("/chnhaoliao/storeManage/searchStoreList.do", this::searchStoreList);
		routes.put("/market/search/searchStore.do", this::searchStore);
		routes.put("/chnhaoliao/ccwStoreManage/getUserStoreWebURL.do", this::webUrl);
		routes.put("/chnhaoliao/store/getPartnerStoreList.do", this::partners);
		routes.put("/chnhaoliao/search/searchStore.do", this::partners);
	}

	JsonObject byId(String storeId)
	{
		for (JsonObject store : stores)
		{
			if (store.get("store_id").getAsString().equals(storeId))
			{
				return store;
			}
		}
		return null;
	}

	private JsonObject byName(String name)
	{
		for (JsonObject store : stores)
		{
			if (store.get("name").getAsString().equalsIgnoreCase(name.trim()))
			{
				return store;
			}
		}
		return null;
	}

	/**
	 * Opens a store for the user, under review (status 2) until it is approved, or changes the user's store that
	 * a store_id names; a name is one store's only. The receipt account goes with the store.
	 */
	JsonElement addStore(Call call, JsonObject user) throws ApiError
	{
		String uid = user.get("uid").getAsString();
		String storeId = call.text("store_id");
		JsonObject store;
		if (storeId != null && !"0".equals(storeId))
		{
			store = byId(storeId);
			if (store == null || !store.get("uid").getAsString().equals(uid))
			{
				throw new ApiError(Users.REFUSED, "No such store");
			}
		}
		else
		{
			store = new JsonObject();
			int id = 0;
			for (JsonObject other : stores)
			{
				id = Math.max(id, other.get("store_id").getAsInt());
			}
			store.addProperty("store_id", id + 1);
			store.addProperty("uid", Integer.parseInt(uid));
			store.addProperty("type", 3);
			store.addProperty("status", 2);
			store.addProperty("logo", "");
			store.addProperty("web_url", "http://www.shop.example/store/" + (id + 1));
		}
		String name = call.required("store_name");
		JsonObject named = byName(name);
		if (named != null && named != store)
		{
			throw new ApiError(Users.REFUSED, "This store name is taken");
		}
		store.addProperty("name", name.trim());
		for (String key : new String[] { "company_name", "invoice_address", "province", "city", "county", "address", "intro",
				"licence_type", "credit_code_number", "tax_reg_number", "opening_bank", "bank_card", "tel" })
		{
			store.addProperty(key, call.text(key) == null ? "" : call.text(key));
		}
		if (!stores.contains(store))
		{
			stores.add(store);
		}
		call.reply("The store was submitted for review");
		JsonObject reply = store.deepCopy();
		reply.add("store_name", store.get("name"));
		return reply;
	}

	/** Without a shop_name the stores that uid owns, else the stores whose name holds it; oldest first. */
	JsonElement searchStoreList(Call call)
	{
		String name = call.text("shop_name");
		JsonArray list = new JsonArray();
		for (JsonObject store : stores)
		{
			boolean found = name == null ? store.get("uid").getAsString().equals(call.text("uid"))
					: store.get("name").getAsString().toLowerCase().contains(name.toLowerCase());
			if (found)
			{
				JsonObject item = new JsonObject();
				for (String key : new String[] { "store_id", "name", "logo", "city", "province", "county", "intro", "tel", "type", "status" })
				{
					item.add(key, store.get(key));
				}
				list.add(item);
			}
		}
		return list;
	}

	/** The stores whose name or intro holds kw, as store details. */
	JsonElement searchStore(Call call)
	{
		String words = call.text("kw") == null ? "" : call.text("kw").toLowerCase();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject store : stores)
		{
			if (store.get("name").getAsString().toLowerCase().contains(words)
					|| store.get("intro").getAsString().toLowerCase().contains(words))
			{
				JsonObject item = store.deepCopy();
				item.add("store_name", store.get("name"));
				found.add(item);
			}
		}
		return Collections.page(found, call);
	}

	/**
	 * The open waste stores (status 1, type 3): all of them, or those in a city, holding shop_name in their name;
	 * the best rated first when order_rate or order_good_rate asks for it.
	 */
	JsonElement partners(Call call)
	{
		String city = call.text("city");
		String name = call.text("shop_name");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject store : stores)
		{
			if (store.get("status").getAsInt() == 1 && store.get("type").getAsInt() == 3
					&& (city == null || city.equals(store.get("city").getAsString()))
					&& (name == null || store.get("name").getAsString().toLowerCase().contains(name.toLowerCase())))
			{
				JsonObject item = store.deepCopy();
				item.addProperty("rate", store.has("rate") ? store.get("rate").getAsInt() : 0);
				found.add(item);
			}
		}
		if (call.text("order_rate") != null || call.text("order_good_rate") != null)
		{
			found.sort((a, b) -> b.get("rate").getAsInt() - a.get("rate").getAsInt());
		}
		return Collections.page(found, call);
	}

	JsonElement webUrl(Call call) throws ApiError
	{
		JsonObject store = byId(call.required("store_id"));
		if (store == null)
		{
			throw new ApiError(Users.REFUSED, "No such store");
		}
		JsonObject data = new JsonObject();
		data.add("web_url", store.get("web_url"));
		return data;
	}

	private static JsonElement exists(boolean exists)
	{
		JsonObject data = new JsonObject();
		data.addProperty("is_exist", exists ? 1 : 0);
		return data;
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
