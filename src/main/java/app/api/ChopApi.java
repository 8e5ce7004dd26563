/*
 * Static helpers that turn app-side values into JSON request bodies for listing, bid, store,
 * comment, photo and order endpoints, and return the server's parsed reply. Each call resolves a
 * path constant with RequestHelper.toApiUrl, fills a JSONObject with snake_case keys, wraps it in
 * an ApiRequest and hands it to a RequestHelper execute method together with the parser that
 * should read the reply. Several methods take the user id from the session cache through
 * CacheProvider instead of from a parameter. Optional fields are left out of the body when they
 * hold a sentinel such as -1, 0, null or an empty string. The class keeps no state of its own, and
 * a method that hits a caught exception prints the stack trace and returns null, so callers must
 * handle a null response.
 */
package app.api;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.belrilin.wang.R;
import com.belrilin.wang.model.ChopDetatils;
import com.belrilin.wang.model.ChopGroup;
import com.belrilin.wang.model.ChopPrice;
import com.belrilin.wang.model.ChopStoreDetatils;
import com.belrilin.wang.model.DeliverCar;
import com.belrilin.wang.model.Evaluate;
import com.belrilin.wang.model.Region;
import com.belrilin.wang.model.classify.ChopClassifyInfo;
import com.belrilin.wang.model.classify.ClassifyItemInfo;
import com.belrilin.wang.model.classify.WasteClassifyInfo;
import com.belrilin.wang.ui.Comment;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belrilin.wang.model.classify.ClassifyInfo;
import app.geo.CacheProvider;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseParser;
import app.parser.ProductParsers;
import app.session.SessionStore;
import app.session.UserSession;

/**
 * Holds no instance state; every member is static. Many public methods are thin overloads that
 * fill in default arguments and forward to one full method that builds the request.
 */
public class ChopApi {

    /**
     * Endpoint paths are relative and are always passed through RequestHelper.toApiUrl before use.
     * Some paths serve several methods: the store search path is used by four methods, the
     * condition search path by three, and the car list, activity and index paths by two each.
     * Renaming a path therefore changes every method that uses it.
     */
    private static final String SAVE_PRODUCT_CAR_INFO_PATH =
            "/chnhaoliao/productManage/saveProductCarInfo.do";

    private static final String GET_PRODUCT_CAR_LIST_PATH =
            "/chnhaoliao/productManage/getProductCarList.do";

    private static final String GET_BID_LIST_PATH =
            "/chnhaoliao/productBidManage/getBidListByPid.do";

    private static final String GET_PRODUCT_CAR_INFO_PATH =
            "/chnhaoliao/productManage/getProductCarInfo.do";

    private static final String SAVE_PRODUCT_BID_PATH =
            "/chnhaoliao/productBidManage/saveProductBidById.do";

    private static final String SEARCH_STORE_PATH =
            "/chnhaoliao/search/searchStore.do";

    private static final String GET_CAR_STORE_INFO_PATH =
            "/chnhaoliao/ccwStoreManage/getCarStoreInfo.do";

    private static final String GET_PRODUCT_CAR_INDEX_PATH =
            "/chnhaoliao/productManage/getProductCarIndex.do";

    private static final String GET_PRODUCT_CAR_PRICE_PATH =
            "/chnhaoliao/productManage/getProductCarPrice.do";

    private static final String GET_CCW_COMMENT_LIST_PATH =
            "/chnhaoliao/ccwComment/getCcwCommentList.do";


    private static final String GET_PRODUCT_LIST_BY_BID_PATH =
            "/chnhaoliao/productManage/getProductListByBid.do";

    private static final String ACCEPT_USER_OFFER_PATH =
            "/chnhaoliao/productBidManage/acceptUserOffer.do";

    private static final String UPLOAD_ALBUM_PHOTO_PATH =
            "/chnhaoliao/multiPart/uploadAlbumPhoto.do";

    private static final String SEND_OUT_PRODUCTS_PATH =
            "/chnhaoliao/mallUserOrder/sendOutProducts.do";

    private static final String RECEIVE_CAR_RECEIPT_PATH =
            "/chnhaoliao/mallUserOrder/receiveCarReceipt.do";

    private static final String SAVE_CAR_STORE_COMMENT_PATH =
            "/chnhaoliao/storeComment/saveCarStoComment.do";

    private static final String AUCTION_CAR_APPLYING_PATH =
            "/chnhaoliao/productBidManage/auctionCarApplying.do";

    private static final String SAVE_ALL_CAR_AUCTIONING_BID_PATH =
            "/chnhaoliao/productBidManage/saveAllCarAuctioningBid.do";

    private static final String GET_ACTIVITY_PRODUCT_PATH =
            "/chnhaoliao/productManage/getActivityProduct.do";

    private static final String SEARCH_BY_CONDITION_PATH =
            "/chnhaoliao/productManage/searchByCondition.do";

    private static final String BOOKING_CAR_PATH =
            "/chnhaoliao/productManage/bookingCar.do";

    private static final String GET_RECOMMEND_STORES_PATH =
            "/chnhaoliao/ccwStoreManage/getRecommedStoresBy.do";

    /**
     * Posts a store comment with uid, product_id, content and score from the Evaluate. No reply
     * parser is passed. Any exception is caught, so the result is either the helper's response or
     * null.
     */
    public static ApiResponse sendEvaluate(Context context, Evaluate evaluate) {
        // Stays null unless execute returns, so a failure while the body is being built also leads
        // to a null return.
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(SAVE_CAR_STORE_COMMENT_PATH);
            JSONObject object = new JSONObject();
            object.put("uid", evaluate.getUid());
            object.put("product_id", evaluate.getProductId());
            object.put("content", evaluate.getContent());
            object.put("score", evaluate.getScore());
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends the delivery data from a DeliverCar: ids, product type and bank card fields.
     */
    public static ApiResponse sendOutProducts(Context context, DeliverCar deliver) {
        ApiResponse response = null;
        try{
            String url = RequestHelper.toApiUrl(SEND_OUT_PRODUCTS_PATH);
            JSONObject object = new JSONObject();
            object.put("uid", deliver.getUid());
            object.put("product_type", deliver.getProductType());
            object.put("product_id", deliver.getProductId());
            object.put("bank_card", deliver.getBankCard());
            object.put("bank_card_user", deliver.getBankCarUser());
            // pay_type is left out of the body when the DeliverCar has none, so the server never
            // receives a JSON null for it.
            if (deliver.getPayType() != null)
                object.put("pay_type", deliver.getPayType());
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Builds a body with uid and, optionally, the product id, then runs it without a reply parser.
     */
    public static ApiResponse receiveCarReceipt(Context context, int uid, long productId) {
        ApiResponse response = null;
        try{
            String url = RequestHelper.toApiUrl(RECEIVE_CAR_RECEIPT_PATH);
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            // -1 means no product: for example, productId -1 sends only {"uid": uid}, while 42
            // also adds product_id 42.
            if (productId != -1)
                object.put("product_id", productId);
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            response =  RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Forwards to ProductApi.getStoreInfo with a fixed argument of 1. No request is built here.
     */
    public static ApiResponse getHomeCarList(Context context) {
        return ProductApi.getStoreInfo(context, 1);
    }

    /**
     * Applies for a product under the fixed activity_key literal that the activity listing methods
     * below also send.
     */
    public static ApiResponse applyForAuction(Context context, long productId) {
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(AUCTION_CAR_APPLYING_PATH);
            JSONObject object = new JSONObject();
            // The uid comes from the cached login user, not from a parameter. Any exception thrown
            // while reading it is caught by the Exception handler, and the method then returns
            // null.
            object.put("uid", CacheProvider.getCache(context).getLoginUser().getUserId());
            object.put("product_id", productId);
            object.put("activity_key", "zcjpm");

            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Posts the product id and price from the ChopPrice as a bid, using the cached login user as
     * uid.
     */
    public static ApiResponse saveAuctionBid(Context context, ChopPrice price) {
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(SAVE_ALL_CAR_AUCTIONING_BID_PATH);
            JSONObject object = new JSONObject();
            object.put("uid", CacheProvider.getCache(context).getLoginUser().getUserId());
            object.put("product_id", price.getProductId());
            object.put("price", price.getPrice());

            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Builds the full listing body for saving a car and parses the reply with
     * productIdStringParser. The isQuickPost argument decides which extra fields are added. With
     * 1, only the auth code is added. With 0, the accident, cancel, price, info and deleted-image
     * fields are added. Any other value adds neither group, but the body is still sent.
     */
    public static ApiResponse saveCarInfo(Context context, String uid, ChopDetatils details,
                                          int isQuickPost) {
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(SAVE_PRODUCT_CAR_INFO_PATH);
            JSONObject object = new JSONObject();
            object.put("contact_tel", details.getServiceTel());
            object.put("contact_user", details.getLinkMan());
            // A product id of 0 leaves product_id out, so the body carries no id to the server.
            if (details.getProductId() != 0)
                object.put("product_id", details.getProductId());
            // uid and the region fields are added only when they are non-empty, so a blank value
            // never overwrites what the server already holds.
            if (!TextUtils.isEmpty(uid))
                object.put("uid", uid);
            object.put("title", details.getTitle());
            if (!TextUtils.isEmpty(details.getProvince()))
                object.put("province", details.getProvince());
            if (!TextUtils.isEmpty(details.getCity()))
                object.put("city", details.getCity());
            if (!TextUtils.isEmpty(details.getCounty()))
                object.put("county", details.getCounty());
            if (!TextUtils.isEmpty(details.getLicensePlateProvince()))
                object.put("license_plate_province", details.getLicensePlateProvince());
            if (!TextUtils.isEmpty(details.getLicensePlateCity()))
                object.put("license_plate_city", details.getLicensePlateCity());
            if (!TextUtils.isEmpty(details.getLicensePlateCounty()))
                object.put("license_plate_county", details.getLicensePlateCounty());
            // The quantity is always sent as 1.
            object.put("quantity", 1);
            object.put("is_quick_post", isQuickPost);
            object.put("car_type", details.getCarType());
            object.put("type_id", details.getTypeId());
            object.put("brand_id", details.getBrandId());
            object.put("model_id", details.getModelId());

            if (isQuickPost == 1)
                object.put("authcode", details.getCode());

            if (isQuickPost == 0) {
                object.put("is_accident", details.getIsAccident());
                object.put("is_cancel", details.getIsCancel());
                if (!TextUtils.isEmpty(details.getPrice()))
                    object.put("price", details.getPrice());
                if (!TextUtils.isEmpty(details.getInfo()))
                    object.put("info", details.getInfo());
                // Deleted image ids are sent only when the list has at least one entry. Each entry
                // goes through Integer.valueOf, so the ids are written as JSON numbers. A value
                // that fails to convert raises an exception that the outer handler catches, and
                // the method then returns null.
                if (details.getDeletImgList() != null && details.getDeletImgList().size() > 0) {
                    JSONArray ids = new JSONArray();
                    for (int i = 0; i < details.getDeletImgList().size(); i++) {
                        ids.put(Integer.valueOf(details.getDeletImgList().get(i)));
                    }
                    object.put("del_image_ids", ids);
                }
            }

            // Only a null recommend store id is skipped here, so an empty value is still sent.
            if (details.getRecommendStoreId() != null)
                object.put("recommend_store_id", details.getRecommendStoreId());

            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            response = RequestHelper.execute(context, request, ProductParsers.productIdStringParser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Requests prices for one brand id and parses the reply with ProductParsers.priceParser.
     */
    public static ApiResponse getCarPrice(Context context, int brandId) {
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(GET_PRODUCT_CAR_PRICE_PATH);
            JSONObject object = new JSONObject();
            object.put("brand_id", brandId);
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            response = RequestHelper.execute(context, request, ProductParsers.priceParser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Accepts a bid by bid_id and product_type. The uid sent is read from the session through
     * UserSession.getUserUid.
     */
    public static ApiResponse acceptUserOffer(Context context, int uid, int bidId,
                                              int productType) {
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(ACCEPT_USER_OFFER_PATH);
            JSONObject object = new JSONObject();
            object.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            object.put("bid_id", bidId);
            object.put("product_type", productType);
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Lists cars with sale_way 2 and no status filter, by way of getSaleCarPage and
     * getProductCarList.
     */
    public static ApiResponse getSaleCarList(Context context, int pageIndex, int pageSize) {
        return getSaleCarPage(context, 2, pageIndex, pageSize);
    }

    /**
     * Also lists with sale_way 2, but passes the caller's status on. A status of -1 behaves the
     * same as getSaleCarList.
     */
    public static ApiResponse getAuctionCarList(Context context, int pageIndex, int pageSize, int status) {
        return getProductCarList(context, 2, pageIndex, pageSize, status);
    }

    /**
     * Pages through the activity products for the fixed activity key without a uid. Each entry is
     * parsed with ChopDetatils.BUILDER.
     */
    public static ApiResponse getActivityProducts(Context context, int pageIndex, int pageSize) {
        try {
            String url = RequestHelper.toApiUrl(GET_ACTIVITY_PRODUCT_PATH);
            JSONObject object = new JSONObject();
            object.put("activity_key", "zcjpm");
            object.put("page_number", pageIndex);
            object.put("page_size", pageSize);

            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            // Only JSONException and IOException are caught here. Any other exception, such as a
            // runtime one, reaches the caller instead of becoming a null result.
            return RequestHelper.executeDefault(context, request, ChopDetatils.BUILDER);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Same endpoint and activity key as getActivityProducts, but adds the session uid and lets the
     * caller choose the reply parser.
     */
    public static ApiResponse getUserActivityProducts(Context context, int pageIndex, int pageSize,
                                                      ResponseParser<?> parser) {
        try {
            String url = RequestHelper.toApiUrl(GET_ACTIVITY_PRODUCT_PATH);
            JSONObject object = new JSONObject();
            object.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            object.put("activity_key", "zcjpm");
            object.put("page_number", pageIndex);
            object.put("page_size", pageSize);
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            return RequestHelper.executeDefault(context, request, parser);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Shortcut that calls getUserActivityProducts with ChopDetatils.BUILDER, so it always includes
     * the session uid.
     */
    public static ApiResponse getActivityProductList(Context context, int pageInde, int pageSize) {
        return getUserActivityProducts(context, pageInde, pageSize, ChopDetatils.BUILDER);
    }

    /**
     * Passes status -1, so the car list request carries no status key.
     */
    public static ApiResponse getSaleCarPage(Context context, int the_way, int pageIndex, int pageSize) {
        return getProductCarList(context, the_way, pageIndex, pageSize, -1);
    }

    /**
     * The shared car list request. The the_way argument is sent under the sale_way key, and
     * entries are parsed with ChopDetatils.BUILDER.
     */
    public static ApiResponse getProductCarList(Context context, int the_way, int pageIndex, int pageSize, int status) {
        try {
            String url = RequestHelper.toApiUrl(GET_PRODUCT_CAR_LIST_PATH);
            JSONObject object = new JSONObject();
            object.put("page_number", pageIndex);
            object.put("page_size", pageSize);
            object.put("sale_way", the_way);
            // -1 is the "any status" sentinel. Any other value, including 0, is sent as a filter.
            if (status != -1)
                object.put("status", status);
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            return RequestHelper.executeDefault(context, request, ChopDetatils.BUILDER);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return null;
    }


    /**
     * Runs the classify search with status -1, which sends no status filter.
     */
    public static ApiResponse searchCarsWithDefaultStatus(Context context, ChopClassifyInfo classifyInfo,
                                                          int sortType, int pageIndex, int pageSize) {
        return searchCarsByClassify(context, classifyInfo, sortType, pageIndex, pageSize, -1);
    }

    /**
     * Builds a condition search from a ChopClassifyInfo. Fields whose value is -1 are left out.
     * The fixed search_type, product_type and the_way keys are always present. A null classifyInfo
     * sends only paging, the fixed keys, any status and the sort key.
     */
    public static ApiResponse searchCarsByClassify(Context context, ChopClassifyInfo classifyInfo,
                                                   int sortType, int pageIndex, int pageSize, int status) {
        try {
            String url = RequestHelper.toApiUrl(SEARCH_BY_CONDITION_PATH);
            JSONObject json = new JSONObject();
            json.put("page_number", pageIndex);
            json.put("page_size", pageSize);
            json.put("search_type", 1);
            json.put("product_type", 1);
            json.put("the_way", 0);
            if (status != -1)
                json.put("status", status);
            if (classifyInfo != null) {
                if (classifyInfo.getAccidentStatus() != -1)
                    json.put("is_accident", classifyInfo.getAccidentStatus());
                if (classifyInfo.getScrappedStatus() != -1) {
                    json.put("is_cancel", classifyInfo.getScrappedStatus());
                }
                // Any one-key-post value other than -1 requests is_quick_post 1, but the trade
                // status check below can overwrite it.
                if (classifyInfo.getOneKeyPost() != -1) {
                    json.put("is_quick_post", 1);
                }
                // A trade status of 0 or 2 forces is_quick_post to 0 because a later put replaces
                // the earlier value. For example, one-key-post 1 with trade status 2 sends
                // sale_way 2 and is_quick_post 0, while trade status 1 keeps is_quick_post 1.
                if (classifyInfo.getTradeStatus() != -1) {
                    json.put("sale_way", classifyInfo.getTradeStatus());
                    if (classifyInfo.getTradeStatus() == 0 || classifyInfo.getTradeStatus() == 2)
                        json.put("is_quick_post", 0);
                }
                if (classifyInfo.getLocation() != -1)
                    json.put("city", classifyInfo.getLocation());
                // Item position 0 maps to car_type and position 1 maps to model_id. Other
                // positions, null items and items with id -1 are ignored. If two items share a
                // position, the later one in the list wins.
                if (classifyInfo.getItemInfos() != null && classifyInfo.getItemInfos().size() > 0) {
                    for (ClassifyItemInfo item : classifyInfo.getItemInfos()) {
                        if (item != null) {
                            if (item.getId() != -1) {
                                if (item.getPosition() == 0) {
                                    json.put("car_type", item.getId());
                                } else if (item.getPosition() == 1) {
                                    json.put("model_id", item.getId());
                                }
                            }
                        }
                    }
                }
            }

            // Sort codes: 0 means newest first, 1 means price ascending, and 2 means sales count
            // descending. -1 or any other code sends no order key, leaving the order to the
            // server.
            if (sortType != -1) {
                if (sortType == 0) {
                    json.put("order_add_date", "desc");
                } else if (sortType == 1) {
                    json.put("order_price", "asc");
                } else if (sortType == 2) {
                    json.put("order_sales_num", "desc");
                }
            }

            ApiRequest request = new ApiRequest(url);
            request.setParams(json);
            return RequestHelper.executeDefault(context, request, ChopDetatils.BUILDER);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same list endpoint as getProductCarList but filters by the given uid. It sends no
     * sale_way or status.
     */
    public static ApiResponse getUserCarList(Context context, String uid, int pageIndex, int pageSize) {
        try {
            String url = RequestHelper.toApiUrl(GET_PRODUCT_CAR_LIST_PATH);
            JSONObject object = new JSONObject();
            object.put("page_number", pageIndex);
            object.put("page_size", pageSize);
            object.put("uid", uid);
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            return RequestHelper.executeDefault(context, request, ChopDetatils.BUILDER);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Keyword search with status -1, which sends no status filter.
     */
    public static ApiResponse getUserCarPage(Context context, String keyword, int pageIndex, int pageSize) {
        return searchCarsByKeyword(context, keyword, pageIndex, pageSize, -1);
    }

    /**
     * Keyword search on the condition endpoint, always ordered newest first. An empty or null
     * keyword leaves out kw and becomes a plain listing.
     */
    public static ApiResponse searchCarsByKeyword(Context context, String keyword, int pageIndex,
                                                  int pageSize, int status) {
        try {
            String url = RequestHelper.toApiUrl(SEARCH_BY_CONDITION_PATH);
            JSONObject object = new JSONObject();
            object.put("page_number", pageIndex);
            object.put("page_size", pageSize);
            object.put("search_type", 1);
            object.put("product_type", 1);
            object.put("the_way", 0);

            object.put("order_add_date", "desc");

            if (!TextUtils.isEmpty(keyword))
                object.put("kw", keyword);

            if (status != -1)
                object.put("status", status);
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            // The reply is run with the data key "mail_cartlist" and the flag true.
            // getCachedCarList uses the same key, so the two strings must stay identical.
            return RequestHelper.executeWithDataFlag(context, request, ChopDetatils.BUILDER, "mail_cartlist", true);

        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Calls postJsonResponse with the condition search URL and the "mail_cartlist" key also used
     * by searchCarsByKeyword. It sends no paging or filter body of its own.
     */
    public static ApiResponse getCachedCarList(Context context) {
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(SEARCH_BY_CONDITION_PATH);
            response = RequestHelper.postJsonResponse(context, url, ChopDetatils.BUILDER,
                    "mail_cartlist");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Requests the bids on one product, with entries parsed by ChopPrice.BUILDER.
     */
    public static ApiResponse getBidListByProduct(Context context, long productId) {
        try {
            String url = RequestHelper.toApiUrl(GET_BID_LIST_PATH);
            JSONObject object = new JSONObject();
            object.put("product_id", productId);

            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            return RequestHelper.executeDefault(context, request, ChopPrice.BUILDER);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Requests one car's details for the session user. An orderId of 0 leaves out order_id, while
     * any other value is sent.
     */
    public static ApiResponse getCarDetail(Context context, long productId, long orderId) {
        try {
            String url = RequestHelper.toApiUrl(GET_PRODUCT_CAR_INFO_PATH);
            JSONObject object = new JSONObject();

            object.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            object.put("product_id", productId);
            if (orderId != 0)
                object.put("order_id", orderId);
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            return RequestHelper.execute(context, request, ChopDetatils.BUILDER);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Sends a bid for productType 0. The same price value is sent as both price and amount, and
     * the reply is parsed with ProductParsers.bidIdParser.
     */
    public static ApiResponse saveBid(Context context, ChopPrice price, long productId) {
        try {
            String url = RequestHelper.toApiUrl(SAVE_PRODUCT_BID_PATH);
            JSONObject object = new JSONObject();

            object.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            object.put("product_type", 0);
            object.put("product_id", productId);
            object.put("price", price.getPrice());
            object.put("amount", price.getPrice());

            // expected_time is always present. An empty or null time is replaced by a fixed
            // placeholder literal.
            if (!TextUtils.isEmpty(price.getTime()))
                object.put("expected_time", price.getTime());
            else
                object.put("expected_time", "无");

            // Both branches together always send logistics_mode equal to getCarWay(), including 0.
            // The same holds for cancel_procedures and getCancelWay().
            if (price.getCarWay() != 0)
                object.put("logistics_mode", price.getCarWay());
            else object.put("logistics_mode", 0);

            if (price.getCancelWay() != 0)
                object.put("cancel_procedures", price.getCancelWay());
            else object.put("cancel_procedures", 0);

            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            return RequestHelper.execute(context, request, ProductParsers.bidIdParser);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }

        return null;
    }

    /**
     * Chain of defaults: no store name, then shop type 1, then no custom parser, then search type
     * -1. The result is a first-level store search with the default ChopStoreDetatils parser.
     */
    public static ApiResponse getDefaultStoreList(Context context, int pageIndex, int pageSize) {
        return getStoreListByName(context, null, pageIndex, pageSize);
    }

    public static ApiResponse getStoreListByName(Context context, String storeName, int pageIndex, int pageSize) {
        return getStoreList(context, 1, storeName, pageIndex, pageSize);
    }

    public static ApiResponse getStoreList(Context context, int shopType, String storeName, int pageIndex, int pageSize) {
        return getStoreListWithParser(context, shopType, storeName, pageIndex, pageSize, null);
    }

    public static ApiResponse getStoreListWithParser(Context context, int shopType, String storeName,
                                                     int pageIndex, int pageSize,
                                                     ResponseParser<?> parser) {
        return searchStores(context, shopType, storeName, pageIndex, pageSize, parser, -1);
    }

    /**
     * The full store search. A shopType of -1 means use the session's current index, a null parser
     * means use ChopStoreDetatils.BUILDER, and a searchType of -1 leaves that key out.
     */
    public static ApiResponse searchStores(Context context, int shopType, String storeName, int pageIndex, int pageSize, ResponseParser<?> parser, int searchType) {
        try {
            String url = RequestHelper.toApiUrl(SEARCH_STORE_PATH);
            JSONObject object = new JSONObject();
            // With shopType -1 and no session store, shop_type falls back to 1. With shopType 3,
            // the value 3 is sent as is and the session is not read.
            if (shopType == -1) {
                SessionStore store = CacheProvider.getCache(context);
                if (store != null)
                    object.put("shop_type", store.getCurrentIndex());
                else object.put("shop_type", 1);
            } else object.put("shop_type", shopType);

            object.put("page_number", pageIndex);
            object.put("page_size", pageSize);

            if (!TextUtils.isEmpty(storeName))
                object.put("shop_name", storeName);
            if (searchType != -1)
                object.put("search_type", searchType);
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            if (parser == null)
                return RequestHelper.executeDefault(context, request, ChopStoreDetatils.BUILDER);
            return RequestHelper.executeDefault(context, request, parser);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Waste store search with shop type 1, the default parser and no search_type.
     */
    public static ApiResponse searchWasteStores(Context context, ClassifyInfo info, int type, int pageIndex, int pageSize) {
        return searchWasteStoresWithParser(context, 1, info, type, pageIndex, pageSize, null);
    }

    public static ApiResponse searchWasteStoresWithParser(Context context, int shopType, ClassifyInfo info, int type, int pageIndex, int pageSize, ResponseParser<?> parser) {
        return searchWasteStoresFull(context, shopType, info, type, pageIndex, pageSize, parser, -1);
    }

    /**
     * Store search driven by classify filters and a sort type. When info is non-null it must be a
     * WasteClassifyInfo. The cast below throws a ClassCastException otherwise, and only JSON and
     * IO exceptions are caught here.
     */
    public static ApiResponse searchWasteStoresFull(Context context, int shopType, ClassifyInfo info,
                                                    int type, int pageIndex, int pageSize, ResponseParser<?> parser,
                                                    int searchType) {
        try {
            String url = RequestHelper.toApiUrl(SEARCH_STORE_PATH);
            JSONObject object = new JSONObject();
            object.put("page_number", pageIndex);
            object.put("page_size", pageSize);
            if (info != null) {
                WasteClassifyInfo classifyInfo = (WasteClassifyInfo)info;
                if (classifyInfo != null) {
                    if (classifyInfo.getLocation() != -1)
                        object.put("city", String.valueOf(classifyInfo.getLocation()));
                    if (classifyInfo.getItemInfos() != null && classifyInfo.getItemInfos().size() > 0) {
                        // Null items and items with id -1 are skipped. A position 0 item sets
                        // category_id and the loop goes on. The first position 1 item replaces it
                        // and ends the loop. For example, [pos 0 id 5, pos 1 id 9] sends 9, [pos 0
                        // id 5, pos 1 id -1] sends 5, and with two position 0 items the later one
                        // wins.
                        for (ClassifyItemInfo item : classifyInfo.getItemInfos()) {
                            if (item == null || item.getId() == -1) continue;
                            if (item != null) {
                                if (item.getPosition() == 1) {
                                    if (object.has("category_id"))
                                        object.remove("category_id");
                                    object.put("category_id", item.getId());
                                    break;
                                } else if (item.getPosition() == 0)
                                    object.put("category_id", item.getId());
                            }
                        }
                    }
                }
            }

            // Type 1 sorts by rating descending and type 2 by sales descending. -1 or any other
            // value sends no sort key.
            if (type != -1) {
                if (type == 1)
                    object.put("order_rate", "desc");
                else if (type == 2)
                    object.put("order_sales", "desc");
            }

            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            if (parser == null)
                return RequestHelper.executeDefault(context, request, ChopStoreDetatils.BUILDER);
            return RequestHelper.executeDefault(context, request, parser);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Home store strip: shop type 1 with search_count 4. The reply is run with the data key
     * "HomeChopList", which getCachedHomeStores shares.
     */
    public static ApiResponse getHomeStoreList(Context context) {
        try {
            String url = RequestHelper.toApiUrl(SEARCH_STORE_PATH);
            JSONObject object = new JSONObject();
            object.put("shop_type", 1);
            object.put("search_count", 4);
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            return RequestHelper.executeWithDataFlag(context, request, ChopStoreDetatils.BUILDER, "HomeChopList", true);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Calls postJsonResponse for the store search URL with the same "HomeChopList" key as
     * getHomeStoreList. It builds no request body.
     */
    public static ApiResponse getCachedHomeStores(Context context) {
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(SEARCH_STORE_PATH);
            response = RequestHelper.postJsonResponse(context, url, ChopStoreDetatils.BUILDER, "HomeChopList");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Lists the session user's products with product_type 0 through getProductListByBid.
     */
    public static ApiResponse getMyCarList(Context context, int pageIndex, int pageSize) {
        return getProductListByBid(context, 0, pageIndex, pageSize, ChopDetatils.BUILDER);
    }

    /**
     * The the_way argument is sent as product_type, not as sale_way as in getProductCarList. The
     * caller's parser reads the reply.
     */
    public static ApiResponse getProductListByBid(Context context, int the_way, int pageIndex, int pageSize, ResponseParser<?> parser) {
        try {
            String url = RequestHelper.toApiUrl(GET_PRODUCT_LIST_BY_BID_PATH);
            JSONObject object = new JSONObject();
            object.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            object.put("product_type", the_way);
            object.put("page_size", pageSize);
            object.put("page_number", pageIndex);
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            return RequestHelper.executeDefault(context, request, parser);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }

        return null;
    }

    /**
     * Requests one store's details for the session user, parsed with ChopStoreDetatils.BUILDER.
     */
    public static ApiResponse getStoreInfo(Context context, int storeId) {
        try {
            String url = RequestHelper.toApiUrl(GET_CAR_STORE_INFO_PATH);
            JSONObject object = new JSONObject();
            object.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            object.put("store_id", storeId);
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            return RequestHelper.execute(context, request, ChopStoreDetatils.BUILDER);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Requests the home index. The item count comes from the home_count integer resource, and the
     * reply is run with the data key "homeChopData", which getCachedHomeCarIndex shares.
     */
    public static ApiResponse getHomeCarIndex(Context context) {
        try {
            String url = RequestHelper.toApiUrl(GET_PRODUCT_CAR_INDEX_PATH);
            JSONObject object = new JSONObject();
            Resources r = context.getResources();
            object.put("search_count", r.getInteger(R.integer.home_count));
            SessionStore store = CacheProvider.getCache(context);
            // area is sent only when a session store exists, it has a current region and that
            // region's city is non-empty. Otherwise the index is requested without an area.
            if (store != null) {
                Region region = store.getCurrentRegion(context);
                if (region != null && !TextUtils.isEmpty(region.getCity()))
                    object.put("area", region.getCity());
            }

            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            return RequestHelper.executeWithDataFlag(context, request,
                    ChopGroup.CHOP_PARSER, "homeChopData", true);
        }  catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }

        return null;
    }

    /**
     * Calls postJsonResponse for the index URL with the "homeChopData" key. It builds no request
     * body, so the search_count and area are not sent.
     */
    public static ApiResponse getCachedHomeCarIndex(Context context) {
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(GET_PRODUCT_CAR_INDEX_PATH);
            response = RequestHelper.postJsonResponse(context, url, ChopGroup.CHOP_PARSER,
                    "homeChopData");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Pages through a store's comments, parsed with Comment.PARSER.
     */
    public static ApiResponse getStoreComments(Context context, int storeId,
                                                  int pageIndex, int pageSize) {
        try {
            String url = RequestHelper.toApiUrl(GET_CCW_COMMENT_LIST_PATH);
            JSONObject object = new JSONObject();
            object.put("store_id", storeId);
            object.put("page_number", pageIndex);
            object.put("page_size", pageSize);

            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            return RequestHelper.executeDefault(context, request, Comment.PARSER);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }

        return null;
    }

    /**
     * Uploads one image file as a multipart request next to the JSON fields. The product id is
     * sent as the string it arrives as, and the fixed type value is sent unchanged.
     */
    public static ApiResponse uploadAlbumPhoto(Context context, String uid, String productId,
                                               String beginTime, String filePath, int sortNum) {
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(UPLOAD_ALBUM_PHOTO_PATH);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("product_id", productId);
            json.put("sort_num", sortNum);
            json.put("type", 7);
            ApiRequest request = new ApiRequest(url);
            request.setParams(json);
            // The file goes out under the part name "icon". A bad path or an upload failure lands
            // in the Exception handler and gives null.
            request.addFile("icon", new File(filePath), null, null);
            response = RequestHelper.executeDefault(context, request, Comment.PARSER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Books a product for the given uid. No reply parser is passed, and only JSON and IO
     * exceptions are caught.
     */
    public static ApiResponse bookCar(Context context, int uid, long productId) {
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(BOOKING_CAR_PATH);
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("product_id", productId);
            ApiRequest request = new ApiRequest(url);
            request.setParams(object);
            response = RequestHelper.executeDefault(context, request, null);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Asks for stores near a region, sending productType as operation together with fixed type and
     * status values.
     */
    public static ApiResponse getRecommendStores(Context context, Region region, int productType) {
        ApiResponse response = null;
        // A null region returns null without sending any request, so callers cannot tell it apart
        // from a failed call.
        if (region != null) {
            try {
                String url = RequestHelper.toApiUrl(GET_RECOMMEND_STORES_PATH);
                String uid = UserSession.getUserUid(CacheProvider.getCache(context));
                JSONObject object = new JSONObject();
                object.put("uid", uid);
                object.put("province", region.getProvince());
                object.put("city", region.getCity());
                object.put("county", region.getCounty());
                object.put("operation", productType);
                object.put("type", 1);
                object.put("status", 1);
                ApiRequest request = new ApiRequest(url);
                request.setParams(object);
                response = RequestHelper.executeDefault(context, request, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return response;
    }
}
