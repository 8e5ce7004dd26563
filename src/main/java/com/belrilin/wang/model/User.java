/*
 * Models an account: identity, contact and store fields, plus four lists of category entries, each
 * a key and a name. JSON comes in through BUILDER, which creates a User and runs parseJson on it,
 * and toJson writes most scalar fields back under the same keys. parseJson overwrites the token
 * and the category lists only when their keys are present, so calling it on an existing object
 * keeps earlier values for those. The Parcel path carries less than the JSON path: writeToParcel
 * and readFromParcel move the user id and the four lists only, in one fixed order.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import jsonio.JsonParsable;
import app.net.JsonBuilder;
import app.net.JsonEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable, JsonParsable, JsonEntity {

    /**
     * Parsing goes through parseJson, so a missing uid makes build throw JSONException and no User
     * is returned.
     */
    public static final JsonBuilder BUILDER = new JsonBuilder() {

        @Override
        public JsonEntity build(JSONObject json) throws JSONException {
            User user = new User();
            user.parseJson(json);
            return user;
        }

    };
    private String userId;
    private String authtoken;

    /**
     * The getter names do not follow the field numbers: resource types are userTypes3, company
     * types userTypes4, service ranges userTypes1 and industry types userTypes2, as the numbered
     * comments on the fields below show.
     */
    public List<UserType> getResourceTypes() {
        return userTypes3;
    }

    public void setResourceTypes(List<UserType> userTypes3) {
        this.userTypes3 = userTypes3;
    }

    public List<UserType> getCompanyTypes() {
        return userTypes4;
    }

    public void setCompanyTypes(List<UserType> userTypes4) {
        this.userTypes4 = userTypes4;
    }

    public List<UserType> getServiceRanges() {
        return userTypes1;
    }

    public void setServiceRanges(List<UserType> userTypes1) {
        this.userTypes1 = userTypes1;
    }

    public List<UserType> getIndustryTypes() {
        return userTypes2;
    }

    public void setIndustryTypes(List<UserType> userTypes2) {
        this.userTypes2 = userTypes2;
    }

    //货源服务范围 - 1
    private List<UserType> userTypes1;
    //货源商圈 - 2
    private List<UserType> userTypes2;
    //货源资质 - 3
    private List<UserType> userTypes3;
    //货源公司类型 - 4
    private List<UserType> userTypes4;

    private String telNumber;
    private String nickName;
    private String idCard;
    //伙伴头像
    private String iconUrl;
    private String smallIconUrl;
    private int storeType;
    private int storeId;
    private String wxNickName;
    private String wxIconUrl;
    private String originalUserName;
    private String wxUnionid;

    public String getOriginalUserName() {
        return originalUserName;
    }

    public void setOriginalUserName(String originalUserName) {
        this.originalUserName = originalUserName;
    }

    private String userName; //用户设置的用户名

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private int storeTotal;

    public int getStoreTotal() {
        return storeTotal;
    }

    public void setStoreTotal(int storeTotal) {
        this.storeTotal = storeTotal;
    }

    public User() {
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public String getWxIconUrl() {
        return wxIconUrl;
    }

    public void setWxIconUrl(String wxIconUrl) {
        this.wxIconUrl = wxIconUrl;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getWxUnionid() {
        return wxUnionid;
    }

    public void setWxUnionid(String wxUnionid) {
        this.wxUnionid = wxUnionid;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // The token is set only when auth_token exists, so a response without it leaves any token
        // this object already holds untouched.
        if (json.has("auth_token")) {
            this.authtoken = json.getString("auth_token");
        }
        // uid is the one required key. getString throws JSONException when it is missing, and
        // every field after this line is then left unparsed.
        userId = json.getString("uid");
        telNumber = json.optString("telnumber");
        nickName = json.optString("nickname");
        idCard = json.optString("ID_card");
        iconUrl = json.optString("icon_url");//原图头像
        smallIconUrl = json.optString("small_icon_url");//缩略图头像
        storeType = json.optInt("store_type");
        storeId = json.optInt("store_id");
        // Prefers original_nickname and falls back to original_username only when the first key is
        // absent. For example, {original_username: a} gives a, and neither key gives an empty
        // string.
        originalUserName = json.optString("original_nickname", json.optString("original_username"));
        storeTotal = json.optInt("store_total");
        userName = json.optString("username");
        storeTotal = json.optInt("store_total");

        //服务范围
        if (json.has("service_range")) {
            // A present but non-array value makes optJSONArray return null, and an empty array is
            // skipped too; in both cases the previous service range list is kept, not cleared.
            JSONArray ja1 = json.optJSONArray("service_range");
            if (ja1 != null && ja1.length() > 0) {
                List<UserType> userTypes = new ArrayList<>();
                for (int i = 0; i < ja1.length(); ++i) {
                    // getJSONObject throws when an element is not an object, which ends the whole
                    // parse, including the category lists after this one.
                    JSONObject jsonObject = ja1.getJSONObject(i);
                    if (jsonObject != null) {
                        UserType userType = new UserType();
                        // A missing type_key gives 0 and a missing type_name gives an empty
                        // string, so an element {} still yields an entry.
                        userType.setTypeKey(jsonObject.optInt("type_key"));
                        userType.setTypeName(jsonObject.optString("type_name"));
                        userTypes.add(userType);
                    }
                }
                this.setServiceRanges(userTypes);
            }

        }

        //行业商圈
        if (json.has("industry_type")) {
            // Same pattern as the service range block: a non-empty array replaces the industry
            // list, and each object element becomes one UserType.
            JSONArray ja2 = json.optJSONArray("industry_type");
            if (ja2 != null && ja2.length() > 0) {
                List<UserType> userTypes = new ArrayList<>();
                for (int i = 0; i < ja2.length(); ++i) {
                    JSONObject jsonObject = ja2.getJSONObject(i);
                    if (jsonObject != null) {
                        UserType userType = new UserType();
                        userType.setTypeKey(jsonObject.optInt("type_key"));
                        userType.setTypeName(jsonObject.optString("type_name"));
                        userTypes.add(userType);
                    }
                }
                this.setIndustryTypes(userTypes);
            }

        }

        //货源资质
        if (json.has("resource_type")) {
            // Resource types follow the same rule; an empty or absent array leaves the current
            // list as it is.
            JSONArray ja3 = json.optJSONArray("resource_type");
            if (ja3 != null && ja3.length() > 0) {
                List<UserType> userTypes = new ArrayList<>();
                for (int i = 0; i < ja3.length(); ++i) {
                    JSONObject jsonObject = ja3.getJSONObject(i);
                    if (jsonObject != null) {
                        UserType userType = new UserType();
                        userType.setTypeKey(jsonObject.optInt("type_key"));
                        userType.setTypeName(jsonObject.optString("type_name"));
                        userTypes.add(userType);
                    }
                }
                this.setResourceTypes(userTypes);
            }
        }

        //货源公司类型
        if (json.has("company_type")) {
            // Company types are parsed last, so an exception in any earlier block leaves this list
            // unchanged.
            JSONArray ja4 = json.optJSONArray("company_type");
            if (ja4 != null && ja4.length() > 0) {
                List<UserType> userTypes = new ArrayList<>();
                for (int i = 0; i < ja4.length(); ++i) {
                    JSONObject jsonObject = ja4.getJSONObject(i);
                    if (jsonObject != null) {
                        UserType userType = new UserType();
                        userType.setTypeKey(jsonObject.optInt("type_key"));
                        userType.setTypeName(jsonObject.optString("type_name"));
                        userTypes.add(userType);
                    }
                }
                this.setCompanyTypes(userTypes);
            }
        }
    }

    @Override
    public void toJson(JSONObject json) throws JSONException {
        json.put("uid", userId);
        // In org.json, put with a null value removes the key, so a user without a token produces
        // no auth_token entry.
        json.put("auth_token", authtoken);
        json.put("telnumber", telNumber);
        json.put("nickname", nickName);
        json.put("ID_card", idCard);
        json.put("icon_url", iconUrl);//原图头像
        json.put("small_icon_url", smallIconUrl);
        json.put("store_type", storeType);
        json.put("store_id", storeId);
        json.put("original_username", originalUserName);
        json.put("store_total", storeTotal);
        json.put("username", userName);
        json.put("store_total", storeTotal);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        // writeTypedList accepts a null list, and createTypedArrayList returns null for it on the
        // read side, so an unset category stays null after the round trip.
        dest.writeTypedList(this.userTypes1);
        dest.writeTypedList(this.userTypes2);
        dest.writeTypedList(this.userTypes3);
        dest.writeTypedList(this.userTypes4);
    }

    private void readFromParcel(Parcel in) {
        this.userId = in.readString();
        this.userTypes1 = in.createTypedArrayList(UserType.CREATOR);
        this.userTypes2 = in.createTypedArrayList(UserType.CREATOR);
        this.userTypes3 = in.createTypedArrayList(UserType.CREATOR);
        this.userTypes4 = in.createTypedArrayList(UserType.CREATOR);
    }

    /**
     * Private, so parcels are decoded only through CREATOR.
     */
    private User(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
