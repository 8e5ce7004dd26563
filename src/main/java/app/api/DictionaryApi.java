/*
 * Builds requests for a data-dictionary list endpoint and a car-types endpoint, and picks the
 * parser and cache key from a numeric type code. Every method catches any exception, prints its
 * stack trace and returns null, so callers must handle a null response. getDataByType and
 * getCachedDataByType use the same URL and the same two cache-key constants for types 1 and 4. The
 * methods compare literal ints rather than TYPE_WASTE.
 */
package app.api;

import android.content.Context;

import com.belrilin.wang.model.ProductCategory;

import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.parser.CategoryParsers;
import app.parser.ProductParsers;

public class DictionaryApi {
    public static final String DATA_LIST_PATH = "/chnhaoliao/dataDictionary/getDataListByType.do";
    public static final String CAR_TYPES_PATH = "/chnhaoliao/dataDictionary/getCarTypesData.do";

    public static final int TYPE_WASTE = 1;

    public static final String CACHE_KEY_WASTE = "CACHE_DIC_WASTE";
    public static final String CACHE_KEY_COM = "CACHE_DIC_COM";

    /**
     * Returns null for any type other than 1, 2 or 4, because no branch matches and control falls
     * to the final return. For example, type 3 builds the JSON params but sends nothing.
     */
    public static ApiResponse getDataByType(Context ctx, int type){
        try {
            String url = RequestHelper.toApiUrl(DATA_LIST_PATH);
            JSONObject obj = new JSONObject();
            obj.put("type", type);

            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);

            // Type 2 uses plain execute with a parser and no cache key, so it has no counterpart
            // in getCachedDataByType.
            if(type == 2){
                return RequestHelper.execute(ctx, req,
                        CategoryParsers.carListParser);
            }else if(type == 4){
                // Types 4 and 1 pass a cache key and a true flag. These keys must stay identical
                // to the ones getCachedDataByType passes.
                return RequestHelper.executeWithDataFlag(ctx, req,
                        ProductCategory.COMPONENT_BUILDER, CACHE_KEY_COM, true);
            }else if(type == 1){
                return RequestHelper.executeWithDataFlag(ctx, req,
                        CategoryParsers.categoryListParser, CACHE_KEY_WASTE, true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends an empty JSON object as params, since this endpoint takes no arguments here.
     */
    public static ApiResponse getCarTypes(Context ctx){
        try {
            String url = RequestHelper.toApiUrl(CAR_TYPES_PATH);
            JSONObject obj = new JSONObject();

            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.execute(ctx, req, ProductParsers.carTypesParser);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds no ApiRequest or params, only the URL, parser and cache key. Type 2, or any type
     * other than 1 and 4, returns null.
     */
    public static ApiResponse getCachedDataByType(Context ctx, int type){
        try {
            String url = RequestHelper.toApiUrl(DATA_LIST_PATH);

            if(type == 4){
                return RequestHelper.postJsonResponse(ctx, url, ProductCategory.COMPONENT_BUILDER, CACHE_KEY_COM);
            }else if(type == 1){
                return RequestHelper.postJsonResponse(ctx, url, CategoryParsers.categoryListParser, CACHE_KEY_WASTE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
