package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import standin.StandIn.ApiError;
import standin.StandIn.Call;
import standin.StandIn.Route;

/**
 * Stand-in for the server's balance accounts (seeded from seed-orders.json): each user's balance, its history
 * (payments from the balance, refunds, sales), the payout accounts the user adds, and the platform's account that
 * buyers pay into. No bank or payment service can be reached here: money moves only between these balances, and a
 * withdrawal only takes the amount out of the user's.
 */
final class Wallet
{
	private final Map<String, JsonObject> accounts = new HashMap<String, JsonObject>();
	private final JsonObject payee;
	private final Users users;

	private Wallet(JsonObject seed, Users users)
	{
		this.users = users;
		payee = seed.getAsJsonObject("payee").deepCopy();
		for (JsonElement account : seed.getAsJsonArray("accounts"))
		{
			JsonObject copy = account.getAsJsonObject().deepCopy();
			accounts.put(copy.get("uid").getAsString(), copy);
		}
	}

	static Wallet register(Map<String, Route> routes, JsonObject seed, Users users)
	{
		final Wallet wallet = new Wallet(seed, users);
		routes.put("/market/user/getAccountBalance.do", wallet::getAccountBalance);
		routes.put("/market/user/getDetailedBalances.do", wallet::getDetailedBalances);
		routes.put("/market/user/addPaymentAccount.do", wallet::addPaymentAccount);
		routes.put("/market/user/withdrawalBalance.do", wallet::withdraw);
		routes.put("/chnhaoliao/ccwBalance/getBalanceByUid.do", wallet::getBalanceByUid);
		return wallet;
	}

	/** The user's account, opened with a zero balance on first use. */
	JsonObject account(String uid)
	{
		JsonObject account = accounts.get(uid);
		if (account == null)
		{
			account = new JsonObject();
			account.addProperty("uid", Integer.parseInt(uid));
			account.addProperty("balance", 0);
			accounts.put(uid, account);
		}
		if (!account.has("details"))
		{
			account.add("details", new JsonArray());
		}
		if (!account.has("ext_account"))
		{
			account.add("ext_account", new JsonArray());
		}
		return account;
	}

	BigDecimal balance(String uid)
	{
		return account(uid).get("balance").getAsBigDecimal();
	}

	JsonObject payee()
	{
		return payee;
	}

	/** Adds amount (negative: takes it) to the user's balance and records why. */
	void move(String uid, BigDecimal amount, String why)
	{
		JsonObject account = account(uid);
		BigDecimal balance = balance(uid).add(amount);
		account.addProperty("balance", balance);
		JsonObject detail = new JsonObject();
		detail.addProperty("bak", why);
		detail.addProperty("income", amount);
		detail.addProperty("balance", balance);
		detail.addProperty("add_time", System.currentTimeMillis() / 1000);
		account.getAsJsonArray("details").add(detail);
	}

	/** The balance with the account it pays out to, and the platform's account for payments in. */
	JsonElement getAccountBalance(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		JsonObject account = account(user.get("uid").getAsString());
		JsonObject data = payout(account);
		data.addProperty("balance", account.get("balance").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString());
		data.addProperty("store_id", user.has("store_id") ? user.get("store_id").getAsInt() : 0);
		for (Map.Entry<String, JsonElement> entry : payee.entrySet())
		{
			data.add(entry.getKey(), entry.getValue());
		}
		data.add("ext_account", account.getAsJsonArray("ext_account").deepCopy());
		return data;
	}

	/** The history, newest first, a page at a time. */
	JsonElement getDetailedBalances(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		JsonArray details = account(user.get("uid").getAsString()).getAsJsonArray("details");
		int size = call.text("page_size") == null ? 10 : Integer.parseInt(call.text("page_size"));
		int page = call.text("page_number") == null ? 1 : Integer.parseInt(call.text("page_number"));
		JsonArray data = new JsonArray();
		for (int i = details.size() - 1 - (page - 1) * size; i >= 0 && data.size() < size; i--)
		{
			data.add(details.get(i));
		}
		return data;
	}

	/** Keeps a payout account (pay_type 1 bank card, 2 Alipay) as the one balance withdrawals go to. */
	JsonElement addPaymentAccount(Call call) throws ApiError
	{
		JsonObject account = account(users.signedIn(call).get("uid").getAsString());
		JsonObject added = new JsonObject();
		for (String key : new String[] { "pay_type", "bank_card_user", "bank_card_phone", "bank_card", "opening_bank" })
		{
			if (key.equals("opening_bank") ? call.body.has(key) : !call.required(key).isEmpty())
			{
				account.add(key, call.body.get(key));
				added.add(key, call.body.get(key));
			}
		}
		JsonArray ext = account.getAsJsonArray("ext_account");
		ext.add(added);
		call.reply("The account was saved");
		JsonObject data = new JsonObject();
		data.add("ext_account", ext.deepCopy());
		return data;
	}

	/** Takes an amount above 0 and not above the balance out of it, to the account that the call names. */
	JsonElement withdraw(Call call) throws ApiError
	{
		String uid = users.signedIn(call).get("uid").getAsString();
		BigDecimal amount;
		try
		{
			amount = new BigDecimal(call.required("amount"));
		}
		catch (NumberFormatException e)
		{
			throw new ApiError(Users.REFUSED, "The amount is not a number");
		}
		if (amount.signum() <= 0)
		{
			throw new ApiError(Users.REFUSED, "Enter the amount");
		}
		if (amount.compareTo(balance(uid)) > 0)
		{
			throw new ApiError(Users.REFUSED, "The amount is more than the balance");
		}
		move(uid, amount.negate(), "Withdrawal to " + call.required("bank_card"));
		call.reply("The withdrawal was submitted");
		return null;
	}

	JsonElement getBalanceByUid(Call call) throws ApiError
	{
		return payout(account(users.signedIn(call).get("uid").getAsString()));
	}

	private static JsonObject payout(JsonObject account)
	{
		JsonObject data = new JsonObject();
		for (String key : new String[] { "pay_type", "bank_card_user", "bank_card", "bank_card_phone", "opening_bank" })
		{
			if (account.has(key))
			{
				data.add(key, account.get(key));
			}
		}
		return data;
	}
}
