/*
 * Sends product and store search requests built from a KeySearchInfoBean. Every public method
 * follows the same path: return null for a null bean, fill a JSON body with putSearchParams, post
 * it through executeDefault, and let the chosen SearchSortType parser read the data field. The
 * five product methods differ only in that parser, so for a given bean they send identical bodies
 * to the same path. Any exception is printed and yields null.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import app.geo.CacheProvider;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.parser.SearchSortType;

import com.belrilin.wang.model.KeySearchInfoBean;
import com.belrilin.wang.model.User;

import org.json.JSONException;
import org.json.JSONObject;

import static app.api.RequestHelper.API_PATH_PREFIX;
import static app.api.RequestHelper.executeDefault;
import static app.api.RequestHelper.toApiUrl;

public class SearchApi {

	public static final String SEARCH_PRODUCT_PATH = API_PATH_PREFIX + "/search/searchProduct.do";

	public static final String SEARCH_STORE_PATH = API_PATH_PREFIX + "/search/searchStore.do";

	public static ApiResponse searchProductByDefault(Context context, KeySearchInfoBean mKeySearchInfoBean) {
		// A null bean returns null without touching the network, the same result as a failed
		// request, so callers cannot tell the two apart.
		if (mKeySearchInfoBean != null) {
			try {

				String url = toApiUrl(SEARCH_PRODUCT_PATH);

				JSONObject object = new JSONObject();

				putSearchParams(context, mKeySearchInfoBean, object);

				ApiRequest request = new ApiRequest(url);
				request.setParams(object);
				// Only the parser differs between the product search methods. The request body and
				// URL are the same.
				return executeDefault(context, request, SearchSortType.DEFAULT);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static ApiResponse searchProductByOrderB(Context context, KeySearchInfoBean mKeySearchInfoBean) {
		if (mKeySearchInfoBean != null) {
			try {

				String url = toApiUrl(SEARCH_PRODUCT_PATH);

				JSONObject object = new JSONObject();

				putSearchParams(context, mKeySearchInfoBean, object);

				ApiRequest request = new ApiRequest(url);
				request.setParams(object);
				return executeDefault(context, request, SearchSortType.ORDER_B);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static ApiResponse searchProductByOrderC(Context context, KeySearchInfoBean mKeySearchInfoBean) {

		if (mKeySearchInfoBean != null) {
			try {

				String url = toApiUrl(SEARCH_PRODUCT_PATH);

				JSONObject object = new JSONObject();

				putSearchParams(context, mKeySearchInfoBean, object);

				ApiRequest request = new ApiRequest(url);
				request.setParams(object);
				return executeDefault(context, request, SearchSortType.ORDER_C);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	public static ApiResponse searchProductByOrderD(Context context, KeySearchInfoBean mKeySearchInfoBean) {

		if (mKeySearchInfoBean != null) {
			try {

				String url = toApiUrl(SEARCH_PRODUCT_PATH);

				JSONObject object = new JSONObject();

				putSearchParams(context, mKeySearchInfoBean, object);

				ApiRequest request = new ApiRequest(url);
				request.setParams(object);
				return executeDefault(context, request, SearchSortType.ORDER_D);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	public static ApiResponse searchProductByOrderE(Context context, KeySearchInfoBean mKeySearchInfoBean) {

		if (mKeySearchInfoBean != null) {
			try {

				String url = toApiUrl(SEARCH_PRODUCT_PATH);

				JSONObject object = new JSONObject();

				putSearchParams(context, mKeySearchInfoBean, object);

				ApiRequest request = new ApiRequest(url);
				request.setParams(object);
				return executeDefault(context, request, SearchSortType.ORDER_E);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	public static ApiResponse searchStore(Context context, KeySearchInfoBean mKeySearchInfoBean) {

		if (mKeySearchInfoBean != null) {
			try {

				String url = toApiUrl(SEARCH_STORE_PATH);

				JSONObject object = new JSONObject();

				putSearchParams(context, mKeySearchInfoBean, object);

				ApiRequest request = new ApiRequest(url);
				request.setParams(object);
				// Store search uses the same parameter builder, so product fields set on the bean
				// are also sent to the store path.
				return executeDefault(context, request, SearchSortType.STORE);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Fills object in place. It requires a non-null bean, which the public methods check first.
	 */
	private static void putSearchParams(Context context, KeySearchInfoBean mKeySearchInfoBean, JSONObject object) throws JSONException {
		// String fields are added only when non-null and non-empty, so an empty keyword means no
		// kw key rather than an empty search term.
		if (!TextUtils.isEmpty(mKeySearchInfoBean.getKeyWord())) {
			object.put("kw", mKeySearchInfoBean.getKeyWord());
		}

		if (!TextUtils.isEmpty(mKeySearchInfoBean.getProvince())) {
			object.put("province", mKeySearchInfoBean.getProvince());
		}
		if (!TextUtils.isEmpty(mKeySearchInfoBean.getCity())) {
			object.put("city", mKeySearchInfoBean.getCity());
		}
		if (!TextUtils.isEmpty(mKeySearchInfoBean.getCounty())) {
			object.put("county", mKeySearchInfoBean.getCounty());
		}
		if (!TextUtils.isEmpty(mKeySearchInfoBean.getOrderAddDate())) {
			object.put("order_add_date", mKeySearchInfoBean.getOrderAddDate());
		}
		if (!TextUtils.isEmpty(mKeySearchInfoBean.getOrderPrice())) {
			object.put("order_price", mKeySearchInfoBean.getOrderPrice());
		}
		if (!TextUtils.isEmpty(mKeySearchInfoBean.getOrderSalesNum())) {
			object.put("order_sales_num", mKeySearchInfoBean.getOrderSalesNum());
		}
		if (!TextUtils.isEmpty(mKeySearchInfoBean.getOrderGoodRate())) {
			object.put("order_good_rate", mKeySearchInfoBean.getOrderGoodRate());
		}

		// Numeric fields use -1 to mean unset, and any other value, including 0, is sent. For
		// example, a bean with searchType 0 and brandId -1 sends search_type 0 and no brand_id.
		if (mKeySearchInfoBean.getSearchType() != -1) {
			object.put("search_type", mKeySearchInfoBean.getSearchType());
		}
		if (mKeySearchInfoBean.getProductType() != -1) {
			object.put("product_type", mKeySearchInfoBean.getProductType());
		}

		if (mKeySearchInfoBean.getBrandId() != -1) {
			object.put("brand_id", mKeySearchInfoBean.getBrandId());
		}
		if (mKeySearchInfoBean.getModelId() != -1) {
			object.put("model_id", mKeySearchInfoBean.getModelId());
		}

		if (mKeySearchInfoBean.getCategoryId() != -1) {
			object.put("category_id", mKeySearchInfoBean.getCategoryId());
		}
		// The category and its parent category_fid are checked independently, so either, both or
		// neither may be sent.
		if (mKeySearchInfoBean.getCategoryFid() != -1) {
			object.put("category_fid", mKeySearchInfoBean.getCategoryFid());
		}
		if (mKeySearchInfoBean.getSaleWay() != -1) {
			object.put("sale_way", mKeySearchInfoBean.getSaleWay());
		}

		if (mKeySearchInfoBean.getTheWay() != -1) {
			object.put("the_way", mKeySearchInfoBean.getTheWay());
		}

		if (mKeySearchInfoBean.getIsQuickPost() != -1) {
			object.put("is_quick_post", mKeySearchInfoBean.getIsQuickPost());
		}
		if (mKeySearchInfoBean.getFlwCategoryTid() != -1) {
			object.put("flw_category_tid", mKeySearchInfoBean.getFlwCategoryTid());
		}
		if (mKeySearchInfoBean.getProOriginal() != -1) {
			object.put("pro_original", mKeySearchInfoBean.getProOriginal());
		}
		if (mKeySearchInfoBean.getStoreId() != -1) {
			object.put("store_id", mKeySearchInfoBean.getStoreId());
		}
		if (mKeySearchInfoBean.getStoreType() != -1) {
			object.put("store_type", mKeySearchInfoBean.getStoreType());
		}
		if (mKeySearchInfoBean.getStoreStatus() != -1) {
			object.put("store_status", mKeySearchInfoBean.getStoreStatus());
		}

		// soldout and status are sent as given once they are not -1. This code gives no meaning to
		// their values.
		if (mKeySearchInfoBean.getSoldout() != -1) {
			object.put("soldout", mKeySearchInfoBean.getSoldout());
		}
		if (mKeySearchInfoBean.getStatus() != -1) {
			object.put("status", mKeySearchInfoBean.getStatus());
		}
		// Paging follows the same rule, so leaving both values at -1 sends no page keys at all.
		if (mKeySearchInfoBean.getPageNumber() != -1) {
			object.put("page_number", mKeySearchInfoBean.getPageNumber());
		}

		if (mKeySearchInfoBean.getPageSize() != -1) {
			object.put("page_size", mKeySearchInfoBean.getPageSize());
		}

		// uid is always present: the logged-in user's ID from the cache, or 0 when there is no
		// login user. For example, keyword abc, page 1 and everything else unset, with no user,
		// gives kw abc, page_number 1 and uid 0.
		User user = CacheProvider.getCache(context).getLoginUser();

		if (user != null) {
			object.put("uid", user.getUserId());
		} else {
			object.put("uid", 0);
		}
	}

}
