/*
 * Builds the JSON bodies for the balance endpoints, posts them through RequestHelper.execute and
 * returns the raw ApiResponse. Each method first reads the stored user ID from the cache, parses
 * it to an int and stops when it is 0. Any exception, including a non-numeric ID or a failed
 * request, is printed and becomes a null return, so callers must check for null before reading the
 * response.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import app.geo.CacheProvider;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.session.UserSession;

import com.belrilin.wang.model.MyBalanceBean;

import org.json.JSONObject;

import static app.api.RequestHelper.API_PATH_PREFIX;
import static app.api.RequestHelper.execute;
import static app.api.RequestHelper.toApiUrl;

public class BalanceApi {
	/**
	 * Each path is joined with API_PATH_PREFIX here and made into a full URL by toApiUrl only when
	 * a method runs.
	 */
	private static final String ACCOUNT_BALANCE_PATH = API_PATH_PREFIX + "/user/getAccountBalance.do";
	private static final String WITHDRAW_BALANCE_PATH = API_PATH_PREFIX + "/user/withdrawalBalance.do";
	private static final String DETAILED_BALANCES_PATH = API_PATH_PREFIX + "/user/getDetailedBalances.do";
	private static final String ADD_PAYMENT_ACCOUNT_PATH = API_PATH_PREFIX + "/user/addPaymentAccount.do";

	public static ApiResponse getAccountBalance(Context context) {
		try {
			// A missing or non-numeric ID makes parseInt throw, and the catch below turns that
			// into null. An ID of 0 skips the request and also yields null.
			int userIdInt = Integer.parseInt(UserSession.getUserUid(CacheProvider.getCache(context)));
			if (userIdInt != 0) {
				String url = toApiUrl(ACCOUNT_BALANCE_PATH);
				JSONObject object = new JSONObject();
				object.put("uid", userIdInt);
				ApiRequest request = new ApiRequest(url);
				request.setParams(object);
				// A null parser means the body is not mapped to a model. execute still applies the
				// shared headers and passes the errno to the error handler.
				return execute(context, request, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ApiResponse withdrawBalance(Context context, MyBalanceBean bean, String amount) {
		try {
			int userIdInt = Integer.parseInt(UserSession.getUserUid(CacheProvider.getCache(context)));
			if (userIdInt != 0) {
				String url = toApiUrl(WITHDRAW_BALANCE_PATH);
				JSONObject object = new JSONObject();
				object.put("uid", userIdInt);
				object.put("store_id", bean.getStore_id());
				// The amount is sent as the caller's string, exactly as given.
				object.put("amount", amount);
				object.put("withdrawal_type", bean.getPay_type());
				object.put("withdrawal_type", bean.getPay_type());
				object.put("bank_card", bean.getBank_card());
				object.put("bank_card_user", bean.getBank_card_user());
				object.put("bank_card_phone", bean.getBank_card_phone());
				// opening_bank is left out of the body entirely when it is null or empty, so the
				// server sees no key rather than an empty value.
				if (!TextUtils.isEmpty(bean.getOpening_bank())) {
					object.put("opening_bank", bean.getOpening_bank());
				}
				ApiRequest request = new ApiRequest(url);
				request.setParams(object);
				return execute(context, request, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ApiResponse getDetailedBalances(Context context, int storeId, int pageNo, int pageSize) {
		try {
			int userIdInt = Integer.parseInt(UserSession.getUserUid(CacheProvider.getCache(context)));
			if (userIdInt != 0) {
				String url = toApiUrl(DETAILED_BALANCES_PATH);
				JSONObject object = new JSONObject();
				object.put("uid", userIdInt);
				object.put("store_id", storeId);
				object.put("page_number", pageNo);
				object.put("page_size", pageSize);
				ApiRequest request = new ApiRequest(url);
				request.setParams(object);
				return execute(context, request, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ApiResponse addPaymentAccount(Context context, MyBalanceBean bean) {
		try {
			// This uses the same ID check as the other methods. The account fields come from the
			// bean, and the bean's pay type is sent under pay_type here but under withdrawal_type
			// in withdrawBalance.
			int userIdInt = Integer.parseInt(UserSession.getUserUid(CacheProvider.getCache(context)));
			if (userIdInt != 0) {
				String url = toApiUrl(ADD_PAYMENT_ACCOUNT_PATH);
				JSONObject object = new JSONObject();
				object.put("uid", userIdInt);
				object.put("pay_type", bean.getPay_type());
				object.put("bank_card_user", bean.getBank_card_user());
				object.put("bank_card_phone", bean.getBank_card_phone());
				object.put("bank_card", bean.getBank_card());
				if (!TextUtils.isEmpty(bean.getOpening_bank())) {
					object.put("opening_bank", bean.getOpening_bank());
				}
				ApiRequest request = new ApiRequest(url);
				request.setParams(object);
				return execute(context, request, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
