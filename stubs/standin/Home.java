/*
 * Builds the start-up answers from the seed: the home page, news lists, price indexes, trend and
 * trade charts, the latest version, the finance config and the signed-in user's page. Lots, stores
 * and unread counts come from the other areas at request time. Trades are tagged with week 0 for
 * this week or 1 for last week, and with day 0 to 4 for the weekday.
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
 * Stand-in for what the app asks the server for when it starts: the home page (banners, hot bidding lots, new
 * lots, purchase prices, the week's trades and turnover), the home news, the price indexes and their trend, the
 * trade volume chart, the latest version, the finance config and the user's "mine" page (with the count of
 * unread messages). Everything is computed per request from the lots, trades, indexes and news seeded from
 * seed.json.
 */
final class Home
{
	private static final double WAN = 10000;
	private static final double YI = 100000000;

	private final JsonObject seed;
	private final Lots lots;
	private final Users users;
	private final Stores stores;
	private final Messages messages;

	private Home(JsonObject seed, Users users, Stores stores, Lots lots, Messages messages)
	{
		this.seed = seed;
		this.users = users;
		this.stores = stores;
		this.lots = lots;
		this.messages = messages;
	}

	static void register(Map<String, Route> routes, JsonObject seed, Users users, Stores stores, Lots lots, Messages messages)
	{
		final Home home = new Home(seed, users, stores, lots, messages);
		routes.put("/chnhaoliao/index/getIndexInfo.do", call -> home.indexInfo());
		routes.put("/chnhaoliao/information/getNewsList.do", home::newsList);
		routes.put("/chnhaoliao/bi/getExponentsList.do", call -> home.exponents());
		routes.put("/chnhaoliao/bi/getTrendMap.do", home::trendMap);
		routes.put("/chnhaoliao/bi/getTradeInfo.do", call -> home.tradeInfo());
		routes.put("/chnhaoliao/system/getlatestversion.do", home::latestVersion);
		routes.put("/finance/system/getConfig.do", call -> seed.getAsJsonObject("finance_config").deepCopy());
		routes.put("/chnhaoliao/user/getMyPageInfo.do", home::myPageInfo);
	}

	/** Bidding lots still open, ending first first; lots for sale, newest first. */
	JsonElement indexInfo()
	{
		JsonObject data = seed.getAsJsonObject("site").deepCopy();
		long now = System.currentTimeMillis() / 1000;
		List<JsonObject> bidding = new ArrayList<JsonObject>();
		List<JsonObject> onSale = new ArrayList<JsonObject>();
		for (JsonObject lot : lots.all())
		{
			if (lot.get("bidding").getAsInt() == 0)
			{
				onSale.add(lot);
			}
			else if (lot.get("bid_time_end").getAsLong() > now)
			{
				bidding.add(lot);
			}
		}
		bidding.sort(Comparator.comparingLong(lot -> lot.get("bid_time_end").getAsLong()));
		onSale.sort(Comparator.comparingLong((JsonObject lot) -> lot.get("date_added").getAsLong()).reversed());

		JsonArray hot = new JsonArray();
		for (JsonObject lot : bidding)
		{
			JsonObject item = homeLot(lot);
			item.addProperty("unit", lot.get("measuring_unit").getAsString());
			item.addProperty("delivery_way", lot.get("delivery_way").getAsInt());
			item.addProperty("bid_time_end", lot.get("bid_time_end").getAsLong());
			item.addProperty("image", lot.get("image").getAsString());
			item.addProperty("city", lot.get("city").getAsString());
			item.addProperty("address", lot.get("address").getAsString());
			item.addProperty("max_price", lot.has("max_price") ? lot.get("max_price").getAsString() : "");
			// Lots whose auction_rules is 1 show as rule 0.
			item.addProperty("rule", lot.get("auction_rules").getAsInt() - 1); // the home page reads 0 as the seller choosing
			hot.add(item);
		}
		JsonArray intro = new JsonArray();
		JsonArray supply = new JsonArray();
		for (JsonObject lot : onSale)
		{
			JsonObject item = homeLot(lot);
			item.addProperty("info", lot.get("info").getAsString());
			// the new lots' address is the city code that the app turns into a name
			item.addProperty("address", lot.get("city").getAsString());
			item.addProperty("delivery_way", lot.get("delivery_way").getAsInt());
			item.addProperty("is_hot", lot.get("is_hot").getAsInt());
			intro.add(item);
			JsonObject text = new JsonObject();
			text.addProperty("text", lot.get("title").getAsString() + ": " + item.get("quantity").getAsString() + " at "
					+ lot.get("price").getAsString() + " yuan/" + lot.get("measuring_unit").getAsString());
			supply.add(text);
		}
		data.add("bidding_product_list", hot);
		data.add("intro_product_list", intro);
		data.add("new_list", supply);
		data.add("advert_list", seed.getAsJsonArray("banners").deepCopy());
		data.add("purchase_price_list", seed.getAsJsonArray("prices").deepCopy());

		JsonArray transactions = new JsonArray();
		double turnover = 0;
		List<JsonObject> trades = trades(0);
		trades.sort(Comparator.comparingInt((JsonObject trade) -> trade.get("day").getAsInt()).reversed());
		for (JsonObject trade : trades)
		{
			JsonObject item = new JsonObject();
			item.addProperty("title", trade.get("title").getAsString());
			item.addProperty("city", trade.get("city").getAsString());
			item.addProperty("price", trade.get("price").getAsDouble());
			item.addProperty("volume", trade.get("quantity").getAsString() + " t");
			transactions.add(item);
			turnover += trade.get("price").getAsDouble() * trade.get("quantity").getAsDouble();
		}
		data.add("transaction_list", transactions);
		// unit 1 yuan, 2 ten thousand yuan, 3 a hundred million yuan
		int unit = turnover >= YI ? 3 : turnover >= WAN ? 2 : 1;
		data.addProperty("turnover", round(turnover / (unit == 3 ? YI : unit == 2 ? WAN : 1)));
		data.addProperty("unit", unit);
		return data;
	}

	private static JsonObject homeLot(JsonObject lot)
	{
		JsonObject item = new JsonObject();
		item.addProperty("product_id", lot.get("product_id").getAsInt());
		item.addProperty("title", lot.get("title").getAsString());
		item.addProperty("quantity", lot.get("quantity").getAsString() + " " + lot.get("measuring_unit").getAsString());
		item.addProperty("price", lot.get("price").getAsString());
		return item;
	}

	/** The home's three news lists, one page each: flash news newest first, the most read, the recommended. */
	JsonElement newsList(Call call)
	{
		List<JsonObject> flash = new ArrayList<JsonObject>();
		List<JsonObject> read = new ArrayList<JsonObject>();
		List<JsonObject> recommended = new ArrayList<JsonObject>();
		for (JsonElement element : seed.getAsJsonArray("news"))
		{
			JsonObject news = element.getAsJsonObject();
			read.add(news);
			if (news.get("type_id").getAsInt() == 1)
			{
				flash.add(news);
			}
			if (news.get("recommend").getAsInt() == 1)
			{
				recommended.add(news);
			}
		}
		Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject news) -> news.get("time").getAsLong()).reversed();
		flash.sort(newest);
		recommended.sort(newest);
		read.sort(Comparator.comparingInt((JsonObject news) -> news.get("views").getAsInt()).reversed());
		JsonObject data = new JsonObject();
		data.add("news_list1", page(flash, call));
		data.add("news_list2", page(read, call));
		data.add("news_list3", page(recommended, call));
		return data;
	}

	private static JsonArray page(List<JsonObject> items, Call call)
	{
		int number = Math.max(1, number(call.text("page_number"), 1));
		int size = Math.max(1, number(call.text("page_size"), 10));
		JsonArray page = new JsonArray();
		for (int i = (number - 1) * size; i < Math.min(items.size(), number * size); i++)
		{
			JsonObject news = items.get(i).deepCopy();
			news.remove("views");
			news.remove("recommend");
			int id = news.get("id").getAsInt();
			news.addProperty("url", "http://www.shop.example/news/" + id + ".html");
			news.addProperty("pic_url", "http://www.shop.example/images/news/" + id + ".png");
			page.add(news);
		}
		return page;
	}

	/** The price indexes in their order, each with its average of this week and its change from last week. */
	JsonElement exponents()
	{
		List<JsonObject> indexes = new ArrayList<JsonObject>();
		for (JsonElement index : seed.getAsJsonArray("exponents"))
		{
			indexes.add(index.getAsJsonObject());
		}
		indexes.sort(Comparator.comparingInt(index -> index.get("isSort").getAsInt()));
		JsonArray data = new JsonArray();
		for (JsonObject index : indexes)
		{
			JsonObject item = new JsonObject();
			for (String key : new String[] { "id", "title", "isSort", "createTime" })
			{
				item.add(key, index.get(key));
			}
			double now = average(index.getAsJsonArray("now"));
			item.addProperty("avgPrice", round(now));
			item.addProperty("upsDowns", round(now - average(index.getAsJsonArray("last"))));
			data.add(item);
		}
		return data;
	}

	/** One index's prices of this week and of last week, day by day. */
	JsonElement trendMap(Call call) throws ApiError
	{
		String id = call.required("exponents_id");
		for (JsonElement element : seed.getAsJsonArray("exponents"))
		{
			JsonObject index = element.getAsJsonObject();
			if (index.get("id").getAsString().equals(id))
			{
				JsonObject data = new JsonObject();
				data.add("nowAmount_List", points(index.getAsJsonArray("now"), "avg_price"));
				data.add("lastAmount_List", points(index.getAsJsonArray("last"), "avg_price"));
				return data;
			}
		}
		throw new ApiError(Users.REFUSED, "No such price index");
	}

	/** Tonnes and amounts (ten thousand yuan) traded on each weekday of this week and of last week. */
	JsonElement tradeInfo()
	{
		JsonObject data = new JsonObject();
		String[] weeks = { "now", "last" };
		for (int week = 0; week < weeks.length; week++)
		{
			JsonArray volumes = new JsonArray();
			JsonArray amounts = new JsonArray();
			// Each weekday's sum runs over that week's trades again, giving five points per week.
			// A day with no trades reads 0.
			for (int day = 0; day < 5; day++)
			{
				double volume = 0;
				double amount = 0;
				for (JsonObject trade : trades(week))
				{
					if (trade.get("day").getAsInt() == day)
					{
						volume += trade.get("quantity").getAsDouble();
						amount += trade.get("price").getAsDouble() * trade.get("quantity").getAsDouble() / WAN;
					}
				}
				volumes.add(round(volume));
				amounts.add(round(amount));
			}
			data.add(weeks[week] + "Volume_list", points(volumes, "value"));
			data.add(weeks[week] + "Amount_list", points(amounts, "value"));
		}
		return data;
	}

	private List<JsonObject> trades(int week)
	{
		List<JsonObject> trades = new ArrayList<JsonObject>();
		for (JsonElement trade : seed.getAsJsonArray("trades"))
		{
			if (trade.getAsJsonObject().get("week").getAsInt() == week)
			{
				trades.add(trade.getAsJsonObject());
			}
		}
		return trades;
	}

	/** The latest version, when the app's (its appversion header) is older; an up-to-date app is refused. */
	JsonElement latestVersion(Call call) throws ApiError
	{
		JsonObject latest = seed.getAsJsonObject("version");
		String version = call.header("appversion");
		if (version != null && compare(version, latest.get("version").getAsString()) >= 0)
		{
			throw new ApiError(Users.REFUSED, "This is the latest version");
		}
		JsonObject data = latest.deepCopy();
		// An app with no appversion header always gets the latest version, never marked as forced.
		boolean forced = version != null && compare(version, latest.get("lowestversion").getAsString()) < 0;
		data.addProperty("forced_update", forced ? 1 : 0);
		return data;
	}

	/** The signed-in user's page: name, avatar and the store that the user owns. */
	JsonElement myPageInfo(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		JsonObject data = new JsonObject();
		for (String key : new String[] { "username", "nickname", "original_nickname", "balance" })
		{
			if (user.has(key))
			{
				data.add(key, user.get(key));
			}
		}
		if (user.has("icon_url"))
		{
			data.add("head_url", user.get("icon_url"));
			data.add("small_head_url", user.get("small_icon_url"));
		}
		data.addProperty("unread_messages", messages.unread(user.get("uid").getAsString()));
		JsonObject store = stores.ownedBy(user.get("uid").getAsString());
		data.addProperty("has_store", store == null ? 0 : 1);
		if (store != null)
		{
			data.add("store_id", store.get("store_id"));
			data.add("store_name", store.get("name"));
			data.add("store_logo", store.get("logo"));
			data.add("store_status", store.get("status"));
		}
		return data;
	}

	private static JsonArray points(JsonArray values, String key)
	{
		JsonArray points = new JsonArray();
		for (JsonElement value : values)
		{
			JsonObject point = new JsonObject();
			point.add(key, value);
			points.add(point);
		}
		return points;
	}

	private static double average(JsonArray values)
	{
		double sum = 0;
		for (JsonElement value : values)
		{
			sum += value.getAsDouble();
		}
		return values.size() == 0 ? 0 : sum / values.size();
	}

	private static double round(double value)
	{
		return Math.round(value * 100) / 100.0;
	}

	private static int number(String text, int otherwise)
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

	/** Dotted versions compared part by part as numbers: 1.10.0 is newer than 1.9.2. */
	private static int compare(String a, String b)
	{
		String[] left = a.split("\\.");
		String[] right = b.split("\\.");
		for (int i = 0; i < Math.max(left.length, right.length); i++)
		{
			// A part that is missing or not a number counts as 0, so 1.2 compares equal to 1.2.0.
			int difference = (i < left.length ? number(left[i], 0) : 0) - (i < right.length ? number(right[i], 0) : 0);
			if (difference != 0)
			{
				return difference;
			}
		}
		return 0;
	}
}
