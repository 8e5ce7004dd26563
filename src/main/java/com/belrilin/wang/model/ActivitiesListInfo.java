/*
 * Models one activity entry: keys and titles, several image strings, text, type, start and end
 * values, status, deposit settings, share fields, a link and a list of bidder strings.
 * parseActivitiesListInfo is the single JSON mapping; the BUILDER calls it for one object, and
 * ActivitiesListInfoV2 calls it for each element of its activity_list. The Parcel constructor and
 * writeToParcel move the same twenty-one fields in one fixed sequence, so a new field must go in
 * at the same position in both.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesListInfo extends EmptyModel implements Parcelable, app.net.JsonEntity {

    /**
     * Set to -1, not 0, when activity_id is absent or not numeric, because parseActivitiesListInfo
     * passes -1 as the optInt fallback.
     */
    private int activityId;
    private String activity_key;
    private String title;
    private String actListsImage;
    private String activity_image;
    private String publication_image;
    private String imageUrl;
    private String info;
    private int type;
    private int date_start;
    private int date_end;
    private int status;
    private int sdepositType;
    private int sdepositRate;
    /**
     * optDouble yields NaN when act_security_deposit is missing or not a number, so callers doing
     * arithmetic or formatting see NaN rather than 0.
     */
    private double actSecurityDeposit;
    private String shareInfo;
    private String shareUrl;
    private String shareImage;
    private String shareTitle;
    private String link;
    /**
     * Never null after parseActivitiesListInfo, which sets an empty list when the array is absent;
     * after unparceling it is null only if null was written.
     */
    private List<String> bidder;

    //------------构造方法------------------
    public ActivitiesListInfo() {
    }

    /**
     * Consumes exactly the values writeToParcel produced; nothing in the parcel is tagged by name,
     * so a parcel from any other writer would assign values to the wrong fields.
     */
    protected ActivitiesListInfo(Parcel in) {
        this.activityId = in.readInt();
        this.activity_key = in.readString();
        this.title = in.readString();
        this.actListsImage = in.readString();
        this.activity_image = in.readString();
        this.publication_image = in.readString();
        this.imageUrl = in.readString();
        this.info = in.readString();
        this.type = in.readInt();
        this.date_start = in.readInt();
        this.date_end = in.readInt();
        this.status = in.readInt();
        this.sdepositType = in.readInt();
        this.sdepositRate = in.readInt();
        this.actSecurityDeposit = in.readDouble();
        this.shareInfo = in.readString();
        this.shareUrl = in.readString();
        this.shareImage = in.readString();
        this.shareTitle = in.readString();
        this.link = in.readString();
        // createStringArrayList pairs with writeStringList and returns null when a null list was
        // written.
        this.bidder = in.createStringArrayList();
    }

    /*
    * 描述特殊内容，这里不含文件描述符，返回 0
    * */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
    * 打包要传递的内容，读取顺序必须与这里对应
    * */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is activityId, seven strings ending with info, six ints, the deposit
        // double, five strings ending with link, then the bidder list.
        dest.writeInt(this.activityId);
        dest.writeString(this.activity_key);
        dest.writeString(this.title);
        dest.writeString(this.actListsImage);
        dest.writeString(this.activity_image);
        dest.writeString(this.publication_image);
        dest.writeString(this.imageUrl);
        dest.writeString(this.info);
        dest.writeInt(this.type);
        dest.writeInt(this.date_start);
        dest.writeInt(this.date_end);
        dest.writeInt(this.status);
        dest.writeInt(this.sdepositType);
        dest.writeInt(this.sdepositRate);
        dest.writeDouble(this.actSecurityDeposit);
        dest.writeString(this.shareInfo);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareImage);
        dest.writeString(this.shareTitle);
        dest.writeString(this.link);
        // writeStringList accepts a null list and records it so the reader can restore null.
        dest.writeStringList(this.bidder);
    }

    /*
     * 构造方法调用
     */
    public static final Creator<ActivitiesListInfo> CREATOR = new Creator<ActivitiesListInfo>() {
        @Override
        public ActivitiesListInfo createFromParcel(Parcel source) {
            return new ActivitiesListInfo(source);
        }

        @Override
        public ActivitiesListInfo[] newArray(int size) {
            return new ActivitiesListInfo[size];
        }
    };

    /**
     * Creates a new instance and fills it through parseActivitiesListInfo; that method catches its
     * own JSONException, so this build does not fail on bad bidder entries despite the throws
     * clause.
     */
    public static final app.net.JsonBuilder BUILDER = new app.net.JsonBuilder() {
        @Override
        public ActivitiesListInfo build(JSONObject jsonObject) throws JSONException {
            ActivitiesListInfo activitiesListInfo = new ActivitiesListInfo();
            parseActivitiesListInfo(activitiesListInfo, jsonObject);
            return activitiesListInfo;
        }
    };

    //以下get set 方法
    public String getActivity_key() {
        return activity_key;
    }

    public void setActivity_key(String activity_key) {
        this.activity_key = activity_key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActivity_image() {
        return activity_image;
    }

    public void setActivity_image(String activity_image) {
        this.activity_image = activity_image;
    }

    public String getPublication_image() {
        return publication_image;
    }

    public void setPublication_image(String publication_image) {
        this.publication_image = publication_image;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDate_start() {
        return date_start;
    }

    public void setDate_start(int date_start) {
        this.date_start = date_start;
    }

    public int getDate_end() {
        return date_end;
    }

    public void setDate_end(int date_end) {
        this.date_end = date_end;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSdepositType() {
        return sdepositType;
    }

    public void setSdepositType(int sdepositType) {
        this.sdepositType = sdepositType;
    }

    public int getSdepositRate() {
        return sdepositRate;
    }

    public void setSdepositRate(int sdepositRate) {
        this.sdepositRate = sdepositRate;
    }

    public double getActSecurityDeposit() {
        return actSecurityDeposit;
    }

    public void setActSecurityDeposit(double actSecurityDeposit) {
        this.actSecurityDeposit = actSecurityDeposit;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Fills an existing instance in place from a JSON object and overwrites every field. All
     * scalar keys use opt lookups, so missing keys give empty strings, 0, -1 for activity_id or
     * NaN for act_security_deposit instead of exceptions. For example,
     * {"activity_id":7,"bidders":["a","b"]} leaves title as "", status as 0 and bidder as [a, b].
     */
    public static void parseActivitiesListInfo(ActivitiesListInfo activitiesListInfo, JSONObject jsonObject) {
        activitiesListInfo.setActivityId(jsonObject.optInt("activity_id", -1));
        activitiesListInfo.setActivity_key(jsonObject.optString("activity_key"));
        activitiesListInfo.setTitle(jsonObject.optString("title"));
        activitiesListInfo.setActListsImage(jsonObject.optString("act_lists_image"));
        activitiesListInfo.setActivity_image(jsonObject.optString("activity_image"));
        activitiesListInfo.setPublication_image(jsonObject.optString("publication_image"));
        activitiesListInfo.setImageUrl(jsonObject.optString("image_url"));
        activitiesListInfo.setInfo(jsonObject.optString("info"));
        activitiesListInfo.setType(jsonObject.optInt("type"));
        // optInt narrows any number to int, so a date value that has a fraction or lies outside
        // int range is cut down rather than rejected.
        activitiesListInfo.setDate_start(jsonObject.optInt("date_start"));
        activitiesListInfo.setDate_end(jsonObject.optInt("date_end"));
        activitiesListInfo.setStatus(jsonObject.optInt("status"));
        activitiesListInfo.setSdepositType(jsonObject.optInt("sdeposit_type"));
        activitiesListInfo.setSdepositRate(jsonObject.optInt("sdeposit_rate"));
        activitiesListInfo.setActSecurityDeposit(jsonObject.optDouble("act_security_deposit"));
        activitiesListInfo.setShareInfo(jsonObject.optString("share_info"));
        activitiesListInfo.setShareUrl(jsonObject.optString("share_url"));
        activitiesListInfo.setShareImage(jsonObject.optString("share_image"));
        activitiesListInfo.setShareTitle(jsonObject.optString("share_title"));
        activitiesListInfo.setLink(jsonObject.optString("link"));

        // optJSONArray returns null when bidders is missing or is not an array, and the null check
        // then leaves the list empty.
        JSONArray jsonArray = jsonObject.optJSONArray("bidders");
        List<String> bidderList = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // If getString cannot supply an element, its stack trace is printed and that
                // element is skipped, so the list can end up shorter than the array while the rest
                // keep their order.
                try {
                    bidderList.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Each call sets a fresh list, so any bidder list the instance held before is replaced
        // rather than appended to.
        activitiesListInfo.setBidder(bidderList);
    }
    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActListsImage() {
        return actListsImage;
    }

    public void setActListsImage(String actListsImage) {
        this.actListsImage = actListsImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public List<String> getBidder() {
        return bidder;
    }

    public void setBidder(List<String> bidder) {
        this.bidder = bidder;
    }
}
