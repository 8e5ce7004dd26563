/*
 * Builds JSON request bodies for the product, parts-purchase, bid, store and comment endpoints and
 * sends them through RequestHelper. Each static method pairs one path constant with a parser, such
 * as a model's BUILDER, a caller-supplied ResponseParser, or null. Most methods read the current
 * user's uid from UserSession via CacheProvider. They add optional fields only when a value
 * differs from its sentinel (0, -1 or an empty string), wrap the object in an ApiRequest and
 * return the ApiResponse. Most failures are caught and printed, so callers get null rather than an
 * exception. Three search methods store results under a key string, and a matching load method
 * passes that same key and URL to postJsonResponse, so each pair must change together.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import app.classify.ClassifyInfo2;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ChopStoreDetatils;
import com.belrilin.wang.model.ComponentDetails;
import com.belrilin.wang.model.ComponentStoreDetails;
import com.belrilin.wang.model.ComponentSupplyInfo;
import com.belrilin.wang.model.MallProductSearchResult;
import com.belrilin.wang.model.PublishCompomentDetails;
import com.belrilin.wang.model.SearchInfo;
import com.belrilin.wang.model.WasteStoreDetails;
import com.belrilin.wang.model.classify.ClassifyItemInfo;
import com.belrilin.wang.model.classify.ComponentClassifyInfo;
import com.belrilin.wang.model.home.ProductCategory;
import com.belrilin.wang.ui.Comment;

import app.area.AreaResolver;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.JsonBuilder;
import app.net.JsonEntity;
import app.net.ResponseParser;
import app.parser.ProductParsers;
import app.session.UserSession;
import app.geo.CacheProvider;
import app.util.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城商品、部品采购及店铺相关api。
 */
public class ProductApi {

	private static final String GET_DATA_LIST_BY_TYPE = "/belrilin/dataDctionary/getDataListByType.do";
	
	/**
	 * 获取商城Product列表
	 */
	private static final String GET_MALL_PRODUCT_LIST = "/chnhaoliao/productManage/getMallProductList.do";
	
	/**
	 * 保存部品采购信息
	 */
	private static final String SAVE_PRODUCT_PARTS_INFO = "/chnhaoliao/productManage/saveProductPartsInfo.do";
	
	/**
	 * 检索部品采购
	 */
	private static final String SEARCH_PRODUCT_PARTS = "/chnhaoliao/productManage/searchProductParts.do";
	
	/**
	 * 检索废次品采购信息和部品采购信息
	 */
	private static final String SEARCH_BY_CONDITION = "/chnhaoliao/productManage/searchByCondition.do";
	
	/**  
	 * 获取部品或废次品采购信息
	 */
	private static final String GET_PRODUCT_PART_INFO = "/chnhaoliao/productManage/getProductPartInfo.do";
	
	/**  
	 * 获取部品采购报价列表
	 */
	private static final String GET_BID_LIST_BY_PID = "/chnhaoliao/productBidManage/getBidListByPid.do";
	
	/**
	 * 保存部品采购报价
	 */
	private static final String SAVE_PRODUCT_BID_BY_ID = "/chnhaoliao/productBidManage/saveProductBidById.do";
	
	/**
	 * 根据关键字查询商店信息
	 */
	private static final String SEARCH_STORE_LIST = "/chnhaoliao/storeManage/searchStoreList.do";
	
	/**
	 * 获得组合件商品详情信息
	 */
	private static final String GET_MALL_PRODUCT_DETAIL = "/chnhaoliao/productManage/getMallProductDetail.do";
	
	/**
	 * Holds the same path as GET_STORE_DETAIL_INFO. getStoreById sends store_id with it, while
	 * getStoreInfo and getStoreInfoByUid send uid instead.
	 */
	private static final String GET_STORE_INFO = "/chnhaoliao/store/getStoreInfo.do";
	
	/**
	 * 根据uid/storeId 获取店铺详细信息
	 */
	private static final String GET_STORE_DETAIL_INFO = "/chnhaoliao/store/getStoreInfo.do";
	
	/**
	 * 获取评论列表
	 */
	private static final String GET_COMMENT_LIST = "/chnhaoliao/comment/getCommentList.do";

	/**
	 * 发布组合件商店信息
	 */
	private static final String SAVE_MALL_PRODUCT = "/chnhaoliao/productManage/saveMallProduct.do";
	
	/**
	 * 上架下架组合件商品
	 */
	private static final String UPDATE_MALL_PRODUCT_STATUS = "/chnhaoliao/productManage/updateMallProductStatus.do";
	
	/**
	 * 快速检索
	 */
	private static final String QUICK_SEARCH_BY_CONDITION = "/chnhaoliao/productManage/searchByCondition.do";
	
	/**  
	 * 中止采购信息 
	 */
	private static final String TERMINATE_PRODUCT_BUYING = "/chnhaoliao/productManage/terminateProductBuying.do";
	
	/**  
	 * 保存采购供应信息 
	 */
	private static final String SAVE_PRODUCT_PART_SUPPLYING = "/chnhaoliao/productManage/saveProductPartSupplying.do";
	
	/**  
	 * 发布部品信息 
	 */
	private static final String SAVE_PRODUCT_PART_TIME_LIMIT_BUYING = "/chnhaoliao/productManage/saveProductPratTimeLimitBuying.do";
	
	/**
	 * Unlike the other paths, this one is public. searchMallProducts is the method in this class
	 * that posts to it.
	 */
	public static final String SEARCH_MALL_PRODUCTS = "/chnhaoliao/productManage/searchMallProducts.do";

	/**
	 * 获取商户所有产品信息
	 */
	public static ApiResponse getStoreInfo(final Context context) {
		// Defaults to type 2, which the overload below sends to the server and maps to
		// ComponentStoreDetails.BUILDER.
		return getStoreInfo(context, 2);
	}

	/**
	 * 获取商户所有产品信息
	 */
	public static ApiResponse getStoreInfo(final Context context, final int type) {
		// Stays null when the uid is 0 or any step throws, so callers must check the result for
		// null.
		ApiResponse response = null;
		try {
			// parseInt throws NumberFormatException for a missing or non-numeric uid, and the
			// catch below turns that into a null return. A parsed uid of 0 skips the request
			// entirely.
			int userUid = Integer.parseInt(UserSession.getUserUid(CacheProvider.getCache(context)));
			if (userUid != 0) {

				String url = RequestHelper.toApiUrl(GET_STORE_DETAIL_INFO);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("uid", userUid);
				jsonObject.put("type", type);
				ApiRequest request = new ApiRequest(url);
				request.setParams(jsonObject);
				// The type chooses the parser and is also sent as type, so request and parser
				// agree. 2 parses ComponentStoreDetails, 3 parses WasteStoreDetails, and any other
				// value, for example 1 or 5, falls to ChopStoreDetatils.
				if (2 == type) {
					response = RequestHelper.execute(context, request,
							ComponentStoreDetails.BUILDER);
				} else if (3 == type){
					response = RequestHelper
							.execute(context, request, WasteStoreDetails.BUILDER);
				}else{
					response = RequestHelper.execute(context, request,
							ChopStoreDetatils.BUILDER);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 获取店铺信息
	 */
	public static ApiResponse getStoreInfoByUid(final Context context, String uid) {
		ApiResponse response = null;
		try {
			String url = RequestHelper.toApiUrl(GET_STORE_DETAIL_INFO);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			ApiRequest request = new ApiRequest(url);
			request.setParams(jsonObject);
			// No type is sent here, so STORE_DETAILS_BUILDER picks the model from the type field
			// of the reply. It is declared at the end of the class, but as a static final field it
			// is set during class initialisation, before any call can reach this line.
			response = RequestHelper.execute(context, request, STORE_DETAILS_BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 发布组合件商品
	 */
	public static ApiResponse saveMallProduct(Context context,
			ComponentDetails detatils) {
		ApiResponse response = null;
		try {
			String url = RequestHelper.toApiUrl(SAVE_MALL_PRODUCT);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
			// Ids and the OEM code go out only when set. A zero id or an empty oem_code is left
			// out of the body rather than sent as 0 or an empty string.
			if (detatils.getProductId() != 0) {
				jsonObject.put("product_id", detatils.getProductId());
			}
			if (detatils.getCategoryId() != 0) {
				jsonObject.put("category_id", detatils.getCategoryId());
			}
			if (detatils.getCategoryFid() != 0) {
				jsonObject.put("category_fid", detatils.getCategoryFid());
			}
			if (!TextUtils.isEmpty(detatils.getOemCode())) {
				jsonObject.put("oem_code", detatils.getOemCode());
			}
			if (detatils.getBrandId() != 0) {
				jsonObject.put("brand_id", detatils.getBrandId());
			}

			// These fields are always sent, whatever their values, so a caller that leaves them
			// empty sends empty or zero values.
			jsonObject.put("if_pending", detatils.getPendingStatus());
			jsonObject.put("pro_original", detatils.getProductOriginal());
			jsonObject.put("title", detatils.getTitle());
			jsonObject.put("price", detatils.getPrice());
			jsonObject.put("quantity", detatils.getQuantity());
			jsonObject.put("info", detatils.getInfo());
			jsonObject.put("store_id", Integer.valueOf(detatils.getStoreId()));

			// Each id in the removal list is converted with Integer.valueOf and added to a JSON
			// array. A null or empty list adds no del_image_ids key, and a conversion failure
			// lands in the catch below and returns null.
			if (detatils.getDeleteImageId() != null
					&& detatils.getDeleteImageId().size() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < detatils.getDeleteImageId().size(); i++) {
					array.put(Integer.valueOf(detatils.getDeleteImageId().get(
							i)));
				}
				jsonObject.put("del_image_ids", array);
			}

			ApiRequest request = new ApiRequest(url);
			request.setParams(jsonObject);
			response = RequestHelper.execute(context, request,
					ProductParsers.productIdSimpleParser);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Fetches one mall product's detail for the current user and parses it with
	 * ComponentDetails.BUILDER. An orderId of 0 leaves order_id out, and any other value adds it
	 * alongside product_id.
	 */
	public static ApiResponse getMallProductDetail(final Context context,
			long productId, long orderId) {
		ApiResponse response = null;
		try {
			String url = RequestHelper.toApiUrl(GET_MALL_PRODUCT_DETAIL);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
			jsonObject.put("product_id", productId);
			if (orderId != 0) {
				jsonObject.put("order_id", orderId);
			}
			ApiRequest request = new ApiRequest(url);
			request.setParams(jsonObject);
			response = RequestHelper.execute(context, request,
					ComponentDetails.BUILDER);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 保存部品报价
	 */
	public static ApiResponse saveProductBid(final Context context, int uid,
			long productId, String message) {
		ApiResponse response = null;
		try {
			String url = RequestHelper.toApiUrl(SAVE_PRODUCT_BID_BY_ID);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			// product_type is fixed at 3 here. The overload below takes the type as an argument
			// and can also add contact fields.
			jsonObject.put("product_type", 3);
			jsonObject.put("product_id", productId);
			jsonObject.put("message", message);
			ApiRequest request = new ApiRequest(url);
			request.setParams(jsonObject);
			// No parser is passed, unlike the fetch methods, which hand a builder to
			// RequestHelper.
			response = RequestHelper.execute(context, request, null);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 保存部品报价或者加工报价
	 * 
	 * @param productType
	 *            1:加工业务,2:组合件商品,3:部品业务,4:残次品
	 */
	public static ApiResponse saveProductBid(final Context context, int uid,
			long productId, int productType, String message,
			String phoneNumber, String contactUser) {
		ApiResponse response = null;
		try {
			String url = RequestHelper.toApiUrl(SAVE_PRODUCT_BID_BY_ID);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("product_type", productType);
			jsonObject.put("product_id", productId);
			jsonObject.put("message", message);
			// The phone number and contact name are each added only when non-empty, independently
			// of one another.
			if (!TextUtils.isEmpty(phoneNumber)) {
				jsonObject.put("contact_phone", phoneNumber);
			}
			if (!TextUtils.isEmpty(contactUser)) {
				jsonObject.put("contact_user", contactUser);
			}
			ApiRequest request = new ApiRequest(url);
			request.setParams(jsonObject);
			response = RequestHelper.execute(context, request, null);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 保存非卖品采购信息
	 */
	public static ApiResponse saveProductParts(Context context,
			PublishCompomentDetails detatils) {
		ApiResponse response = null;
		try {
			String url = RequestHelper.toApiUrl(SAVE_PRODUCT_PARTS_INFO);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
			jsonObject.put("title", detatils.getTitle());
			// Category, brand and model ids are sent only when positive, so both 0 and negative
			// values are left out. product_id uses a != 0 test instead, so a negative product id
			// would still be sent.
			if (detatils.getCategoryId() > 0) {
				jsonObject.put("category_id", detatils.getCategoryId());
			}
			if (detatils.getBrandId() > 0) {
				jsonObject.put("brand_id", detatils.getBrandId());
			}
			if (detatils.getModelId() > 0) {
				jsonObject.put("model_id", detatils.getModelId());
			}
			if (detatils.getProductId() != 0) {
				jsonObject.put("product_id", detatils.getProductId());
			}

			// Each of city, province and county is checked on its own, so a partial location sends
			// only the non-empty parts.
			if (!TextUtils.isEmpty(detatils.getCity())) {
				jsonObject.put("city", detatils.getCity());
			}
			if (!TextUtils.isEmpty(detatils.getProvince())) {
				jsonObject.put("province", detatils.getProvince());
			}
			if (!TextUtils.isEmpty(detatils.getCounty())) {
				jsonObject.put("county", detatils.getCounty());
			}

			if (detatils.getImageIdList() != null
					&& detatils.getImageIdList().size() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < detatils.getImageIdList().size(); i++) {
					array.put(Integer.valueOf(detatils.getImageIdList().get(i)));
				}
				jsonObject.put("del_image_ids", array);
			}
			// quantity is left out when it is not positive. The deadline after it is the parsed
			// date plus 86,399,000 ms, divided by 1000. For example, a parse result of 86,400,000
			// ms gives (86,400,000 + 86,399,000) / 1000 = 172,799 seconds.
			if (detatils.getQuantity() > 0) {
				jsonObject.put("quantity", detatils.getQuantity());
			}
			// 截止时间取截止日当天 23:59:59，单位为秒
			jsonObject.put("dead_line", NumberUtils.sum(
					DateUtils.parseDate(detatils.getPublishDeadLine()),
					86399000L) / 1000L);

			if (!TextUtils.isEmpty(detatils.getInfo())) {
				jsonObject.put("info", detatils.getInfo());
			}

			if (!TextUtils.isEmpty(detatils.getContactTel())) {
				jsonObject.put("contact_tel", detatils.getContactTel());
			}

			ApiRequest request = new ApiRequest(url);
			request.setParams(jsonObject);
			response = RequestHelper.execute(context, request,
					ProductParsers.productIdSimpleParser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Shortcut for parts stores: shop_type 2, parsed with ComponentStoreDetails.BUILDER.
	 */
	public static ApiResponse searchStores(final Context context,
			SearchInfo searchInfo) {
		return searchStores(context, searchInfo, 2, ComponentStoreDetails.BUILDER);
	}

	/**
	 * 检索店铺信息
	 */
	public static ApiResponse searchStores(final Context context,
			SearchInfo searchInfo, int type, ResponseParser<?> parser) {
		ApiResponse response = null;
		// A null searchInfo skips the request and returns null.
		if (searchInfo != null) {
			try {
				String todoURL = RequestHelper.toApiUrl(SEARCH_STORE_LIST);
				JSONObject jsonObject = new JSONObject();
				// shop_name is put without an emptiness check, unlike the optional fields below
				// it.
				jsonObject.put("shop_name", searchInfo.getKeyValue());
				if (!TextUtils.isEmpty(searchInfo.getCity())) {
					jsonObject.put("city", searchInfo.getCity());
				}
				if (!TextUtils.isEmpty(searchInfo.getOrderSales())) {
					jsonObject.put("order_sales", searchInfo.getOrderSales());
				}
				if (!TextUtils.isEmpty(searchInfo.getOrderRate())) {
					jsonObject.put("order_rate", searchInfo.getOrderRate());
				}
				// A search type of -1 is unset and leaves search_type out. page_number is always
				// sent, but a page size of 0 omits page_size.
				if (searchInfo.getSearchType() != -1) {
					jsonObject.put("search_type", searchInfo.getSearchType());
				}
				jsonObject.put("shop_type", type);
				jsonObject.put("page_number", searchInfo.getPageNumber());
				if (searchInfo.getPageSize() != 0) {
					jsonObject.put("page_size", searchInfo.getPageSize());
				}

				ApiRequest request = new ApiRequest(todoURL);
				request.setParams(jsonObject);
				// The parser comes from the caller, so the same store search can produce different
				// store models.
				response = RequestHelper.executeDefault(context, request,
						parser);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		return response;
	}

	/**
	 * 获取商店信息
	 */
	public static ApiResponse getStoreById(final Context context, int storeId) {
		// Only JSONException and IOException are caught here. An unchecked exception, such as one
		// from the session lookup, reaches the caller instead of becoming null.
		try {
			String url = RequestHelper.toApiUrl(GET_STORE_INFO);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid",
					UserSession.getUserUid(CacheProvider.getCache(context)));
			jsonObject.put("store_id", storeId);
			ApiRequest request = new ApiRequest(url);
			request.setParams(jsonObject);
			// The reply is parsed as ComponentStoreDetails, whatever kind of store storeId names.
			return RequestHelper.execute(context, request,
					ComponentStoreDetails.BUILDER);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取部品店铺列表
	 */
	public static ApiResponse getStoreList(final Context context, int pageNum,
			int pageSize) {
		// Delegates to ChopApi.searchStores with 2, a null third argument, the paging values,
		// ComponentStoreDetails.BUILDER and 1.
		return ChopApi.searchStores(context, 2, null, pageNum, pageSize, ComponentStoreDetails.BUILDER, 1);
	}

	public static ApiResponse getStoreList(Context mContext,
			ClassifyInfo2 waste, int pageNum, int pageSize, int orderCycleId) {
		// The ClassifyInfo2 is cast to ClassifyInfo before delegation. An argument of another
		// runtime type throws ClassCastException, which nothing here catches.
		return ChopApi.searchWasteStoresFull(mContext, 2, (com.belrilin.wang.model.classify.ClassifyInfo) waste, pageNum, pageSize, orderCycleId, ComponentStoreDetails.BUILDER, 1);
	}

	/**
	 * 快速检索
	 */
	public static ApiResponse searchProductsByCondition(final Context context,
			SearchInfo searchInfo) {
		ApiResponse response = null;
		if (searchInfo != null) {
			try {
				String todoURL = RequestHelper.toApiUrl(QUICK_SEARCH_BY_CONDITION);
				JSONObject jsonObject = new JSONObject();

				// 搜索类型 1:模糊检索;2.精确检索;3:描述检索
				jsonObject.put("search_type", searchInfo.getSearchType());

				// search_type and product_type are always sent, with no sentinel check.
				jsonObject.put("product_type", searchInfo.getProductType());

				// The keyword goes out twice, as key_value here and as kw further down, and each
				// only when non-empty.
				if (!TextUtils.isEmpty(searchInfo.getKeyValue())) {
					jsonObject.put("key_value", searchInfo.getKeyValue());
				}

				if (!TextUtils.isEmpty(searchInfo.getProvince())) {
					jsonObject.put("province", searchInfo.getProvince());
				}

				if (!TextUtils.isEmpty(searchInfo.getCity())) {
					jsonObject.put("city", searchInfo.getCity());
				}

				if (!TextUtils.isEmpty(searchInfo.getCounty())) {
					jsonObject.put("county", searchInfo.getCounty());
				}

				// Sort fields are strings and each is added only when non-empty. Sales and rating
				// go out here as order_sales_num and order_good_rate, while searchMallProducts and
				// searchStores name them order_sales and order_rate.
				if (!TextUtils.isEmpty(searchInfo.getOrderAddDate())) {
					jsonObject.put("order_add_date", searchInfo.getOrderAddDate());
				}

				if (!TextUtils.isEmpty(searchInfo.getOrderPrice())) {
					jsonObject.put("order_price", searchInfo.getOrderPrice());
				}

				if (!TextUtils.isEmpty(searchInfo.getOrderSales())) {
					jsonObject.put("order_sales_num", searchInfo.getOrderSales());
				}

				if (!TextUtils.isEmpty(searchInfo.getOrderRate())) {
					jsonObject.put("order_good_rate", searchInfo.getOrderRate());
				}

				// -1 marks the original-product flag as unset.
				if (searchInfo.getProOriginal() != -1) {
					jsonObject.put("pro_original", searchInfo.getProOriginal());
				}

				// soldOut values -1 and 2 both leave the filter out. 0, 1 or any other value is
				// sent.
				if (searchInfo.getSoldOut() != -1 && searchInfo.getSoldOut() != 2) {
					// 搜索商品是否 上架 ;1 上架 ,0 下架
					jsonObject.put("soldout", searchInfo.getSoldOut());
				}

				// Brand, model, category and parent-category ids are each omitted when 0.
				if (searchInfo.getBrandId() != 0) {
					jsonObject.put("brand_id", searchInfo.getBrandId());
				}

				if (searchInfo.getModelId() != 0) {
					jsonObject.put("model_id", searchInfo.getModelId());
				}

				if (searchInfo.getCategoryId() != 0) {
					jsonObject.put("category_id", searchInfo.getCategoryId());
				}

				if (searchInfo.getCategoryFid() != 0) {
					jsonObject.put("category_fid", searchInfo.getCategoryFid());

				}
				if (!TextUtils.isEmpty(searchInfo.getKeyValue())) {
					jsonObject.put("kw", searchInfo.getKeyValue());
				}

				// Both -1 and 0 count as unset for store_id and for uid.
				if (searchInfo.getStoreId() != -1 && searchInfo.getStoreId() != 0) {
					jsonObject.put("store_id", searchInfo.getStoreId());
				}

				if (searchInfo.getUid() != -1 && searchInfo.getUid() != 0) {
					jsonObject.put("uid", searchInfo.getUid());
				}

				jsonObject.put("page_number", searchInfo.getPageNumber());
				jsonObject.put("page_size", searchInfo.getPageSize());

				ApiRequest request = new ApiRequest(todoURL);
				request.setParams(jsonObject);
				// Results are stored under the key mail_chop_list with the flag true.
				// loadCachedProductSearch passes the same URL and key to postJsonResponse, so the
				// two must change together.
				response = RequestHelper.executeWithDataFlag(context, request,
						ComponentDetails.BUILDER, "mail_chop_list",
						true);

			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		return response;
	}

	/**
	 * 搜索缓存数据
	 */
	public static ApiResponse loadCachedProductSearch(Context context) {
		ApiResponse response = null;
		try {
			// Builds no request body. It relies only on the URL and the mail_chop_list key that
			// searchProductsByCondition also uses.
			String todoURL = RequestHelper.toApiUrl(QUICK_SEARCH_BY_CONDITION);
			response = RequestHelper.postJsonResponse(context, todoURL,
					ComponentDetails.BUILDER, "mail_chop_list");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 获得所有商城组合件商品
	 * 
	 */
	public static ApiResponse loadHomeComponents(Context context) {
		ApiResponse response = null;
		try {
			String todoURL = RequestHelper.toApiUrl(GET_MALL_PRODUCT_LIST);
			JSONObject jsonObject = new JSONObject();
			// search_count comes from the home_count integer resource, so the number of home items
			// is set there rather than in code.
			jsonObject.put(
					"search_count",
					context.getResources().getInteger(R.integer.home_count));

			ApiRequest request = new ApiRequest(todoURL);
			request.setParams(jsonObject);
			// Stored under home_components, which loadCachedHomeComponents passes back together
			// with the same GET_MALL_PRODUCT_LIST URL.
			response = RequestHelper.executeWithDataFlag(context, request,
					ProductCategory.BUILDER, "home_components", true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * 搜索缓存数据
	 */
	public static ApiResponse loadCachedHomeComponents(Context context) {
		ApiResponse response = null;
		try {
			// Mirrors loadCachedProductSearch: no body, only the shared URL and the
			// home_components key.
			String todoURL = RequestHelper.toApiUrl(GET_MALL_PRODUCT_LIST);
			response = RequestHelper.postJsonResponse(context, todoURL,
					ProductCategory.BUILDER, "home_components");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 需求其他 搜索启用 中商品
	 */
	public static ApiResponse searchOnSaleComponents(Context context,
			String province, int pageNum, int pageSize, int stauts, int type) {
		ApiResponse response = null;
		try {
			String todoURL = RequestHelper.toApiUrl(QUICK_SEARCH_BY_CONDITION);
			JSONObject jsonObject = new JSONObject();
			// Apart from paging, the request body is fixed: status 1, search_type 1, product_type
			// 2, the_way 3, and order_add_date descending.
			jsonObject.put("page_number", pageNum);
			jsonObject.put("page_size", pageSize);
			jsonObject.put("status", 1);
			jsonObject.put("search_type", 1);
			jsonObject.put("product_type", 2);
			jsonObject.put("the_way", 3);
			jsonObject.put("order_add_date", "desc");

			ApiRequest request = new ApiRequest(todoURL);
			request.setParams(jsonObject);
			response = RequestHelper.executeDefault(context, request,
					ComponentDetails.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 检索部品采购信息
	 */
	public static ApiResponse searchProductParts(Context context,
			ClassifyInfo2 classify, int order, int pageNum, int pageSize,
			int storeId, int status) {
		ApiResponse response = null;
		try {
			String todoURL = RequestHelper.toApiUrl(SEARCH_PRODUCT_PARTS);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("page_number", pageNum);
			jsonObject.put("page_size", pageSize);
			// -1 is the unset value for both status and storeId, so either can be left out of the
			// request on its own.
			if (status != -1) {
				jsonObject.put("status", status);
			}
			if (storeId != -1) {
				jsonObject.put("store_id", storeId);
			}

			// Location and category are read only from a ComponentClassifyInfo. Any other
			// ClassifyInfo2, or null, adds neither.
			if (classify != null && classify instanceof ComponentClassifyInfo) {

				ComponentClassifyInfo cc = (ComponentClassifyInfo) classify;

				// A location of -1 is unset. Otherwise the number is sent as a string under city,
				// for example 310 becomes "310".
				if (cc.getLocation() != -1) {
					jsonObject.put("city", String.valueOf(cc.getLocation()));

				}
				if (cc.getItemInfos() != null && cc.getItemInfos().size() > 0) {

					List<ClassifyItemInfo> classifyItemInfos = cc
							.getItemInfos();
					// Only items at position 0 with an id other than -1 count. If several match,
					// each put replaces the last, so the final matching item in the list decides
					// category_id.
					for (ClassifyItemInfo itemInfo : classifyItemInfos) {
						if (itemInfo != null && itemInfo.getId() != -1
								&& itemInfo.getPosition() == 0) {
							jsonObject.put("category_id", itemInfo.getId());

						}
					}

				}

			}

			// order 0 sorts by order_add_date and 1 by order_quantity, both descending. Any other
			// value, including -1, sends no sort key.
			if (order != -1) {
				// 排序方式 0: 时间降序 1: 数量降序
				if (order == 0) {
					jsonObject.put("order_add_date", "desc");

				} else if (order == 1) {
					jsonObject.put("order_quantity", "desc");

				}
			}

			ApiRequest request = new ApiRequest(todoURL);
			request.setParams(jsonObject);
			response = RequestHelper.executeDefault(context, request,
					ComponentDetails.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Lists one user's parts-purchase entries by uid, with paging and no other filters or sort.
	 */
	public static ApiResponse searchUserProductParts(Context context,
			String uid, int pageNum, int pageSize) {
		ApiResponse response = null;
		try {
			String todoURL = RequestHelper.toApiUrl(SEARCH_PRODUCT_PARTS);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("page_number", pageNum);
			jsonObject.put("page_size", pageSize);
			ApiRequest request = new ApiRequest(todoURL);
			request.setParams(jsonObject);
			response = RequestHelper.executeDefault(context, request,
					ComponentDetails.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 获取部品或废次品采购信息
	 * 
	 */
	public static ApiResponse getProductPartInfo(Context context,
			long productId, ResponseParser<?> parser) {
		ApiResponse response = null;
		try {
			String todoURL = RequestHelper.toApiUrl(GET_PRODUCT_PART_INFO);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
			jsonObject.put("product_id", productId);
			ApiRequest request = new ApiRequest(todoURL);
			request.setParams(jsonObject);
			// The caller's parser decides whether the reply becomes a parts model or a waste
			// model, since both come from this one endpoint.
			response = RequestHelper.execute(context, request, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 获取部品采购报价列表
	 * 
	 */
	public static ApiResponse getBidList(final Context context,
			final long productId, final int pageNum, final int pageSize, final ResponseParser<?> parser) {
		ApiResponse response = null;
		try {
			String todoURL = RequestHelper.toApiUrl(GET_BID_LIST_BY_PID);
			JSONObject jsonObject = new JSONObject();
			// Bids are fetched per product with paging, and the caller supplies the parser for the
			// bid records.
			jsonObject.put("product_id", productId);
			jsonObject.put("page_number", pageNum);
			jsonObject.put("page_size", pageSize);
			ApiRequest request = new ApiRequest(todoURL);
			request.setParams(jsonObject);
			response = RequestHelper.executeDefault(context, request, parser);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 根据店铺Id获取评论列表
	 * 
	 */
	public static ApiResponse getCommentList(Context context, int storeId,
			int pageNum, int pageSize) {
		// As in getStoreById, only JSONException and IOException are caught. Other exceptions
		// reach the caller rather than producing null.
		try {

			String todoURL = RequestHelper.toApiUrl(GET_COMMENT_LIST);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("store_id", storeId);
			jsonObject.put("page_number", pageNum);
			jsonObject.put("page_size", pageSize);
			ApiRequest request = new ApiRequest(todoURL);
			request.setParams(jsonObject);
			return RequestHelper.executeDefault(context, request, Comment.PARSER);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 上架下架商品
	 * 
	 * @param status
	 *            0:下架 1:上架
	 * @param product_id
	 *            产品ID
	 * 
	 */
	public static ApiResponse updateMallProductStatus(Context context,
			long product_id, int status) {
		try {

			String todoURL = RequestHelper.toApiUrl(UPDATE_MALL_PRODUCT_STATUS);
			JSONObject jsonObject = new JSONObject();
			// The uid is parsed to an int here. A missing or non-numeric value throws
			// NumberFormatException, which neither catch clause below handles.
			jsonObject
					.put("uid",
							Integer.parseInt(UserSession
									.getUserUid(CacheProvider.getCache(context))));
			jsonObject.put("product_id", product_id);
			jsonObject.put("status", status);
			ApiRequest request = new ApiRequest(todoURL);
			request.setParams(jsonObject);
			return RequestHelper.executeDefault(context, request, Comment.PARSER);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询部品组合件商品,支持组合查询和排序
	 */
	public static ApiResponse searchMallProducts(final Context context,
			SearchInfo searchInfo) {
		ApiResponse response = null;
		if (searchInfo != null) {
			try {
				String todoURL = RequestHelper.toApiUrl(SEARCH_MALL_PRODUCTS);
				JSONObject jsonObject = new JSONObject();

				// Applies the same optional-field rules as searchProductsByCondition, with
				// differences. It sends no search_type, product_type, category_fid or kw, sends
				// the keyword once as key_value, and sends sales and rating as order_sales and
				// order_rate.
				if (!TextUtils.isEmpty(searchInfo.getKeyValue())) {
					jsonObject.put("key_value", searchInfo.getKeyValue());
				}
				if (!TextUtils.isEmpty(searchInfo.getProvince())) {
					jsonObject.put("province", searchInfo.getProvince());
				}
				if (!TextUtils.isEmpty(searchInfo.getCity())) {
					jsonObject.put("city", searchInfo.getCity());
				}
				if (!TextUtils.isEmpty(searchInfo.getCounty())) {
					jsonObject.put("county", searchInfo.getCounty());
				}
				if (!TextUtils.isEmpty(searchInfo.getOrderAddDate())) {
					jsonObject.put("order_add_date", searchInfo.getOrderAddDate());
				}
				if (!TextUtils.isEmpty(searchInfo.getOrderPrice())) {
					jsonObject.put("order_price", searchInfo.getOrderPrice());
				}
				if (!TextUtils.isEmpty(searchInfo.getOrderSales())) {
					jsonObject.put("order_sales", searchInfo.getOrderSales());
				}
				if (!TextUtils.isEmpty(searchInfo.getOrderRate())) {
					jsonObject.put("order_rate", searchInfo.getOrderRate());
				}
				if (searchInfo.getProOriginal() != -1) {
					jsonObject.put("pro_original", searchInfo.getProOriginal());
				}
				if (searchInfo.getSoldOut() != -1 && searchInfo.getSoldOut() != 2) {
					// 搜索商品是否 上架 ;1 上架 ,0 下架
					jsonObject.put("soldout", searchInfo.getSoldOut());
				}
				if (searchInfo.getBrandId() != 0) {
					jsonObject.put("brand_id", searchInfo.getBrandId());
				}
				if (searchInfo.getModelId() != 0) {
					jsonObject.put("model_id", searchInfo.getModelId());
				}
				if (searchInfo.getCategoryId() != 0) {
					jsonObject.put("category_id", searchInfo.getCategoryId());
				}
				if (searchInfo.getStoreId() != -1 && searchInfo.getStoreId() != 0) {
					jsonObject.put("store_id", searchInfo.getStoreId());
				}

				if (searchInfo.getUid() != -1 && searchInfo.getUid() != 0) {
					jsonObject.put("uid", searchInfo.getUid());
				}

				jsonObject.put("page_number", searchInfo.getPageNumber());
				jsonObject.put("page_size", searchInfo.getPageSize());

				ApiRequest request = new ApiRequest(todoURL);
				request.setParams(jsonObject);
				// The reply is parsed with MallProductSearchResult.BUILDER through execute, not
				// executeDefault or executeWithDataFlag.
				response = RequestHelper.execute(context, request, MallProductSearchResult.BUILDER);

			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		return response;
	}

	/**
	 * 搜寻非卖品采购信息
	 */
	public static ApiResponse searchProductPartsByWay(Context context,
			int theWay, int pageNum, int pageSize) {
		ApiResponse response = null;
		try {

			String todoURL = RequestHelper.toApiUrl(SEARCH_PRODUCT_PARTS);
			JSONObject jsonObject = new JSONObject();
			// the_way is sent as given, with no -1 check, unlike searchProductPartsFiltered. The
			// sort is fixed to newest first.
			jsonObject.put("the_way", theWay);
			jsonObject.put("order_add_date", "desc");
			jsonObject.put("page_number", pageNum);
			jsonObject.put("page_size", pageSize);

			ApiRequest request = new ApiRequest(todoURL);
			request.setParams(jsonObject);
			response = RequestHelper.executeDefault(context, request,
					ComponentDetails.BUILDER);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Same body as searchProductPartsByWay, with the given uid added to restrict the results to
	 * one user.
	 */
	public static ApiResponse searchUserProductPartsByWay(Context context,
			String uid, int theWay, int pageNum, int pageSize) {
		ApiResponse response = null;
		try {

			String todoURL = RequestHelper.toApiUrl(SEARCH_PRODUCT_PARTS);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("the_way", theWay);
			jsonObject.put("order_add_date", "desc");
			jsonObject.put("page_number", pageNum);
			jsonObject.put("page_size", pageSize);

			ApiRequest request = new ApiRequest(todoURL);
			request.setParams(jsonObject);
			response = RequestHelper.executeDefault(context, request,
					ComponentDetails.BUILDER);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public static ApiResponse terminateProductBuying(Context context,
			long productId) {
		ApiResponse response = null;
		try {

			String todoURL = RequestHelper.toApiUrl(TERMINATE_PRODUCT_BUYING);
			// The uid stays a string here, whereas updateMallProductStatus and getStoreInfo parse
			// it to an int first.
			String userUid = UserSession.getUserUid(CacheProvider
					.getCache(context));

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", userUid);
			jsonObject.put("product_id", productId);
			ApiRequest request = new ApiRequest(todoURL);
			request.setParams(jsonObject);
			// No parser is passed, so only the ApiResponse itself reports the outcome.
			response = RequestHelper.execute(context, request, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 保存采购供应信息
	 */
	public static ApiResponse saveProductPartSupplying(Context context,
			ComponentSupplyInfo csi) {
		ApiResponse response = null;
		// A null csi returns null without building or sending a request.
		if (csi != null) {
			try {

				String todoURL = RequestHelper.toApiUrl(SAVE_PRODUCT_PART_SUPPLYING);
				String uid = UserSession.getUserUid(CacheProvider
						.getCache(context));
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("uid", uid);
				jsonObject.put("title", csi.getTitle());
				jsonObject.put("info", csi.getInfo());
				// product_id is sent only when positive, so 0 and negative values are left out.
				if (csi.getProductId() > 0) {
					jsonObject.put("product_id", csi.getProductId());
				}

				// Image ids are put as strings here, unlike saveMallProduct, which converts each
				// one with Integer.valueOf.
				ArrayList<String> imageIds = csi.getDelImageIds();
				if (imageIds != null && imageIds.size() > 0) {
					JSONArray array = new JSONArray();
					for (String imageId : imageIds) {
						array.put(imageId);
					}
					jsonObject.put("del_image_ids", array);
				}

				ApiRequest request = new ApiRequest(todoURL);
				request.setParams(jsonObject);
				response = RequestHelper.execute(context, request, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return response;
	}

	/**
	 * 搜寻非卖品采购信息
	 * 
	 * @param statusFilter
	 *            0 : 交易中, 1: 未交易 , ,3:撤单,（默认为所有状态）
	 */
	public static ApiResponse searchProductPartsFiltered(Context context,
			int uidFilter, int statusFilter, int theWay, int pageNum, int limit) {
		ApiResponse response = null;
		try {
			String todoURL = RequestHelper.toApiUrl(SEARCH_PRODUCT_PARTS);
			JSONObject jsonObject = new JSONObject();
			// Each of theWay, uidFilter and statusFilter is left out when -1. Passing -1 for all
			// three sends only page_number and page_size.
			if (theWay != -1) {
				jsonObject.put("the_way", theWay);
			}
			if (uidFilter != -1) {
				jsonObject.put("uid", uidFilter);
			}
			if (statusFilter != -1) {
				jsonObject.put("status", statusFilter);

			}

			jsonObject.put("page_number", pageNum);
			jsonObject.put("page_size", limit);
			ApiRequest request = new ApiRequest(todoURL);
			request.setParams(jsonObject);
			response = RequestHelper.executeDefault(context, request,
					ComponentDetails.BUILDER);

		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return response;
	}

	/**
	 * 查询秒杀列表
	 * 
	 * @param statusFilter
	 *            0 : 交易中, 1: 未交易 , ,3:撤单,（默认为所有状态）
	 */
	public static ApiResponse searchFlashSaleParts(Context context,
			int uidFilter, int statusFilter, int theWay, int pageNum, int limit) {
		ApiResponse response = null;
		try {
			// Builds the same body as searchProductPartsFiltered. It differs only in storing the
			// result under componentFlashSale, the key loadFlashSaleParts reuses.
			String todoURL = RequestHelper.toApiUrl(SEARCH_PRODUCT_PARTS);
			JSONObject jsonObject = new JSONObject();
			if (theWay != -1) {
				jsonObject.put("the_way", theWay);
			}
			if (uidFilter != -1) {
				jsonObject.put("uid", uidFilter);
			}
			if (statusFilter != -1) {
				jsonObject.put("status", statusFilter);

			}

			jsonObject.put("page_number", pageNum);
			jsonObject.put("page_size", limit);
			ApiRequest request = new ApiRequest(todoURL);
			request.setParams(jsonObject);
			response = RequestHelper.executeWithDataFlag(context, request,
					ComponentDetails.BUILDER, "componentFlashSale",
					true);

		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return response;
	}

	/**
	 * 加载缓存的秒杀列表数据
	 */
	public static ApiResponse loadFlashSaleParts(Context context) {
		ApiResponse response = null;
		try {
			// Uses the SEARCH_PRODUCT_PARTS URL and componentFlashSale key exactly as
			// searchFlashSaleParts does, so a change to either must be made in both.
			response = RequestHelper.postJsonResponse(context,
					RequestHelper.toApiUrl(SEARCH_PRODUCT_PARTS), ComponentDetails.BUILDER,
					"componentFlashSale");

		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return response;
	}

	/**
	 * 保存部品信息（限时购买）
	 */
	public static ApiResponse saveTimeLimitBuying(Context context,
			ComponentDetails detatils) {
		ApiResponse response = null;
		// Null details return null early, before the URL or uid is looked up.
		if (detatils == null) {
			return response;
		}
		try {

			String todoURL = RequestHelper.toApiUrl(SAVE_PRODUCT_PART_TIME_LIMIT_BUYING);
			String userUid = UserSession.getUserUid(CacheProvider
					.getCache(context));
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", userUid);
			jsonObject.put("title", detatils.getTitle());
			jsonObject.put("info", detatils.getInfo());
			// A non-empty address is sent as is. Otherwise AreaResolver turns the county value
			// into an area name, which is sent as the address.
			jsonObject
					.put("address",
							!TextUtils.isEmpty(detatils.getAddress()) ? detatils
									.getAddress() : AreaResolver.getAreaName(context,
									detatils.getCounty()));
			jsonObject.put("province", detatils.getProvince());
			jsonObject.put("city", detatils.getCity());
			jsonObject.put("county", detatils.getCounty());
			jsonObject.put("contact_tel", detatils.getContact_tel());
			jsonObject.put("contact_user", detatils.getContactUser());

			// product_id is sent only when positive.
			if (detatils.getProductId() > 0) {
				jsonObject.put("product_id", detatils.getProductId());
			}

			// Removed image ids go into del_image_ids as strings, and only when the list is
			// non-null and non-empty.
			ArrayList<String> imageIds = detatils.getDeleteImageId();
			if (imageIds != null && imageIds.size() > 0) {
				JSONArray array = new JSONArray();
				for (String string : imageIds) {
					array.put(string);
				}
				jsonObject.put("del_image_ids", array);
			}

			ApiRequest request = new ApiRequest(todoURL);
			request.setParams(jsonObject);
			response = RequestHelper.execute(context, request, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 按返回的店铺类型（1:加工,2:部品,3:废次品）解析店铺详情
	 */
	private static final JsonBuilder STORE_DETAILS_BUILDER = new JsonBuilder() {

		// Delegates to parseStoreDetails, so the JsonBuilder contract returns a model whose class
		// depends on the reply.
		@Override
		public Object build(JSONObject json) throws JSONException {
			return parseStoreDetails(json);
		}

		public JsonEntity parseStoreDetails(final JSONObject json)
				throws JSONException {
			// Reads type from the reply: 1 parses ChopStoreDetatils, 2 ComponentStoreDetails and 3
			// WasteStoreDetails. A missing type or any other number returns null. getInt throws
			// JSONException when type is not numeric, and build passes that on.
			if (json.has("type")) {
				int type = json.getInt("type");
				if (type == 1) {
					return (JsonEntity) ChopStoreDetatils.BUILDER.build(json);
				}
				if (type == 2) {
					return (JsonEntity) ComponentStoreDetails.BUILDER.build(json);
				}
				if (type == 3) {
					return (JsonEntity) WasteStoreDetails.BUILDER.build(json);
				}
			}
			return null;
		}
	};
}
