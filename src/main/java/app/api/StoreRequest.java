/*
 * Sends store requests: saving a store profile, uploading a store photo, checking a store name,
 * reading a balance and fetching store info. Apart from getOwnStoreInfo, which reads the session
 * uid and delegates to getStoreInfo, each method resolves a path constant through
 * RequestHelper.toApiUrl, fills a JSONObject, wraps it in an ApiRequest and runs it through
 * RequestHelper. The ApiResponse is returned, or null when an exception is printed.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import app.geo.CacheProvider;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.session.UserSession;

import com.belrilin.wang.model.PhotoInfo;
import com.belrilin.wang.model.StoreInfo;

import java.io.File;

import org.json.JSONObject;

public class StoreRequest {
    
    /**
     * Built with concat, so unlike the other paths it is not a compile-time constant; it is still
     * set during class initialization, before any static method of the class can run.
     */
    private static final String UPLOAD_PHOTO_PATH  = "/chnhaoliao".concat("/multiPart/uploadAlbumPhoto.do");

    private static final String STORE_ADD_PATH     = "/chnhaoliao/store/addStore.do";
	private static final String STORE_NAME_CHECK_PATH = "/chnhaoliao/storeManage/checkStoreName.do";
	private static final String BALANCE_PATH = "/chnhaoliao/ccwBalance/getBalanceByUid.do";

    private static final String STORE_INFO_PATH    = "/chnhaoliao/store/getStoreInfo.do";

    public static ApiResponse saveStore(Context context, StoreInfo info) {
        ApiResponse res = null;
        
        // A null info skips the request and returns null.
        if (info != null) {
            try {
                String url = RequestHelper.toApiUrl(STORE_ADD_PATH);
                
                JSONObject json = new JSONObject();
                
                String uid = UserSession.getUserUid(CacheProvider.getCache(context));
                // An id of 0 leaves store_id out of the body; any other id is sent with it.
                if(info.getId()!=0)
                json.put("store_id", info.getId());
                json.put("uid", uid);
                json.put("company_name", info.getCompany());
                json.put("store_name", info.getName());
                json.put("invoice_address", info.getInvoiceAddress());
                json.put("province", info.getProvince());
                json.put("city", info.getCity());
                json.put("county", info.getCounty());
                json.put("address", info.getAddress());
                json.put("intro", info.getIntro());
                json.put("licence_type",info.getLicenceType());
				// Licence type 1 sends the number under tax_reg_number; every other type, 0
				// included, sends it under credit_code_number.
				if(info.getLicenceType() != 1)
					json.put("credit_code_number",info.getLicenceNumber());
				else
					json.put("tax_reg_number",info.getLicenceNumber());
				// opening_bank is omitted when it is null or empty.
				if (!TextUtils.isEmpty(info.getOpeningBank())) {
					json.put("opening_bank", info.getOpeningBank());
				}

                json.put("bank_card", info.getBankCard());
                json.put("tel", info.getContactPhone());
                
                ApiRequest req = new ApiRequest(url);
                req.setParams(json);
                
                // The reply is parsed with StoreInfo.BUILDER, the same builder that getStoreInfo
                // uses.
                res = RequestHelper.execute(context, req, StoreInfo.BUILDER);
                
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return res;
    }
    
    public static ApiResponse uploadStorePhoto(Context context, String uid, int stroeid, int type, String uri, int sortNum) {
        ApiResponse res = null;
        
        try {
            String url = RequestHelper.toApiUrl(UPLOAD_PHOTO_PATH);
            
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("store_id", stroeid);
            json.put("sort_num", sortNum);
            json.put("type", type);
            
            ApiRequest req = new ApiRequest(url);
            req.setParams(json);
            // The uri string is used as a file path, and that file is sent under the field name
            // icon along with the JSON params.
            req.addFile("icon", new File(uri), null, null);
            
            res = RequestHelper.executeDefault(context, req, PhotoInfo.BUILDER);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return res;
    }

	/**
	 * 验证店铺名称
	 * @param storeName 店铺名称
	 */
	public static ApiResponse checkStoreName(Context context, String storeName){
		ApiResponse res = null;
		try {
			String url = RequestHelper.toApiUrl(STORE_NAME_CHECK_PATH);

			JSONObject json = new JSONObject();
			// The name is the only field sent, with no uid attached.
			json.put("store_name", storeName);

			ApiRequest req = new ApiRequest(url);
			req.setParams(json);

			res = RequestHelper.execute(context, req, null);

		}catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}
	
	public static ApiResponse getBalance(Context context, String uid){
		ApiResponse res = null;
		try{
			String url = RequestHelper.toApiUrl(BALANCE_PATH);
			
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			
			ApiRequest req = new ApiRequest(url);
			req.setParams(json);
			res = RequestHelper.execute(context, req, null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return res;
	}
    
    
	public static ApiResponse getOwnStoreInfo(Context context) {
		ApiResponse res = null;

		try {

			String uid = UserSession.getUserUid(CacheProvider.getCache(context));
			// The session uid must be numeric, because Integer.parseInt throws on null or
			// non-digits; that exception is caught and the result is null. A store id of 0 is
			// passed with it.
			res = getStoreInfo(context, Integer.parseInt(uid), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}
	
	/**
	 * Both uid and store_id are always put, so the call from getOwnStoreInfo sends store_id 0.
	 */
	public static ApiResponse getStoreInfo(Context context, int uid, int storeId) {
        ApiResponse res = null;
        
        try {
            String url = RequestHelper.toApiUrl(STORE_INFO_PATH);
            
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("store_id", storeId);
            
            ApiRequest req = new ApiRequest(url);
            req.setParams(json);
            
            res = RequestHelper.execute(context, req, StoreInfo.BUILDER);
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return res;
    }
    
}
