/*
 * Builds JSON request bodies for the trading product and order endpoints and hands each one to
 * RequestHelper, which sends it and parses the reply with the builder or parser it is given. Each
 * public method follows the same steps: it resolves an endpoint path to a full URL, fills a
 * JSONObject with the user id and its own fields, wraps that in an ApiRequest, and executes it.
 * The user id comes from the cached session, and when there is no cached user, or a caller passes
 * -1, the body carries uid 0. Any exception during these steps is printed and swallowed, so every
 * method can return null and callers must check for it.
 */
package app.api;

import android.content.Context;

import com.belrilin.wang.model.AlarmData;
import com.belrilin.wang.model.HouseOrder;
import com.belrilin.wang.model.PayInfo;
import com.belrilin.wang.model.SearchInfo;
import com.belrilin.wang.model.User;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.WastePrice;
import com.belrilin.wang.model.WasteProductDetails;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.geo.CacheProvider;
import app.parser.ProductParsers;
import app.session.UserSession;
import app.net.ApiRequest;
import app.net.ApiResponse;

/**
 * Holds only static methods and relative path constants. RequestHelper.toApiUrl turns each path
 * into a full URL on every call.
 */
public class ProductApi2 {
    private static final String biddingProPath = "/tradeapp/product/getBiddingPro.do";
    private static final String alertingProPath = "/tradeapp/product/getAlertingPro.do";
    private static final String gettingAlertPath = "/tradeapp/product/gettingAlert.do";
    private static final String settingAlertPath = "/tradeapp/product/settingAlert.do";
    private static final String warehouseReceiptListPath = "/tradeapp/product/getWarehouseReceiptList.do";
    private static final String productDetailPath = "/tradeapp/product/getProductDetail.do";
    private static final String endBiddingListPath = "/tradeapp/product/getEndBiddingList.do";
    private static final String addOrderPath = "/tradeapp/order/addOrder.do";
    private static final String joinBiddingPath = "/tradeapp/product/getJoinBidding.do";
    private static final String acceptUserOfferPath = "/tradeapp/product/acceptUserOffer.do";
    private static final String addBiddingPath = "/tradeapp/product/addBidding.do";


    /**
     * 卖家接受出价
     * */
	public static ApiResponse acceptUserOffer(Context context,int productId,int bidId){
		// Stays null if any step below throws, and null is then what the caller receives.
		ApiResponse response = null;
		try {
			String url=RequestHelper.toApiUrl(acceptUserOfferPath);
			JSONObject jsonObject = new JSONObject();
			// The uid is read from the cached session rather than taken from the parameters.
			jsonObject.put("uid",UserSession.getUserUid(CacheProvider.getCache(context)));
			jsonObject.put("bid_id",bidId);
			ApiRequest request=new ApiRequest(url);
			request.setParams(jsonObject);
			// A null builder is passed, so this call supplies no model builder for the reply.
			response = RequestHelper.execute(context,request, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

    /**
     * 获取竞价中参与过的商品
     * */
    public static ApiResponse getJoinBidding(Context context,int uid,int pageNum,int pageSize){
        ApiResponse response = null;
        try {
            String url=RequestHelper.toApiUrl(joinBiddingPath);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page_number",pageNum);
            jsonObject.put("page_size",pageSize);
            // A uid of -1 is sent as 0, the value used elsewhere for no user. For example, uid 17
            // is sent as 17 and uid -1 as 0, while other negative values pass unchanged.
            jsonObject.put("uid",uid == -1?0:uid);
            ApiRequest request=new ApiRequest(url);
            request.setParams(jsonObject);
            response = RequestHelper.execute(context,request, WasteProductDetails.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 获取已结束的竞价商品
     * */
    public static ApiResponse getEndBiddingList(Context context,int uid,int pageNum,int pageSize){
        ApiResponse response = null;
        try {
            String url=RequestHelper.toApiUrl(endBiddingListPath);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page_number",pageNum);
            jsonObject.put("page_size",pageSize);
            // Uses the same mapping as getJoinBidding: -1 becomes 0 and every other value is sent
            // as given.
            jsonObject.put("uid",uid == -1?0:uid);
            ApiRequest request=new ApiRequest(url);
            request.setParams(jsonObject);
            response = RequestHelper.execute(context,request, WasteProductDetails.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * 发送竞价
     * */
    public static ApiResponse addBidding(Context context, WastePrice wastePrice){
        ApiResponse response = null;
        try {
            String url=RequestHelper.toApiUrl(addBiddingPath);
            JSONObject jsonObject = new JSONObject();
            // wastePrice must not be null. A null argument throws here, the exception is caught
            // below, and the method returns null.
            jsonObject.put("product_id", wastePrice.getProductid());
            User cacheUser = UserSession.getCachedUser(CacheProvider.getCache(context));
            // The uid comes from the cached User object, and with no cached user the bid is sent
            // with uid 0.
            if (cacheUser!=null){
                jsonObject.put("uid",cacheUser.getUserId());
            }else {
                jsonObject.put("uid",0);
            }

            // price, max_price and the rate and tax-type fields are copied verbatim from
            // wastePrice, with no range checks here.
            jsonObject.put("price", wastePrice.getPrice());
            jsonObject.put("max_price",wastePrice.getMaxPrice());
            jsonObject.put("bail_rate", wastePrice.getBailRate());
            jsonObject.put("bail_tax_type", wastePrice.getBailTaxType());
            jsonObject.put("operate_tax_type", wastePrice.getOperateTaxType());
            jsonObject.put("produre_fee_rate", wastePrice.getProdureFeeRate());

            ApiRequest request=new ApiRequest(url);
            request.setParams(jsonObject);
            // The reply goes to ProductParsers.bidIdParser rather than to a model builder.
            response = RequestHelper.execute(context,request, ProductParsers.bidIdParser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


	/** 获取招标详情
     * @param  productId 产品id
     * @return  {@link ApiResponse}
     */
    public static ApiResponse getProductDetail(Context context, long productId) {
		ApiResponse response = null;
		try {
			JSONObject jsonObject = new JSONObject();
			String url = RequestHelper.toApiUrl(productDetailPath);
			// Here the anonymous case is decided by UserSession.isLoggedIn, not by checking the
			// cached User for null. When the user is logged out, uid 0 is sent.
			if (!UserSession.isLoggedIn(context)) {
				jsonObject.put("uid", 0);
			}else {
				jsonObject.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
			}
			// productId is a long here, while the other methods take int ids.
			jsonObject.put("product_id", productId);

			ApiRequest request = new ApiRequest(url);
			request.setParams(jsonObject);
			response = RequestHelper.execute(context, request, WasteDetails.BUILDER);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

  /**
   * @param productId 产品id
   * @param quantity 支付数量
   * @param receiptIds 库存仓单id列表
   * */
  public static ApiResponse addOrder(Context context,int productId, double quantity, List<Integer> receiptIds){
    ApiResponse response = null;
    try {
      String url = RequestHelper.toApiUrl(addOrderPath);
      JSONObject jsonObject = new JSONObject();
      // The uid comes from the cached User, or is 0 when none is cached.
      User cacheUser = UserSession.getCachedUser(CacheProvider.getCache(context));
      if (cacheUser!=null){
        jsonObject.put("uid",cacheUser.getUserId());
      }else {
        jsonObject.put("uid",0);
      }
      jsonObject.put("product_id", productId);

      // A quantity of exactly 0 counts as not given and the key is left out, which is how
      // addOrderWithReceipts marks a receipt-based order.
      if (quantity!=0){
        jsonObject.put("quantity",quantity);
      }
      // A null list leaves receipt_ids out entirely, while an empty list sends an empty array. Ids
      // are copied in list order and duplicates are kept.
      if (receiptIds!=null){
        JSONArray jsonArray = new JSONArray();
        for (int i=0;i<receiptIds.size();i++){
          jsonArray.put(receiptIds.get(i));
        }
        jsonObject.put("receipt_ids",jsonArray);
      }


      ApiRequest request = new ApiRequest(url);
      request.setParams(jsonObject);
      // The reply is parsed into PayInfo.
      response = RequestHelper.execute(context, request, PayInfo.BUILDER);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return response;
  }



  /**
   * @param productId 产品id
   * @param receiptIds 库存仓单id列表
   * */
  public static ApiResponse addOrderWithReceipts(Context context,int productId, List<Integer> receiptIds){

    // Passing quantity 0 makes addOrder leave out the quantity key, so the body carries only uid,
    // product_id and receipt_ids.
    return addOrder(context,productId,0,receiptIds);
  }


  /**
   * @param productId 产品id
   * @param quantity 支付数量
   * */
  public static ApiResponse addOrderWithQuantity(Context context,int productId, double quantity){

    // Passing a null list makes addOrder leave out receipt_ids. A quantity of 0 passed here is
    // also dropped, which leaves a body with only uid and product_id.
    return addOrder(context,productId,quantity,null);
  }


  /**
   * 查询库存仓单
   **/
  public static ApiResponse getWarehouseReceiptList(Context context,int productId){
    ApiResponse response = null;
    try {
      String url=RequestHelper.toApiUrl(warehouseReceiptListPath);
      JSONObject jsonObject = new JSONObject();
      User cacheUser = UserSession.getCachedUser(CacheProvider.getCache(context));
      if (cacheUser!=null){
        jsonObject.put("uid",cacheUser.getUserId());
      }else {
        jsonObject.put("uid",0);
      }
      jsonObject.put("product_id",productId);
      ApiRequest request=new ApiRequest(url);
      request.setParams(jsonObject);
      // The reply is parsed with HouseOrder.BUILD; the uid is 0 when no user is cached.
      response = RequestHelper.execute(context,request,HouseOrder.BUILD);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return response;
  }



	/**
	 * 竞价中的商品
	 */
	public static ApiResponse searchBiddingPro(Context context, SearchInfo searchInfo){

		ApiResponse response = null;
		try {
			String url=RequestHelper.toApiUrl(biddingProPath);
			JSONObject jsonObject = new JSONObject();
			User cacheUser = UserSession.getCachedUser(CacheProvider.getCache(context));
			if (cacheUser!=null){
				jsonObject.put("uid",cacheUser.getUserId());
			}else {
				jsonObject.put("uid",0);
			}
			// type is always sent, even when unset, while each filter below is added only when it
			// holds a real value.
			jsonObject.put("type",searchInfo.getProductType());
			// Category ids treat both -1 and 0 as no filter. A categoryId of 0 or -1 leaves
			// category_id out, and a categoryId of 12 sends 12. The same rule applies to
			// category_fid and category_top_id.
			if(searchInfo.getCategoryId() != -1 && searchInfo.getCategoryId() != 0){
				jsonObject.put("category_id",searchInfo.getCategoryId());
			}
			if(searchInfo.getCategoryFid() != -1 && searchInfo.getCategoryFid() != 0){
				jsonObject.put("category_fid",searchInfo.getCategoryFid());
			}
			if(searchInfo.getFlwCategoryTid() != -1 && searchInfo.getFlwCategoryTid() != 0){
				jsonObject.put("category_top_id",searchInfo.getFlwCategoryTid());
			}
			// Province and city are skipped only when null, so an empty string is still sent.
			if(searchInfo.getProvince() != null){
				jsonObject.put("province",searchInfo.getProvince());
			}
			if(searchInfo.getCity() != null){
				jsonObject.put("city",searchInfo.getCity());
			}
			// delivery_way and auction_rules treat only -1 as no filter, so a value of 0 is sent.
			if(searchInfo.getDeliveryWay() != -1){
				jsonObject.put("delivery_way",searchInfo.getDeliveryWay());
			}
			if(searchInfo.getActionRule() != -1){
				jsonObject.put("auction_rules",searchInfo.getActionRule());
			}
			// The paging fields are always sent as given.
			jsonObject.put("page_number", searchInfo.getPageNumber());
			jsonObject.put("page_size",searchInfo.getPageSize());


			ApiRequest request=new ApiRequest(url);
			request.setParams(jsonObject);
			// Hits the same endpoint as getBiddingPro, but with the filter body built above. The
			// "bid_list" key and the true flag go to RequestHelper.executeWithDataFlag along with
			// the WasteDetails builder.
			response = RequestHelper.executeWithDataFlag(context,request, WasteDetails.BUILDER,"bid_list",true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;

	}

    /**
     * 获取竞价中的商品
     * */
    public static ApiResponse getBiddingPro(Context context) {
        ApiResponse response = null;
        try {
            String url=RequestHelper.toApiUrl(biddingProPath);
            // No request body is built here. The whole call, including the "bid_list" key, is
            // handed to RequestHelper.postJsonResponse on the same path that searchBiddingPro
            // uses.
            response=RequestHelper.postJsonResponse(context,url,WasteDetails.BUILDER,"bid_list");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }


    /**
     * 获取设置提醒商品列表
     * */

    public static ApiResponse getAlertingPro(Context context,int pageNum,int pageSize) {
        ApiResponse response = null;
        try {
            String url=RequestHelper.toApiUrl(alertingProPath);
            JSONObject jsonObject = new JSONObject();
            // The uid is 0 when no user is cached, and page_number and page_size are passed
            // through unchanged.
            User cacheUser = UserSession.getCachedUser(CacheProvider.getCache(context));
            if (cacheUser!=null){
                jsonObject.put("uid",cacheUser.getUserId());
            }else {
                jsonObject.put("uid",0);
            }
            jsonObject.put("page_number",pageNum);
            jsonObject.put("page_size",pageSize);
            ApiRequest request=new ApiRequest(url);
            request.setParams(jsonObject);
            response = RequestHelper.execute(context,request,WasteProductDetails.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 获取提醒设置的状态
     * */
    public static ApiResponse getGettingAlert(Context context,int productId) {
        ApiResponse response = null;
        try {
            String url=RequestHelper.toApiUrl(gettingAlertPath);
            JSONObject jsonObject = new JSONObject();
            User cacheUser = UserSession.getCachedUser(CacheProvider.getCache(context));
            if (cacheUser!=null){
                jsonObject.put("uid",cacheUser.getUserId());
            }else {
                jsonObject.put("uid",0);
            }
            jsonObject.put("product_id",productId);
            ApiRequest request=new ApiRequest(url);
            request.setParams(jsonObject);
            // The alert state for one product is parsed into AlarmData.
            response = RequestHelper.execute(context,request,AlarmData.BUILD);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     *关注，取消关注
     * */
    public static ApiResponse settingAlert(Context context,int type,int productId) {
        ApiResponse response = null;
        try {
            String url=RequestHelper.toApiUrl(settingAlertPath);
            JSONObject jsonObject = new JSONObject();
            User cacheUser = UserSession.getCachedUser(CacheProvider.getCache(context));
            if (cacheUser!=null){
                jsonObject.put("uid",cacheUser.getUserId());
            }else {
                jsonObject.put("uid",0);
            }
            jsonObject.put("product_id",productId);

            // type is sent without checks, and with a null builder this call does not turn the
            // reply into a model.
            jsonObject.put("type",type);
            ApiRequest request=new ApiRequest(url);
            request.setParams(jsonObject);
            response = RequestHelper.execute(context,request,null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

}
