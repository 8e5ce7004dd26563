/*
 * Fetches home-screen data from endpoints resolved through toApiUrl. Four of the five network
 * methods send the user's uid, or 0 when it is empty; the news method instead sends a fixed first
 * page of five items. Every network method passes a cache-key string and a true flag. The three
 * getCached methods call getJsonResponse with the same URL, parser and key, so each pair must keep
 * its key string identical. Exceptions are printed and null is returned.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import com.belrilin.wang.model.HomePageData;
import com.belrilin.wang.model.home.Exponents;
import com.belrilin.wang.model.home.VolumeAmountInfo;

import org.json.JSONObject;

import app.geo.CacheProvider;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.session.UserSession;

public class HomeApi {
    private static final String INDEX_INFO_PATH = "/chnhaoliao/index/getIndexInfo.do";
    private static final String EXPONENTS_LIST_PATH = "/chnhaoliao/bi/getExponentsList.do";
    private static final String TREND_MAP_PATH = "/chnhaoliao/bi/getTrendMap.do";
    private static final String TRADE_INFO_PATH = "/chnhaoliao/bi/getTradeInfo.do";
    private static final String NEWS_LIST_PATH = "/chnhaoliao/information/getNewsList.do";

    public static ApiResponse getHomeInfo(Context ctx){
        try {
            String url = RequestHelper.toApiUrl(INDEX_INFO_PATH);
            JSONObject obj = new JSONObject();

            String uid = UserSession.getUserUid(CacheProvider.getCache(ctx));

            // TextUtils.isEmpty covers both null and "". In that case the numeric 0 is sent, so
            // the uid field is an int when absent and a string otherwise.
            if(TextUtils.isEmpty(uid)){
                obj.put("uid", 0);
            }else{
                obj.put("uid", uid);
            }
            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.executeWithFlag(ctx, req, HomePageData.PARSER, "homeInfo", true);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static ApiResponse getCachedHomeInfo(Context ctx){
        try {
            String url = RequestHelper.toApiUrl(INDEX_INFO_PATH);

            return RequestHelper.getJsonResponse(ctx, url, HomePageData.PARSER, "homeInfo");
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static ApiResponse getNewsList(Context ctx){
        try {
            String url = RequestHelper.toApiUrl(NEWS_LIST_PATH);
            JSONObject obj = new JSONObject();

            ApiRequest req = new ApiRequest(url);
            // Fixed to page 1 with size 5, and no uid is sent.
            obj.put("page_number", 1);
            obj.put("page_size", 5);
            req.setParams(obj);

            return RequestHelper.executeWithFlag(ctx, req, null, "homeNews", true);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static ApiResponse getCachedNewsList(Context ctx){
        try {
            String url = RequestHelper.toApiUrl(NEWS_LIST_PATH);
            return RequestHelper.getJsonResponse(ctx, url, null, "homeNews");
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Uses executeWithDataFlag, while the other network methods here use executeWithFlag. The
     * Exponents.BUILDER parser and the "exponents" key are shared with getCachedExponents.
     */
    public static ApiResponse getExponents(Context ctx){
        try {
            String url = RequestHelper.toApiUrl(EXPONENTS_LIST_PATH);
            JSONObject obj = new JSONObject();

            String uid = UserSession.getUserUid(CacheProvider.getCache(ctx));
            if(TextUtils.isEmpty(uid)){
                obj.put("uid", 0);
            }else{
                obj.put("uid", uid);
            }

            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.executeWithDataFlag(ctx, req, Exponents.BUILDER, "exponents", true);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static ApiResponse getCachedExponents(Context ctx){
        try {
            String url = RequestHelper.toApiUrl(EXPONENTS_LIST_PATH);
            return RequestHelper.getJsonResponse(ctx, url, Exponents.BUILDER, "exponents");
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Has no getCached counterpart in this class, although it still passes the cache key
     * "HomeColumn".
     */
    public static ApiResponse getTradeInfo(Context ctx){
        try {
            String url = RequestHelper.toApiUrl(TRADE_INFO_PATH);
            JSONObject obj = new JSONObject();

            String uid = UserSession.getUserUid(CacheProvider.getCache(ctx));
            if(TextUtils.isEmpty(uid)){
                obj.put("uid", 0);
            }else{
                obj.put("uid", uid);
            }
            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.executeWithFlag(ctx, req, VolumeAmountInfo.BUILDER, "HomeColumn", true);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Parses with Exponents.BUILDER_ID rather than BUILDER. The cache key "trendMap" is the same
     * for every exponentsId.
     */
    public static ApiResponse getTrendMap(Context ctx, int exponentsId){
        try {
            String url = RequestHelper.toApiUrl(TREND_MAP_PATH);
            JSONObject obj = new JSONObject();

            String uid = UserSession.getUserUid(CacheProvider.getCache(ctx));
            if(TextUtils.isEmpty(uid)){
                obj.put("uid", 0);
            }else{
                obj.put("uid", uid);
            }
            obj.put("exponents_id", exponentsId);

            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.executeWithFlag(ctx, req, Exponents.BUILDER_ID, "trendMap", true);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
