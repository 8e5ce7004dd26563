/*
 * Keeps the waste lots, their bids and offers, the warehouse receipts and each user's alerts in
 * memory. All of it is loaded from the seed JSON and changed only by the handlers that register
 * maps to request paths, and by sellReceipts and addPhoto. Each list handler follows one path:
 * scan the lot table, keep the lots that pass matches() and its own test, sort them and cut a page
 * with page(). It then renders each lot through view(), which works on a copy and adds the
 * viewer's own bid, alert flag, bidding status and balance. Bids share one list, and the highest
 * is found by scanning it on every call. Until useWallet is called the wallet is null, so bids
 * skip the deposit check and views show a balance of 0.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn.ApiError;
import standin.StandIn.Call;
import standin.StandIn.Route;

/**
 * Stand-in for the server's waste lots: the lot table (seeded from seed.json "lots", grown by publishing) with
 * its bids and offers and the users' alerts; the mall and bidding lists with their search, filters and sorts, a
 * lot's detail, bidding and accepting a bid, publishing a supply or buy listing and the user's own listings,
 * the promotions (activities) and their lots, the warehouse receipts of a lot, and the category dictionary that
 * the filters read. Categories, promotions, the bidding terms, the first bids and the receipts come from
 * seed-lots.json.
 */
final class Lots
{
	/** the_way of the mall's own lots; published listings are 2 (wanted) or 4 (supply). */
	private static final int MALL = 1;
	/** Per-product alert types: on and off. */
	private static final int ALERT_ON = 11;
	private static final int ALERT_OFF = 12;
	/** The user's alarm switches by their "on" type; "off" is the next number. */
	private static final String[] SWITCHES = { null, "before_bid", null, "start_bid", null, "after_bid", null, "update_bid", null,
			"end_bid", null, null, null, "tops_news_bid" };

	private final List<JsonObject> lots = new ArrayList<JsonObject>();
	private final List<JsonObject> bids = new ArrayList<JsonObject>();
	/** The warehouse receipts of warehouse-receipt lots (order_id is the receipt's id); a sold one is gone. */
	private final List<JsonObject> receipts = new ArrayList<JsonObject>();
	private final Map<Integer, JsonObject> categories = new HashMap<Integer, JsonObject>();
	private final JsonArray categoryList;
	private final JsonObject terms;
	private final JsonArray activities;
	/** Per user: the products with an alert and the alarm switches. */
	private final Map<String, List<Long>> alerts = new HashMap<String, List<Long>>();
	private final Map<String, JsonObject> switches = new HashMap<String, JsonObject>();
	private final Users users;
	private final Stores stores;
	private Wallet wallet;
	private long nextProductId;
	private int nextBidId;

	private Lots(JsonObject seed, JsonObject own, Users users, Stores stores)
	{
		this.users = users;
		this.stores = stores;
		categoryList = own.getAsJsonArray("categories");
		for (JsonElement category : categoryList)
		{
			categories.put(category.getAsJsonObject().get("cat_id").getAsInt(), category.getAsJsonObject());
		}
		terms = own.getAsJsonObject("bidding_terms");
		activities = own.getAsJsonArray("activities");
		JsonObject lotCategories = own.getAsJsonObject("lot_categories");
		JsonObject protocols = own.getAsJsonObject("seller_protocols");
		for (JsonElement element : seed.getAsJsonArray("lots"))
		{
			JsonObject lot = element.getAsJsonObject().deepCopy();
			String id = lot.get("product_id").getAsString();
			if (!lot.has("the_way"))
			{
				lot.addProperty("the_way", MALL);
			}
			if (!lot.has("category_id") && lotCategories.has(id))
			{
				lot.add("category_id", lotCategories.get(id));
			}
			if (protocols.has(id))
			{
				lot.add("seller_protocol", protocols.get(id));
			}
			lot.addProperty("status", 1);
			lots.add(lot);
			nextProductId = Math.max(nextProductId, lot.get("product_id").getAsLong());
		}
		for (JsonElement bid : own.getAsJsonArray("bids"))
		{
			bids.add(bid.getAsJsonObject().deepCopy());
			nextBidId = Math.max(nextBidId, bid.getAsJsonObject().get("bid_id").getAsInt());
		}
		for (JsonElement receipt : own.getAsJsonArray("receipts"))
		{
			receipts.add(receipt.getAsJsonObject().deepCopy());
		}
	}

	static Lots register(Map<String, Route> routes, JsonObject seed, Users users, Stores stores) throws IOException
	{
		final Lots lots = new Lots(seed, StandIn.seed("lots"), users, stores);
		routes.put("/chnhaoliao/search/searchProduct.do", lots::search);
		routes.put("/market/search/searchProduct.do", lots::search);
		routes.put("/tradeapp/product/getBiddingPro.do", lots::biddingLots);
		routes.put("/chnhaoliao/productManage/getProductListByBid.do", lots::biddingLots);
		routes.put("/chnhaoliao/product/getProductDetail.do", lots::detail);
		routes.put("/tradeapp/product/getProductDetail.do", lots::detail);
		routes.put("/tradeapp/product/addBidding.do", lots::bid);
		routes.put("/chnhaoliao/activityControl/saveProductBiddingInfo.do", lots::bid);
		routes.put("/chnhaoliao/product/addBiddingForBuyingPro.do", lots::offer);
		routes.put("/chnhaoliao/product/getProBiddingList.do", call -> lots.bidList(call, false));
		routes.put("/chnhaoliao/product/getMyBiddingList.do", call -> lots.bidList(call, true));
		routes.put("/tradeapp/product/acceptUserOffer.do", lots::accept);
		routes.put("/chnhaoliao/product/checkUserOperaAuth.do", lots::checkAuth);
		routes.put("/tradeapp/product/getWarehouseReceiptList.do", call -> {
			JsonArray data = new JsonArray();
			for (JsonObject receipt : lots.receipts(lots.required(call)))
			{
				data.add(receipt);
			}
			return data;
		});
		routes.put("/tradeapp/product/settingAlert.do", lots::setAlert);
		routes.put("/tradeapp/product/gettingAlert.do", lots::getAlert);
		routes.put("/tradeapp/product/getAlertingPro.do", lots::alerting);
		routes.put("/tradeapp/product/getJoinBidding.do", call -> lots.joined(call, true));
		routes.put("/tradeapp/product/getEndBiddingList.do", call -> lots.joined(call, false));
		routes.put("/chnhaoliao/product/getMyPublicProList.do", lots::myBiddingLots);
		routes.put("/chnhaoliao/product/addProductBuying.do", lots::publish);
		routes.put("/chnhaoliao/product/getMyProductBuying.do", lots::myListings);
		routes.put("/chnhaoliao/product/terminateProductBuying.do", lots::terminate);
		routes.put("/chnhaoliao/productManage/terminateProductBuying.do", lots::terminate);
		routes.put("/chnhaoliao/productManage/saveProductPratTimeLimitBuying.do", lots::republish);
		routes.put("/chnhaoliao/dataDictionary/getDataListByType.do", lots::dictionary);
		routes.put("/chnhaoliao/search/getSearchHintByType.do", lots::hints);
		routes.put("/chnhaoliao/activityControl/getActivitiesListV2.do", lots::activities);
		routes.put("/chnhaoliao/productManage/getActivityProduct.do", lots::activityLots);
		routes.put("/chnhaoliao/activityControl/searchMallActivityProducts.do", lots::mallActivityLots);
		return lots;
	}

	/** The wallet whose balance a bid's deposit must fit in. */
	void useWallet(Wallet wallet)
	{
		this.wallet = wallet;
	}

	/** Every lot, published ones included, in the table's order. */
	List<JsonObject> all()
	{
		return lots;
	}

	/** The lot with this product_id, or null. */
	JsonObject lot(long productId)
	{
		for (JsonObject lot : lots)
		{
			if (lot.get("product_id").getAsLong() == productId)
			{
				return lot;
			}
		}
		return null;
	}

	private JsonObject required(Call call) throws ApiError
	{
		JsonObject lot = lot(Long.parseLong(call.required("product_id")));
		if (lot == null)
		{
			throw new ApiError(Users.REFUSED, "No such product");
		}
		return lot;
	}

	/** The lot's receipts that are still for sale. */
	List<JsonObject> receipts(JsonObject lot)
	{
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject receipt : receipts)
		{
			if (receipt.get("product_id").equals(lot.get("product_id")))
			{
				found.add(receipt);
			}
		}
		return found;
	}

	/** Sells the lot's receipts of these ids, all of them for sale, and gives their quantity in all. */
	BigDecimal sellReceipts(JsonObject lot, JsonArray ids) throws ApiError
	{
		List<JsonObject> sold = new ArrayList<JsonObject>();
		BigDecimal quantity = BigDecimal.ZERO;
		for (JsonObject receipt : receipts(lot))
		{
			if (ids.contains(receipt.get("order_id")))
			{
				sold.add(receipt);
				quantity = quantity.add(receipt.get("quantity").getAsBigDecimal());
			}
		}
		if (sold.isEmpty() || sold.size() != ids.size())
		{
			throw new ApiError(Users.REFUSED, "Choose receipts of this lot that are still for sale");
		}
		receipts.removeAll(sold);
		return quantity;
	}

	/** The signed-in user, or null for a guest (uid 0 or a stale token). */
	private JsonObject viewer(Call call)
	{
		try
		{
			return users.signedIn(call);
		}
		catch (ApiError e)
		{
			return null;
		}
	}

	private static long now()
	{
		return System.currentTimeMillis() / 1000;
	}

	private static boolean bidding(JsonObject lot)
	{
		return lot.has("bidding") && lot.get("bidding").getAsInt() == 1;
	}

	private static boolean open(JsonObject lot)
	{
		return lot.get("bid_time_end").getAsLong() > now();
	}

	private List<JsonObject> bidsOn(JsonObject lot)
	{
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject bid : bids)
		{
			if (bid.get("product_id").getAsLong() == lot.get("product_id").getAsLong())
			{
				found.add(bid);
			}
		}
		return found;
	}

	/** The highest bid on a lot, or null. */
	private JsonObject highest(JsonObject lot)
	{
		JsonObject top = null;
		for (JsonObject bid : bidsOn(lot))
		{
			if (top == null || bid.get("price").getAsBigDecimal().compareTo(top.get("price").getAsBigDecimal()) > 0)
			{
				top = bid;
			}
		}
		return top;
	}

	private JsonObject mine(JsonObject lot, String uid)
	{
		JsonObject top = null;
		for (JsonObject bid : bidsOn(lot))
		{
			if (bid.get("uid").getAsString().equals(uid)
					&& (top == null || bid.get("price").getAsBigDecimal().compareTo(top.get("price").getAsBigDecimal()) > 0))
			{
				top = bid;
			}
		}
		return top;
	}

	private String name(String uid)
	{
		JsonObject user = users.byUid(uid);
		return user == null ? uid : user.get("nickname").getAsString();
	}

	/** The top-level category of a category, walking up cat_fid. */
	private int top(int categoryId)
	{
		JsonObject category = categories.get(categoryId);
		while (category != null && category.get("cat_fid").getAsInt() != 0 && categories.containsKey(category.get("cat_fid").getAsInt()))
		{
			category = categories.get(category.get("cat_fid").getAsInt());
		}
		return category == null ? 0 : category.get("cat_id").getAsInt();
	}

	private int parent(int categoryId)
	{
		JsonObject category = categories.get(categoryId);
		return category == null ? 0 : category.get("cat_fid").getAsInt();
	}

	/**
	 * Whether a lot passes the filters of a list request: keyword, area, delivery way, auction rule and
	 * category at any of its three levels (category_id names the lot's category or the one above it, as the
	 * mall sends a second level that has no third level picked under it).
	 */
	private boolean matches(JsonObject lot, Call call, String topKey)
	{
		String kw = call.text("kw");
		if (kw != null && !kw.isEmpty() && !lot.get("title").getAsString().toLowerCase().contains(kw.toLowerCase()))
		{
			return false;
		}
		for (String key : new String[] { "province", "city", "auction_rules", "store_id" })
		{
			String wanted = call.text(key);
			if (given(wanted) && !wanted.equals("store_id".equals(key) ? storeOf(lot) : lot.has(key) ? lot.get(key).getAsString() : ""))
			{
				return false;
			}
		}
		// delivery way 1 is a warehouse receipt, any other a spot lot
		String way = call.text("delivery_way");
		if (given(way) && "1".equals(way) != (lot.get("delivery_way").getAsInt() == 1))
		{
			return false;
		}
		int category = lot.has("category_id") ? lot.get("category_id").getAsInt() : 0;
		return (same(call.text("category_id"), category) || same(call.text("category_id"), parent(category)))
				&& same(call.text("category_fid"), parent(category))
				&& same(call.text(topKey), top(category));
	}

	/** Whether a filter was asked for: the app sends -1 or 0 (or nothing) for "any". */
	private static boolean given(String wanted)
	{
		return wanted != null && !wanted.isEmpty() && !"-1".equals(wanted) && !"0".equals(wanted);
	}

	private static boolean same(String wanted, int have)
	{
		return !given(wanted) || wanted.equals(String.valueOf(have));
	}

	/** How many lots the store has. */
	int ofStore(String storeId)
	{
		int count = 0;
		for (JsonObject lot : lots)
		{
			count += storeOf(lot).equals(storeId) ? 1 : 0;
		}
		return count;
	}

	private String storeOf(JsonObject lot)
	{
		JsonObject store = stores.ownedBy(lot.get("uid").getAsString());
		return store == null ? "" : store.get("store_id").getAsString();
	}

	/** Orders a list by the first sort the request names (date, price, quantity or sales; a lot without sales has none). */
	private static void sort(List<JsonObject> list, Call call)
	{
		for (String[] order : new String[][] { { "order_add_date", "date_added" }, { "order_price", "price" },
				{ "order_quantity", "quantity" }, { "order_sales", "sales_num" }, { "order_sales_num", "sales_num" } })
		{
			String way = call.text(order[0]);
			if (way != null && !way.isEmpty())
			{
				Comparator<JsonObject> by = Comparator.comparing(
						(JsonObject lot) -> lot.has(order[1]) ? lot.get(order[1]).getAsBigDecimal() : BigDecimal.ZERO);
				list.sort("desc".equals(way) ? by.reversed() : by);
				return;
			}
		}
	}

	/** One page of a list: page_number from 1, page_size 10 when not sent. */
	private static List<JsonObject> page(List<JsonObject> list, Call call)
	{
		int number = Math.max(1, number(call.text("page_number"), 1));
		int size = Math.max(1, number(call.text("page_size"), 10));
		int from = Math.min(list.size(), (number - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	private static int number(String text, int otherwise)
	{
		try
		{
			return text == null || text.isEmpty() ? otherwise : Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
			return otherwise;
		}
	}

	private JsonArray views(List<JsonObject> list, JsonObject viewer)
	{
		JsonArray array = new JsonArray();
		for (JsonObject lot : list)
		{
			array.add(view(lot, viewer));
		}
		return array;
	}

	/**
	 * The mall search: lots of one kind (the_way: 1 the mall's, 2 wanted, 4 supply; sale_way 0 fixed price, 2
	 * bidding) on sale, filtered and sorted as asked, one page.
	 */
	JsonElement search(Call call)
	{
		String theWay = call.text("the_way");
		String saleWay = call.text("sale_way");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject lot : lots)
		{
			boolean wayMatches = theWay == null || lot.get("the_way").getAsString().equals(theWay);
			boolean saleMatches = saleWay == null || saleWay.equals(saleWay(lot));
			if (wayMatches && saleMatches && lot.get("status").getAsInt() == 1 && matches(lot, call, "flw_category_tid"))
			{
				found.add(lot);
			}
		}
		found.sort(Comparator.comparingLong((JsonObject lot) -> lot.get("date_added").getAsLong()).reversed());
		sort(found, call);
		JsonArray items = views(page(found, call), viewer(call));
		for (JsonElement item : items)
		{
			// the search reads a bidding lot's end as date_end
			JsonObject lot = item.getAsJsonObject();
			lot.addProperty("date_end", lot.has("bid_time_end") ? lot.get("bid_time_end").getAsLong() : 0);
		}
		return items;
	}

	/** The bidding tab: bidding lots still open (type 2: the hot ones only), ending first first, filtered as asked, one page. */
	JsonElement biddingLots(Call call)
	{
		boolean hot = "2".equals(call.text("type"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject lot : lots)
		{
			if (bidding(lot) && open(lot) && (!hot || lot.get("is_hot").getAsInt() == 1) && matches(lot, call, "category_top_id"))
			{
				found.add(lot);
			}
		}
		found.sort(Comparator.comparingLong(lot -> lot.get("bid_time_end").getAsLong()));
		return views(page(found, call), viewer(call));
	}

	private static String saleWay(JsonObject lot)
	{
		return bidding(lot) ? "2" : "0";
	}

	/** A lot as the app's WasteDetails reads it, with the viewer's own bid, alert and balance. */
	private JsonObject view(JsonObject lot, JsonObject viewer)
	{
		JsonObject item = lot.deepCopy();
		String uid = viewer == null ? "" : viewer.get("uid").getAsString();
		item.remove("bidding");
		item.remove("status");
		item.addProperty("auction_status", lot.get("status").getAsInt());
		item.addProperty("sale_way", saleWay(lot));
		item.addProperty("cur_timestamp", now());
		item.addProperty("code", "L" + lot.get("product_id").getAsString());
		item.addProperty("reference_price", lot.get("price").getAsBigDecimal());
		item.add("share_title", lot.get("title"));
		item.add("share_info", lot.get("info"));
		item.addProperty("share_url", "http://www.shop.example/product/" + lot.get("product_id").getAsString());
		if (lot.has("category_id") && categories.containsKey(lot.get("category_id").getAsInt()))
		{
			item.add("category_name", categories.get(lot.get("category_id").getAsInt()).get("cat_name"));
		}
		JsonObject store = stores.ownedBy(lot.get("uid").getAsString());
		if (store != null)
		{
			item.add("store_id", store.get("store_id"));
			item.add("store_name", store.get("name"));
		}
		JsonArray images = new JsonArray();
		item.remove("photos");
		for (JsonElement photo : lot.has("photos") ? lot.getAsJsonArray("photos") : new JsonArray())
		{
			JsonObject image = new JsonObject();
			image.add("image_id", photo.getAsJsonObject().get("photo_id"));
			image.add("image_url", photo.getAsJsonObject().get("photo_url"));
			image.add("small_url", photo.getAsJsonObject().get("small_photo_url"));
			images.add(image);
		}
		if (images.size() == 0 && !lot.get("image").getAsString().isEmpty())
		{
			JsonObject image = new JsonObject();
			image.addProperty("image_id", lot.get("product_id").getAsInt());
			image.add("image_url", lot.get("image"));
			image.add("small_url", lot.get("image"));
			images.add(image);
		}
		item.add("product_images", images);
		item.addProperty("alert", alerts.containsKey(uid) && alerts.get(uid).contains(lot.get("product_id").getAsLong()) ? 1 : 0);
		item.addProperty("messages", bidsOn(lot).size());
		for (JsonElement activity : activities)
		{
			if (activity.getAsJsonObject().getAsJsonArray("products").contains(lot.get("product_id")))
			{
				item.add("activity_id", activity.getAsJsonObject().get("activity_id"));
			}
		}
		if (bidding(lot))
		{
			for (Map.Entry<String, JsonElement> term : terms.entrySet())
			{
				item.add(term.getKey(), term.getValue());
			}
			item.addProperty("bid_time_start", lot.has("bid_time_start") ? lot.get("bid_time_start").getAsLong()
					: lot.get("date_added").getAsLong());
			JsonObject top = highest(lot);
			item.remove("max_price");
			if (top != null)
			{
				item.add("max_price", top.get("price"));
				item.addProperty("is_highest", top.get("uid").getAsString().equals(uid) ? 1 : 0);
			}
			JsonObject mine = mine(lot, uid);
			if (mine != null)
			{
				item.add("my_bidding_price", mine.get("price"));
				item.addProperty("my_bidding_bail", bail(lot, mine.get("price").getAsBigDecimal()));
			}
			// bidding_status: 1 bidding, 2 sold to the bidder, 3 passed in, 4 waiting for the seller to choose; bid_result counts from 0
			int result = 1;
			JsonObject won = accepted(lot);
			if (won != null)
			{
				result = 2;
				item.add("final_bidding_price", won.get("price"));
				item.addProperty("bidder", name(won.get("uid").getAsString()));
			}
			else if (!open(lot))
			{
				result = top == null ? 3 : 4;
			}
			item.addProperty("bid_result", result - 1);
			item.addProperty("bidding_status", result);
		}
		item.addProperty("balance", viewer == null || wallet == null ? "0" : wallet.balance(uid).toPlainString());
		return item;
	}

	/** The deposit a bid holds: price times quantity times the bail rate. */
	private BigDecimal bail(JsonObject lot, BigDecimal price)
	{
		return price.multiply(lot.get("quantity").getAsBigDecimal()).multiply(terms.get("bail_rate").getAsBigDecimal())
				.divide(BigDecimal.valueOf(100));
	}

	private JsonObject accepted(JsonObject lot)
	{
		for (JsonObject bid : bidsOn(lot))
		{
			if (bid.has("status") && bid.get("status").getAsInt() == 1)
			{
				return bid;
			}
		}
		return null;
	}

	/** One lot for anyone; the signed-in viewer also gets his own bid and alert. */
	JsonElement detail(Call call) throws ApiError
	{
		return view(required(call), viewer(call));
	}

	/**
	 * A bid on an open bidding lot by a user who isn't its seller: at least the reference price for the first
	 * bid, else at least the highest bid plus the least increase. The lot's max_price follows the highest bid.
	 */
	JsonElement bid(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		JsonObject lot = required(call);
		if (!bidding(lot))
		{
			throw new ApiError(Users.REFUSED, "This lot is not for bidding");
		}
		if (!open(lot))
		{
			throw new ApiError(Users.REFUSED, "Bidding on this lot has ended");
		}
		if (lot.get("uid").getAsString().equals(user.get("uid").getAsString()))
		{
			throw new ApiError(Users.REFUSED, "You can't bid on your own lot");
		}
		BigDecimal price;
		try
		{
			price = new BigDecimal(call.required("price").replace(",", ""));
		}
		catch (NumberFormatException e)
		{
			throw new ApiError(Users.REFUSED, "The price is not a number");
		}
		JsonObject top = highest(lot);
		BigDecimal least = top == null ? lot.get("price").getAsBigDecimal()
				: top.get("price").getAsBigDecimal().add(terms.get("min_increase").getAsBigDecimal());
		if (price.compareTo(least) < 0)
		{
			throw new ApiError(Users.REFUSED, "Your bid must be at least " + least.toPlainString());
		}
		JsonObject mine = mine(lot, user.get("uid").getAsString());
		BigDecimal deposit = bail(lot, price).subtract(mine == null ? BigDecimal.ZERO : bail(lot, mine.get("price").getAsBigDecimal()));
		if (wallet != null && wallet.balance(user.get("uid").getAsString()).compareTo(deposit) < 0)
		{
			throw new ApiError(Users.REFUSED, "Your balance doesn't cover the deposit of " + deposit.toPlainString());
		}
		JsonObject bid = new JsonObject();
		bid.addProperty("bid_id", ++nextBidId);
		bid.add("product_id", lot.get("product_id"));
		bid.addProperty("uid", user.get("uid").getAsInt());
		bid.addProperty("price", price);
		bid.addProperty("add_time", now());
		bids.add(bid);
		lot.addProperty("max_price", price);
		call.reply("Your bid was placed");
		JsonObject data = new JsonObject();
		data.addProperty("bid_id", nextBidId);
		return data;
	}

	/** An offer (a message, usually a price) on a published listing, by someone other than its publisher. */
	JsonElement offer(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		JsonObject lot = required(call);
		if (lot.get("uid").getAsString().equals(user.get("uid").getAsString()))
		{
			throw new ApiError(Users.REFUSED, "This is your own listing");
		}
		if (lot.get("status").getAsInt() != 1)
		{
			throw new ApiError(Users.REFUSED, "This listing has been stopped");
		}
		JsonObject bid = new JsonObject();
		bid.addProperty("bid_id", ++nextBidId);
		bid.add("product_id", lot.get("product_id"));
		bid.addProperty("uid", user.get("uid").getAsInt());
		bid.addProperty("message", call.required("message"));
		bid.addProperty("add_time", now());
		bids.add(bid);
		call.reply("Your offer was sent");
		JsonObject data = new JsonObject();
		data.addProperty("bid_id", nextBidId);
		return data;
	}

	/** The bids on a lot, highest first (or only the signed-in user's), one page. */
	JsonElement bidList(Call call, boolean own) throws ApiError
	{
		JsonObject lot = required(call);
		String uid = own ? users.signedIn(call).get("uid").getAsString() : null;
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject bid : bidsOn(lot))
		{
			if (uid == null || bid.get("uid").getAsString().equals(uid))
			{
				found.add(bid);
			}
		}
		found.sort(Comparator.comparing((JsonObject bid) -> bid.has("price") ? bid.get("price").getAsBigDecimal() : BigDecimal.ZERO)
				.thenComparingLong(bid -> bid.get("add_time").getAsLong()).reversed());
		JsonArray array = new JsonArray();
		for (JsonObject bid : page(found, call))
		{
			JsonObject item = new JsonObject();
			item.add("uid", bid.get("uid"));
			item.add("bid_id", bid.get("bid_id"));
			item.addProperty("status", bid.has("status") ? bid.get("status").getAsInt() : 0);
			item.addProperty("pro_status", lot.get("status").getAsString());
			if (bid.has("price"))
			{
				item.add("price", bid.get("price"));
				item.addProperty("bail_amount", bail(lot, bid.get("price").getAsBigDecimal()));
				item.add("bail_rate", terms.get("bail_rate"));
			}
			else
			{
				item.add("amount", bid.get("message"));
			}
			item.add("quantity", lot.get("quantity"));
			item.add("delivery_way", lot.get("delivery_way"));
			item.add("add_time", bid.get("add_time"));
			item.addProperty("bidder", name(bid.get("uid").getAsString()));
			array.add(item);
		}
		return array;
	}

	/** The seller accepts one bid on his lot; the lot is then sold to that bidder. */
	JsonElement accept(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		String bidId = call.required("bid_id");
		for (JsonObject bid : bids)
		{
			if (bid.get("bid_id").getAsString().equals(bidId))
			{
				JsonObject lot = lot(bid.get("product_id").getAsLong());
				if (!lot.get("uid").getAsString().equals(user.get("uid").getAsString()))
				{
					throw new ApiError(Users.REFUSED, "Only the seller can accept a bid");
				}
				if (accepted(lot) != null)
				{
					throw new ApiError(Users.REFUSED, "A bid on this lot was already accepted");
				}
				bid.addProperty("status", 1);
				call.reply("The bid was accepted");
				return null;
			}
		}
		throw new ApiError(Users.REFUSED, "No such bid");
	}

	/**
	 * Whether the signed-in user may buy or bid on a lot: not his own, and with a default address. With no lot
	 * (product_id 0), whether he may publish one: any signed-in user may.
	 */
	JsonElement checkAuth(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		if ("0".equals(call.text("product_id")))
		{
			return null;
		}
		JsonObject lot = required(call);
		if (lot.get("uid").getAsString().equals(user.get("uid").getAsString()))
		{
			throw new ApiError(Users.REFUSED, "This is your own listing");
		}
		boolean hasDefault = false;
		for (JsonElement address : user.getAsJsonArray("addresses"))
		{
			hasDefault |= address.getAsJsonObject().get("is_default").getAsInt() == 1;
		}
		if (!hasDefault)
		{
			throw new ApiError(-416, "Please set a default shipping address first");
		}
		return null;
	}

	/**
	 * Type 11 turns a lot's alert on and 12 off (product_id given); with product_id 0 an odd type turns one of the
	 * user's alarm switches on and the next even type turns it off.
	 */
	JsonElement setAlert(Call call) throws ApiError
	{
		String uid = users.signedIn(call).get("uid").getAsString();
		int type = number(call.required("type"), 0);
		long productId = Long.parseLong(call.required("product_id"));
		if (type == ALERT_ON || type == ALERT_OFF)
		{
			if (lot(productId) == null)
			{
				throw new ApiError(Users.REFUSED, "No such product");
			}
			List<Long> mine = alerts.computeIfAbsent(uid, key -> new ArrayList<Long>());
			mine.remove(productId);
			if (type == ALERT_ON)
			{
				mine.add(productId);
			}
			call.reply(type == ALERT_ON ? "You will be reminded" : "The reminder was cancelled");
			return null;
		}
		int on = type % 2 == 1 ? type : type - 1;
		if (on < 1 || on >= SWITCHES.length || SWITCHES[on] == null)
		{
			throw new ApiError(Users.REFUSED, "No such alert");
		}
		switches(uid).addProperty(SWITCHES[on], type == on ? 1 : 0);
		call.reply("Saved");
		return null;
	}

	private JsonObject switches(String uid)
	{
		return switches.computeIfAbsent(uid, key -> {
			JsonObject all = new JsonObject();
			for (String name : SWITCHES)
			{
				if (name != null)
				{
					all.addProperty(name, 1);
				}
			}
			return all;
		});
	}

	/** The user's alarm switches (all on until changed). */
	JsonElement getAlert(Call call) throws ApiError
	{
		return switches(users.signedIn(call).get("uid").getAsString()).deepCopy();
	}

	/** The lots the user set an alert on that are still open, ending first first. */
	JsonElement alerting(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (Long id : alerts.getOrDefault(user.get("uid").getAsString(), new ArrayList<Long>()))
		{
			JsonObject lot = lot(id);
			if (lot != null && (!bidding(lot) || open(lot)))
			{
				found.add(lot);
			}
		}
		found.sort(Comparator.comparingLong(lot -> lot.has("bid_time_end") ? lot.get("bid_time_end").getAsLong() : Long.MAX_VALUE));
		return productList(page(found, call), user);
	}

	/** The lots the user has bid on: still open ones, or ended ones. */
	JsonElement joined(Call call, boolean stillOpen) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject lot : lots)
		{
			if (bidding(lot) && open(lot) == stillOpen && mine(lot, user.get("uid").getAsString()) != null)
			{
				found.add(lot);
			}
		}
		return productList(page(found, call), user);
	}

	/** The seller's own bidding lots in one phase (status 0 not started, 1 bidding, 2 ended), one page. */
	JsonElement myBiddingLots(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		int phase = number(call.text("status"), 1);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject lot : lots)
		{
			if (bidding(lot) && lot.get("uid").getAsString().equals(user.get("uid").getAsString()))
			{
				long start = lot.has("bid_time_start") ? lot.get("bid_time_start").getAsLong() : lot.get("date_added").getAsLong();
				int lotPhase = start > now() ? 0 : open(lot) ? 1 : 2;
				if (lotPhase == phase)
				{
					found.add(lot);
				}
			}
		}
		return productList(page(found, call), user).get("product_list");
	}

	private JsonObject productList(List<JsonObject> list, JsonObject user)
	{
		JsonArray array = views(list, user);
		for (JsonElement element : array)
		{
			JsonObject item = element.getAsJsonObject();
			item.add("product_uid", item.get("uid"));
			item.addProperty("status", item.has("bidding_status") ? item.get("bidding_status").getAsInt() : 1);
			item.addProperty("date_end", item.has("bid_time_end") ? item.get("bid_time_end").getAsLong() : 0);
		}
		JsonObject data = new JsonObject();
		data.add("product_list", array);
		return data;
	}

	/**
	 * Publishes a listing (the_way 2 wanted, 4 supply), or edits the user's own when product_id names one; the new
	 * lot is in the table at once, for the lists and the home page.
	 */
	JsonElement publish(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		String title = call.required("title");
		long id = number(call.text("product_id"), 0);
		JsonObject lot;
		if (id != 0)
		{
			lot = required(call);
			if (!lot.get("uid").getAsString().equals(user.get("uid").getAsString()))
			{
				throw new ApiError(Users.REFUSED, "This is not your listing");
			}
		}
		else
		{
			lot = new JsonObject();
			lot.addProperty("product_id", ++nextProductId);
			lot.add("uid", user.get("uid"));
			lot.addProperty("the_way", number(call.text("the_way"), 2));
			lot.addProperty("bidding", 0);
			lot.addProperty("price", 0);
			lot.addProperty("delivery_way", 2);
			lot.addProperty("is_hot", 0);
			lot.addProperty("image", "");
			lot.addProperty("date_added", now());
			lot.addProperty("measuring_unit", "");
			lot.addProperty("quantity", 0);
			lots.add(lot);
		}
		lot.addProperty("title", title);
		lot.addProperty("status", 1);
		for (String key : new String[] { "province", "city", "county", "info", "contact_tel", "measuring_unit", "category_name" })
		{
			String value = call.text(key);
			if (value != null)
			{
				lot.addProperty(key, value);
			}
		}
		if (!lot.has("city") || !lot.has("info"))
		{
			throw new ApiError(Users.REFUSED, "Please give the area and a description");
		}
		lot.addProperty("address", lot.get("city").getAsString());
		if (call.text("category_id") != null)
		{
			lot.addProperty("category_id", number(call.text("category_id"), 0));
		}
		if (call.text("quantity") != null)
		{
			lot.addProperty("quantity", new BigDecimal(call.text("quantity")));
		}
		if (call.text("dead_line") != null)
		{
			lot.addProperty("dead_line", Long.parseLong(call.text("dead_line")));
		}
		call.reply("Published");
		JsonObject data = new JsonObject();
		data.addProperty("product_id", lot.get("product_id").getAsString());
		return data;
	}

	/**
	 * Links an uploaded photo to the user's own listing that product_id names, in the order of sort_num; the
	 * first is the listing's picture.
	 */
	void addPhoto(Call call, JsonObject user, JsonObject photo) throws ApiError
	{
		JsonObject lot = required(call);
		if (!lot.get("uid").getAsString().equals(user.get("uid").getAsString()))
		{
			throw new ApiError(Users.REFUSED, "This is not your listing");
		}
		if (!lot.has("photos"))
		{
			lot.add("photos", new JsonArray());
		}
		List<JsonElement> photos = lot.getAsJsonArray("photos").asList();
		photos.add(photo);
		photos.sort(Comparator.comparingInt(added -> added.getAsJsonObject().get("sort_num").getAsInt()));
		lot.add("image", photos.get(0).getAsJsonObject().get("photo_url"));
	}

	/** The signed-in user's listings of one kind (the_way), newest first, one page. */
	JsonElement myListings(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		String theWay = call.text("the_way");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject lot : lots)
		{
			if (lot.get("uid").getAsString().equals(user.get("uid").getAsString())
					&& (theWay == null || lot.get("the_way").getAsString().equals(theWay)))
			{
				found.add(lot);
			}
		}
		found.sort(Comparator.comparingLong((JsonObject lot) -> lot.get("date_added").getAsLong()).reversed());
		return views(page(found, call), user);
	}

	/** The publisher stops a listing now; its dead_line becomes this moment. */
	JsonElement terminate(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		JsonObject lot = required(call);
		if (!lot.get("uid").getAsString().equals(user.get("uid").getAsString()))
		{
			throw new ApiError(Users.REFUSED, "This is not your listing");
		}
		lot.addProperty("status", 2);
		lot.addProperty("dead_line", now());
		call.reply("The listing was stopped");
		JsonObject data = new JsonObject();
		data.add("dead_line", lot.get("dead_line"));
		return data;
	}

	/** The publisher puts a stopped listing up again, with its texts as sent, for another week. */
	JsonElement republish(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		JsonObject lot = required(call);
		if (!lot.get("uid").getAsString().equals(user.get("uid").getAsString()))
		{
			throw new ApiError(Users.REFUSED, "This is not your listing");
		}
		for (String key : new String[] { "title", "info", "province", "city", "county", "contact_tel" })
		{
			String value = call.text(key);
			if (value != null && !value.isEmpty())
			{
				lot.addProperty(key, value);
			}
		}
		lot.addProperty("status", 1);
		lot.addProperty("dead_line", now() + 7 * 24 * 3600);
		call.reply("Published again");
		JsonObject data = new JsonObject();
		data.add("dead_line", lot.get("dead_line"));
		return data;
	}

	/** Dictionary type 1: the waste categories, every level in one list. */
	JsonElement dictionary(Call call) throws ApiError
	{
		if (!"1".equals(call.required("type")))
		{
			throw new ApiError(Users.REFUSED, "No such dictionary");
		}
		JsonObject data = new JsonObject();
		data.add("category_list", categoryList.deepCopy());
		return data;
	}

	/**
	 * Search suggestions for the product searches: the titles of lots on sale holding the keyword, with how many
	 * lots have each (search_type 2, companies, gets none from the lots).
	 */
	JsonElement hints(Call call)
	{
		String kw = call.text("kw") == null || "2".equals(call.text("search_type")) ? "" : call.text("kw").toLowerCase();
		Map<String, Integer> counts = new HashMap<String, Integer>();
		List<String> order = new ArrayList<String>();
		for (JsonObject lot : lots)
		{
			String title = lot.get("title").getAsString();
			if (lot.get("status").getAsInt() == 1 && !kw.isEmpty() && title.toLowerCase().contains(kw))
			{
				if (!counts.containsKey(title))
				{
					order.add(title);
				}
				counts.merge(title, 1, Integer::sum);
			}
		}
		JsonArray array = new JsonArray();
		for (String title : order)
		{
			JsonObject hint = new JsonObject();
			hint.addProperty("key", title);
			hint.addProperty("amount", counts.get(title));
			array.add(hint);
		}
		return array;
	}

	/** The promotions (activities) by activity_id, activity_key or type, one page, with the first one's share texts. */
	JsonElement activities(Call call)
	{
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : activities)
		{
			JsonObject activity = element.getAsJsonObject();
			boolean key = call.text("activity_key") == null || call.text("activity_key").equals(activity.get("activity_key").getAsString());
			if (key && same(call.text("activity_id"), activity.get("activity_id").getAsInt())
					&& same(call.text("type"), activity.get("type").getAsInt()))
			{
				found.add(activity);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject activity : page(found, call))
		{
			JsonObject item = activity.deepCopy();
			item.remove("products");
			item.add("activity_image", activity.get("image_url"));
			item.add("act_lists_image", activity.get("image_url"));
			item.add("share_title", activity.get("title"));
			item.add("share_info", activity.get("info"));
			item.add("share_url", activity.get("link"));
			item.add("share_image", activity.get("image_url"));
			list.add(item);
		}
		JsonObject data = new JsonObject();
		if (list.size() > 0)
		{
			for (String key : new String[] { "share_title", "share_info", "share_url", "share_image" })
			{
				data.add(key, list.get(0).getAsJsonObject().get(key));
			}
		}
		data.add("activity_list", list);
		return data;
	}

	private List<JsonObject> lotsOf(JsonObject activity)
	{
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement id : activity.getAsJsonArray("products"))
		{
			JsonObject lot = lot(id.getAsLong());
			if (lot != null && lot.get("status").getAsInt() == 1)
			{
				found.add(lot);
			}
		}
		return found;
	}

	private JsonObject activity(String field, String value) throws ApiError
	{
		for (JsonElement element : activities)
		{
			if (element.getAsJsonObject().get(field).getAsString().equals(value))
			{
				return element.getAsJsonObject();
			}
		}
		throw new ApiError(Users.REFUSED, "No such activity");
	}

	/** The lots of a promotion (by activity_key), filtered by title and area, one page. */
	JsonElement activityLots(Call call) throws ApiError
	{
		JsonObject activity = activity("activity_key", call.required("activity_key"));
		String title = call.text("title_key");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject lot : lotsOf(activity))
		{
			boolean named = title == null || lot.get("title").getAsString().toLowerCase().contains(title.toLowerCase());
			if (named && matches(lot, call, "category_top_id"))
			{
				found.add(lot);
			}
		}
		sort(found, call);
		JsonArray array = views(page(found, call), viewer(call));
		for (JsonElement item : array)
		{
			item.getAsJsonObject().add("activity_id", activity.get("activity_id"));
		}
		return array;
	}

	/** A mall promotion (by activity_id): its picture, status and lots, newest first when asked, one page. */
	JsonElement mallActivityLots(Call call) throws ApiError
	{
		JsonObject activity = activity("activity_id", call.required("activity_id"));
		List<JsonObject> found = lotsOf(activity);
		sort(found, call);
		JsonArray list = new JsonArray();
		for (JsonObject lot : page(found, call))
		{
			JsonObject item = view(lot, viewer(call));
			item.add("product_image", lot.get("image"));
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("image_url", activity.get("image_url"));
		data.add("status", activity.get("status"));
		data.add("product_list", list);
		return data;
	}
}
