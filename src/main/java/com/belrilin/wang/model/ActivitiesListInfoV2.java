/*
 * Wraps a list of ActivitiesListInfo entries together with four share strings. The BUILDER reads
 * the share fields directly and passes each element of activity_list to
 * ActivitiesListInfo.parseActivitiesListInfo through parseData. When parceled, the list travels as
 * a typed list between shareImage and shareTitle, so each entry is written and rebuilt by
 * ActivitiesListInfo's own writeToParcel and CREATOR.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesListInfoV2 extends EmptyModel implements Parcelable, app.net.JsonEntity {
    private String shareInfo;
    private String shareUrl;
    private String shareImage;
    /**
     * Package-private, unlike the other fields; stays null when the JSON carries no activity_list
     * key.
     */
    List<ActivitiesListInfo> activitiesList;
    private String shareTitle;

    //------------构造方法------------------
    public ActivitiesListInfoV2() {
    }

    protected ActivitiesListInfoV2(Parcel in) {
        this.shareInfo = in.readString();
        this.shareUrl = in.readString();
        this.shareImage = in.readString();
        // createTypedArrayList relies on ActivitiesListInfo.CREATOR, and this read must come after
        // shareImage and before shareTitle to match writeToParcel.
        this.activitiesList = in.createTypedArrayList(ActivitiesListInfo.CREATOR);
        this.shareTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareInfo);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareImage);
        // writeTypedList calls each element's writeToParcel; a null list is written as a marker
        // that createTypedArrayList turns back into null.
        dest.writeTypedList(this.activitiesList);
        dest.writeString(this.shareTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /*
    * 构造方法调用
    */
    public static final Creator<ActivitiesListInfoV2> CREATOR = new Creator<ActivitiesListInfoV2>() {
        @Override
        public ActivitiesListInfoV2 createFromParcel(Parcel source) {
            return new ActivitiesListInfoV2(source);
        }

        @Override
        public ActivitiesListInfoV2[] newArray(int size) {
            return new ActivitiesListInfoV2[size];
        }
    };

    public static final app.net.JsonBuilder BUILDER = new app.net.JsonBuilder() {
        @Override
        public ActivitiesListInfoV2 build(JSONObject jsonObject) throws JSONException {
            ActivitiesListInfoV2 activitiesListInfo = new ActivitiesListInfoV2();
            // Missing share keys become empty strings through optString.
            activitiesListInfo.setShareInfo(jsonObject.optString("share_info"));
            activitiesListInfo.setShareUrl(jsonObject.optString("share_url"));
            activitiesListInfo.setShareImage(jsonObject.optString("share_image"));
            activitiesListInfo.setShareTitle(jsonObject.optString("share_title"));
            // When the key is present but not an array, getJSONArray throws JSONException and the
            // whole build fails, discarding the share fields already set.
            if(jsonObject.has("activity_list")) {
                List<ActivitiesListInfo> list = parseData(new ArrayList<ActivitiesListInfo>(), jsonObject.getJSONArray("activity_list"));
                activitiesListInfo.setActivitiesList(list);
            }
            return activitiesListInfo;
        }
    };

    //以下get set 方法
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

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public List<ActivitiesListInfo> getActivitiesList() {
        return activitiesList;
    }

    public void setActivitiesList(List<ActivitiesListInfo> activitiesList) {
        this.activitiesList = activitiesList;
    }

    /**
     * Appends to the caller's list and returns that same list; a null or empty array returns it
     * unchanged. getJSONObject throws if an element is not an object, which stops the loop and
     * propagates out of build.
     */
    private static List<ActivitiesListInfo> parseData(ArrayList<ActivitiesListInfo> activitiesList, JSONArray jsonArray) throws JSONException {
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ActivitiesListInfo activitiesListInfo = new ActivitiesListInfo();
                ActivitiesListInfo.parseActivitiesListInfo(activitiesListInfo, jsonArray.getJSONObject(i));
                activitiesList.add(activitiesListInfo);
            }
        }
        return activitiesList;
    }
}
