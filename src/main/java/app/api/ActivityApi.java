/*
 * Builds and sends activity-related requests. Each static method resolves a path constant through
 * RequestHelper.toApiUrl, puts its arguments into a JSONObject under snake_case keys, attaches
 * that to an ApiRequest and hands it, with a response parser, to a RequestHelper call. Optional
 * arguments follow two conventions: strings are left out when null or empty, and ints are left out
 * when -1, or in one method replaced by 0. Every method catches any exception, prints it and
 * returns null, so a null ApiResponse can mean the request was never built or the call threw. No
 * state is kept between calls.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import com.belrilin.wang.model.ActivitiesComponent;
import com.belrilin.wang.model.ActivitiesListInfo;
import com.belrilin.wang.model.ActivitiesListInfoV2;
import com.belrilin.wang.model.BiddingProduct;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseParser;

import org.json.JSONObject;

public class ActivityApi {
	private static final String ACTIVITIES_LIST_URL = "/chnhaoliao/activityControl/getActivitiesList.do";
	private static final String ACTIVITIES_LIST_V2_URL = "/chnhaoliao/activityControl/getActivitiesListV2.do";
	private static final String ACTIVITY_ENTRANCE_URL = "/chnhaoliao/activityControl/getActivityEntrance.do";
	
	private static final String ACTIVITY_PRODUCT_URL = "/chnhaoliao/productManage/getActivityProduct.do";
	private static final String SEARCH_MALL_ACTIVITY_PRODUCTS_URL = "/chnhaoliao/activityControl/searchMallActivityProducts.do";
	
	/**
	 * The caller chooses the parser, so the shape of the parsed result depends on what is passed
	 * in. Only the type field is sent.
	 */
	public static ApiResponse getActivityEntrance(Context context,int type,ResponseParser<?> parser){
		ApiResponse response = null;
		
		try {
			String url = RequestHelper.toApiUrl(ACTIVITY_ENTRANCE_URL);
			JSONObject json = new JSONObject();
			json.put("type", type);
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.execute(context, request, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * TextUtils.isEmpty is true for both null and "", so either value leaves activity_key out of
	 * the body. Type and the two paging fields are always sent, and the result goes through
	 * executeDefault with ActivitiesListInfo.BUILDER rather than through execute.
	 */
	public static ApiResponse getActivitiesList(Context context, 
			String activityKey,int type,int pageNumber,
			int pageSize) {
		ApiResponse response = null;
		
		try {
			String url = RequestHelper.toApiUrl(ACTIVITIES_LIST_URL);
			JSONObject json = new JSONObject();
			if(!TextUtils.isEmpty(activityKey)){
				json.put("activity_key", activityKey);
			}
			json.put("type", type);
			json.put("page_number", pageNumber);
			json.put("page_size", pageSize);
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.executeDefault(context, request, ActivitiesListInfo.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Same body as getActivitiesList plus an optional activity_id, where -1 means no id. For
	 * example, activityId -1 with key "" sends only type, page_number and page_size. The result is
	 * parsed with ActivitiesListInfoV2.BUILDER via execute.
	 */
	public static ApiResponse getActivitiesListV2(Context context, 
			String activityKey,int activityId,int type,int pageNumber,
			int pageSize) {
		ApiResponse response = null;
		
		try {
			String url = RequestHelper.toApiUrl(ACTIVITIES_LIST_V2_URL);
			JSONObject json = new JSONObject();
			if(!TextUtils.isEmpty(activityKey)){
				json.put("activity_key", activityKey);
			}
			if(activityId != -1){
				json.put("activity_id", activityId);
			}
			json.put("type", type);
			json.put("page_number", pageNumber);
			json.put("page_size", pageSize);
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.execute(context, request, ActivitiesListInfoV2.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Pages through an activity's products with optional filters and sort fields. The caller
	 * supplies the parser and executeDefault runs the request.
	 */
	public static ApiResponse getActivityProducts(Context context, 
			String activityKey,String titleKey,int uid,int typeId,
			int brandId,int modelId,String province,String city,
			String county,String status,String orderAddDate,
			String orderPrice,String orderQuantity,int pageNumber,
			int pageSize,ResponseParser<?> parser) {
		ApiResponse response = null;
		
		try {
			String url = RequestHelper.toApiUrl(ACTIVITY_PRODUCT_URL);
			JSONObject json = new JSONObject();
			// Put even when empty. JSONObject.put with a null value removes the key instead of
			// storing null, so a null activityKey leaves the field out.
			json.put("activity_key", activityKey);
			// String filters are skipped when null or empty, and int filters when -1, so any
			// filter the caller leaves unset is absent rather than sent as a default. For example,
			// typeId -1 and brandId 3 send brand_id 3 and no type_id.
			if(!TextUtils.isEmpty(titleKey)){
				json.put("title_key", titleKey);
			}
			if(!TextUtils.isEmpty(province)){
				json.put("province", province);
			}
			if(!TextUtils.isEmpty(city)){
				json.put("city", city);
			}
			if(!TextUtils.isEmpty(county)){
				json.put("county", county);
			}
			if(!TextUtils.isEmpty(status)){
				json.put("status", status);
			}
			if(!TextUtils.isEmpty(orderAddDate)){
				json.put("order_add_date", orderAddDate);
			}
			if(!TextUtils.isEmpty(orderPrice)){
				json.put("order_price", orderPrice);
			}
			if(!TextUtils.isEmpty(orderQuantity)){
				json.put("order_quantity", orderQuantity);
			}
			if(uid != -1){
				json.put("uid", uid);
			}
			if(typeId != -1){
				json.put("type_id", typeId);
			}
			if(brandId != -1){
				json.put("brand_id", brandId);
			}
			if(modelId != -1){
				json.put("model_id", modelId);
			}
			json.put("page_number", pageNumber);
			json.put("page_size", pageSize);
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.executeDefault(context, request, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static ApiResponse searchMallActivityProducts(Context context, 
			int activityId,String orderAddDate,int pageNumber,
			int pageSize) {
		ApiResponse response = null;
		
		try {
			String url = RequestHelper.toApiUrl(SEARCH_MALL_ACTIVITY_PRODUCTS_URL);
			JSONObject json = new JSONObject();
			// activity_id is always sent, even when it is -1. In getActivitiesListV2, by contrast,
			// -1 leaves it out.
			json.put("activity_id", activityId);
			if(!TextUtils.isEmpty(orderAddDate)){
				json.put("order_add_date", orderAddDate);
			}
			json.put("page_number", pageNumber);
			json.put("page_size", pageSize);
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.execute(context, request, ActivitiesComponent.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * These path constants are public and not final, so other code can read or reassign them. Each
	 * method reads its path at call time.
	 */
	public static String PRODUCTS_BY_ACTIVITY_PATH = "/chnhaoliao/activityControl/getProductsBy.do";
	public static String MY_BIDDING_LIST_PATH = "/chnhaoliao/activityControl/getMyBiddingList.do";


	/**
	 *  按活动类型获取产品列表（uid 为 -1 时按 0 提交）
	 */
	public static ApiResponse getProductsByActivity(Context context, int activityType, int uid, int pageNumber, int pageSize) {
		ApiResponse response;
		try {
			String url = RequestHelper.toApiUrl(PRODUCTS_BY_ACTIVITY_PATH);
			JSONObject json = new JSONObject();
			json.put("activity_type", activityType);
			json.put("page_number", pageNumber);
			json.put("page_size", pageSize);
			int sentUid;
			if(uid == -1) {
				sentUid = 0;
			} else {
				sentUid = uid;
			}
			json.put("uid", sentUid);
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			// This method and the two below it all parse with BiddingProduct.BUILDER through
			// executeDefault, and on failure they assign null explicitly.
			response = RequestHelper.executeDefault(context, request, BiddingProduct.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	/**
	 *  获取我的活动列表
	 */
	public static ApiResponse getMyBiddingList(Context context, int activityType, int uid, int pageNumber, int pageSize) {
		ApiResponse response;
		try {
			String url = RequestHelper.toApiUrl(MY_BIDDING_LIST_PATH);
			JSONObject json = new JSONObject();
			json.put("activity_type", activityType);
			json.put("page_number", pageNumber);
			json.put("page_size", pageSize);
			// uid is sent unchanged here, so -1 reaches the server, unlike getProductsByActivity,
			// which sends 0 in its place.
			json.put("uid", uid);
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.executeDefault(context, request, BiddingProduct.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}


	public static String MY_FOCUSED_PRODUCT_PATH = "/chnhaoliao/activityControl/getMyFoucusedProduct.do";
	/**
	 *  获取我关注的产品
	 */
	public static ApiResponse getMyFocusedProducts(Context context, int activityType, int uid, int pageNumber, int pageSize) {
		ApiResponse response;
		try {
			String url = RequestHelper.toApiUrl(MY_FOCUSED_PRODUCT_PATH);
			JSONObject json = new JSONObject();
			json.put("activity_type", activityType);
			json.put("page_number", pageNumber);
			json.put("page_size", pageSize);
			json.put("uid", uid);
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			// Same body and parser as getMyBiddingList; only the path differs.
			response = RequestHelper.executeDefault(context, request, BiddingProduct.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}
}
