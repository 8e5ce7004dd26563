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
    ApiResponse localApiResponse;
    try {
        String str = RequestHelper.toApiUrl(PRODUCTS_BY_ACTIVITY_PATH);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("activity_type", activityType);
        localJSONObject.put("page_number", pageNumber);
        localJSONObject.put("page_size", pageSize);
        int sentUid;
        // A uid of -1 is sent as 0; every other value, including other negatives, is sent
        // unchanged.
        if(uid == -1) {
           sentUid = 0;
        } else {
           sentUid = uid;
        }
        localJSONObject.put("uid", sentUid);
        ApiRequest localApiRequest = new ApiRequest(str);
        localApiRequest.setParams(localJSONObject);
        localApiResponse = RequestHelper.executeDefault(context, localApiRequest, BiddingProduct.BUILDER);
    } catch (Exception e) {
        e.printStackTrace();
        localApiResponse = null;
    }
    return localApiResponse;
  }

  /**
   *  获取我的活动列表
   */
  public static ApiResponse getMyBiddingList(Context context, int activityType, int uid, int pageNumber, int pageSize) {
    ApiResponse localApiResponse;
    try {
        String str = RequestHelper.toApiUrl(MY_BIDDING_LIST_PATH);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("activity_type", activityType);
        localJSONObject.put("page_number", pageNumber);
        localJSONObject.put("page_size", pageSize);
        // Unlike getProductsByActivity, a uid of -1 is sent as is.
        localJSONObject.put("uid", uid);
        ApiRequest localApiRequest = new ApiRequest(str);
        localApiRequest.setParams(localJSONObject);
        localApiResponse = RequestHelper.executeDefault(context, localApiRequest, BiddingProduct.BUILDER);
    } catch (Exception e) {
        e.printStackTrace();
        localApiResponse = null;
    }
    return localApiResponse;
  }


  /**
   * The misspelled "Foucused" is part of the server path and must stay as written.
   */
  public static String MY_FOCUSED_PRODUCT_PATH = "/chnhaoliao/activityControl/getMyFoucusedProduct.do";
  /**
   *  获取我关注的产品
   */
  public static ApiResponse getMyFocusedProducts(Context context, int activityType, int uid, int pageNumber, int pageSize) {
    ApiResponse localApiResponse;
    try {
        String str = RequestHelper.toApiUrl(MY_FOCUSED_PRODUCT_PATH);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("activity_type", activityType);
        localJSONObject.put("page_number", pageNumber);
        localJSONObject.put("page_size", pageSize);
        // The uid is sent unchanged here as well, with no -1 mapping.
        localJSONObject.put("uid", uid);
        ApiRequest localApiRequest = new ApiRequest(str);
        localApiRequest.setParams(localJSONObject);
        localApiResponse = RequestHelper.executeDefault(context, localApiRequest, BiddingProduct.BUILDER);
      } catch (Exception e) {
        e.printStackTrace();
        localApiResponse = null;
      }
      return localApiResponse;
  }
}
