/*
 * Builds and sends the shopping-cart and order-saving requests. Each static method resolves a path
 * constant to a URL through RequestHelper, fills a JSONObject body, wraps it in an ApiRequest and
 * runs it through RequestHelper, returning the ApiResponse. addToCart, getCartList and editCartNum
 * read the user id from the cached session through UserSession and CacheProvider, while delete and
 * saveOrder take it as an argument. No state is kept between calls, and an exception while
 * building or sending is printed, leaving the returned response null.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import app.cart.JsonParser;
import app.geo.CacheProvider;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.session.UserSession;

import com.belrilin.wang.model.CartEditParser;
import com.belrilin.wang.model.CartOrderItem;
import com.belrilin.wang.model.MakeOrder;
import com.belrilin.wang.model.PayInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartOrderRequest {
	/**
	 * Adds one product to the cart and passes null as the parser to RequestHelper.execute, unlike
	 * getCartList and delete, which pass JsonParser.PARSER to executeDefault.
	 */
	public static ApiResponse addToCart(Context context, MakeOrder item){
		ApiResponse res = null;
        
        try {
            String url = RequestHelper.toApiUrl(CART_ADD_PATH);
            
            JSONObject json = new JSONObject();
            
            json.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            json.put("product_type", item.getProductType());
            json.put("product_id", item.getProductId());
            json.put("pro_num", item.getProductNum());
            // A null or empty store id is sent as the number 0; any other value goes out as the
            // string itself, so "15" is sent as "15" and "" is sent as 0.
            if(!TextUtils.isEmpty(item.getStoreId()))
            	json.put("store_id", item.getStoreId());
            else
            	json.put("store_id", 0);
            json.put("pro_price", item.getPrice());
            
            ApiRequest req = new ApiRequest(url);
            req.setParams(json);
             
            res = RequestHelper.execute(context, req, null);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        return res;
		
	}
	
	/**
	 * Fetches the cart of the user held in the session cache; the body holds only uid.
	 */
	public static ApiResponse getCartList(Context context){
		ApiResponse res = null;
        
        try {
            String url = RequestHelper.toApiUrl(CART_LIST_PATH);
            
            JSONObject json = new JSONObject();
            
            json.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            
            ApiRequest req = new ApiRequest(url);
            req.setParams(json);
             
            res = RequestHelper.executeDefault(context, req, JsonParser.PARSER);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        return res;
	}
	
	public static ApiResponse delete( Context context,  String uid, int producttype, List<Integer> mallids){
		ApiResponse res = null;
        // A null or empty id list returns null at once, so no request is sent and callers must
        // handle a null response.
        if(mallids==null||mallids.size()==0) return res;
        
        try {
            String url = RequestHelper.toApiUrl(CART_DELETE_PATH);
            
            JSONObject json = new JSONObject();
            
            json.put("uid", uid);
            json.put("product_type", producttype);
			
			JSONArray arr = new JSONArray();
			
			// Each id becomes its own object in mall_ids, so ids 5 and 7 give
			// [{"mall_id":5},{"mall_id":7}], and a repeated id is sent twice.
			for(int ids :mallids){
				JSONObject o = new JSONObject();
				o.put("mall_id", ids);
				arr.put(o);
			}
			json.put("mall_ids", arr);
			
            ApiRequest req = new ApiRequest(url);
            req.setParams(json);
             
            res = RequestHelper.executeDefault(context, req, JsonParser.PARSER);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        return res;
		
	}
	
	
public static ApiResponse saveOrder(Context context, String uid,  List<CartOrderItem> items){
		ApiResponse res = null;
        
		// Returns null without sending anything when there are no items, in the same way as
		// delete.
		if(items==null||items.size()==0) return res;
        try {
            // This URL comes from toHttpsApiUrl, while every other request in this class resolves
            // its path with toApiUrl.
            String url = RequestHelper.toHttpsApiUrl(ORDER_SAVE_PATH);
            
            JSONObject json = new JSONObject();
            
            json.put("uid", uid);
			
			JSONArray arr = new JSONArray();
			
			// Each CartOrderItem becomes one order_list entry, so items with cart ids [3,4] and
			// [9] give two entries whose inner arrays hold two and one mall_cart_id objects.
			for(CartOrderItem item: items){
				JSONObject o = new JSONObject();
				o.put("product_type", item.getProductType());
				o.put("sell_uid", item.getSellUid());
				o.put("store_id", item.getShopId());
				
				JSONArray arrid = new JSONArray();
				// getCartIds must not return null, or the loop throws, the exception is printed
				// and the whole save returns null.
				for(int ids : item.getCartIds()){
					JSONObject id = new JSONObject();
					id.put("mall_cart_id", ids);
					arrid.put(id);
				}
				
				o.put("mall_Ids", arrid);
				
				arr.put(o); 
			}
			
			json.put("order_list", arr);
			
            ApiRequest req = new ApiRequest(url);
            req.setParams(json);
             
            // The reply is parsed with PayInfo.BUILDER rather than the cart parsers used above.
            res = RequestHelper.execute(context, req, PayInfo.BUILDER);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        return res;
		
	}

public static ApiResponse editCartNum(Context context, String uid, int quantity,int mallCartId){
		
		ApiResponse res = null;
		try {
            String url = RequestHelper.toApiUrl(CART_EDIT_PATH);
            
            JSONObject json = new JSONObject();
            
            // The uid in the body is read from the session cache, together with the new quantity
            // and the cart row id.
            json.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            json.put("pro_num", quantity);
            json.put("mall_cart_id", mallCartId);
            
            ApiRequest req = new ApiRequest(url);
            req.setParams(json);
             
            res = RequestHelper.execute(context, req, CartEditParser.PARSER);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        return res;
	}

/**
 * These paths are compile-time constants, so declaring them below the methods that use them does
 * not change their values.
 */
private static final String CART_EDIT_PATH = "/chnhaoliao/mallUserCart/editProductNumById.do";
	private static final String CART_LIST_PATH = "/chnhaoliao/mallUserCart/getUserCartList.do";
	private static final String CART_ADD_PATH = "/chnhaoliao/mallUserCart/addUserCartById.do";
	private static final String CART_DELETE_PATH = "/chnhaoliao/mallUserCart/batchDelUserCartBy.do";
	private static final String ORDER_SAVE_PATH = "/chnhaoliao/mallUserOrder/saveMallOrderBy.do";
	

}
