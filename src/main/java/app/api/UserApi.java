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
 * Static helpers that build a JSON body for one server endpoint and run it through RequestHelper;
 * every method catches every exception, prints it and returns null instead of throwing, so callers
 * must treat a null response as failure.
 */
public class UserApi
{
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
    // Stays null if building or sending the request throws, including when there is no current
    // user in the cache.
    ApiResponse localApiResponse = null;
    try {
        String str = RequestHelper.toApiUrl(UPDATE_USER_INFO_PATH);
        JSONObject localJSONObject = new JSONObject();
        // The uid comes from the cached current user, not from a parameter, so this call assumes a
        // signed-in user.
        localJSONObject.put("uid", CacheProvider.getCache(context).getLoginUser().getUserId());
        // All four fields are put even when null; org.json's put with a null value removes the
        // key, so null arguments are simply left out of the body.
        localJSONObject.put("telnumber", phone);
        localJSONObject.put("nickname", nickname);
        localJSONObject.put("authcode", authcode);
        localJSONObject.put("username", username);
        ApiRequest localApiRequest = new ApiRequest(str);
        localApiRequest.setParams(localJSONObject);
        localApiResponse = RequestHelper.execute(context, localApiRequest, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return localApiResponse;
  }
  
  /**
   * Sends only phone and auth code through the shared update call; nickname and username stay out
   * of the request.
   */
  public static ApiResponse updatePhoneWithAuthCode(Context context ,String phone, String authCode)
  {
    return updateAccountInfo(context, phone, authCode, null, null);
  }
  
  
  public static ApiResponse updateUsername(Context paramContext ,String paramString)
  {
    return updateAccountInfo(paramContext, null, null, paramString, null);
  }
  
  public static ApiResponse updateNickname(Context paramContext , String paramString)
  {
    return updateAccountInfo(paramContext, null, null, null, paramString);
  }
  
  /**
   * 检测密码
   * @param pwd 密码
   */
   public static ApiResponse checkPassword(Context context,String pwd){
	   ApiResponse localApiResponse = null;
	   try {
		
		  String str = RequestHelper.toApiUrl(CHECK_PASSWORD_PATH);
		  JSONObject localJSONObject = new JSONObject();
		  localJSONObject.put("uid", CacheProvider.getCache(context).getLoginUser().getUserId());
		  if(!TextUtils.isEmpty(pwd)){
			   // The password is hashed on the client before sending; an empty or null password
			   // leaves the "pwd" key out entirely rather than hashing an empty string.
			   localJSONObject.put("pwd",PasswordHasher.hash(pwd));
		  }
		  ApiRequest localApiRequest = new ApiRequest(str);
		  localApiRequest.setParams(localJSONObject);
		  localApiResponse = RequestHelper.execute(context,localApiRequest,ProductParsers.existParser);
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	  return localApiResponse;
   }
   
   /**
    * 检测用户名
    * @param account 账号
    */
    public static ApiResponse checkUsername(Context context,String account){
 	   ApiResponse localApiResponse = null;
 	   try {
 		  String str = RequestHelper.toApiUrl(CHECK_USERNAME_PATH);
 		  JSONObject localJSONObject = new JSONObject();
 		  // Unlike checkPassword, no uid is sent, so this check needs no signed-in user.
 		  localJSONObject.put("account",account);
 		  ApiRequest localApiRequest = new ApiRequest(str);
 		  localApiRequest.setParams(localJSONObject);
 		  localApiResponse = RequestHelper.execute(context,localApiRequest,ProductParsers.existParser);
 	   } catch (Exception e) {
 		   e.printStackTrace();
 	   }
 	  return localApiResponse;
    }
    
  /**
    * 根据用户id、门店id获取用户门店网页网址
    * @param uid 用户id
    * @param storeId 门店id
    * @param type 类型
    * 	返回格式参照 webUrlParser的格式
    */
    public static ApiResponse getUserStoreWebUrl(Context context,int uid,int storeId,int type){
  	   ApiResponse localApiResponse = null;
  	   
  	   try {
  		   String str = RequestHelper.toApiUrl(GET_USER_STORE_WEB_URL_PATH);
  		   JSONObject localJSONObject = new JSONObject();
  		   // The uid is passed in by the caller here rather than read from the cache.
  		   localJSONObject.put("uid",uid);
  		   localJSONObject.put("store_id",storeId);
  		   localJSONObject.put("type",type);
  		   ApiRequest localApiRequest = new ApiRequest(str);
  		   localApiRequest.setParams(localJSONObject);
  		   localApiResponse = RequestHelper.execute(context,localApiRequest,ProductParsers.webUrlParser);
  	   } catch (Exception e) {
  		   e.printStackTrace();
  	   }
  	   return localApiResponse;
     }
    
    
    /**
     * 店铺列表
     * 	返回格式参照MyShopList
     */
     public static ApiResponse searchStoreList(Context context){
   	   ApiResponse localApiResponse = null;
   	   
   	   try {
   		   String str = RequestHelper.toApiUrl(SEARCH_STORE_LIST_PATH);
   		   JSONObject localJSONObject = new JSONObject();
   		   // Requests the store list ordered by date added, oldest first.
   		   localJSONObject.put("uid",UserSession.getUserUid(CacheProvider.getCache(context)));
   		   localJSONObject.put("order_date_added","asc");
   		   ApiRequest localApiRequest = new ApiRequest(str);
   		   localApiRequest.setParams(localJSONObject);
   		   // executeDefault is used here while most calls use execute; the two differ inside
   		   // RequestHelper, so keep the same variant when copying this call.
   		   localApiResponse = RequestHelper.executeDefault(context,localApiRequest,MyShopList.BUILDER);
   	   } catch (Exception e) {
   		   e.printStackTrace();
   	   }
   	   return localApiResponse;
      }

  public static ApiResponse getSmsCode(Context context, String phone, String reason)
  {
    ApiResponse localApiResponse = null;
    try {
        // SMS codes, login, logout and password reset go through toHttpsApiUrl, while the other
        // endpoints use toApiUrl.
        String str = RequestHelper.toHttpsApiUrl(GET_SMS_CODE_PATH);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("phone", phone);
        localJSONObject.put("reason", reason);
        ApiRequest localApiRequest = new ApiRequest(str);
        localApiRequest.setParams(localJSONObject);
        localApiResponse = RequestHelper.execute(context, localApiRequest, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return localApiResponse;
  }
  
  

  
  /**
   * Sends exactly the same request as getSmsCode.
   */
  public static ApiResponse getSmsCodeAlt(Context context, String phone, String reason)
  {
    ApiResponse localApiResponse = null;
    try {
        String str = RequestHelper.toHttpsApiUrl(GET_SMS_CODE_PATH);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("phone", phone);
        localJSONObject.put("reason", reason);
        ApiRequest localApiRequest = new ApiRequest(str);
        localApiRequest.setParams(localJSONObject);
        localApiResponse = RequestHelper.execute(context, localApiRequest, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return localApiResponse;
  }

  public static ApiResponse login(Context context, String account, String pwd, String openID, String accessToken,
                                  String unionid, int loginType)
  {
    // This group assigns null again in the catch block; the result is the same as starting from
    // null.
    ApiResponse localApiResponse;
    try
    {
      String str = RequestHelper.toHttpsApiUrl(LOGIN_PATH);
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("account", account);
      // Each credential is sent only when non-empty, so one method covers both a password login
      // and an openid/access_token/unionid login, told apart by login_type.
      if (!TextUtils.isEmpty(pwd))
      {
        localJSONObject.put("pwd", PasswordHasher.hash(pwd));
      }
      if (!TextUtils.isEmpty(openID))
      {
        localJSONObject.put("openid", openID);
      }
      if (!TextUtils.isEmpty(accessToken))
      {
        localJSONObject.put("access_token", accessToken);
      }
      if (!TextUtils.isEmpty(unionid)) {
        localJSONObject.put("unionid", unionid);
        
      }
      
      // login_type is always sent, even when every optional credential is empty.
      localJSONObject.put("login_type", loginType);
      
      ApiRequest localApiRequest = new ApiRequest(str);
      localApiRequest.setParams(localJSONObject);
      localApiResponse = RequestHelper.execute(context, localApiRequest, User.BUILDER);
    } catch (Exception e) {
      e.printStackTrace();
      localApiResponse = null;
    }
    return localApiResponse;
  }

  public static ApiResponse logout(Context context , String uid)
  {
    ApiResponse localApiResponse = null;
    try {
        String str = RequestHelper.toHttpsApiUrl(LOGOUT_PATH);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("uid", uid);
        ApiRequest localApiRequest = new ApiRequest(str);
        localApiRequest.setParams(localJSONObject);
        // executeWithoutSave is used only for logout here; the other calls use execute or
        // executeDefault.
        localApiResponse = RequestHelper.executeWithoutSave(context, localApiRequest, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return localApiResponse;
  }

  public static ApiResponse getUserInfo(Context context , String uid)
  {
    ApiResponse localApiResponse;
    try
    {
      String str = RequestHelper.toApiUrl(GET_USER_INFO_PATH);
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("uid", uid);
      ApiRequest localApiRequest = new ApiRequest(str);
      localApiRequest.setParams(localJSONObject);
      localApiResponse = RequestHelper.execute(context, localApiRequest, User.BUILDER);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localApiResponse = null;
    }
    return localApiResponse;
  }

  public static ApiResponse resetPassword(Context context, String accountId, String phone, String pwd,
                                          String authCode, String reason, String openID, String accessToken, String unionid)
  {
    ApiResponse localApiResponse;
    try
    {
      String str = RequestHelper.toHttpsApiUrl(SET_PASSWORD_PATH);
      JSONObject localJSONObject = new JSONObject();
      // Only account and the three third-party fields are optional; phone, auth_code and reason
      // are put even when null, and so are dropped from the body when null.
      if (!TextUtils.isEmpty(accountId))
        localJSONObject.put("account", accountId);
      localJSONObject.put("phone", phone);
      localJSONObject.put("auth_code", authCode);
      localJSONObject.put("reason", reason);
      // Unlike login, the password is hashed without an empty check, so whatever
      // PasswordHasher.hash does with a null or empty value applies.
      localJSONObject.put("pwd", PasswordHasher.hash(pwd));
      if (!TextUtils.isEmpty(openID))
        localJSONObject.put("openid", openID);
      if (!TextUtils.isEmpty(accessToken))
        localJSONObject.put("access_token", accessToken);
      if (!TextUtils.isEmpty(unionid))
        localJSONObject.put("unionid", unionid);
      ApiRequest localApiRequest = new ApiRequest(str);
      localApiRequest.setParams(localJSONObject);
      localApiResponse = RequestHelper.execute(context, localApiRequest, User.BUILDER);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localApiResponse = null;
    }
    return localApiResponse;
  }


  // 第二个参数作为昵称（nickname）提交
  public static ApiResponse resetPasswordByPhone(Context context, String uid, String password)
  {
    // Passes the password into the nickname slot of updateUserProfileDetail, so it is sent as
    // "nickname", as the comment above states.
    return updateUserProfileDetail(context, uid, password, null, null,null, null, null, null);
  }

  /**
   * 将用户Profile相关信息更新到后台
   */
  public static ApiResponse updateUserProfile(Context context, String uid, List<Integer> serviceRanges, List<Integer> industries,
                                              List<Integer> resources, List<Integer> companyTypes)
  {
    // Passes only the four list fields; nickname, ID card and username are null and so are not
    // sent.
    return updateUserProfileDetail(context, uid,null, null, null, serviceRanges, industries, resources,
            companyTypes);
  }

  public static ApiResponse updateUserProfileDetail(Context context, String uid,String nickname,
                                                    String ID_card,String username,List<Integer> serviceRanges, List<Integer> industries,
                                                    List<Integer> resources, List<Integer> companyTypes)
  {
    ApiResponse localApiResponse = null;
    int i;
    try {
        String str = RequestHelper.toApiUrl(UPDATE_USER_INFO_PATH);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("uid", uid);
        // A null nickname or username is left out, but an empty string is still sent; the ID card
        // check below skips empty values as well.
        if (nickname != null) localJSONObject.put("nickname", nickname);
        if (username != null) localJSONObject.put("username", username);
        if (!TextUtils.isEmpty(ID_card)){
           // The inner null test never changes the result, since TextUtils.isEmpty is already
           // false only for a non-null value.
           if(ID_card != null) localJSONObject.put("ID_card", ID_card);
        }
        // A null or empty list is left out of the body, so an empty list cannot clear a value on
        // the server. For example [3, 7] is sent as "service_range":[3,7].
        if ((serviceRanges != null) && (serviceRanges.size() > 0))
        {
            JSONArray localJSONArray1 = new JSONArray();
            i = 0;
            while (i < serviceRanges.size()) {
                localJSONArray1.put(serviceRanges.get(i));
                i++;
            }
            localJSONObject.put("service_range", localJSONArray1);
        }

        if ((industries != null) && (industries.size() > 0))
        {
            JSONArray localJSONArray2 = new JSONArray();
            i = 0;
            while (i < industries.size()) {
                localJSONArray2.put(industries.get(i));
                i++;
            }
            localJSONObject.put("industry_type", localJSONArray2);
        }

        if ((resources != null) && (resources.size() > 0))
        {
            JSONArray localJSONArray3 = new JSONArray();
            i = 0;
            while (i < resources.size()) {
                localJSONArray3.put(resources.get(i));
                i++;
            }
            localJSONObject.put("resource_type", localJSONArray3);
        }

        if ((companyTypes != null) && (companyTypes.size() > 0))
        {
            JSONArray localJSONArray4 = new JSONArray();
            i = 0;
            while (i < companyTypes.size()) {
                localJSONArray4.put(companyTypes.get(i));
                i++;
            }
            localJSONObject.put("company_type", localJSONArray4);
        }

        ApiRequest localApiRequest = new ApiRequest(str);
        localApiRequest.setParams(localJSONObject);
        localApiResponse = RequestHelper.execute(context, localApiRequest, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return localApiResponse;
  }

  public static ApiResponse uploadAvatar(Context context, String uid, String imagePath)
  {
    ApiResponse localApiResponse = null;
    try {
        String str = RequestHelper.toApiUrl(UPLOAD_ALBUM_PHOTO_PATH);
        File localFile = new File(imagePath);
        String filename = localFile.getName();
        // Removes the extension for the "filename" field; for "a.jpg" this sends "a". A name with
        // no dot makes lastIndexOf return -1, substring throws, and the method returns null.
        filename = filename.substring(0, filename.lastIndexOf("."));
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("uid", uid);
        // The upload type is fixed at 1 for this endpoint.
        localJSONObject.put("type", 1);

        localJSONObject.put("filename", filename);
        ApiRequest localApiRequest = new ApiRequest(str);
        localApiRequest.setParams(localJSONObject);
        // The file is attached under the form field "icon" next to the JSON params, and the
        // response is parsed with ImageInfo.ICON_BUILDER.
        localApiRequest.addFile("icon", new File(imagePath), null, null);
        localApiResponse = RequestHelper.execute(context, localApiRequest, ImageInfo.ICON_BUILDER);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return localApiResponse;
  }

  public static ApiResponse getUserAddressList(Context context, String uid)
  {
    ApiResponse localApiResponse;
    try
    {
      String str = RequestHelper.toApiUrl(GET_USER_ADDRESS_LIST_PATH);
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("uid", uid);
      ApiRequest localApiRequest = new ApiRequest(str);
      localApiRequest.setParams(localJSONObject);
      localApiResponse = RequestHelper.executeDefault(context, localApiRequest, UserAddress.BUILDER);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localApiResponse = null;
    }
    return localApiResponse;
  }

  public static ApiResponse saveUserAddress(Context context, String uid, String name, String tel, String province,
                                            String city, String area, String address, boolean isDefalut)
  {
    ApiResponse localApiResponse;
    try
    {
      String str = RequestHelper.toApiUrl(SAVE_USER_ADDRESS_PATH);
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("uid", uid);
      localJSONObject.put("name", name);
      localJSONObject.put("tel", tel);
      localJSONObject.put("province", province);
      localJSONObject.put("city", city);
      localJSONObject.put("area", area);
      localJSONObject.put("address", address);
      // The boolean is sent as 1 or 0, not as true or false.
      localJSONObject.put("is_default", isDefalut ? 1 : 0);
      ApiRequest localApiRequest = new ApiRequest(str);
      localApiRequest.setParams(localJSONObject);
      localApiResponse = RequestHelper.executeDefault(context, localApiRequest, UserAddress.BUILDER);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localApiResponse = null;
    }
    return localApiResponse;
  }

  public static ApiResponse updateUserAddress(Context context, String uid, String addressId, String name, String tel,
                                              String province, String city, String area, String address, boolean isDefalut)
  {
    ApiResponse localApiResponse;
    try
    {
      String str = RequestHelper.toApiUrl(UPDATE_USER_ADDRESS_PATH);
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("uid", uid);
      localJSONObject.put("address_id", addressId);
      localJSONObject.put("name", name);
      localJSONObject.put("tel", tel);
      localJSONObject.put("province", province);
      localJSONObject.put("city", city);
      localJSONObject.put("area", area);
      localJSONObject.put("address", address);
      localJSONObject.put("is_default", isDefalut ? 1 : 0);
      ApiRequest localApiRequest = new ApiRequest(str);
      localApiRequest.setParams(localJSONObject);
      localApiResponse = RequestHelper.executeDefault(context, localApiRequest, UserAddress.BUILDER);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localApiResponse = null;
    }
    return localApiResponse;
  }

  public static ApiResponse setDefaultAddress(Context context, String uid, String addressId, boolean isDefalut)
  {
    ApiResponse localApiResponse;
    try
    {
      // Uses the same update endpoint as updateUserAddress but sends only uid, address_id and
      // is_default, so the other address fields are left out of the body.
      String str = RequestHelper.toApiUrl(UPDATE_USER_ADDRESS_PATH);
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("uid", uid);
      localJSONObject.put("address_id", addressId);
      localJSONObject.put("is_default", isDefalut ? 1 : 0);
      ApiRequest localApiRequest = new ApiRequest(str);
      localApiRequest.setParams(localJSONObject);
      localApiResponse = RequestHelper.executeDefault(context, localApiRequest, UserAddress.BUILDER);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localApiResponse = null;
    }
    return localApiResponse;
  }

  public static ApiResponse deleteUserAddress(Context context, String uid, String addressId)
  {
    ApiResponse localApiResponse = null;
    try {
        String str = RequestHelper.toApiUrl(DELETE_USER_ADDRESS_PATH);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("uid", uid);
        localJSONObject.put("address_id", addressId);
        ApiRequest localApiRequest = new ApiRequest(str);
        localApiRequest.setParams(localJSONObject);
        localApiResponse = RequestHelper.executeDefault(context, localApiRequest, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return localApiResponse;
  }

  public static ApiResponse getMyPageInfo(Context context, String uid)
  {
    ApiResponse localApiResponse;
    try
    {
      String str = RequestHelper.toApiUrl(GET_MY_PAGE_INFO_PATH);
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("uid", uid);
      ApiRequest localApiRequest = new ApiRequest(str);
      localApiRequest.setParams(localJSONObject);
      localApiResponse = RequestHelper.execute(context, localApiRequest, UserPageInfo.BUILDER);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localApiResponse = null;
    }
    return localApiResponse;
  }

  public static ApiResponse saveFeedback(Context context, String uid, String email)
  {
    ApiResponse localApiResponse = null;
    try {
        String str = RequestHelper.toApiUrl(SAVE_FEEDBACK_PATH);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("uid", uid);
        // The email argument is sent as the feedback "content" field.
        localJSONObject.put("content", email);
        ApiRequest localApiRequest = new ApiRequest(str);
        localApiRequest.setParams(localJSONObject);
        localApiResponse = RequestHelper.execute(context, localApiRequest, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return localApiResponse;
  }

  /**
   * The only asynchronous call here: the result goes to listener through handler, and any error
   * while building the request is just printed, so listener may never be called.
   */
  public static void checkLatestVersion(Context context, Handler handler, ApiListener listener) {
    try {
        String str = RequestHelper.toApiUrl(GET_LATEST_VERSION_PATH);
        JSONObject localJSONObject = new JSONObject();
        ApiRequest localApiRequest = new ApiRequest(str);
        localApiRequest.setParams(localJSONObject);
        // An empty JSON body is still set, since this endpoint takes no parameters.
        RequestHelper.enqueue(context, localApiRequest, UpdateInfo.BUILDER, handler, listener);
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * Synchronous version of checkLatestVersion with the same request; returns null on any
   * exception.
   */
  public static ApiResponse getLatestVersion(Context context)
  {
    ApiResponse localApiResponse;
    try
    {
      String str = RequestHelper.toApiUrl(GET_LATEST_VERSION_PATH);
      JSONObject localJSONObject = new JSONObject();
      ApiRequest localApiRequest = new ApiRequest(str);
      localApiRequest.setParams(localJSONObject);
      localApiResponse = RequestHelper.execute(context, localApiRequest, UpdateInfo.BUILDER);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localApiResponse = null;
    }
    return localApiResponse;
  }
}
