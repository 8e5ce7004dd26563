/*
 * Describes one home-page activity entry, with its key, title, image, text and web address. It is
 * mapped from JSON by Gson field annotations and carried between Android components as a
 * Parcelable, with the Parcel constructor and writeToParcel sharing one field order.
 */
package com.belrilin.wang.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrilin.wang.model.EmptyModel;
import com.google.gson.annotations.SerializedName;

import app.net.JsonEntity;

/**
 * Fields marked SerializedName are mapped by their JSON key names; activityId reads the key "id".
 */
public class HomeActivityEntranceInfo extends EmptyModel implements Parcelable, JsonEntity {
    /**
     * Stays 0 when the JSON has no id key, since it is a primitive int.
     */
    @SerializedName("id")
    private int activityId;
    /**
     * 活动key
     */
    @SerializedName("activity_key")
    private String activityKey;
    /**
     * 标题
     */
    @SerializedName("title")
    private String title;

    /**
     * 图片url
     */
    @SerializedName("image_url")
    private String imageUrl;


    @SerializedName("info")
    private String info;
    /**
     * web 地址
     */
    @SerializedName("http_url")
    private String httpUrl;

    /**
     * No-argument constructor for an empty instance whose fields are later filled by setters or by
     * Gson.
     */
    public HomeActivityEntranceInfo() {
    }

    /**
     * Reads the int and then the five strings in the same order writeToParcel writes them; the two
     * methods must change together.
     */
    protected HomeActivityEntranceInfo(Parcel in) {
        activityId = in.readInt();
        activityKey = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        info = in.readString();
        httpUrl = in.readString();

    }


    /**
     * Parcel.writeString accepts null, so unset string fields come back as null after a round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(activityId);
        dest.writeString(activityKey);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(info);
        dest.writeString(httpUrl);

    }

    /**
     * Zero because no file descriptors are in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances and
     * arrays; renaming it breaks unparcelling.
     */
    public static final Creator<HomeActivityEntranceInfo> CREATOR = new Creator<HomeActivityEntranceInfo>() {
        @Override
        public HomeActivityEntranceInfo createFromParcel(Parcel source) {
            return new HomeActivityEntranceInfo(source);
        }

        @Override
        public HomeActivityEntranceInfo[] newArray(int size) {
            return new HomeActivityEntranceInfo[size];
        }
    };

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityKey() {
        return activityKey;
    }

    public void setActivityKey(String activityKey) {
        this.activityKey = activityKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }
}
