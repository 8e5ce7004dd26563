/*
 * Sends payment, balance, bidding, product-state and system-info requests. Most methods resolve
 * their path with RequestHelper.toApiUrl, fill a JSONObject, wrap it in an ApiRequest and pass it,
 * with a parser or null, to one of RequestHelper's calls. Any exception is caught and printed, and
 * the method returns null. Depending on the method, the uid comes from the cached login user, from
 * a caller argument, or is 0 when no user is present. Where a method checks it, a product id of -1
 * is sent as 0. No state is kept between calls.
 */
package app.api;

import android.content.Context;

import app.parser.ProductParsers;
import app.session.UserSession;
import app.geo.CacheProvider;

import com.belrilin.wang.model.AmountUnit;
import com.belrilin.wang.model.Bond;
import com.belrilin.wang.model.OutsideUrlInfo;
import com.belrilin.wang.model.PayInfo;
import com.belrilin.wang.model.StoreStats;
import com.belrilin.wang.model.TradeContentInfo;
import com.belrilin.wang.model.UpdateInfo;
import com.belrilin.wang.model.User;

import app.net.ApiRequest;
import app.net.ApiResponse;

import org.json.JSONObject;

public class OrderApi {
	/**
	 * Endpoint paths, each passed through RequestHelper.toApiUrl when its method runs.
	 */
	private static final String ACCEPT_USER_OFFER_URL = "/chnhaoliao/productBidManage/acceptUserOffer.do";
	private static final String ACCEPT_LIMIT_TIME_BUYING_URL = "/chnhaoliao/productBidManage/acceptLimitTimeBuying.do";
	private static final String GET_INDEX_IMAGES_URL = "/chnhaoliao/systemControl/getIndexImages.do";
	private static final String GET_SYSTEM_INFO_URL = "/chnhaoliao/systemControl/getSystemInfoUrl.do";
	private static final String GET_TRADER_MESSAGE_LIST_URL = "/chnhaoliao/ccwMessageControl/getTraderMessageListV2.do";
	private static final String GET_CAR_DATA_VERSION_URL = "/chnhaoliao/dataDictionary/getCarDataLastVersion.do";
	private static final String CHECK_USER_OPERA_AUTH_URL = "/chnhaoliao/product/checkUserOperaAuth.do";
	private static final String COLLECT_URL = "/chnhaoliao/user/collect.do";
	private static final String SET_ALERT_PRODUCT_URL = "/chnhaoliao/activityControl/setAlertProduct.do";
	private static final String TERMINATE_PRODUCT_BUYING_URL = "/chnhaoliao/product/terminateProductBuying.do";
	
	private static final String UNION_PAY_URL = "/chnhaoliao/mallUserOrder/unionPay.do";
	private static final String UNION_PAY_VALIDATE_SIGN_URL = "/chnhaoliao/mallUserOrder/unionPayValidateSign.do";

	private static final String GET_TO_PAY_BALANCE_URL = "/chnhaoliao/ccwBalance/payment/getToPayBalance.do";
	private static final String PAY_BALANCE_URL = "/chnhaoliao/ccwBalance/payment/payBalance.do";
	
	private static final String GET_TRADE_AMOUNT_URL = "/chnhaoliao/ccwMessageControl/getTradeAmount.do";
	
	private static final String SAVE_SHARED_RECORD_URL = "/chnhaoliao/system/saveSharedRecord.do";


	/**
	 * Records a share event for both signed-in users and guests, using the logged-in user's id as
	 * uid or 0 otherwise. A null stats throws inside the try and the method returns null.
	 */
	public static ApiResponse saveShareRecord(Context context, StoreStats stats) {
		ApiResponse response = null;

		try {
			final String url = RequestHelper.toApiUrl(SAVE_SHARED_RECORD_URL);
			JSONObject json = new JSONObject();
			if(UserSession.isLoggedIn(context)) {
				json.put("uid", CacheProvider.getCache(context).getLoginUser().getUserId());
			}else {
				json.put("uid",0);
			}
			// Each share field comes from a differently named StoreStats getter. Whatever builds
			// the StoreStats must therefore store target in stock, content_type in comments,
			// data_id in favorites, link in note and share_result in rank.
			json.put("target",stats.getStock());
			json.put("content_type",stats.getComments());
			json.put("data_id",stats.getFavorites());
			json.put("link",stats.getNote());
			json.put("share_result",stats.getRank());
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.execute(context, request, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}
	
	public static ApiResponse getTradeCount(Context context) {
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(GET_TRADE_AMOUNT_URL);
			JSONObject json = new JSONObject();
			
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			// Sends an empty JSON body. The "TradeCount" string and the true flag are handed to
			// executeWithFlag together with AmountUnit.PARSER.
			response = RequestHelper.executeWithFlag(context, request, AmountUnit.PARSER, "TradeCount", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static ApiResponse getTradeCountUncached(Context context) {
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(GET_TRADE_AMOUNT_URL);
			// Reaches the same endpoint through getJsonResponse with only the URL, no ApiRequest
			// body, and the same "TradeCount" string as getTradeCount.
			response = RequestHelper.getJsonResponse(context, url, AmountUnit.PARSER, "TradeCount");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Needs a logged-in user: getLoginUser is dereferenced without a check, so with no cached user
	 * the call throws inside the try and returns null. The response is parsed by
	 * ProductParsers.tnParser.
	 */
	public static ApiResponse unionPay(Context context, PayInfo payInfo) {
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(UNION_PAY_URL);
			JSONObject json = new JSONObject();
			json.put("uid", CacheProvider.getCache(context).getLoginUser().getUserId());
			json.put("peerpay_no", payInfo.getPeerpayNo());
			// The price is sent multiplied by 100 and rounded to whole cents, for example 12.5 becomes 1250.
			// Rounding removes float error from fractional prices.
			json.put("txnAmt", Math.round(payInfo.getPrice() * 100.0));
			
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.execute(context, request, ProductParsers.tnParser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Takes peerpay_no from the caller rather than from a PayInfo. The uid again comes from the
	 * login user without a null check, and no parser is passed.
	 */
	public static ApiResponse unionPayValidateSign(Context context, String signData, String peerpayNo) {
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(UNION_PAY_VALIDATE_SIGN_URL);
			JSONObject json = new JSONObject();
			json.put("uid", CacheProvider.getCache(context).getLoginUser().getUserId());
			json.put("peerpay_no", peerpayNo);
			json.put("sign_data", signData);
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.execute(context, request, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Reads what is due for one product, parsed with Bond.BUILDER. The uid is taken from the login
	 * user, and productId is sent exactly as given, including -1.
	 */
	public static ApiResponse getToPayBalance(Context context, long productId) {
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(GET_TO_PAY_BALANCE_URL);
			JSONObject json = new JSONObject();
			json.put("uid", CacheProvider.getCache(context).getLoginUser().getUserId());
			json.put("product_id", productId);
			
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.execute(context, request, Bond.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Same body as getToPayBalance, but sent to the pay path with no parser.
	 */
	public static ApiResponse payBalance(Context context, long productId) {
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(PAY_BALANCE_URL);
			JSONObject json = new JSONObject();
			json.put("uid", CacheProvider.getCache(context).getLoginUser().getUserId());
			json.put("product_id", productId);
			
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.execute(context, request, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static ApiResponse terminateProductBuying(Context context, int uid, long productId){
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(TERMINATE_PRODUCT_BUYING_URL);
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			// -1L means no product and is sent as 0. For example, productId 88 sends 88 and -1
			// sends 0. The three methods that follow repeat the same mapping.
			if(productId != -1L){
				json.put("product_id", productId);
			}else{
				json.put("product_id",0);
			}
			
			ApiRequest request = new ApiRequest(url);	
			request.setParams(json);
			response = RequestHelper.execute(context, request, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static ApiResponse checkUserOperaAuth(Context context, int productType, long productId){
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(CHECK_USER_OPERA_AUTH_URL);
			JSONObject json = new JSONObject();
			User user = CacheProvider.getCache(context).getLoginUser();
			// A missing login user falls back to uid 0 instead of throwing. For example, no user
			// and productId -1 give {uid:0, product_type:t, product_id:0}.
			if(null != user){
				json.put("uid", user.getUserId());
			}else{
				json.put("uid",0);
			}
			json.put("product_type",productType);
			if(productId != -1L){
				json.put("product_id", productId);
			}else{
				json.put("product_id",0);
			}
			
			ApiRequest request = new ApiRequest(url);	
			request.setParams(json);
			response = RequestHelper.execute(context, request, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Unlike CollectionApi.collectProduct, the uid comes from the caller and no product_type is
	 * sent. The path is the same collect endpoint.
	 */
	public static ApiResponse collectProduct(Context context, int uid, int isCollection, long productId){
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(COLLECT_URL);
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			json.put("is_collection",isCollection);
			if(productId != -1L){
				json.put("product_id", productId);
			}else{
				json.put("product_id",0);
			}
			
			ApiRequest request = new ApiRequest(url);	
			request.setParams(json);
			response = RequestHelper.execute(context, request, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static ApiResponse setAlertProduct(Context context, int uid, int operate, long productId){
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(SET_ALERT_PRODUCT_URL);
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			// operate is sent unchanged, with no range check.
			json.put("operate",operate);
			if(productId != -1L){
				json.put("product_id", productId);
			}else{
				json.put("product_id",0);
			}
			
			ApiRequest request = new ApiRequest(url);	
			request.setParams(json);
			response = RequestHelper.execute(context, request, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static ApiResponse getCarDataLastVersion(Context context) {
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(GET_CAR_DATA_VERSION_URL);
			JSONObject json = new JSONObject();
			
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			// The body is empty and the result is parsed into UpdateInfo.
			response = RequestHelper.execute(context, request, UpdateInfo.BUILDER);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

	public static ApiResponse getTraderMessages(Context context, int productType) {
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(GET_TRADER_MESSAGE_LIST_URL);
			JSONObject json = new JSONObject();
			json.put("product_type", productType);
			
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			// The key string includes the product type, so productType 2 gives "tradeInfo2" and
			// each type gets its own key.
			response = RequestHelper.executeWithDataFlag(context, request, TradeContentInfo.BUILDER, "tradeInfo" + productType, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static ApiResponse getTraderMessagesUncached(Context context, int productType) {
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(GET_TRADER_MESSAGE_LIST_URL);
			JSONObject json = new JSONObject();
			json.put("product_type", productType);
			
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			// Uses the same per-type key as getTraderMessages, but passes only the URL to
			// postJsonResponse.
			response = RequestHelper.postJsonResponse(context, url, TradeContentInfo.BUILDER, "tradeInfo" + productType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

	public static ApiResponse getSystemInfoUrl(Context context) {
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(GET_SYSTEM_INFO_URL);
			JSONObject json = new JSONObject();
			
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			// The body is empty and the result is parsed into OutsideUrlInfo.
			response = RequestHelper.execute(context, request, OutsideUrlInfo.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * All three ids come from the caller and are sent as given. No parser is passed.
	 */
	public static ApiResponse acceptLimitTimeBuying(Context context, int uid, int bidId, int productType) {
		ApiResponse response = null;
		
		try {
			final String url = RequestHelper.toApiUrl(ACCEPT_LIMIT_TIME_BUYING_URL);
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			json.put("bid_id", bidId);
			json.put("product_type", productType);
			
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.execute(context, request, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
}
