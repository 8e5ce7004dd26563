package app.api;

import android.content.Context;

import com.belrilin.wang.model.BiddingProduct;

import app.net.ApiRequest;
import app.net.ApiResponse;

import org.json.JSONObject;

/**
 * Static helpers for the activity product lists; each returns null after printing any exception,
 * and all three parse the reply with BiddingProduct.BUILDER through executeDefault.
 */
public class ActivityApi2
{
  /**
   * These paths are public and non-final, so other code can reassign them; each method reads the
   * current value on every call.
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
        // A uid of -1 is sent as 0; every other value, including other negatives, is sent
        // unchanged.
        if(uid == -1) {
           sentUid = 0;
        } else {
           sentUid = uid;
        }
        json.put("uid", sentUid);
        ApiRequest request = new ApiRequest(url);
        request.setParams(json);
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
        // Unlike getProductsByActivity, a uid of -1 is sent as is.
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


  /**
   * The misspelled "Foucused" is part of the server path and must stay as written.
   */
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
        // The uid is sent unchanged here as well, with no -1 mapping.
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
}
