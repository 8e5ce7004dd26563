/*
 * Wraps the news and collection endpoints as static calls. Most methods build a JSONObject of
 * parameters, put it on an ApiRequest aimed at RequestHelper.toApiUrl of one constant path, and
 * return what RequestHelper.execute gives back. getTopsNewsByType sends no parameters and uses
 * getJsonResponse instead. Several requests read the user id fresh from UserSession through
 * CacheProvider.getCache on every call. Any exception, from building JSON or from the request, is
 * printed and turns into a null return, so callers must check for null.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.geo.CacheProvider;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseParser;
import app.session.UserSession;

public class NewsApi {
    /**
     * Every path is passed through RequestHelper.toApiUrl before use, and topsNewsPath serves both
     * getTopsNews and getTopsNewsByType.
     */
    private final static String topsNewsPath = "/chnhaoliao/information/getTopsNewsList.do"; //获取新闻列表
    private final static String searchTopsNewsPath = "/chnhaoliao/information/searchTopsNewsList.do"; //查询新闻列表
    private final static String collectionNewsPath = "/chnhaoliao/information/getCollectionNewsList.do"; //获取收藏新闻列表
    private final static String collectPath = "/chnhaoliao/user/collect.do"; //收藏
    private final static String batchDelCollectedPath = "/chnhaoliao/user/batchDelCollected.do"; //批量取消收藏
    private final static String subscribeNewsListPath = "/chnhaoliao/information/getSubscribeNewsList.do"; //获取订阅新闻列表
    private final static String setSubscribeNewsPath = "/chnhaoliao/information/setSubscribeNews.do"; //设置订阅新闻
    private final static String alertNewsListPath = "/chnhaoliao/information/getAlertNewsList.do"; //获取提醒新闻列表
    private final static String marketListPath = "/chnhaoliao/information/getMarkertList.do"; //获取自选列表
    private final static String newsPrevNextPath = "/chnhaoliao/information/getNewsPrevNext.do"; //新闻上下篇
    private final static String marketPrevNextPath = "/chnhaoliao/information/getMakertPrevNext.do"; //自选新闻上下篇

    //获取新闻信息列表
    public static ApiResponse getTopsNews(Context context, int pager, String pid, int pageNumber, int pageSize){
        // Starting at null means a failure at any step below skips the assignment, so the method
        // returns null rather than throwing.
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(topsNewsPath);
            JSONObject params = new JSONObject();
            // The server's type_id is one more than the pager index, so pager 0 sends type_id 1
            // and pager 3 sends 4.
            params.put("type_id", pager + 1);
            // The date key is sent only when pid is non-null and non-empty; otherwise the request
            // carries just type and paging.
            if (!TextUtils.isEmpty(pid)) {
                params.put("date", pid);
            }
            params.put("page_number", pageNumber);
            params.put("page_size", pageSize);

            ApiRequest request = new ApiRequest(url);
            request.setParams(params);
            // The key "news" + pager, for example "news2" for pager 2, is the same string
            // getTopsNewsByType builds for that pager, so the two calls agree on it. The null is
            // the parser argument.
            response = RequestHelper.executeWithFlag(context, request, null, "news" + pager, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    //获取新闻信息列表
    public static ApiResponse getTopsNewsByType(Context context, int pager){
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(topsNewsPath);

            // Unlike getTopsNews, no parameter object is attached here. The cast only fixes the
            // static type of the null parser argument, which steers overload resolution.
            response = RequestHelper.getJsonResponse(context, url, (ResponseParser) null, "news" + pager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    //查询新闻信息列表
    public static ApiResponse searchTopsNews(Context context, String title, int pageNumber, int pageSize){
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(searchTopsNewsPath);
            JSONObject params = new JSONObject();
            // org.json's put with a null value removes the key, so a null title sends only the
            // paging fields.
            params.put("title", title);
            params.put("page_number", pageNumber);
            params.put("page_size", pageSize);

            ApiRequest request = new ApiRequest(url);
            request.setParams(params);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    //获取收藏新闻列表
    public static ApiResponse getCollectionNews(Context context, int pageNumber, int pageSize){
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(collectionNewsPath);
            JSONObject params = new JSONObject();
            String uid = UserSession.getUserUid(CacheProvider.getCache(context));
            // A missing or empty uid is sent as the number 0 rather than omitted. Other methods in
            // this class pass the uid straight through, so there a null uid drops the key.
            if (TextUtils.isEmpty(uid)){
                params.put("uid", 0);
            }else{
                params.put("uid", uid);
            }
            params.put("page_number", pageNumber);
            params.put("page_size", pageSize);

            ApiRequest request = new ApiRequest(url);
            request.setParams(params);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    //收藏
    public static ApiResponse setCollected(Context context, long info_id, int is_collection){
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(collectPath);
            JSONObject params = new JSONObject();
            // The uid is looked up on each call, so a change of logged-in user takes effect on the
            // next request without any cached copy here.
            params.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            params.put("info_id", info_id);
            // is_collection is forwarded unchanged; this one call both sets and clears a
            // collection depending on that value.
            params.put("is_collection", is_collection);

            ApiRequest request = new ApiRequest(url);
            request.setParams(params);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    //批量删除收藏
    public static ApiResponse batchDelCollected(Context context, Set<Integer> collectIds){
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(batchDelCollectedPath);
            JSONObject params = new JSONObject();
            params.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            JSONArray ids = new JSONArray();
            // Ids are copied in the set's iteration order, and an empty set sends an empty
            // collect_ids array. A null element fails on intValue, and that exception is caught,
            // so the method returns null.
            for(Integer id: collectIds){
                ids.put(id.intValue());
            }
            params.put("collect_ids", ids);

            ApiRequest request = new ApiRequest(url);
            request.setParams(params);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    //获取订阅列表
    public static ApiResponse getSubscribeNews(Context context){
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(subscribeNewsListPath);
            JSONObject params = new JSONObject();
            // The uid is the only parameter, so the result depends entirely on which user is
            // stored in the session cache.
            params.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));

            ApiRequest request = new ApiRequest(url);
            request.setParams(params);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    //设置订阅
    public static ApiResponse setSubscribeNews(Context context, int type_id, int type_status){
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(setSubscribeNewsPath);
            JSONObject params = new JSONObject();
            params.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            // type_id is sent as given, with no +1 offset like the one getTopsNews applies to its
            // pager.
            params.put("type_id", type_id);
            params.put("type_status", type_status);

            ApiRequest request = new ApiRequest(url);
            request.setParams(params);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    //获取提醒新闻列表
    public static ApiResponse getAlertNews(Context context, int pageNumber, int pageSize){
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(alertNewsListPath);
            JSONObject params = new JSONObject();
            // Unlike getCollectionNews, a missing uid is not replaced by 0 here, so a null uid
            // leaves the key out.
            params.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            params.put("page_number", pageNumber);
            params.put("page_size", pageSize);

            ApiRequest request = new ApiRequest(url);
            request.setParams(params);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    //获取自选列表
    public static ApiResponse getMarketList(Context context, int pageNumber, int pageSize){
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(marketListPath);
            JSONObject params = new JSONObject();
            // No uid is sent, so this request carries only the paging values and is the same for
            // every user.
            params.put("page_number", pageNumber);
            params.put("page_size", pageSize);

            ApiRequest request = new ApiRequest(url);
            request.setParams(params);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    //获取新闻上下篇
    public static ApiResponse getNewsPrevNext(Context context, int id){
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(newsPrevNextPath);
            JSONObject params = new JSONObject();
            // The uid is sent alongside the article id, whereas getMarketPrevNext sends no uid for
            // the same kind of lookup.
            params.put("uid", UserSession.getUserUid(CacheProvider.getCache(context)));
            params.put("id", id);

            ApiRequest request = new ApiRequest(url);
            request.setParams(params);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    //获取自选新闻上下篇
    public static ApiResponse getMarketPrevNext(Context context, int id, int typeId){
        ApiResponse response = null;
        try {
            String url = RequestHelper.toApiUrl(marketPrevNextPath);
            JSONObject params = new JSONObject();
            // typeId is forwarded unchanged, with no offset, together with the article id.
            params.put("id", id);
            params.put("type_id", typeId);

            ApiRequest request = new ApiRequest(url);
            request.setParams(params);
            response = RequestHelper.execute(context, request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
