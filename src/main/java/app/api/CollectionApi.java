/*
 * Sends the current user's favourites requests: marking products or stores as collected, paging
 * through collected items and deleting several at once. Every method reads the uid from
 * UserSession.getUserUid on the cache that CacheProvider returns, rather than taking it from the
 * caller. It then adds its own fields and posts through RequestHelper.execute. Calls that only
 * change state pass a null parser, while the two list calls parse with CollectionResult.BUILDER.
 * Any exception is caught and printed, and null is returned.
 */
package app.api;

import android.content.Context;

import app.geo.CacheProvider;
import app.session.UserSession;

import com.belrilin.wang.model.CollectionDetails;
import com.belrilin.wang.model.CollectionResult;

import app.net.ApiRequest;
import app.net.ApiResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionApi {
	public static final String COLLECT_URL= "/chnhaoliao/user/collect.do";
	/**
	 * Same path as COLLECT_URL. collectStore and collectProduct reach one endpoint and differ by
	 * sending store_id, or product_id with product_type.
	 */
	public static final String COLLECT_ALT_URL = "/chnhaoliao/user/collect.do";
	public static final String GET_COLLECTED_PRODUCTS_URL = "/chnhaoliao/user/getCollectedProducts.do";
	public static final String GET_COLLECTED_STORES_URL = "/chnhaoliao/user/getCollectedStores.do";
	public static final String BATCH_DEL_COLLECTED_URL = "/chnhaoliao/user/batchDelCollected.do";
	
	public static ApiResponse collectProduct(Context context, long productId, int productType, int isCollection) {
		ApiResponse response = null;
		
		try {
			String url = RequestHelper.toApiUrl(COLLECT_URL);
			JSONObject json = new JSONObject();
			// The uid comes from the session cache, so these requests act for whichever user the
			// cache reports, regardless of the caller.
			json.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
			json.put("product_id", productId);
			json.put("product_type", productType);
			json.put("is_collection", isCollection);
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.execute(context, request, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static ApiResponse collectStore(Context context, long storeId, int isCollection) {
		ApiResponse response = null;
		
		try {
			String url = RequestHelper.toApiUrl(COLLECT_ALT_URL);
			JSONObject json = new JSONObject();
			json.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
			json.put("store_id", storeId);
			json.put("is_collection", isCollection);
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.execute(context, request, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

	/**
	 * Paged list parsed with CollectionResult.BUILDER. getCollectedStores uses the same builder on
	 * a different path.
	 */
	public static ApiResponse getCollectedProducts(Context context, int pageNumber, int pageSize) {
		ApiResponse response = null;
		
		try {
			String url = RequestHelper.toApiUrl(GET_COLLECTED_PRODUCTS_URL);
			JSONObject json = new JSONObject();
			json.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
			json.put("page_number", pageNumber);
			json.put("page_size", pageSize);
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.execute(context, request, CollectionResult.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static ApiResponse getCollectedStores(Context context, int pageNumber, int pageSize) {
		ApiResponse response = null;
		
		try {
			String url = RequestHelper.toApiUrl(GET_COLLECTED_STORES_URL);
			JSONObject json = new JSONObject();
			json.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
			json.put("page_number", pageNumber);
			json.put("page_size", pageSize);
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.execute(context, request, CollectionResult.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static ApiResponse batchDeleteCollected(Context context, List<CollectionDetails> collectionDetails) {
		ApiResponse response = null;
		
		try {
			String url = RequestHelper.toApiUrl(BATCH_DEL_COLLECTED_URL);
			JSONObject json = new JSONObject();
			json.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
			JSONArray collectionIds = new JSONArray();
			// Ids are copied in list order. For example, details with collect ids 7 and 9 produce
			// collect_ids [7,9]. An empty list sends an empty array, while a null list throws
			// inside the try and the method returns null.
			for (CollectionDetails d : collectionDetails) {
				collectionIds.put(d.getCollectId());
			}
			json.put("collect_ids", collectionIds);
			ApiRequest request = new ApiRequest(url);
			request.setParams(json);
			response = RequestHelper.execute(context, request, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
}
