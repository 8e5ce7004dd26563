/*
 * Sends keyword search requests: searchHint asks for hints for a search type and searchProducts
 * runs a product search. Both build a JSON body, wrap it in an ApiRequest and run it through
 * RequestHelper.executeDefault with KeyAmountPair.PARSER. searchProductsDefault only forwards to
 * searchProducts. An exception is printed and leaves the result null.
 */
package app.api;

import android.content.Context;

import app.net.ApiRequest;
import app.net.ApiResponse;

import com.belrilin.wang.model.KeyAmountPair;

import org.json.JSONObject;

public class SearchRequest {
    
    public static ApiResponse searchHint(Context context, int searchtype, int saleWay, String kw) {
        ApiResponse res = null;
        
        try {
            String url = RequestHelper.toApiUrl(HINT_PATH);
            
            JSONObject json = new JSONObject();
            json.put("search_type", searchtype);
            json.put("kw", kw);
            // A value of -1 means no sales-way filter, so sale_way is left out of the body, while
            // any other value, 0 included, is sent.
            if (saleWay != -1) {
                json.put("sale_way", saleWay);
            } 
            
            ApiRequest req = new ApiRequest(url);
            req.setParams(json);
             
            res = RequestHelper.executeDefault(context, req, KeyAmountPair.PARSER);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return res;
    }
    /*产品的查询*/
    public static ApiResponse searchProductsDefault(Context context,int productType, int searchType, String kw){
    	 return searchProducts(context, 2, searchType, kw);
    }
    
    
    public static ApiResponse searchProducts(Context context, int productType, int searchType, String kw) {
        ApiResponse res = null;
        
        try {
            String url = RequestHelper.toApiUrl(PRODUCT_SEARCH_PATH);
            
            JSONObject json = new JSONObject();
            json.put("product_type", productType);
            json.put("search_type", searchType);
            // The keyword is put as given; a null kw makes JSONObject.put remove the key instead
            // of sending it.
            json.put("kw", kw);
            
            ApiRequest req = new ApiRequest(url);
            req.setParams(json);
             
            res = RequestHelper.executeDefault(context, req, KeyAmountPair.PARSER);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return res;
    }
    
    private static final String HINT_PATH = "/chnhaoliao/search/getSearchHintByType.do";
    
    private static final String PRODUCT_SEARCH_PATH = "/chnhaoliao/productManage/searchByCondition.do";
}
