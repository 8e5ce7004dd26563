/*
 * Keeps carts, orders and lot stock in memory: placing an order lowers each lot's quantity, and
 * cancelling restores it. Payment, refund and sale move money through Wallet. Order ids count up
 * from 7001. An order's status moves from unpaid (1) to paid and awaiting shipping (2), then
 * shipped (3), then done (10); cancelling before shipping closes it (5).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn.ApiError;
import standin.StandIn.Call;
import standin.StandIn.Route;

/**
 * Stand-in for the server's shopping carts and orders (carts and past orders seeded from seed-orders.json): the cart and its
 * checkout into one order per seller, buying a quantity of a lot, the buyer's and the seller's order lists and
 * details, and what moves an order on: payment from the balance (Wallet), cancelling, shipping, confirming
 * delivery, comments, appeals, price changes, and the list of express companies. Payment through an outside
 * service can't be made here: its number is handed out and the order stays unpaid.
 */
final class Orders
{
	static final int NO_PAID = 1;
	static final int NO_SHIPPED = 2;
	static final int SHIPPED = 3;
	static final int CLOSED = 5;
	static final int DONE = 10;
	static final int PAYMENT_REFUSED = -415;
	static final int NO_ADDRESS = -416;

	private final Users users;
	private final Stores stores;
	private final Lots lots;
	private final Wallet wallet;
	private final Map<String, JsonArray> carts = new HashMap<String, JsonArray>();
	private final List<JsonObject> orders = new ArrayList<JsonObject>();
	private final JsonArray express;
	private final int expressVersion;
	private int nextOrderId = 7001;
	private int nextRightsId = 1;

	private Orders(JsonObject seed, Users users, Stores stores, Lots lots, Wallet wallet)
	{
		this.users = users;
		this.stores = stores;
		this.lots = lots;
		this.wallet = wallet;
		for (JsonElement cart : seed.getAsJsonArray("carts"))
		{
			carts.put(cart.getAsJsonObject().get("uid").getAsString(), cart.getAsJsonObject().getAsJsonArray("items").deepCopy());
		}
		for (JsonElement order : seed.getAsJsonArray("orders"))
		{
			orders.add(order.getAsJsonObject().deepCopy());
		}
		express = seed.getAsJsonArray("express").deepCopy();
		expressVersion = seed.get("express_version").getAsInt();
	}

	static Orders register(Map<String, Route> routes, JsonObject seed, Users users, Stores stores, Lots lots, Wallet wallet)
	{
		final Orders orders = new Orders(seed, users, stores, lots, wallet);
		routes.put("/chnhaoliao/mallUserCart/getUserCartList.do", call -> orders.cartList(orders.buyer(call)));
		routes.put("/chnhaoliao/mallUserCart/editProductNumById.do", orders::editCartNum);
		routes.put("/chnhaoliao/mallUserCart/batchDelUserCartBy.do", orders::deleteCartItems);
		routes.put("/chnhaoliao/mallUserCart/confirmOrder.do", orders::confirmOrder);
		routes.put("/chnhaoliao/mallUserOrder/saveMallOrderBy.do", orders::saveMallOrder);
		routes.put("/tradeapp/order/addOrder.do", orders::addOrder);
		routes.put("/chnhaoliao/mallUserCart/immediatelyBuying.do", orders::buyNow);
		routes.put("/chnhaoliao/mallUserOrder/saveImmediatelyBuying.do", orders::saveBuyNow);
		routes.put("/chnhaoliao/order/getOrderList.do", orders::orderList);
		routes.put("/chnhaoliao/mallUserOrder/getMallOrderList.do", orders::mallOrderList);
		routes.put("/chnhaoliao/order/getOrderDetail.do", orders::orderDetail);
		routes.put("/chnhaoliao/mallUserOrder/cancelOrder.do", orders::cancel);
		routes.put("/chnhaoliao/mallUserOrder/mallReceiptPayment.do", orders::payFromBalance);
		routes.put("/chnhaoliao/mallUserOrder/unionPay.do", orders::payThroughService);
		routes.put("/chnhaoliao/mallUserOrder/getOrderPeerpayNo.do", call -> orders.payInfo(orders.order(call), "Pay the order through the payment service"));
		routes.put("/chnhaoliao/mallUserOrder/sendOutProducts.do", orders::sendOut);
		routes.put("/chnhaoliao/mallUserOrder/confirmDelivery.do", orders::confirmDelivery);
		routes.put("/chnhaoliao/orderComment/saveOrderComment.do", orders::comment);
		routes.put("/chnhaoliao/mallUserOrder/defaultedAppeal.do", orders::appeal);
		routes.put("/chnhaoliao/mallUserOrder/editOrderInfo.do", orders::editPrice);
		routes.put("/chnhaoliao/dataDictionary/getLastExpressDataVersion.do", call -> {
			JsonObject data = new JsonObject();
			data.addProperty("version", orders.expressVersion);
			return data;
		});
		routes.put("/chnhaoliao/dataDictionary/getExpressData.do", call -> {
			JsonArray data = orders.express.deepCopy();
			for (JsonElement company : data)
			{
				company.getAsJsonObject().addProperty("version", orders.expressVersion);
			}
			return data;
		});
		return orders;
	}

	/** The signed-in user's uid. */
	private String buyer(Call call) throws ApiError
	{
		return users.signedIn(call).get("uid").getAsString();
	}

	private JsonArray cart(String uid)
	{
		JsonArray cart = carts.get(uid);
		if (cart == null)
		{
			cart = new JsonArray();
			carts.put(uid, cart);
		}
		return cart;
	}

	private JsonObject lot(JsonObject item) throws ApiError
	{
		JsonObject lot = lots.lot(item.get("product_id").getAsLong());
		if (lot == null)
		{
			throw new ApiError(Users.REFUSED, "This product is no longer sold");
		}
		return lot;
	}

	/** One cart or order line as the app reads it, priced from its lot. */
	private JsonObject line(JsonObject item) throws ApiError
	{
		JsonObject lot = lot(item);
		JsonObject line = new JsonObject();
		if (item.has("mall_cart_id"))
		{
			line.add("mall_cart_id", item.get("mall_cart_id"));
		}
		line.add("product_id", lot.get("product_id"));
		line.add("product_type", item.get("product_type"));
		line.add("title", lot.get("title"));
		line.add("name", lot.get("title"));
		line.add("image", lot.get("image"));
		line.add("pro_price", lot.get("price"));
		line.add("price", lot.get("price"));
		line.add("pro_num", item.get("pro_num"));
		line.addProperty("sale_way", lot.get("delivery_way").getAsInt() == 1 ? "Warehouse receipt" : "Spot");
		line.addProperty("quantity", lot.get("quantity").getAsInt());
		line.add("spec", lot.get("measuring_unit"));
		// the offer runs until the bidding ends, else thirty days from its listing
		line.addProperty("dead_line", lot.has("bid_time_end") ? lot.get("bid_time_end").getAsLong()
				: lot.get("date_added").getAsLong() + 30 * 24 * 3600);
		return line;
	}

	/** The cart lines of the given ids (all of them for null), grouped by product type, then by seller. */
	private Map<String, Map<String, JsonObject>> groups(String uid, List<String> ids) throws ApiError
	{
		Map<String, Map<String, JsonObject>> types = new LinkedHashMap<String, Map<String, JsonObject>>();
		for (JsonElement element : cart(uid))
		{
			JsonObject item = element.getAsJsonObject();
			if (ids != null && !ids.contains(item.get("mall_cart_id").getAsString()))
			{
				continue;
			}
			JsonObject lot = lot(item);
			String sellUid = lot.get("uid").getAsString();
			String type = item.get("product_type").getAsString();
			Map<String, JsonObject> sellers = types.get(type);
			if (sellers == null)
			{
				sellers = new LinkedHashMap<String, JsonObject>();
				types.put(type, sellers);
			}
			JsonObject group = sellers.get(sellUid);
			if (group == null)
			{
				JsonObject store = stores.ownedBy(sellUid);
				group = new JsonObject();
				group.addProperty("product_type", item.get("product_type").getAsInt());
				group.addProperty("sell_uid", lot.get("uid").getAsInt());
				group.addProperty("store_id", store == null ? 0 : store.get("store_id").getAsInt());
				group.addProperty("store_name", store == null ? "" : store.get("name").getAsString());
				group.addProperty("logo", store == null ? "" : store.get("logo").getAsString());
				group.addProperty("logistics_mode", lot.get("delivery_way").getAsInt());
				group.addProperty("postage", 0);
				group.addProperty("total_price", BigDecimal.ZERO);
				group.addProperty("total_pro_num", 0);
				group.add("product_list", new JsonArray());
				sellers.put(sellUid, group);
			}
			JsonObject line = line(item);
			group.getAsJsonArray("product_list").add(line);
			group.addProperty("total_price", group.get("total_price").getAsBigDecimal()
					.add(lot.get("price").getAsBigDecimal().multiply(item.get("pro_num").getAsBigDecimal())));
			group.addProperty("total_pro_num", group.get("total_pro_num").getAsInt() + item.get("pro_num").getAsInt());
		}
		return types;
	}

	/** Every type's list, an empty one too, so that the app lets go of the items it showed before. */
	private JsonElement cartList(String uid) throws ApiError
	{
		JsonArray data = new JsonArray();
		Map<String, Map<String, JsonObject>> types = groups(uid, null);
		for (String type : new String[] { "1", "2", "3" })
		{
			types.putIfAbsent(type, new LinkedHashMap<String, JsonObject>());
		}
		for (Map.Entry<String, Map<String, JsonObject>> type : types.entrySet())
		{
			JsonObject cart = new JsonObject();
			cart.addProperty("product_type", Integer.parseInt(type.getKey()));
			JsonArray storeList = new JsonArray();
			for (JsonObject group : type.getValue().values())
			{
				storeList.add(group);
			}
			cart.add("store_list", storeList);
			data.add(cart);
		}
		return data;
	}

	private JsonObject cartItem(String uid, String id) throws ApiError
	{
		for (JsonElement item : cart(uid))
		{
			if (item.getAsJsonObject().get("mall_cart_id").getAsString().equals(id))
			{
				return item.getAsJsonObject();
			}
		}
		throw new ApiError(Users.REFUSED, "This item is no longer in the cart");
	}

	/** A new quantity for a cart line: at least one and no more than the lot has left. */
	JsonElement editCartNum(Call call) throws ApiError
	{
		JsonObject item = cartItem(buyer(call), call.required("mall_cart_id"));
		int num = Integer.parseInt(call.required("pro_num"));
		int stock = lot(item).get("quantity").getAsInt();
		if (num < 1 || num > stock)
		{
			throw new ApiError(Users.REFUSED, "Choose from 1 to " + stock);
		}
		item.addProperty("pro_num", num);
		JsonObject data = new JsonObject();
		data.addProperty("pro_num", num);
		data.addProperty("quantity", stock);
		return data;
	}

	JsonElement deleteCartItems(Call call) throws ApiError
	{
		String uid = buyer(call);
		JsonArray cart = cart(uid);
		for (JsonElement id : call.body.getAsJsonArray("mall_ids"))
		{
			cart.remove(cartItem(uid, id.getAsJsonObject().get("mall_id").getAsString()));
		}
		call.reply("Deleted");
		return cartList(uid);
	}

	private static List<String> ids(JsonArray array, String key)
	{
		List<String> ids = new ArrayList<String>();
		for (JsonElement id : array)
		{
			ids.add(key == null ? id.getAsString() : id.getAsJsonObject().get(key).getAsString());
		}
		return ids;
	}

	/** The user's default address, else the first one, else null. */
	private static JsonObject defaultAddress(JsonObject user)
	{
		JsonObject first = null;
		for (JsonElement address : user.getAsJsonArray("addresses"))
		{
			if (first == null)
			{
				first = address.getAsJsonObject();
			}
			if ("1".equals(address.getAsJsonObject().get("is_default").getAsString()))
			{
				return address.getAsJsonObject();
			}
		}
		return first;
	}

	/** The chosen cart lines priced by seller, with the default address to ship to. */
	JsonElement confirmOrder(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		List<String> ids = ids(call.body.getAsJsonArray("mall_cart_ids"), null);
		JsonObject data = new JsonObject();
		JsonObject address = defaultAddress(user);
		if (address != null)
		{
			data.add("address_user", address.get("name"));
			data.add("address_tel", address.get("tel"));
			data.add("address", address.get("address"));
		}
		JsonArray storeList = new JsonArray();
		for (Map<String, JsonObject> sellers : groups(user.get("uid").getAsString(), ids).values())
		{
			for (JsonObject group : sellers.values())
			{
				storeList.add(group);
			}
		}
		data.add("store_list", storeList);
		return data;
	}

	/** One order per seller of the cart lines under order_list; the lines leave the cart. */
	JsonElement saveMallOrder(Call call) throws ApiError
	{
		String uid = buyer(call);
		JsonObject address = new JsonObject();
		for (String key : new String[] { "address", "address_user", "address_tel" })
		{
			address.addProperty(key, call.text(key));
			if (call.text(key) == null || call.text(key).isEmpty())
			{
				throw new ApiError(NO_ADDRESS, "Please choose a delivery address");
			}
		}
		List<List<JsonObject>> orderLines = new ArrayList<List<JsonObject>>();
		for (JsonElement element : call.body.getAsJsonArray("order_list"))
		{
			List<JsonObject> lines = new ArrayList<JsonObject>();
			for (String id : ids(element.getAsJsonObject().getAsJsonArray("mall_Ids"), "mall_cart_id"))
			{
				JsonObject item = cartItem(uid, id);
				JsonObject lot = lot(item);
				if (item.get("pro_num").getAsInt() > lot.get("quantity").getAsInt())
				{
					throw new ApiError(Users.REFUSED, lot.get("title").getAsString() + ": only " + lot.get("quantity").getAsInt() + " left");
				}
				lines.add(item);
			}
			orderLines.add(lines);
		}
		List<JsonObject> made = new ArrayList<JsonObject>();
		for (int i = 0; i < orderLines.size(); i++)
		{
			JsonObject entry = call.body.getAsJsonArray("order_list").get(i).getAsJsonObject();
			if (!orderLines.get(i).isEmpty())
			{
				made.add(newOrder(uid, orderLines.get(i), address, entry.has("comment") ? entry.get("comment").getAsString() : ""));
				for (JsonObject item : orderLines.get(i))
				{
					cart(uid).remove(item);
				}
			}
		}
		if (made.isEmpty())
		{
			throw new ApiError(Users.REFUSED, "Choose the items to order");
		}
		// one payment number pays the orders of one checkout
		BigDecimal price = BigDecimal.ZERO;
		for (JsonObject order : made)
		{
			price = price.add(order.get("total").getAsBigDecimal());
			order.add("peerpay_no", made.get(0).get("peerpay_no"));
		}
		JsonObject data = payInfo(made.get(0), made.size() + " order(s) placed");
		data.addProperty("price", price);
		return data;
	}

	/** Buys a quantity of a lot, or the lot's warehouse receipts under receipt_ids, for the signed-in user, shipped to the default address. */
	JsonElement addOrder(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		JsonObject lot = lots.lot(Long.parseLong(call.required("product_id")));
		if (lot == null)
		{
			throw new ApiError(Users.REFUSED, "This product is no longer sold");
		}
		if (lot.get("uid").getAsString().equals(user.get("uid").getAsString()))
		{
			throw new ApiError(Users.REFUSED, "You can't buy your own product");
		}
		JsonObject address = defaultAddress(user);
		if (address == null)
		{
			throw new ApiError(NO_ADDRESS, "Please add a delivery address first");
		}
		BigDecimal quantity = call.body.has("receipt_ids") ? lots.sellReceipts(lot, call.body.getAsJsonArray("receipt_ids"))
				: new BigDecimal(call.required("quantity"));
		BigDecimal stock = lot.get("quantity").getAsBigDecimal();
		if (lot.has("buyer_quota") && quantity.compareTo(lot.get("buyer_quota").getAsBigDecimal()) < 0)
		{
			throw new ApiError(Users.REFUSED, "Buy at least " + lot.get("buyer_quota").getAsString() + " " + lot.get("measuring_unit").getAsString());
		}
		if (quantity.signum() <= 0 || quantity.compareTo(stock) > 0)
		{
			throw new ApiError(Users.REFUSED, "Only " + stock.toPlainString() + " " + lot.get("measuring_unit").getAsString() + " left");
		}
		JsonObject item = new JsonObject();
		item.add("product_id", lot.get("product_id"));
		item.addProperty("product_type", 3);
		item.addProperty("pro_num", quantity);
		JsonObject shipTo = new JsonObject();
		shipTo.add("address", address.get("address"));
		shipTo.add("address_user", address.get("name"));
		shipTo.add("address_tel", address.get("tel"));
		List<JsonObject> lines = new ArrayList<JsonObject>();
		lines.add(item);
		JsonObject order = newOrder(user.get("uid").getAsString(), lines, shipTo, "");
		return payInfo(order, "Order " + order.get("order_no").getAsString() + " placed: " + order.get("total").getAsString() + " yuan to pay");
	}

	/** The cart line of a lot bought at once, priced, with the seller and the default address to ship to. */
	JsonElement buyNow(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		JsonObject item = new JsonObject();
		item.addProperty("product_id", Long.parseLong(call.required("product_id")));
		item.addProperty("product_type", Integer.parseInt(call.required("product_type")));
		item.addProperty("pro_num", Integer.parseInt(call.required("pro_num")));
		JsonObject lot = lot(item);
		JsonObject address = defaultAddress(user);
		if (address == null)
		{
			throw new ApiError(NO_ADDRESS, "Please add a delivery address first");
		}
		JsonObject data = line(item);
		JsonObject store = stores.ownedBy(lot.get("uid").getAsString());
		data.add("address_user", address.get("name"));
		data.add("address_tel", address.get("tel"));
		data.add("address", address.get("address"));
		data.add("sell_uid", lot.get("uid"));
		data.addProperty("store_id", store == null ? 0 : store.get("store_id").getAsInt());
		data.addProperty("store_name", store == null ? "" : store.get("name").getAsString());
		data.addProperty("logo", store == null ? "" : store.get("logo").getAsString());
		data.add("logistics_mode", lot.get("delivery_way"));
		data.addProperty("postage", 0);
		data.addProperty("total_price", lot.get("price").getAsBigDecimal().multiply(item.get("pro_num").getAsBigDecimal()));
		return data;
	}

	/** The order of a lot bought at once, shipped where the buyer chose. */
	JsonElement saveBuyNow(Call call) throws ApiError
	{
		String uid = buyer(call);
		JsonObject item = new JsonObject();
		item.addProperty("product_id", Long.parseLong(call.required("product_id")));
		item.addProperty("product_type", Integer.parseInt(call.required("product_type")));
		item.addProperty("pro_num", new BigDecimal(call.required("pro_num")));
		JsonObject lot = lot(item);
		if (item.get("pro_num").getAsBigDecimal().compareTo(lot.get("quantity").getAsBigDecimal()) > 0)
		{
			throw new ApiError(Users.REFUSED, lot.get("title").getAsString() + ": only " + lot.get("quantity").getAsString() + " left");
		}
		JsonObject address = new JsonObject();
		for (String key : new String[] { "address", "address_user", "address_tel" })
		{
			address.addProperty(key, call.required(key));
		}
		List<JsonObject> lines = new ArrayList<JsonObject>();
		lines.add(item);
		JsonObject order = newOrder(uid, lines, address, call.text("comment") == null ? "" : call.text("comment"));
		return payInfo(order, "Order " + order.get("order_no").getAsString() + " placed");
	}

	/** A new unpaid order of lines that all come from one seller; the lots' stock goes down. */
	private JsonObject newOrder(String uid, List<JsonObject> items, JsonObject address, String comment) throws ApiError
	{
		JsonObject first = lot(items.get(0));
		String sellUid = first.get("uid").getAsString();
		JsonObject store = stores.ownedBy(sellUid);
		JsonObject order = new JsonObject();
		int id = nextOrderId++;
		order.addProperty("order_id", id);
		order.addProperty("order_no", "WO" + id);
		order.addProperty("peerpay_no", "PP" + id);
		order.addProperty("uid", Integer.parseInt(uid));
		order.addProperty("sell_uid", Integer.parseInt(sellUid));
		order.addProperty("store_id", store == null ? 0 : store.get("store_id").getAsInt());
		order.addProperty("store_type", items.get(0).get("product_type").getAsInt());
		order.addProperty("delivery_way", first.get("delivery_way").getAsInt());
		order.addProperty("status", NO_PAID);
		order.addProperty("add_time", System.currentTimeMillis() / 1000);
		order.addProperty("comment", comment);
		order.addProperty("postage", 0);
		order.addProperty("pay_type", "0");
		for (Map.Entry<String, JsonElement> entry : address.entrySet())
		{
			order.add(entry.getKey(), entry.getValue());
		}
		JsonArray products = new JsonArray();
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject item : items)
		{
			JsonObject lot = lot(item);
			JsonObject line = line(item);
			line.remove("mall_cart_id");
			products.add(line);
			total = total.add(lot.get("price").getAsBigDecimal().multiply(item.get("pro_num").getAsBigDecimal()));
			lot.addProperty("quantity", lot.get("quantity").getAsBigDecimal().subtract(item.get("pro_num").getAsBigDecimal()));
		}
		order.add("product_list", products);
		order.addProperty("sub_total", total);
		order.addProperty("total", total);
		orders.add(order);
		return order;
	}

	/** The payment number and amount of an order, as PayInfo reads them. */
	private JsonObject payInfo(JsonObject order, String message)
	{
		JsonObject data = new JsonObject();
		data.add("order_id", order.get("order_id"));
		data.add("peerpay_no", order.get("peerpay_no"));
		data.add("price", order.get("total"));
		data.addProperty("message", message);
		return data;
	}

	private JsonObject order(Call call) throws ApiError
	{
		String id = call.required("order_id");
		for (JsonObject order : orders)
		{
			if (order.get("order_id").getAsString().equals(id) || order.get("order_no").getAsString().equals(id))
			{
				return order;
			}
		}
		throw new ApiError(Users.REFUSED, "No such order");
	}

	/** The order of the call, when the signed-in user bought (buyer true) or sold it. */
	private JsonObject order(Call call, boolean buyer) throws ApiError
	{
		String uid = buyer(call);
		JsonObject order = order(call);
		if (!order.get(buyer ? "uid" : "sell_uid").getAsString().equals(uid))
		{
			throw new ApiError(Users.REFUSED, "This is not your order");
		}
		return order;
	}

	/** An order as every order parser reads it: the lines, the first line's summary, both parties and the payee. */
	private JsonObject view(JsonObject order)
	{
		JsonObject view = order.deepCopy();
		view.add("seller_uid", order.get("sell_uid"));
		JsonObject store = stores.ownedBy(order.get("sell_uid").getAsString());
		if (store != null)
		{
			view.add("store_name", store.get("name"));
			view.add("seller", store.get("name"));
			view.add("seller_phone", store.get("tel"));
		}
		JsonObject line = order.getAsJsonArray("product_list").get(0).getAsJsonObject();
		view.add("title", line.get("title"));
		view.add("pro_price", line.get("pro_price"));
		view.add("pro_num", line.get("pro_num"));
		view.add("order_pro_num", line.get("pro_num"));
		view.add("price", order.get("total"));
		view.add("amount", order.get("total"));
		view.addProperty("produre_fee", 0);
		view.add("warehouse", order.get("delivery_way").getAsInt() == 1 ? line.get("title") : order.get("address"));
		for (JsonElement product : view.getAsJsonArray("product_list"))
		{
			product.getAsJsonObject().add("address", order.get("address"));
			product.getAsJsonObject().add("warehouse", view.get("warehouse"));
		}
		JsonObject payee = wallet.payee();
		view.add("bank_account_name", payee.get("company_name"));
		view.add("bank_account", payee.get("bank_account"));
		view.add("opening_bank", payee.get("company_opening_bank"));
		view.add("collect_company_name", payee.get("company_name"));
		view.add("collect_account", payee.get("bank_account"));
		view.add("account_address", payee.get("company_opening_bank"));
		view.addProperty("balance", wallet.balance(order.get("uid").getAsString()));
		view.addProperty("is_trading_day", 1);
		return view;
	}

	private static int status(String index)
	{
		return index == null ? 0 : "4".equals(index) ? DONE : Integer.parseInt(index);
	}

	/**
	 * The trade center's lists: user_type 1 the buyer's, 2 the seller's orders; delivery_way 1 warehouse-receipt
	 * lots, 2 spot lots; a status (or type, by tab index) of 0 is all of them.
	 */
	JsonElement orderList(Call call) throws ApiError
	{
		String uid = buyer(call);
		String party = "2".equals(call.text("user_type")) ? "sell_uid" : "uid";
		int deliveryWay = "1".equals(call.text("delivery_way")) ? 1 : 2;
		int status = status(call.text("status") != null ? call.text("status") : call.text("type"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject order : orders)
		{
			if (order.get(party).getAsString().equals(uid) && order.get("delivery_way").getAsInt() == deliveryWay
					&& (status == 0 || order.get("status").getAsInt() == status))
			{
				found.add(order);
			}
		}
		JsonArray data = page(call, found);
		for (JsonElement view : data)
		{
			center(view.getAsJsonObject());
		}
		return data;
	}

	/** The trade center reads a spot order's status as the index of its tab (R.array.center_real): done is 4 there. */
	private static JsonObject center(JsonObject view)
	{
		if (view.get("delivery_way").getAsInt() != 1 && view.get("status").getAsInt() == DONE)
		{
			view.addProperty("status", 4);
		}
		return view;
	}

	/** The mall's lists: user_type 0 the buyer's, 1 the seller's orders, by type and status when sent. */
	JsonElement mallOrderList(Call call) throws ApiError
	{
		String uid = call.text("uid");
		String party = "1".equals(call.text("user_type")) ? "sell_uid" : "uid";
		if (party.equals("uid"))
		{
			uid = buyer(call);
		}
		String type = call.text("type");
		String status = call.text("status");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject order : orders)
		{
			if (order.get(party).getAsString().equals(uid) && (type == null || order.get("store_type").getAsString().equals(type))
					&& (status == null || order.get("status").getAsString().equals(status)))
			{
				found.add(order);
			}
		}
		return page(call, found);
	}

	/** Newest first, a page at a time. */
	private JsonArray page(Call call, List<JsonObject> found)
	{
		int size = call.text("page_size") == null ? 20 : Integer.parseInt(call.text("page_size"));
		int page = call.text("page_number") == null ? 1 : Integer.parseInt(call.text("page_number"));
		JsonArray data = new JsonArray();
		for (int i = found.size() - 1 - (page - 1) * size; i >= 0 && data.size() < size; i--)
		{
			data.add(view(found.get(i)));
		}
		return data;
	}

	/** One order of either party: an object when user_type is sent, else a list of one, as the callers read it. */
	JsonElement orderDetail(Call call) throws ApiError
	{
		String uid = buyer(call);
		JsonObject order = order(call);
		if (!order.get("uid").getAsString().equals(uid) && !order.get("sell_uid").getAsString().equals(uid))
		{
			throw new ApiError(Users.REFUSED, "This is not your order");
		}
		if (call.body.has("user_type"))
		{
			return center(view(order));
		}
		JsonArray data = new JsonArray();
		data.add(view(order));
		return data;
	}

	/** Either party closes an order before it ships; a paid one goes back to the buyer's balance. */
	JsonElement cancel(Call call) throws ApiError
	{
		String uid = buyer(call);
		JsonObject order = order(call);
		if (!order.get("uid").getAsString().equals(uid) && !order.get("sell_uid").getAsString().equals(uid))
		{
			throw new ApiError(Users.REFUSED, "This is not your order");
		}
		int status = order.get("status").getAsInt();
		if (status != NO_PAID && status != NO_SHIPPED)
		{
			throw new ApiError(Users.REFUSED, "Only an order that has not shipped can be cancelled");
		}
		if (status == NO_SHIPPED)
		{
			wallet.move(order.get("uid").getAsString(), order.get("total").getAsBigDecimal(), "Refund of order " + order.get("order_no").getAsString());
		}
		for (JsonElement line : order.getAsJsonArray("product_list"))
		{
			JsonObject lot = lots.lot(line.getAsJsonObject().get("product_id").getAsLong());
			if (lot != null)
			{
				lot.addProperty("quantity", lot.get("quantity").getAsBigDecimal().add(line.getAsJsonObject().get("pro_num").getAsBigDecimal()));
			}
		}
		order.addProperty("status", CLOSED);
		call.reply("The order was cancelled");
		return null;
	}

	/** The unpaid orders that the payment number of the order pays: those of its checkout. */
	private List<JsonObject> unpaid(JsonObject order) throws ApiError
	{
		if (order.get("status").getAsInt() != NO_PAID)
		{
			throw new ApiError(Users.REFUSED, "This order is paid already");
		}
		List<JsonObject> unpaid = new ArrayList<JsonObject>();
		for (JsonObject other : orders)
		{
			if (other.get("peerpay_no").equals(order.get("peerpay_no")) && other.get("status").getAsInt() == NO_PAID)
			{
				unpaid.add(other);
			}
		}
		return unpaid;
	}

	/** The buyer pays an unpaid order, with the others of its checkout, from the balance, which must cover them. */
	JsonElement payFromBalance(Call call) throws ApiError
	{
		List<JsonObject> unpaid = unpaid(order(call, true));
		String uid = unpaid.get(0).get("uid").getAsString();
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject order : unpaid)
		{
			total = total.add(order.get("total").getAsBigDecimal());
		}
		if (wallet.balance(uid).compareTo(total) < 0)
		{
			throw new ApiError(PAYMENT_REFUSED, "Your balance doesn't cover this order; please contact the trader");
		}
		for (JsonObject order : unpaid)
		{
			wallet.move(uid, order.get("total").getAsBigDecimal().negate(), "Payment of order " + order.get("order_no").getAsString());
			order.addProperty("status", NO_SHIPPED);
			order.addProperty("paid_time", System.currentTimeMillis() / 1000);
			order.addProperty("pay_type", "balance");
		}
		call.reply("Paid");
		return null;
	}

	/** A payment through the bank's payment service, which can't be reached here: the orders stay unpaid. */
	JsonElement payThroughService(Call call) throws ApiError
	{
		String uid = buyer(call);
		for (JsonObject order : orders)
		{
			if (order.get("peerpay_no").getAsString().equals(call.required("peerpay_no")) && order.get("uid").getAsString().equals(uid))
			{
				unpaid(order);
				throw new ApiError(Users.REFUSED, "The payment service can't be reached; the order stays unpaid");
			}
		}
		throw new ApiError(Users.REFUSED, "No such order");
	}

	/** The seller ships a paid order with the express company and number. */
	JsonElement sendOut(Call call) throws ApiError
	{
		JsonObject order = order(call, false);
		if (order.get("status").getAsInt() != NO_SHIPPED)
		{
			throw new ApiError(Users.REFUSED, "Only a paid order can be shipped");
		}
		order.addProperty("express_company", call.required("express_company"));
		order.addProperty("express_no", call.required("express_no"));
		order.addProperty("status", SHIPPED);
		order.addProperty("sent_time", System.currentTimeMillis() / 1000);
		call.reply("Shipped");
		return null;
	}

	/** The buyer confirms a shipped order; the seller's balance gets its total. */
	JsonElement confirmDelivery(Call call) throws ApiError
	{
		JsonObject order = order(call, true);
		if (order.get("status").getAsInt() != SHIPPED)
		{
			throw new ApiError(Users.REFUSED, "This order has not shipped");
		}
		order.addProperty("status", DONE);
		wallet.move(order.get("sell_uid").getAsString(), order.get("total").getAsBigDecimal(), "Sale of order " + order.get("order_no").getAsString());
		call.reply("Delivery confirmed");
		return null;
	}

	/** The buyer's one comment on a finished order. */
	JsonElement comment(Call call) throws ApiError
	{
		JsonObject order = order(call, true);
		if (order.get("status").getAsInt() != DONE)
		{
			throw new ApiError(Users.REFUSED, "Only a finished order can be rated");
		}
		if (order.has("is_comment") && order.get("is_comment").getAsInt() == 1)
		{
			throw new ApiError(Users.REFUSED, "This order is rated already");
		}
		order.addProperty("is_comment", 1);
		order.addProperty("score", Integer.parseInt(call.required("score")));
		order.addProperty("comment_content", call.text("content"));
		call.reply("Thank you for your comment");
		return null;
	}

	/** An appeal (is_appeal 1) or its withdrawal (0) by either party; the appeal's photos go under rights_id. */
	JsonElement appeal(Call call) throws ApiError
	{
		String uid = buyer(call);
		JsonObject order = order(call);
		if (!order.get("uid").getAsString().equals(uid) && !order.get("sell_uid").getAsString().equals(uid))
		{
			throw new ApiError(Users.REFUSED, "This is not your order");
		}
		boolean appeal = "1".equals(call.text("is_appeal"));
		order.addProperty("is_appealed", appeal ? 1 : 0);
		if (appeal)
		{
			order.addProperty("rights_id", nextRightsId++);
			order.addProperty("appeal_content", call.text("content"));
			order.add("appeal_photos", new JsonArray());
		}
		call.reply(appeal ? "The appeal was sent" : "The appeal was withdrawn");
		JsonObject data = new JsonObject();
		data.addProperty("rights_id", order.has("rights_id") ? order.get("rights_id").getAsInt() : 0);
		return data;
	}

	/** The seller sets a new total on an unpaid order. */
	JsonElement editPrice(Call call) throws ApiError
	{
		JsonObject order = order(call, false);
		if (order.get("status").getAsInt() != NO_PAID)
		{
			throw new ApiError(Users.REFUSED, "Only an unpaid order's price can be changed");
		}
		BigDecimal total = new BigDecimal(call.required("to_total"));
		if (total.signum() <= 0)
		{
			throw new ApiError(Users.REFUSED, "The price must be above 0");
		}
		order.addProperty("original_price", order.get("total").getAsBigDecimal());
		order.addProperty("total", total);
		call.reply("The price was changed");
		return null;
	}

	/** A photo of an appeal: kept under the order whose rights_id it names. */
	JsonElement appealPhoto(Call call, String fileName) throws ApiError
	{
		String uid = buyer(call);
		JsonObject order = order(call);
		if (!order.has("rights_id") || !order.get("rights_id").getAsString().equals(call.required("rights_id")))
		{
			throw new ApiError(Users.REFUSED, "No such appeal");
		}
		JsonObject photo = new JsonObject();
		photo.addProperty("comment_id", order.getAsJsonArray("appeal_photos").size() + 1);
		photo.addProperty("uid", Integer.parseInt(uid));
		photo.addProperty("nickname", users.signedIn(call).get("nickname").getAsString());
		photo.addProperty("phone", users.signedIn(call).get("telnumber").getAsString());
		photo.addProperty("dateline", System.currentTimeMillis() / 1000);
		photo.addProperty("score", 0);
		photo.addProperty("content", fileName);
		order.getAsJsonArray("appeal_photos").add(photo);
		call.reply("The photo was added");
		return photo;
	}
}
