/*
 * Builds JSON request bodies for product, buying-post, bidding, order and store endpoints, sends
 * them, and returns the parsed ApiResponse. Most methods read the current user id from UserSession
 * through CacheProvider, fill a JSONObject with snake_case keys, wrap it in an ApiRequest for a
 * path made absolute by RequestHelper.toApiUrl, and pass it to a RequestHelper execute variant
 * together with a model BUILDER or a ProductParsers parser. Product searches converge on
 * searchProductsByInfo, which turns a SearchInfo into the request body; getNewestProducts and
 * searchProductsByClassify only fill a SearchInfo and call it. The class holds no mutable state,
 * and most methods print a caught exception and return null instead of throwing.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import com.cytalia.util.NumberUtils;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.ActivitiesListInfo;
import com.belrilin.wang.model.MakeOrder;
import com.belrilin.wang.model.PayInfo;
import com.belrilin.wang.model.SearchInfo;
import com.belrilin.wang.model.User;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.WastePrice;
import com.belrilin.wang.model.WasteStoreDetails;
import com.belrilin.wang.model.classify.ClassifyItemInfo;
import com.belrilin.wang.model.classify.WasteClassifyInfo;
import com.belrilin.wang.model.home.WasteCategory;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.classify.ClassifyInfo2;
import app.session.UserSession;
import app.geo.CacheProvider;
import app.parser.ProductParsers;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.util.DateUtils;

public class WasteRequests {
    /**
     * Relative endpoint paths; every use goes through RequestHelper.toApiUrl before it is given to
     * ApiRequest, so these strings carry no host part.
     */
    public static final String searchProductUrl = "/chnhaoliao/search/searchProduct.do";
    private static final String addProductBuyingUrl = "/chnhaoliao/product/addProductBuying.do";
    private static final String productDetailUrl = "/chnhaoliao/product/getProductDetail.do";
    private static final String productDetailAltUrl = "/chnhaoliao/product/getProductDetail.do";
    private static final String myProductBuyingUrl = "/chnhaoliao/product/getMyProductBuying.do";
    private static final String searchProductAltUrl = "/chnhaoliao/search/searchProduct.do";
    private static final String wasteIndexListUrl = "/chnhaoliao/productManage/getWasteIndexList.do";
    private static final String addBiddingForBuyingProUrl = "/chnhaoliao/product/addBiddingForBuyingPro.do";
    private static final String proBiddingListUrl = "/chnhaoliao/product/getProBiddingList.do";
    private static final String myBiddingListUrl = "/chnhaoliao/product/getMyBiddingList.do";
    private static final String wasteStoreInfoUrl = "/chnhaoliao/ccwStoreManage/getWasteStoreInfo.do";
    private static final String saveImmediatelyBuyingUrl = "/chnhaoliao/mallUserOrder/saveImmediatelyBuying.do";
    private static final String saveProductBiddingInfoUrl = "/chnhaoliao/activityControl/saveProductBiddingInfo.do";
    private static final String partnerStoreListUrl = "/chnhaoliao/store/getPartnerStoreList.do";
    private static final String storeInfoUrl = "/chnhaoliao/store/getStoreInfo.do";
    private static final String searchStoreUrl = "/chnhaoliao/search/searchStore.do";

    /**
     * Delegates to ProductApi.getStoreInfo with the store id fixed at 3, so no request is built
     * here.
     */
    public static ApiResponse getDefaultStoreInfo(Context context) {
        return ProductApi.getStoreInfo(context, 3);
    }

    /**
     * Sends the session uid, or 0 when no uid is stored, together with the given store id, and
     * parses the reply with WasteStoreDetails.BUILDER; returns null if anything in the try block
     * throws.
     */
    public static ApiResponse getStoreInfo(Context context, int storeId) {
        ApiResponse apiResponse = null;
        try {
            int uid = 0;
            // The uid is stored as text; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException, which the catch below turns into a null result, so no request
            // is sent in that case.
            if (!TextUtils.isEmpty(UserSession.getUserUid(CacheProvider.getCache(context)))) {
                uid = Integer.parseInt(UserSession.getUserUid(CacheProvider.getCache(context)));
            }
            String url = RequestHelper.toApiUrl(storeInfoUrl);
            JSONObject input = new JSONObject();
            input.put("uid", uid);
            input.put("store_id", storeId);
            ApiRequest request = new ApiRequest(url);
            request.setParams(input);
            apiResponse = RequestHelper.execute(context, request, WasteStoreDetails.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Delegates to OrderApi.checkUserOperaAuth with the fixed arguments 3 and -1L.
     */
    public static ApiResponse getDefaultProductList(Context context, int length) {
        return OrderApi.checkUserOperaAuth(context, 3, -1L);
    }

    /**
     * Requests the home waste index and parses it with WasteCategory.BUILDER2 through
     * executeWithDataFlag, tagged "home_waste" with the flag set to true.
     */
    public static ApiResponse getHomeWasteIndex(Context context) {
        ApiResponse apiResponse = null;
        try {
            String url = RequestHelper.toApiUrl(wasteIndexListUrl);
            JSONObject input = new JSONObject();
            // Asks for 3 entries per index; this is the only parameter in the body, with no uid.
            input.put("search_count", 3);
            ApiRequest request = new ApiRequest(url);
            request.setParams(input);
            apiResponse = RequestHelper.executeWithDataFlag(context, request, WasteCategory.BUILDER2, "home_waste", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Shares the URL, WasteCategory.BUILDER2 and the "home_waste" tag with getHomeWasteIndex but
     * goes through postJsonResponse and builds no body here; changing the tag or builder in only
     * one of the two methods makes them diverge.
     */
    public static ApiResponse getHomeWasteIndexSimple(Context context) {
        ApiResponse apiResponse = null;
        try {
            apiResponse = RequestHelper.postJsonResponse(context, RequestHelper.toApiUrl(wasteIndexListUrl),
                    WasteCategory.BUILDER2, "home_waste");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Places an immediate-buy order from the seller, product, price and quantity in makeOrder,
     * with the buyer uid taken from the session, and parses the reply with PayInfo.BUILDER; a null
     * makeOrder throws inside the try and yields null.
     */
    public static ApiResponse submitImmediateBuying(Context context, MakeOrder makeOrder) {
        ApiResponse apiResponse = null;
        try {
            String url = RequestHelper.toApiUrl(saveImmediatelyBuyingUrl);
            JSONObject input = new JSONObject();
            input.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            input.put("sell_uid", makeOrder.getUid());
            input.put("sell_store_id", makeOrder.getStoreId());
            input.put("product_id", makeOrder.getProductId());
            input.put("product_type", makeOrder.getProductType());
            input.put("pro_price", makeOrder.getPrice());
            input.put("pro_num", makeOrder.getProductNum());
            // Total price, address, contact and postage keys are always present but sent as empty
            // strings, so the request carries no delivery details.
            input.put("total_price", "");
            input.put("address", "");
            input.put("address_user", "");
            input.put("address_tel", "");
            input.put("postage", "");
            ApiRequest request = new ApiRequest(url);
            request.setParams(input);
            apiResponse = RequestHelper.execute(context, request, PayInfo.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Fetches one page of bids on a product without any user id and parses each entry with
     * WastePrice.BUILDER through executeDefault.
     */
    public static ApiResponse getBiddingList(Context context, long productId, int pageNumber, int pageSize) {
        ApiResponse apiResponse = null;
        try {
            String url = RequestHelper.toApiUrl(proBiddingListUrl);
            JSONObject input = new JSONObject();
            input.put("product_id", productId);
            input.put("page_number", pageNumber);
            input.put("page_size", pageSize);
            ApiRequest request = new ApiRequest(url);
            request.setParams(input);
            apiResponse = RequestHelper.executeDefault(context, request, WastePrice.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Same endpoint shape as getBiddingList but adds the numeric session uid, sent exactly as
     * getUserIdInt returns it, with no mapping of -1 to 0 as getPartnerStoreList does.
     */
    public static ApiResponse getMyBiddingList(Context context, long productId, int pageNumber, int pageSize) {
        ApiResponse apiResponse = null;
        try {
            String url = RequestHelper.toApiUrl(myBiddingListUrl);
            int uid = UserSession.getUserIdInt(CacheProvider.getCache(context));
            JSONObject input = new JSONObject();
            input.put("uid", uid);
            input.put("product_id", productId);
            input.put("page_number", pageNumber);
            input.put("page_size", pageSize);
            ApiRequest request = new ApiRequest(url);
            request.setParams(input);
            apiResponse = RequestHelper.executeDefault(context, request, WastePrice.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Submits a bid on a buying post and parses the reply with ProductParsers.bidIdParser.
     */
    public static ApiResponse addBuyingBidding(Context context, WastePrice wastePrice) {
        ApiResponse apiResponse = null;
        try {
            String url = RequestHelper.toApiUrl(addBiddingForBuyingProUrl);
            JSONObject input = new JSONObject();
            input.put("product_id", wastePrice.getProductid());
            input.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            // The bid price travels under the key "message", not "price"; the server reads it from
            // there.
            input.put("message", wastePrice.getPrice());
            // A product type of 0 is treated as unset and the key is left out, so the server sees
            // no product_type at all.
            if (wastePrice.getProductType() != 0) {
                input.put("product_type", wastePrice.getProductType());
            }
            ApiRequest request = new ApiRequest(url);
            request.setParams(input);
            apiResponse = RequestHelper.execute(context, request, ProductParsers.bidIdParser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Saves a seller's bid for a product, optionally inside an activity; info must not be null,
     * because getActivityId is called on it and the resulting exception is caught and returns
     * null.
     */
    public static ApiResponse saveProductBidding(Context context, WastePrice wastePrice, int sellWay, ActivitiesListInfo info) {
        ApiResponse apiResponse = null;
        try {
            String url = RequestHelper.toApiUrl(saveProductBiddingInfoUrl);
            JSONObject input = new JSONObject();
            // An activity id of -1 means no activity, and activity_id is then omitted from the
            // body.
            if (info.getActivityId() != -1) {
                input.put("activity_id", info.getActivityId());
            }
            // product_type comes from the sellWay argument, not from wastePrice, so callers choose
            // it per call.
            input.put("product_type", sellWay);
            input.put("product_id", wastePrice.getProductid());
            input.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            input.put("price", wastePrice.getPrice());
            input.put("sdeposit_type", wastePrice.getSdepositType());
            ApiRequest request = new ApiRequest(url);
            request.setParams(input);
            // No parser is passed, so only what RequestHelper.execute does with a null builder
            // ends up in the response.
            apiResponse = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Publishes or updates a buying post from wasteDetails and parses the reply with
     * ProductParsers.productIdParser; only JSONException and IOException are caught, so any other
     * runtime exception reaches the caller instead of becoming null.
     */
    public static ApiResponse publishProductBuying(Context context, WasteDetails wasteDetails) {
        try {
            String url = RequestHelper.toApiUrl(addProductBuyingUrl);
            JSONObject input = new JSONObject();
            input.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            input.put("title", wasteDetails.getTitle());
            input.put("category_name", wasteDetails.getCategoryName());
            // Optional numeric fields such as the_way, category_id and quantity are sent only when
            // non-zero, and text fields only when non-empty, so zero and blank both mean "not
            // given".
            if (wasteDetails.getSupplyBid() != 0) {
                input.put("the_way", wasteDetails.getSupplyBid());
            }
            // product_id is always sent; both branches send the same value, so a post without an
            // id is sent as product_id 0.
            if (wasteDetails.getProductId() != 0) {
                input.put("product_id", wasteDetails.getProductId());
            } else {
                input.put("product_id", 0);
            }
            if (!TextUtils.isEmpty(wasteDetails.getCity())) {
                input.put("city", wasteDetails.getCity());
            }
            if (!TextUtils.isEmpty(wasteDetails.getProvince())) {
                input.put("province", wasteDetails.getProvince());
            }
            if (!TextUtils.isEmpty(wasteDetails.getCounty())) {
                input.put("county", wasteDetails.getCounty());
            }
            if (wasteDetails.getCategoryId() != 0) {
                input.put("category_id", wasteDetails.getCategoryId());
            }
            if (!TextUtils.isEmpty(wasteDetails.getMeasuringUnit())) {
                input.put("measuring_unit", wasteDetails.getMeasuringUnit());
            }
            if (wasteDetails.getQuantity() != 0) {
                input.put("quantity", wasteDetails.getQuantity());
            }
            // 86399000 ms is one day minus one second (86400000 - 1000); for a parsed value of 0
            // ms the body would carry (0 + 86399000) / 1000 = 86399.
            if (!TextUtils.isEmpty(wasteDetails.getPublishDeadLine())) {
                // deadline is the end of the chosen day, sent in seconds
                input.put("dead_line", NumberUtils.sum(DateUtils.parseDate(wasteDetails.getPublishDeadLine()), 86399000L) / 1000L);
            }
            if (!TextUtils.isEmpty(wasteDetails.getInfo())) {
                input.put("info", wasteDetails.getInfo());
            }
            // Image ids are copied into a JSONArray under del_image_ids; a null or empty list
            // omits the key entirely rather than sending an empty array.
            if (wasteDetails.getImageIdList() != null && wasteDetails.getImageIdList().size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < wasteDetails.getImageIdList().size(); i++) {
                    jsonArray.put(Integer.valueOf(wasteDetails.getImageIdList().get(i)));
                }
                input.put("del_image_ids", jsonArray);
            }
            if (!TextUtils.isEmpty(wasteDetails.getContactTel())) {
                input.put("contact_tel", wasteDetails.getContactTel());
            }
            ApiRequest request = new ApiRequest(url);
            request.setParams(input);
            return RequestHelper.execute(context, request, ProductParsers.productIdParser);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists products newest first by filling a SearchInfo with the_way 2, status 1, sale_way 0 and
     * order_add_date "desc", then reusing searchProductsByInfo; other SearchInfo fields keep
     * whatever defaults SearchInfo gives them.
     */
    public static ApiResponse getNewestProducts(Context context, int pageNumber, int pageSize) {
        ApiResponse apiResponse = null;
        try {
            SearchInfo searchInfo = new SearchInfo();
            searchInfo.setPageNumber(pageNumber);
            searchInfo.setPageSize(pageSize);
            searchInfo.setTheWay(2);
            searchInfo.setStatus(1);
            searchInfo.setSaleWay(0);
            searchInfo.setOrderAddDate("desc");
            apiResponse = searchProductsByInfo(context, searchInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }


    /**
     * Builds a product search body directly, without SearchInfo, from a classify filter and a sort
     * choice, and parses results with WasteDetails.BUILDER through executeDefault.
     */
    public static ApiResponse searchProductsByFilter(Context context, ClassifyInfo2 classifyInfo, int sortWay, int pageNumber, int pageSize, int sellWay, int sign, int searchType, int status) {
        ApiResponse apiResponse = null;
        try {
            String url = RequestHelper.toApiUrl(searchProductUrl);
            JSONObject jsonObject = new JSONObject();
            // The uid is read through the application context from WasteApplication, not from the
            // context argument, so this works with whichever cache the application context yields.
            jsonObject.put("uid", UserSession.getUserIdInt(CacheProvider.getCache(WasteApplication.getAppContext())));
            jsonObject.put("page_number", pageNumber);
            jsonObject.put("page_size", pageSize);
            if (status != -1) {
                jsonObject.put("status", status);
            }
            // search_type and the_way are fixed at 1 and 2 here regardless of the arguments;
            // status is added only when it is not -1.
            jsonObject.put("search_type", 1);
            jsonObject.put("the_way", 2);
            // Only a WasteClassifyInfo contributes filters; any other ClassifyInfo2, or null,
            // searches without location or category. A location of -1 means no city.
            if (classifyInfo != null && classifyInfo instanceof WasteClassifyInfo) {
                WasteClassifyInfo wasteClassifyInfo = (WasteClassifyInfo) classifyInfo;
                if (wasteClassifyInfo.getLocation() != -1) {
                    jsonObject.put("city", String.valueOf(wasteClassifyInfo.getLocation()));
                }
                if (wasteClassifyInfo.getItemInfos() != null && wasteClassifyInfo.getItemInfos().size() > 0) {
                    List<ClassifyItemInfo> itemInfoList = wasteClassifyInfo.getItemInfos();
                    if (itemInfoList != null && itemInfoList.size() > 0) {
                        // The depth of the chosen category path picks the key: one item sends its
                        // id as flw_category_tid; two items send the second id as category_id when
                        // that item is level 2, else as category_fid; three items send the third
                        // id as category_id. For items with ids 5 and 12, where 12 is level 2, the
                        // body gets category_id 12. Four or more items add no category key.
                        if (itemInfoList.size() == 1) {
                            jsonObject.put("flw_category_tid", itemInfoList.get(0).getId());
                        } else if (itemInfoList.size() == 2) {
                            if (itemInfoList.get(1).getLevel() == 2) {
                                jsonObject.put("category_id", itemInfoList.get(1).getId());
                            } else {
                                jsonObject.put("category_fid", itemInfoList.get(1).getId());
                            }
                        } else if (itemInfoList.size() == 3) {
                            jsonObject.put("category_id", itemInfoList.get(2).getId());
                        }
                    }
                }
            }
            // sortWay 0 sorts by add date and 1 by quantity, both descending; -1 and any other
            // value add no sort key.
            if (sortWay != -1) {
                if (sortWay == 0) {
                    jsonObject.put("order_add_date", "desc");
                } else if (sortWay == 1) {
                    jsonObject.put("order_quantity", "desc");
                }
            }
            ApiRequest request = new ApiRequest(url);
            request.setParams(jsonObject);
            apiResponse = RequestHelper.executeDefault(context, request, WasteDetails.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Fills a SearchInfo for a store-scoped, classified product search and sends it through
     * searchProductsByInfo, which drops any store id of 0 or -1.
     */
    public static ApiResponse searchProductsByClassify(Context context, ClassifyInfo2 classifyWasteInfo, int way, int pageNumber, int pageSize, int storeId, int status) {
        ApiResponse apiResponse = null;
        try {
            SearchInfo mSearchInfo = new SearchInfo();
            mSearchInfo.setPageSize(pageSize);
            mSearchInfo.setPageNumber(pageNumber);
            mSearchInfo.setStatus(status);
            mSearchInfo.setStoreId(storeId);
            mSearchInfo.setSaleWay(0);
            mSearchInfo.setOrderAddDate("desc");
            // way 0 and -1 both map to the_way 2 and way 1 maps to 4; any other value leaves
            // the_way at the SearchInfo default.
            if (way != -1) {
                if (way == 0) {
                    mSearchInfo.setTheWay(2);
                } else if (way == 1) {
                    mSearchInfo.setTheWay(4);
                }
            } else {
                mSearchInfo.setTheWay(2);
            }
            // Same category-depth rule as in searchProductsByFilter, but written into SearchInfo
            // setters, so a zero id is later dropped by searchProductsByInfo.
            if (classifyWasteInfo != null && classifyWasteInfo instanceof WasteClassifyInfo) {
                WasteClassifyInfo wasteClassifyInfo = (WasteClassifyInfo) classifyWasteInfo;
                if (wasteClassifyInfo.getLocation() != -1) {
                    mSearchInfo.setCity(String.valueOf(wasteClassifyInfo.getLocation()));
                }
                if (wasteClassifyInfo.getItemInfos() != null && wasteClassifyInfo.getItemInfos().size() > 0) {
                    List<ClassifyItemInfo> itemInfoList = wasteClassifyInfo.getItemInfos();
                    if (itemInfoList != null && itemInfoList.size() > 0) {
                        if (itemInfoList.size() == 1) {
                            mSearchInfo.setFlwCategoryTid(itemInfoList.get(0).getId());
                        } else if (itemInfoList.size() == 2) {
                            if (itemInfoList.get(1).getLevel() == 2) {
                                mSearchInfo.setCategoryId(itemInfoList.get(1).getId());
                            } else {
                                mSearchInfo.setCategoryFid(itemInfoList.get(1).getId());
                            }
                        } else if (itemInfoList.size() == 3) {
                            mSearchInfo.setCategoryId(itemInfoList.get(2).getId());
                        }
                    }
                }
            }
            apiResponse = searchProductsByInfo(context, mSearchInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Lists the buying posts of the uid passed in by the caller, not the session uid, so it can
     * fetch another user's list.
     */
    public static ApiResponse getMyProductBuying(Context context, String uid, int pageNumber, int pageSize, int way) {
        ApiResponse apiResponse = null;
        try {
            String url = RequestHelper.toApiUrl(myProductBuyingUrl);
            JSONObject input = new JSONObject();
            input.put("uid", uid);
            input.put("page_number", pageNumber);
            input.put("page_size", pageSize);
            input.put("the_way", way);
            ApiRequest request = new ApiRequest(url);
            request.setParams(input);
            apiResponse = RequestHelper.executeDefault(context, request, WasteDetails.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    // order_id is only sent when way is not 1
    public static ApiResponse getProductDetail(Context context, long productId, int way, long orderId) {
        ApiResponse apiResponse = null;
        try {
            String url;
            JSONObject input = new JSONObject();
            if (way == 1) {
                url = RequestHelper.toApiUrl(productDetailUrl);
            } else {
                url = RequestHelper.toApiUrl(productDetailAltUrl);
                // An orderId of 0 means no order and is left out of the body.
                if (orderId != 0) {
                    input.put("order_id", orderId);
                }
            }
            // Without a cached user the request still goes out with uid 0.
            User cUser = UserSession.getCachedUser(CacheProvider.getCache(context));
            if (cUser != null) {
                input.put("uid", cUser.getUserId());
            } else {
                input.put("uid", 0);
            }
            input.put("product_id", productId);
            ApiRequest request = new ApiRequest(url);
            request.setParams(input);
            apiResponse = RequestHelper.execute(context, request, WasteDetails.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Fetches product details with the session uid when logged in, else uid 0, and parses them
     * with WasteDetails.BUILDER.
     */
    public static ApiResponse getProductDetailForUser(Context context, long productId) {
        ApiResponse apiResponse = null;
        try {
            JSONObject input = new JSONObject();
            String url = RequestHelper.toApiUrl(productDetailAltUrl);
            // Login state is checked through UserSession.isLoggedIn before the uid is read, unlike
            // getProductDetail, which checks for a cached User instead.
            if (UserSession.isLoggedIn(context)) {
                input.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            } else {
                input.put("uid", 0);
            }
            input.put("product_id", productId);
            ApiRequest request = new ApiRequest(url);
            request.setParams(input);
            apiResponse = RequestHelper.execute(context, request, WasteDetails.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Delegates to ProductApi.searchStores with the fixed value 3 and WasteStoreDetails.BUILDER.
     */
    public static ApiResponse searchStoresByInfo(Context context, SearchInfo mSearchInfo) {
        return ProductApi.searchStores(context, mSearchInfo, 3, WasteStoreDetails.BUILDER);
    }

    /**
     * Fetches one store's waste details with the session uid sent as stored, with no 0 fallback;
     * only JSONException and IOException are caught, and both return null.
     */
    public static ApiResponse getWasteStoreInfo(Context context, int storeId) {
        try {
            String url = RequestHelper.toApiUrl(wasteStoreInfoUrl);
            JSONObject input = new JSONObject();
            input.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            input.put("store_id", storeId);
            ApiRequest request = new ApiRequest(url);
            request.setParams(input);
            return RequestHelper.execute(context, request, WasteStoreDetails.BUILDER);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Delegates to ChopApi.getProductListByBid with the fixed value 1 and WasteDetails.BUILDER.
     */
    public static ApiResponse getPagedProducts(Context context, int page, int length) {
        return ChopApi.getProductListByBid(context, 1, page, length, WasteDetails.BUILDER);
    }

    /**
     * Central product search: turns every set field of a SearchInfo into a request key and parses
     * the result list with WasteDetails.BUILDER, tagged "mail_waste_list".
     */
    public static ApiResponse searchProductsByInfo(Context context, SearchInfo info) {
        ApiResponse apiResponse = null;
        try {
            // A null SearchInfo sends nothing and returns null.
            if (info != null) {
                String url = RequestHelper.toApiUrl(searchProductUrl);
                JSONObject jsonObject = new JSONObject();
                // For the_way, status, sale_way, delivery_way, auction_rules and count_status, -1
                // means "not set" and the key is omitted; 0 is sent as a real value.
                if (info.getTheWay() != -1) {
                    jsonObject.put("the_way", info.getTheWay());
                }
                if (!TextUtils.isEmpty(info.getKeyValue())) {
                    jsonObject.put("kw", info.getKeyValue());
                }
                if (!TextUtils.isEmpty(info.getProvince())) {
                    jsonObject.put("province", info.getProvince());
                }
                if (!TextUtils.isEmpty(info.getCity())) {
                    jsonObject.put("city", info.getCity());
                }
                if (info.getStatus() != -1) {
                    jsonObject.put("status", info.getStatus());
                }
                if (!TextUtils.isEmpty(info.getOrderAddDate())) {
                    jsonObject.put("order_add_date", info.getOrderAddDate());
                }
                if (!TextUtils.isEmpty(info.getOrderPrice())) {
                    jsonObject.put("order_price", info.getOrderPrice());
                }
                if (!TextUtils.isEmpty(info.getOrderQuantity())) {
                    jsonObject.put("order_quantity", info.getOrderQuantity());
                }
                if (!TextUtils.isEmpty(info.getOrderRate())) {
                    jsonObject.put("order_good_rate", info.getOrderRate());
                }
                if (info.getSaleWay() != -1) {
                    jsonObject.put("sale_way", info.getSaleWay());
                }
                // Category ids use 0 as "not set" instead of -1, so a category with id 0 can never
                // be filtered on.
                if (info.getCategoryId() != 0) {
                    jsonObject.put("category_id", info.getCategoryId());
                }
                if (info.getCategoryFid() != 0) {
                    jsonObject.put("category_fid", info.getCategoryFid());
                }
                if (info.getFlwCategoryTid() != 0) {
                    jsonObject.put("flw_category_tid", info.getFlwCategoryTid());
                }
                // Both -1 and 0 count as no store, so neither value is ever sent as store_id.
                if (info.getStoreId() != -1 && info.getStoreId() != 0) {
                    jsonObject.put("store_id", info.getStoreId());
                }
                // page_number is always sent, even when it is 0, while page_size is omitted at 0
                // and left to the server.
                jsonObject.put("page_number", info.getPageNumber());
                if (info.getPageSize() != 0) {
                    jsonObject.put("page_size", info.getPageSize());
                }

                if (info.getDeliveryWay() != -1) {
                    jsonObject.put("delivery_way", info.getDeliveryWay());
                }
                // The ActionRule getter feeds the key "auction_rules" and getOrderRate feeds
                // "order_good_rate"; the key names differ from the getter names.
                if (info.getActionRule() != -1) {
                    jsonObject.put("auction_rules", info.getActionRule());
                }
                if (info.getCountStatus() != -1) {
                    jsonObject.put("count_status", info.getCountStatus());
                }
                // uid falls back to 0 when no user is cached, so anonymous searches still send the
                // key.
                User cUser = UserSession.getCachedUser(CacheProvider.getCache(context));
                if (cUser != null) {
                    jsonObject.put("uid", cUser.getUserId());
                } else {
                    jsonObject.put("uid", 0);
                }
                ApiRequest request = new ApiRequest(url);
                request.setParams(jsonObject);
                // Passes the "mail_waste_list" tag and true, the same tag that getMailWasteList
                // hands to postJsonResponse.
                apiResponse = RequestHelper.executeWithDataFlag(context, request, WasteDetails.BUILDER,"mail_waste_list",true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Pairs with searchProductsByInfo through the shared search URL, WasteDetails.BUILDER and the
     * "mail_waste_list" tag, but builds no body here.
     */
    public static ApiResponse getMailWasteList(Context context) {
        ApiResponse apiResponse = null;
        try {
            apiResponse = RequestHelper.postJsonResponse(context, RequestHelper.toApiUrl(searchProductUrl),
                    WasteDetails.BUILDER, "mail_waste_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Lists one page of partner stores and parses them with WasteStoreDetails.BUILDER through
     * executeDefault.
     */
    public static ApiResponse getPartnerStoreList(Context context, int pageNumber, int pageSize) {
        try {
            String url = RequestHelper.toApiUrl(partnerStoreListUrl);
            JSONObject input = new JSONObject();
            int uid = UserSession.getUserIdInt(CacheProvider.getCache(context));
            // getUserIdInt returning -1 is sent as 0, so the server never receives a negative uid.
            if (uid == -1) {
                input.put("uid", 0);
            } else {
                input.put("uid", uid);
            }
            input.put("page_number", pageNumber);
            input.put("page_size", pageSize);
            ApiRequest request = new ApiRequest(url);
            request.setParams(input);
            return RequestHelper.executeDefault(context, request, WasteStoreDetails.BUILDER);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Searches active stores with an optional city filter and sort order, parsed with
     * WasteStoreDetails.BUILDER.
     */
    public static ApiResponse searchStoresByClassify(Context context, ClassifyInfo2 classifyInfo, int sort, int pageNumber, int pageSize) {
        try {
            String url = RequestHelper.toApiUrl(searchStoreUrl);
            JSONObject input = new JSONObject();
            int uid = UserSession.getUserIdInt(CacheProvider.getCache(context));
            if (uid == -1) {
                input.put("uid", 0);
            } else {
                input.put("uid", uid);
            }
            input.put("page_number", pageNumber);
            input.put("page_size", pageSize);
            // Only stores with status 1 are requested; callers cannot widen this.
            input.put("store_status", 1);
            if (classifyInfo != null) {
                // The cast has no instanceof check, so a ClassifyInfo2 that is not a
                // WasteClassifyInfo throws ClassCastException, which is not among the caught types
                // and reaches the caller.
                WasteClassifyInfo classifyWasteInfo = (WasteClassifyInfo) classifyInfo;
                if (classifyWasteInfo != null) {
                    if (classifyWasteInfo.getLocation() != -1) {
                        input.put("city", String.valueOf(classifyWasteInfo.getLocation()));
                    }
                }
            }
            // sort 1, 2 and 3 select rate, good rate and sales, each descending; -1, 0 and other
            // values send no sort key.
            if (sort != -1) {
                if (sort == 1) {
                    input.put("order_rate", "desc");
                } else if (sort == 2) {
                    input.put("order_good_rate", "desc");
                } else if (sort == 3) {
                    input.put("order_sales", "desc");
                }
            }
            ApiRequest request = new ApiRequest(url);
            request.setParams(input);
            return RequestHelper.executeDefault(context, request, WasteStoreDetails.BUILDER);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
