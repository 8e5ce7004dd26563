/*
 * Holds the seeded news and market analyses in one list sorted newest first by time, and each
 * user's subscribed types in memory. The list, search, alert and previous/next routes all filter
 * that one ordered list and page it through Collections.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandIn.ApiError;
import standin.StandIn.Call;
import standin.StandIn.Route;

/**
 * Stand-in for the server's industry news: the news of each type (1 flash, 2 spot, 3 futures, 4 headlines,
 * 5 policy, 6 commentary; seed.json) and the market analyses (type 7, seed-news.json), newest first, by date,
 * by a word of their title, the previous and next article, the types each user subscribed to and the news of
 * those types, and the user's collected news.
 */
final class News
{
	private static final int TYPES = 6;
	private static final int MARKET = 7;

	private final List<JsonObject> news = new ArrayList<JsonObject>();
	private final Map<String, Set<Integer>> subscriptions = new HashMap<String, Set<Integer>>();
	private final Users users;
	private final Collections collections;

	private News(JsonObject seed, JsonObject own, Users users, Collections collections)
	{
		this.users = users;
		this.collections = collections;
		for (JsonElement item : seed.getAsJsonArray("news"))
		{
			news.add(item.getAsJsonObject());
		}
		for (JsonElement item : own.getAsJsonArray("market"))
		{
			news.add(item.getAsJsonObject());
		}
		news.sort(Comparator.comparingLong((JsonObject item) -> item.get("time").getAsLong()).reversed());
		for (JsonElement item : own.getAsJsonArray("subscriptions"))
		{
			JsonObject subscription = item.getAsJsonObject();
			types(subscription.get("uid").getAsString()).add(subscription.get("type_id").getAsInt());
		}
	}

	static News register(Map<String, Route> routes, JsonObject seed, JsonObject own, Users users, Collections collections)
	{
		final News news = new News(seed, own, users, collections);
		collections.lookups.put(Collections.NEWS, news::byId);
		routes.put("/chnhaoliao/information/getTopsNewsList.do", news::topsNews);
		routes.put("/chnhaoliao/information/searchTopsNewsList.do", news::search);
		routes.put("/chnhaoliao/information/getMarkertList.do", call -> list(news.ofType(MARKET), call));
		routes.put("/chnhaoliao/information/getSubscribeNewsList.do", news::subscribed);
		routes.put("/chnhaoliao/information/setSubscribeNews.do", news::subscribe);
		routes.put("/chnhaoliao/information/getAlertNewsList.do", news::alerts);
		routes.put("/chnhaoliao/information/getNewsPrevNext.do", call -> news.prevNext(call, null));
		routes.put("/chnhaoliao/information/getMakertPrevNext.do", call -> news.prevNext(call, call.required("type_id")));
		routes.put("/chnhaoliao/information/getCollectionNewsList.do", news::collected);
		return news;
	}

	JsonObject byId(String id)
	{
		for (JsonObject item : news)
		{
			if (item.get("id").getAsString().equals(id))
			{
				return item;
			}
		}
		return null;
	}

	private List<JsonObject> ofType(int type)
	{
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject item : news)
		{
			if (item.get("type_id").getAsInt() == type)
			{
				found.add(item);
			}
		}
		return found;
	}

	private Set<Integer> types(String uid)
	{
		Set<Integer> types = subscriptions.get(uid);
		if (types == null)
		{
			types = new HashSet<Integer>();
			subscriptions.put(uid, types);
		}
		return types;
	}

	/** The news of type_id; with a date (yyyy-MM-dd), those of that day and before. */
	JsonElement topsNews(Call call) throws ApiError
	{
		List<JsonObject> found = ofType(Integer.parseInt(call.required("type_id")));
		String date = call.text("date");
		if (date != null && !date.isEmpty())
		{
			long end;
			try
			{
				end = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000 + 24 * 3600;
			}
			catch (ParseException e)
			{
				throw new ApiError(Users.REFUSED, "Not a date: " + date);
			}
			found.removeIf(item -> item.get("time").getAsLong() >= end);
		}
		return list(found, call);
	}

	/** The news whose title holds the words, in any case. */
	JsonElement search(Call call) throws ApiError
	{
		String words = call.required("title").toLowerCase();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject item : news)
		{
			if (item.get("title").getAsString().toLowerCase().contains(words))
			{
				found.add(item);
			}
		}
		return list(found, call);
	}

	/** Each news type in order with the user's state: 1 subscribed, 0 not. */
	JsonElement subscribed(Call call) throws ApiError
	{
		Set<Integer> types = types(users.signedIn(call).get("uid").getAsString());
		JsonArray items = new JsonArray();
		for (int type = 1; type <= TYPES; type++)
		{
			JsonObject item = new JsonObject();
			item.addProperty("type_id", type);
			item.addProperty("type_status", types.contains(type) ? 1 : 0);
			items.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("subscrb_list", items);
		return data;
	}

	JsonElement subscribe(Call call) throws ApiError
	{
		Set<Integer> types = types(users.signedIn(call).get("uid").getAsString());
		int type = Integer.parseInt(call.required("type_id"));
		if (type < 1 || type > TYPES)
		{
			throw new ApiError(Users.REFUSED, "No such news type");
		}
		if ("1".equals(call.required("type_status")))
		{
			types.add(type);
			call.reply("Subscribed");
		}
		else
		{
			types.remove(type);
			call.reply("Unsubscribed");
		}
		return null;
	}

	/** The news of the types that the user subscribed to. */
	JsonElement alerts(Call call) throws ApiError
	{
		Set<Integer> types = types(users.signedIn(call).get("uid").getAsString());
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject item : news)
		{
			if (types.contains(item.get("type_id").getAsInt()))
			{
				found.add(item);
			}
		}
		return list(found, call);
	}

	/**
	 * The article that id names, with the one before it (newer) and after it (older) among the news of its kind:
	 * of type_id when one is given, else of all the types but the market analyses, and the kind to go on in; and
	 * its collect_id for the signed-in user.
	 */
	JsonElement prevNext(Call call, String type) throws ApiError
	{
		JsonObject article = byId(call.required("id"));
		if (article == null)
		{
			throw new ApiError(Users.REFUSED, "No such news");
		}
		List<JsonObject> kind = new ArrayList<JsonObject>();
		for (JsonObject item : news)
		{
			int itemType = item.get("type_id").getAsInt();
			if (type != null ? itemType == Integer.parseInt(type) : itemType != MARKET)
			{
				kind.add(item);
			}
		}
		JsonObject reply = item(article);
		int at = kind.indexOf(article);
		if (at > 0)
		{
			JsonObject prev = kind.get(at - 1);
			reply.add("prev_id", prev.get("id"));
			reply.add("prev_title", prev.get("title"));
			reply.addProperty("prev_type_id", type == null ? 0 : Integer.parseInt(type));
		}
		if (at >= 0 && at < kind.size() - 1)
		{
			JsonObject next = kind.get(at + 1);
			reply.add("next_id", next.get("id"));
			reply.add("next_title", next.get("title"));
			reply.addProperty("next_type_id", type == null ? 0 : Integer.parseInt(type));
		}
		String uid = signedInUid(call);
		if (uid != null)
		{
			reply.addProperty("collect_id", collections.collectId(uid, Collections.NEWS, article.get("id").getAsString()));
		}
		JsonArray items = new JsonArray();
		items.add(reply);
		JsonObject data = new JsonObject();
		data.add("news_list", items);
		return data;
	}

	/** The news the user collected, the latest collected first, each with its collect_id. */
	JsonElement collected(Call call) throws ApiError
	{
		String uid = users.signedIn(call).get("uid").getAsString();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject entry : collections.of(uid, Collections.NEWS))
		{
			JsonObject article = byId(entry.get("id").getAsString());
			if (article != null)
			{
				JsonObject item = item(article);
				item.add("collect_id", entry.get("collect_id"));
				found.add(item);
			}
		}
		JsonObject data = new JsonObject();
		data.add("news_list", Collections.page(found, call));
		return data;
	}

	private String signedInUid(Call call)
	{
		try
		{
			return users.signedIn(call).get("uid").getAsString();
		}
		catch (ApiError e)
		{
			return null;
		}
	}

	/** One page of news under news_list, the way the news screens read it. */
	private static JsonElement list(List<JsonObject> found, Call call)
	{
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject article : found)
		{
			items.add(item(article));
		}
		JsonObject data = new JsonObject();
		data.add("news_list", Collections.page(items, call));
		return data;
	}

	/**
	 * An article as the app reads it, with the address of its page and picture; only a market analysis carries
	 * its type, which the app takes for one.
	 */
	private static JsonObject item(JsonObject article)
	{
		JsonObject item = article.deepCopy();
		item.remove("views");
		item.remove("recommend");
		if (item.get("type_id").getAsInt() != MARKET)
		{
			item.remove("type_id");
		}
		int id = item.get("id").getAsInt();
		item.addProperty("url", "http://www.shop.example/news/" + id + ".html");
		item.addProperty("pic_url", "http://www.shop.example/images/news/" + id + ".png");
		return item;
	}
}
