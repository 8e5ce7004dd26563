/*
 * Holds loan products and the loan applications in memory, both read from the seed, and serves the
 * finance routes from them. Application ids continue from the highest seeded id. Totals and apply
 * counts are summed over the applications on every request. Most routes that work on an
 * application go through own, which requires a signed-in user and a matching id. upload and plan
 * first copy apply_id into the body's id so that own can find the application.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.StandIn.ApiError;
import standin.StandIn.Call;
import standin.StandIn.Route;

/**
 * Stand-in for the supply-chain finance server (https://api.parts.example/finance): the finance home (loan
 * products, banner, the total lent), the loan products filtered by enterprise type and sorted, a product's
 * detail, and the signed-in user's loan applications: apply, list by status and time, detail, removing attached
 * files, and the repayment plan of a granted loan, computed from its amount, cycle and rate. Seeded from
 * seed-finance.json.
 */
final class Finance
{
	/** Application statuses, as the app lists them: applying .. settled. */
	static final int APPLYING = 0;
	static final int LENT = 4;
	static final int NOT_APPROVED = 5;
	static final int SETTLED = 6;
	private static final int DAY = 24 * 3600;

	private final JsonObject seed;
	private final Users users;
	private final List<JsonObject> products = new ArrayList<JsonObject>();
	private final List<JsonObject> applications = new ArrayList<JsonObject>();
	private int nextId;

	private Finance(JsonObject seed, Users users)
	{
		this.seed = seed;
		this.users = users;
		for (JsonElement product : seed.getAsJsonArray("products"))
		{
			products.add(product.getAsJsonObject());
		}
		for (JsonElement application : seed.getAsJsonArray("applications"))
		{
			JsonObject copy = application.getAsJsonObject().deepCopy();
			applications.add(copy);
			nextId = Math.max(nextId, copy.get("id").getAsInt());
		}
	}

	static void register(Map<String, Route> routes, JsonObject seed, Users users)
	{
		final Finance finance = new Finance(seed, users);
		routes.put("/finance/index/getIndexInfo.do", call -> finance.indexInfo());
		routes.put("/finance/index/getLoanMoney.do", call -> finance.loanMoney());
		routes.put("/finance/product/getProductList.do", finance::productList);
		routes.put("/finance/product/getProductDetail.do", call -> finance.productReply(finance.product(call.required("id"))));
		routes.put("/finance/loan/applyingLoan.do", finance::apply);
		routes.put("/finance/loan/myLoanApplyingRecords.do", finance::records);
		routes.put("/finance/loan/getLoanApplyingDetail.do", call -> finance.detail(finance.own(call)));
		routes.put("/finance/loan/editLoanApplyingById.do", finance::edit);
		routes.put("/finance/loan/getRepaymentPlanList.do", finance::plan);
		routes.put("/finance/multiPartController/uploadAlbumPhoto.do", finance::upload);
	}

	JsonElement indexInfo()
	{
		JsonObject data = new JsonObject();
		data.add("service_tel", seed.get("service_tel"));
		JsonArray list = new JsonArray();
		for (JsonObject product : products)
		{
			list.add(productReply(product));
		}
		data.add("product_list", list);
		data.add("advert_list", seed.getAsJsonArray("adverts").deepCopy());
		return data;
	}

	/** All that was lent (granted and settled loans), in ten thousand yuan. */
	JsonElement loanMoney()
	{
		double total = 0;
		for (JsonObject application : applications)
		{
			// Statuses 4 and 6 count toward the total; status 5 does not.
			if (application.get("status").getAsInt() >= LENT && application.get("status").getAsInt() != NOT_APPROVED)
			{
				total += application.get("apply_quota").getAsDouble();
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("loan_money", String.valueOf(Math.round(total)));
		data.addProperty("unit", "x10k yuan");
		return data;
	}

	/** The products for one enterprise type (all without one), in the order that the call asks for. */
	JsonElement productList(Call call)
	{
		String type = call.text("enterprise_type");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject product : products)
		{
			if (type == null || type.equals("0") || product.getAsJsonArray("enterprise_types").contains(new JsonPrimitive(Integer.parseInt(type))))
			{
				list.add(product);
			}
		}
		Comparator<JsonObject> order = null;
		if (call.text("order_interest_rate") != null)
		{
			order = Comparator.comparingDouble(product -> product.get("interest_rate_min").getAsDouble());
		}
		else if (call.text("order_loan_cycle") != null)
		{
			order = Comparator.comparingInt(product -> product.get("loan_cycle_max").getAsInt());
		}
		else if (call.text("order_quota") != null)
		{
			order = Comparator.comparingDouble(product -> product.get("quota").getAsDouble());
		}
		else if (call.text("order_apply_num") != null)
		{
			order = Comparator.comparingInt(this::applyCount);
		}
		if (order != null)
		{
			String way = call.text("order_interest_rate") != null ? call.text("order_interest_rate") : "desc";
			list.sort("desc".equals(way) ? order.reversed() : order);
		}
		JsonArray data = new JsonArray();
		for (JsonObject product : list)
		{
			data.add(productReply(product));
		}
		return data;
	}

	JsonObject product(String id) throws ApiError
	{
		for (JsonObject product : products)
		{
			if (product.get("id").getAsString().equals(id))
			{
				return product;
			}
		}
		throw new ApiError(Users.REFUSED, "No such loan product");
	}

	private int applyCount(JsonObject product)
	{
		int count = 0;
		for (JsonObject application : applications)
		{
			count += application.get("product_id").getAsInt() == product.get("id").getAsInt() ? 1 : 0;
		}
		return count;
	}

	/** A product with its figures: rate and cycle ranges as text, how many applied and for how much. */
	JsonObject productReply(JsonObject product)
	{
		JsonObject data = product.deepCopy();
		data.remove("enterprise_types");
		data.addProperty("interest_rate", product.get("interest_rate_min").getAsString() + "-" + product.get("interest_rate_max").getAsString());
		data.addProperty("loan_cycle", product.get("loan_cycle_min").getAsString() + "-" + product.get("loan_cycle_max").getAsString());
		double total = 0;
		for (JsonObject application : applications)
		{
			if (application.get("product_id").getAsInt() == product.get("id").getAsInt())
			{
				total += application.get("apply_quota").getAsDouble();
			}
		}
		data.addProperty("attention_num", applyCount(product));
		data.addProperty("total_apply_money", String.valueOf(Math.round(total)));
		return data;
	}

	/** A new application of the signed-in user, for a product or (product 0) for any loan. */
	JsonElement apply(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		String productId = call.text("product_id");
		JsonObject product = productId == null || productId.equals("0") ? null : product(productId);
		for (String key : new String[] { "proposer_name", "phone", "identity_code", "apply_quota", "loan_cycle" })
		{
			call.required(key);
		}
		double quota;
		try
		{
			quota = Double.parseDouble(call.text("apply_quota"));
		}
		catch (NumberFormatException e)
		{
			throw new ApiError(Users.REFUSED, "The amount is not a number");
		}
		if (product != null && quota > product.get("quota").getAsDouble())
		{
			throw new ApiError(Users.REFUSED, "The amount is over this product's quota of " + product.get("quota").getAsString());
		}
		JsonObject application = call.body.deepCopy();
		application.addProperty("id", ++nextId);
		application.add("uid", user.get("uid"));
		application.addProperty("product_id", product == null ? 0 : product.get("id").getAsInt());
		application.addProperty("apply_quota", quota);
		application.addProperty("status", APPLYING);
		application.addProperty("create_time", System.currentTimeMillis() / 1000);
		application.add("files", new JsonArray());
		applications.add(application);
		JsonObject data = new JsonObject();
		data.addProperty("apply_id", nextId);
		data.addProperty("product_id", application.get("product_id").getAsInt());
		call.reply("The application was submitted");
		return data;
	}

	/** The signed-in user's applications with one status (all without one), by time, one page. */
	JsonElement records(Call call) throws ApiError
	{
		String uid = users.signedIn(call).get("uid").getAsString();
		String status = call.text("status");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject application : applications)
		{
			if (application.get("uid").getAsString().equals(uid) && (status == null || application.get("status").getAsString().equals(status)))
			{
				list.add(application);
			}
		}
		Comparator<JsonObject> byTime = Comparator.comparingLong(application -> application.get("create_time").getAsLong());
		list.sort("asc".equals(call.text("order_create_time")) ? byTime : byTime.reversed());
		int number = Math.max(1, Integer.parseInt(call.text("page_number") == null ? "1" : call.text("page_number")));
		int size = Math.max(1, Integer.parseInt(call.text("page_size") == null ? "10" : call.text("page_size")));
		JsonArray data = new JsonArray();
		for (int i = (number - 1) * size; i < Math.min(list.size(), number * size); i++)
		{
			data.add(detail(list.get(i)));
		}
		return data;
	}

	/** The application that the call's id names, when it is the signed-in user's. */
	JsonObject own(Call call) throws ApiError
	{
		String uid = users.signedIn(call).get("uid").getAsString();
		String id = call.required("id");
		for (JsonObject application : applications)
		{
			if (application.get("id").getAsString().equals(id) && application.get("uid").getAsString().equals(uid))
			{
				return application;
			}
		}
		throw new ApiError(Users.REFUSED, "No such application");
	}

	/** An application with its number, its product's title and rate. */
	JsonObject detail(JsonObject application) throws ApiError
	{
		JsonObject data = application.deepCopy();
		// Id 42 becomes "JF00000042".
		data.addProperty("ordernum", String.format("JF%08d", application.get("id").getAsInt()));
		int productId = application.get("product_id").getAsInt();
		JsonObject product = productId == 0 ? null : product(String.valueOf(productId));
		data.addProperty("title", product == null ? "Loan application" : product.get("title").getAsString());
		if (product != null)
		{
			data.add("interest_type", product.get("interest_type"));
			data.add("interest_rate", product.get("interest_rate_min"));
		}
		return data;
	}

	/** Removes the files that del_file_ids names, while the application is still being looked at. */
	JsonElement edit(Call call) throws ApiError
	{
		JsonObject application = own(call);
		if (application.get("status").getAsInt() >= LENT)
		{
			throw new ApiError(Users.REFUSED, "This application can no longer be changed");
		}
		JsonArray remove = call.body.has("del_file_ids") ? call.body.getAsJsonArray("del_file_ids") : new JsonArray();
		JsonArray kept = new JsonArray();
		for (JsonElement file : application.getAsJsonArray("files"))
		{
			if (!remove.contains(file.getAsJsonObject().get("file_id")))
			{
				kept.add(file);
			}
		}
		application.add("files", kept);
		call.reply("The application was changed");
		return detail(application);
	}

	/** A photo (the "icon" part) attached to one of the signed-in user's applications. */
	JsonElement upload(Call call) throws ApiError
	{
		call.body.addProperty("id", call.required("apply_id"));
		JsonObject application = own(call);
		if (!call.body.has("icon") || !call.body.get("icon").isJsonObject())
		{
			throw new ApiError(Users.REFUSED, "No file was sent");
		}
		JsonArray files = application.getAsJsonArray("files");
		int id = 1;
		for (JsonElement file : files)
		{
			id = Math.max(id, file.getAsJsonObject().get("file_id").getAsInt() + 1);
		}
		String name = call.body.getAsJsonObject("icon").get("filename").getAsString();
		String url = "http://jfw.parts.example/files/" + application.get("id").getAsString() + "/" + id + "-" + name;
		JsonObject file = new JsonObject();
		file.addProperty("file_id", id);
		file.addProperty("file_name", name);
		file.addProperty("file_url", url);
		file.addProperty("image_url", url);
		file.add("type", call.body.get("type"));
		files.add(file);
		call.reply("The file was uploaded");
		return file;
	}

	/**
	 * The monthly repayments of a lent loan: equal parts of the amount (ten thousand yuan) over its cycle in
	 * months, with a month's interest at the product's lowest rate on what is still owed. None before the loan is
	 * lent.
	 */
	JsonElement plan(Call call) throws ApiError
	{
		String id = call.required("apply_id");
		call.body.addProperty("id", id);
		JsonObject application = own(call);
		JsonArray data = new JsonArray();
		int status = application.get("status").getAsInt();
		if (status != LENT && status != SETTLED)
		{
			return data;
		}
		int months = Math.max(1, (int) Double.parseDouble(application.get("loan_cycle").getAsString()));
		double amount = application.get("apply_quota").getAsDouble() * 10000;
		JsonObject detail = detail(application);
		// the rate is a day's (interest type 1), a month's (2) or a year's (3)
		int type = detail.has("interest_type") ? detail.get("interest_type").getAsInt() : 3;
		// The rate is turned into a monthly figure. A day's rate is multiplied by 30, and a year's
		// rate is divided by 12, so a yearly 12 gives 0.01.
		double rate = !detail.has("interest_rate") ? 0 : detail.get("interest_rate").getAsDouble() / 100 * (type == 1 ? 30 : type == 2 ? 1 : 1 / 12.0);
		long lent = application.has("loan_time") ? application.get("loan_time").getAsLong() : application.get("create_time").getAsLong();
		long now = System.currentTimeMillis() / 1000;
		double owed = amount;
		int size = Math.max(1, Integer.parseInt(call.text("page_size") == null ? "10" : call.text("page_size")));
		int number = Math.max(1, Integer.parseInt(call.text("page_number") == null ? "1" : call.text("page_number")));
		for (int i = 1; i <= months; i++)
		{
			// Worked example: apply_quota 2 over 4 months at a yearly 12 means 20000 in all. Month
			// 1 repays 5000 of principal plus 200 interest on the 20000 owed. Month 2 repays 5000
			// plus 150 on the 15000 still owed.
			double corpus = Math.round(amount / months * 100) / 100.0;
			double interest = Math.round(owed * rate * 100) / 100.0;
			owed -= corpus;
			long due = lent + (long) i * 30 * DAY;
			// Only the months on the requested page are emitted, but every month still lowers owed
			// so that later interest stays right.
			if (i > (number - 1) * size && i <= number * size)
			{
				JsonObject item = new JsonObject();
				item.addProperty("id", application.get("id").getAsInt() * 100 + i);
				item.addProperty("repayment_number", i + "/" + months);
				item.addProperty("repayment_time", due);
				item.addProperty("corpus_money", corpus);
				item.addProperty("interest_money", interest);
				item.addProperty("other_money", 0);
				item.addProperty("total_money", Math.round((corpus + interest) * 100) / 100.0);
				item.addProperty("status", status == SETTLED || due < now ? "Paid" : "Due");
				data.add(item);
			}
		}
		return data;
	}
}
