/*
 * Static wrappers for the account, address, store, feedback and version endpoints. Each
 * request-building method puts its arguments into a JSONObject, wraps it in an ApiRequest for a
 * URL made by RequestHelper from one of the path constants, and runs it through RequestHelper with
 * a builder or parser that reads the reply. Most methods return that ApiResponse, while
 * checkLatestVersion hands its request to RequestHelper.enqueue with a Handler and ApiListener and
 * returns nothing. Any exception is caught and printed, and the method returns null, so callers
 * must treat a null response as failure. The user id comes either from the caller or from the
 * cached login user.
 */
package app.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.belrilin.wang.model.ImageInfo;
import com.belrilin.wang.model.MyShopList;
import com.belrilin.wang.model.UpdateInfo;
import com.belrilin.wang.model.User;
import com.belrilin.wang.model.UserAddress;
import com.belrilin.wang.model.UserPageInfo;

import app.geo.CacheProvider;
import app.net.ApiListener;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.parser.ProductParsers;
import app.security.PasswordHasher;
import app.session.UserSession;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state: every member is a static path constant or a static method, so nothing needs an
 * instance and no call depends on an earlier one.
 */
public class UserApi
{
  /**
   * Paths are relative. Each method picks RequestHelper.toApiUrl or toHttpsApiUrl to turn its path
   * into a full URL, so the scheme is chosen per method, not per path.
   */
  private static final String GET_SMS_CODE_PATH = "/chnhaoliao/user/getSMSCode.do";
  private static final String LOGIN_PATH = "/chnhaoliao/user/login.do";
  private static final String LOGOUT_PATH = "/chnhaoliao/user/logout.do";
  private static final String SET_PASSWORD_PATH = "/chnhaoliao/user/setPasswd.do";
  private static final String UPDATE_USER_INFO_PATH = "/chnhaoliao/user/updateUserInfo.do";
  private static final String UPLOAD_ALBUM_PHOTO_PATH = "/chnhaoliao/multiPart/uploadAlbumPhoto.do";
  private static final String GET_USER_ADDRESS_LIST_PATH = "/chnhaoliao/MallUserAddress/getUserAddressList.do";
  private static final String SAVE_USER_ADDRESS_PATH = "/chnhaoliao/MallUserAddress/saveUserAddress.do";
  private static final String UPDATE_USER_ADDRESS_PATH = "/chnhaoliao/MallUserAddress/updateUserAddress.do";
  private static final String DELETE_USER_ADDRESS_PATH = "/chnhaoliao/MallUserAddress/delUserAddress.do";
  private static final String GET_MY_PAGE_INFO_PATH = "/chnhaoliao/user/getMyPageInfo.do";
  private static final String SAVE_FEEDBACK_PATH = "/chnhaoliao/system/saveFeedback.do";
  private static final String GET_USER_INFO_PATH = "/chnhaoliao/user/getUserInfo.do";
  private static final String GET_LATEST_VERSION_PATH = "/chnhaoliao/system/getlatestversion.do";
  //店铺列表
  private static final String SEARCH_STORE_LIST_PATH = "/chnhaoliao/storeManage/searchStoreList.do";
  //根据用户id、门店id获取用户门店网页网址
  private static final String GET_USER_STORE_WEB_URL_PATH = "/chnhaoliao/ccwStoreManage/getUserStoreWebURL.do";
  //检测用户名
  private static final String CHECK_USERNAME_PATH = "/chnhaoliao/user/checkUsername.do";
  //修改用户信息（昵称，用户名，身份证，服务范围，所属行业，资源类型，公司类型）
  private static final String UPDATE_USER_INFO_ALT_PATH = "/chnhaoliao/user/updateUserInfo.do";
  //检测密码
  private static final String CHECK_PASSWORD_PATH = "/chnhaoliao/user/checkPassword.do";
  
  
  /**
   * 修改用户信息的通用方法（可一次修改手机号和验证码；可一次修改手机号和昵称；可一次性修改昵称或用户名）
   */
  public static ApiResponse updateAccountInfo(Context context, String phone, String authcode, String username, String nickname)
  {
    // All five fields are put unconditionally, and org.json removes a key when its value is null.
    // The wrappers below therefore send only uid plus the fields they pass, so updateNickname(ctx,
    // "Ann") sends just uid and nickname. The uid is read from the cached login user, not taken as
    // an argument.
    ApiResponse response = null;
    try {
        String url = RequestHelper.toApiUrl(UPDATE_USER_INFO_PATH);
        JSONObject json = new JSONObject();
        json.put("uid", CacheProvider.getCache(context).getLoginUser().getUserId());
        json.put("telnumber", phone);
        json.put("nickname", nickname);
        json.put("authcode", authcode);
        json.put("username", username);
        ApiRequest request = new ApiRequest(url);
        request.setParams(json);
        // A null parser is passed, unlike the profile reads that pass User.BUILDER. Any exception,
        // including one thrown while reading the cached user, leaves response null.
        response = RequestHelper.execute(context, request, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return response;
  }
  
  public static ApiResponse updatePhoneWithAuthCode(Context context ,String phone, String authCode)
  {
    return updateAccountInfo(context, phone, authCode, null, null);
  }
  
  
  public static ApiResponse updateUsername(Context context ,String username)
  {
    return updateAccountInfo(context, null, null, username, null);
  }
  
  public static ApiResponse updateNickname(Context context , String nickname)
  {
    return updateAccountInfo(context, null, null, null, nickname);
  }
  
  /**
   * 检测密码
   * @param pwd 密码
   */
   public static ApiResponse checkPassword(Context context,String pwd){
	   ApiResponse response = null;
	   try {
		
		  String url = RequestHelper.toApiUrl(CHECK_PASSWORD_PATH);
		  JSONObject json = new JSONObject();
		  json.put("uid", CacheProvider.getCache(context).getLoginUser().getUserId());
		  // The password is hashed with PasswordHasher before it is sent and is added only when
		  // non-empty, so an empty pwd sends uid alone. The reply is read by
		  // ProductParsers.existParser, the same parser checkUsername uses.
		  if(!TextUtils.isEmpty(pwd)){
			   json.put("pwd",PasswordHasher.hash(pwd));
		  }
		  ApiRequest request = new ApiRequest(url);
		  request.setParams(json);
		  response = RequestHelper.execute(context,request,ProductParsers.existParser);
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	  return response;
   }
   
   /**
    * 检测用户名
    * @param account 账号
    */
    public static ApiResponse checkUsername(Context context,String account){
 	   ApiResponse response = null;
 	   try {
 		  String url = RequestHelper.toApiUrl(CHECK_USERNAME_PATH);
 		  JSONObject json = new JSONObject();
 		  // Only the account is sent. No uid is read from the cache, so this call does not depend
 		  // on a logged-in user.
 		  json.put("account",account);
 		  ApiRequest request = new ApiRequest(url);
 		  request.setParams(json);
 		  response = RequestHelper.execute(context,request,ProductParsers.existParser);
 	   } catch (Exception e) {
 		   e.printStackTrace();
 	   }
 	  return response;
    }
    
  /**
    * 根据用户id、门店id获取用户门店网页网址
    * @param uid 用户id
    * @param storeId 门店id
    * @param type 类型
    * 	返回格式参照 webUrlParser的格式
    */
    public static ApiResponse getUserStoreWebUrl(Context context,int uid,int storeId,int type){
  	   ApiResponse response = null;
  	   
  	   try {
  		   String url = RequestHelper.toApiUrl(GET_USER_STORE_WEB_URL_PATH);
  		   JSONObject json = new JSONObject();
  		   // All three ids go out as JSON numbers, unlike the String uid taken by most other
  		   // methods here.
  		   json.put("uid",uid);
  		   json.put("store_id",storeId);
  		   json.put("type",type);
  		   ApiRequest request = new ApiRequest(url);
  		   request.setParams(json);
  		   response = RequestHelper.execute(context,request,ProductParsers.webUrlParser);
  	   } catch (Exception e) {
  		   e.printStackTrace();
  	   }
  	   return response;
     }
    
    
    /**
     * 店铺列表
     * 	返回格式参照MyShopList
     */
     public static ApiResponse searchStoreList(Context context){
   	   ApiResponse response = null;
   	   
   	   try {
   		   String url = RequestHelper.toApiUrl(SEARCH_STORE_LIST_PATH);
   		   JSONObject json = new JSONObject();
   		   // The uid comes from UserSession using the cache, and results are requested in
   		   // ascending order of date added, oldest first.
   		   json.put("uid",UserSession.getUserUid(CacheProvider.getCache(context)));
   		   json.put("order_date_added","asc");
   		   ApiRequest request = new ApiRequest(url);
   		   request.setParams(json);
   		   response = RequestHelper.executeDefault(context,request,MyShopList.BUILDER);
   	   } catch (Exception e) {
   		   e.printStackTrace();
   	   }
   	   return response;
      }

  public static ApiResponse getSmsCode(Context context, String phone, String reason)
  {
    ApiResponse response = null;
    try {
        // SMS codes, login, logout and password reset build their URLs with toHttpsApiUrl, and
        // every other method uses toApiUrl.
        String url = RequestHelper.toHttpsApiUrl(GET_SMS_CODE_PATH);
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("reason", reason);
        ApiRequest request = new ApiRequest(url);
        request.setParams(json);
        response = RequestHelper.execute(context, request, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return response;
  }
  
  

  
  /**
   * Builds exactly the same request as getSmsCode: the same HTTPS path, the same phone and reason
   * keys, and a null parser.
   */
  public static ApiResponse getSmsCodeAlt(Context context, String phone, String reason)
  {
    ApiResponse response = null;
    try {
        String url = RequestHelper.toHttpsApiUrl(GET_SMS_CODE_PATH);
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("reason", reason);
        ApiRequest request = new ApiRequest(url);
        request.setParams(json);
        response = RequestHelper.execute(context, request, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return response;
  }

  public static ApiResponse login(Context context, String account, String pwd, String openID, String accessToken,
                                  String unionid, int loginType)
  {
    ApiResponse response;
    try
    {
      String url = RequestHelper.toHttpsApiUrl(LOGIN_PATH);
      JSONObject json = new JSONObject();
      json.put("account", account);
      // Credentials are optional one by one. pwd is hashed and added only when non-empty, and
      // openid, access_token and unionid are added only when non-empty. A password login and a
      // login with openid and token therefore share this method.
      if (!TextUtils.isEmpty(pwd))
      {
        json.put("pwd", PasswordHasher.hash(pwd));
      }
      if (!TextUtils.isEmpty(openID))
      {
        json.put("openid", openID);
      }
      if (!TextUtils.isEmpty(accessToken))
      {
        json.put("access_token", accessToken);
      }
      if (!TextUtils.isEmpty(unionid)) {
        json.put("unionid", unionid);
        
      }
      
      // login_type is sent on every call, whatever credentials were supplied.
      json.put("login_type", loginType);
      
      ApiRequest request = new ApiRequest(url);
      request.setParams(json);
      response = RequestHelper.execute(context, request, User.BUILDER);
    } catch (Exception e) {
      e.printStackTrace();
      response = null;
    }
    return response;
  }

  public static ApiResponse logout(Context context , String uid)
  {
    ApiResponse response = null;
    try {
        String url = RequestHelper.toHttpsApiUrl(LOGOUT_PATH);
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        ApiRequest request = new ApiRequest(url);
        request.setParams(json);
        // Logout uses executeWithoutSave, while every other request here goes through execute,
        // executeDefault or enqueue.
        response = RequestHelper.executeWithoutSave(context, request, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return response;
  }

  public static ApiResponse getUserInfo(Context context , String uid)
  {
    ApiResponse response;
    try
    {
      String url = RequestHelper.toApiUrl(GET_USER_INFO_PATH);
      JSONObject json = new JSONObject();
      json.put("uid", uid);
      ApiRequest request = new ApiRequest(url);
      request.setParams(json);
      response = RequestHelper.execute(context, request, User.BUILDER);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      response = null;
    }
    return response;
  }

  public static ApiResponse resetPassword(Context context, String accountId, String phone, String pwd,
                                          String authCode, String reason, String openID, String accessToken, String unionid)
  {
    ApiResponse response;
    try
    {
      String url = RequestHelper.toHttpsApiUrl(SET_PASSWORD_PATH);
      JSONObject json = new JSONObject();
      // account is sent only when non-empty. phone, auth_code and reason are always put, so any
      // that is null is simply dropped by org.json.
      if (!TextUtils.isEmpty(accountId))
        json.put("account", accountId);
      json.put("phone", phone);
      json.put("auth_code", authCode);
      json.put("reason", reason);
      // Unlike login, pwd is hashed here without an emptiness check.
      json.put("pwd", PasswordHasher.hash(pwd));
      if (!TextUtils.isEmpty(openID))
        json.put("openid", openID);
      if (!TextUtils.isEmpty(accessToken))
        json.put("access_token", accessToken);
      if (!TextUtils.isEmpty(unionid))
        json.put("unionid", unionid);
      ApiRequest request = new ApiRequest(url);
      request.setParams(json);
      response = RequestHelper.execute(context, request, User.BUILDER);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      response = null;
    }
    return response;
  }


  // 第二个参数作为昵称（nickname）提交
  public static ApiResponse resetPasswordByPhone(Context context, String uid, String password)
  {
    return updateUserProfileDetail(context, uid, password, null, null,null, null, null, null);
  }

  /**
   * 将用户Profile相关信息更新到后台
   */
  public static ApiResponse updateUserProfile(Context context, String uid, List<Integer> serviceRanges, List<Integer> industries,
                                              List<Integer> resources, List<Integer> companyTypes)
  {
    // Only the four code lists are passed. nickname, ID card and username stay null, so they are
    // left out of the request.
    return updateUserProfileDetail(context, uid,null, null, null, serviceRanges, industries, resources,
            companyTypes);
  }

  public static ApiResponse updateUserProfileDetail(Context context, String uid,String nickname,
                                                    String ID_card,String username,List<Integer> serviceRanges, List<Integer> industries,
                                                    List<Integer> resources, List<Integer> companyTypes)
  {
    ApiResponse response = null;
    // One counter i is shared by the four copy loops and reset to 0 before each one.
    int i;
    try {
        String url = RequestHelper.toApiUrl(UPDATE_USER_INFO_PATH);
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        // nickname and username are sent whenever they are non-null, so an empty string is sent as
        // is. ID_card is sent only when non-empty.
        if (nickname != null) json.put("nickname", nickname);
        if (username != null) json.put("username", username);
        if (!TextUtils.isEmpty(ID_card)){
           if(ID_card != null) json.put("ID_card", ID_card);
        }
        // Each list is copied into a JSONArray only when it is non-null and non-empty, so an empty
        // list is left out just like null. For example, serviceRanges [3, 7] becomes
        // "service_range":[3,7], and industries, resources and companyTypes follow the same rule
        // under their own keys.
        if ((serviceRanges != null) && (serviceRanges.size() > 0))
        {
            JSONArray serviceRangeArray = new JSONArray();
            i = 0;
            while (i < serviceRanges.size()) {
                serviceRangeArray.put(serviceRanges.get(i));
                i++;
            }
            json.put("service_range", serviceRangeArray);
        }

        if ((industries != null) && (industries.size() > 0))
        {
            JSONArray industryArray = new JSONArray();
            i = 0;
            while (i < industries.size()) {
                industryArray.put(industries.get(i));
                i++;
            }
            json.put("industry_type", industryArray);
        }

        if ((resources != null) && (resources.size() > 0))
        {
            JSONArray resourceArray = new JSONArray();
            i = 0;
            while (i < resources.size()) {
                resourceArray.put(resources.get(i));
                i++;
            }
            json.put("resource_type", resourceArray);
        }

        if ((companyTypes != null) && (companyTypes.size() > 0))
        {
            JSONArray companyTypeArray = new JSONArray();
            i = 0;
            while (i < companyTypes.size()) {
                companyTypeArray.put(companyTypes.get(i));
                i++;
            }
            json.put("company_type", companyTypeArray);
        }

        ApiRequest request = new ApiRequest(url);
        request.setParams(json);
        // Here uid comes from the caller, not from the cache as in updateAccountInfo, even though
        // both use the same endpoint.
        response = RequestHelper.execute(context, request, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return response;
  }

  public static ApiResponse uploadAvatar(Context context, String uid, String imagePath)
  {
    ApiResponse response = null;
    try {
        String url = RequestHelper.toApiUrl(UPLOAD_ALBUM_PHOTO_PATH);
        File file = new File(imagePath);
        String filename = file.getName();
        // The extension is cut at the last dot, so "photo.2.jpg" gives "photo.2". A name with no
        // dot makes lastIndexOf return -1, substring then throws, and the catch returns null.
        filename = filename.substring(0, filename.lastIndexOf("."));
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("type", 1);

        json.put("filename", filename);
        ApiRequest request = new ApiRequest(url);
        request.setParams(json);
        // The file itself is attached as the multipart part "icon" next to the JSON fields, and
        // ImageInfo.ICON_BUILDER reads the reply.
        request.addFile("icon", new File(imagePath), null, null);
        response = RequestHelper.execute(context, request, ImageInfo.ICON_BUILDER);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return response;
  }

  public static ApiResponse getUserAddressList(Context context, String uid)
  {
    ApiResponse response;
    try
    {
      String url = RequestHelper.toApiUrl(GET_USER_ADDRESS_LIST_PATH);
      JSONObject json = new JSONObject();
      json.put("uid", uid);
      ApiRequest request = new ApiRequest(url);
      request.setParams(json);
      // Address calls use executeDefault rather than execute. The list, save, update and
      // default-address calls all read the reply with UserAddress.BUILDER.
      response = RequestHelper.executeDefault(context, request, UserAddress.BUILDER);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      response = null;
    }
    return response;
  }

  public static ApiResponse saveUserAddress(Context context, String uid, String name, String tel, String province,
                                            String city, String area, String address, boolean isDefalut)
  {
    ApiResponse response;
    try
    {
      String url = RequestHelper.toApiUrl(SAVE_USER_ADDRESS_PATH);
      JSONObject json = new JSONObject();
      json.put("uid", uid);
      json.put("name", name);
      json.put("tel", tel);
      json.put("province", province);
      json.put("city", city);
      json.put("area", area);
      json.put("address", address);
      // The default flag is sent as the integer 1 or 0, not as a JSON boolean.
      json.put("is_default", isDefalut ? 1 : 0);
      ApiRequest request = new ApiRequest(url);
      request.setParams(json);
      response = RequestHelper.executeDefault(context, request, UserAddress.BUILDER);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      response = null;
    }
    return response;
  }

  public static ApiResponse updateUserAddress(Context context, String uid, String addressId, String name, String tel,
                                              String province, String city, String area, String address, boolean isDefalut)
  {
    ApiResponse response;
    try
    {
      String url = RequestHelper.toApiUrl(UPDATE_USER_ADDRESS_PATH);
      JSONObject json = new JSONObject();
      json.put("uid", uid);
      // Same fields as saveUserAddress, plus address_id, which selects the address to change.
      json.put("address_id", addressId);
      json.put("name", name);
      json.put("tel", tel);
      json.put("province", province);
      json.put("city", city);
      json.put("area", area);
      json.put("address", address);
      json.put("is_default", isDefalut ? 1 : 0);
      ApiRequest request = new ApiRequest(url);
      request.setParams(json);
      response = RequestHelper.executeDefault(context, request, UserAddress.BUILDER);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      response = null;
    }
    return response;
  }

  public static ApiResponse setDefaultAddress(Context context, String uid, String addressId, boolean isDefalut)
  {
    ApiResponse response;
    try
    {
      // Reuses the update endpoint with only uid, address_id and is_default, so the name, phone
      // and location fields are not sent.
      String url = RequestHelper.toApiUrl(UPDATE_USER_ADDRESS_PATH);
      JSONObject json = new JSONObject();
      json.put("uid", uid);
      json.put("address_id", addressId);
      json.put("is_default", isDefalut ? 1 : 0);
      ApiRequest request = new ApiRequest(url);
      request.setParams(json);
      response = RequestHelper.executeDefault(context, request, UserAddress.BUILDER);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      response = null;
    }
    return response;
  }

  public static ApiResponse deleteUserAddress(Context context, String uid, String addressId)
  {
    ApiResponse response = null;
    try {
        String url = RequestHelper.toApiUrl(DELETE_USER_ADDRESS_PATH);
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("address_id", addressId);
        ApiRequest request = new ApiRequest(url);
        request.setParams(json);
        // Passes a null builder, unlike the other address calls.
        response = RequestHelper.executeDefault(context, request, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return response;
  }

  public static ApiResponse getMyPageInfo(Context context, String uid)
  {
    ApiResponse response;
    try
    {
      String url = RequestHelper.toApiUrl(GET_MY_PAGE_INFO_PATH);
      JSONObject json = new JSONObject();
      json.put("uid", uid);
      ApiRequest request = new ApiRequest(url);
      request.setParams(json);
      // The reply is read with UserPageInfo.BUILDER. As with the other reads, null comes back if
      // building or running the request throws.
      response = RequestHelper.execute(context, request, UserPageInfo.BUILDER);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      response = null;
    }
    return response;
  }

  public static ApiResponse saveFeedback(Context context, String uid, String email)
  {
    ApiResponse response = null;
    try {
        // Only uid and the second string argument are sent, and that argument goes under the key
        // content.
        String url = RequestHelper.toApiUrl(SAVE_FEEDBACK_PATH);
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("content", email);
        ApiRequest request = new ApiRequest(url);
        request.setParams(json);
        response = RequestHelper.execute(context, request, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return response;
  }

  /**
   * Works like getLatestVersion, with the same empty parameter object and UpdateInfo.BUILDER, but
   * the request is handed to RequestHelper.enqueue with the handler and listener, and nothing is
   * returned. If building the request throws, the error is only printed and this method does not
   * call the listener.
   */
  public static void checkLatestVersion(Context context, Handler handler, ApiListener listener) {
    try {
        String url = RequestHelper.toApiUrl(GET_LATEST_VERSION_PATH);
        JSONObject json = new JSONObject();
        ApiRequest request = new ApiRequest(url);
        request.setParams(json);
        RequestHelper.enqueue(context, request, UpdateInfo.BUILDER, handler, listener);
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * Returns the UpdateInfo result directly instead of through a listener, or null if any step
   * throws.
   */
  public static ApiResponse getLatestVersion(Context context)
  {
    ApiResponse response;
    try
    {
      String url = RequestHelper.toApiUrl(GET_LATEST_VERSION_PATH);
      JSONObject json = new JSONObject();
      ApiRequest request = new ApiRequest(url);
      request.setParams(json);
      response = RequestHelper.execute(context, request, UpdateInfo.BUILDER);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      response = null;
    }
    return response;
  }
}
