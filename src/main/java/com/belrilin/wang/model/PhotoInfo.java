/*
 * Holds one photo: an id, a creation time and a full and a small image URL. BUILDER fills it from
 * JSON, where the creation time is in seconds. Parcel writing and reading use the same order and
 * share one time encoding: a null createTime is written as 0, and any value that is not above 0
 * reads back as null.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class PhotoInfo implements Parcelable, JsonEntity {

    private int photoId;

    /**
     * Null when unknown. The Parcel encoding relies on 0 meaning no time.
     */
    private Date createTime;

    private String photoUrl;

    private String smallPhotoUrl;

    public PhotoInfo() {
    }

    protected PhotoInfo(Parcel in) {
        this.photoId = in.readInt();
        // Read in the second slot, matching writeToParcel, before the two URLs.
        final long timeMillis = in.readLong();

        // Only positive millisecond values become a Date. A time at or before the epoch, like a
        // null time, comes back as null after a Parcel round trip.
        if(timeMillis > 0) {
            createTime = new Date(timeMillis);
        }
        else {
            createTime = null;
        }

        this.photoUrl = in.readString();
        this.smallPhotoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.photoId);

        if(this.createTime == null) {
            // 0 marks a missing time. The Parcel constructor turns it back into null.
            dest.writeLong(0);
        }
        else {
            dest.writeLong(this.createTime.getTime());
        }

        dest.writeString(this.photoUrl);
        dest.writeString(this.smallPhotoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSmallPhotoUrl() {
        return smallPhotoUrl;
    }

    public void setSmallPhotoUrl(String smallPhotoUrl) {
        this.smallPhotoUrl = smallPhotoUrl;
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel source) {
            return new PhotoInfo(source);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public JsonEntity build(JSONObject template) throws JSONException {
            PhotoInfo result = new PhotoInfo();
            if(template.has("photo_id")) {
                result.setPhotoId(template.optInt("photo_id"));
            }
            if(template.has("create_time")) {
                // "create_time" is in seconds, and the long 1000L gives milliseconds. For example,
                // 1500000000 becomes 1500000000000. optLong returns 0 when the value cannot be
                // read as a number, which gives a Date at the epoch.
                result.setCreateTime(new java.util.Date(template.optLong("create_time") * 1000L));
            }
            if(template.has("photo_url")) {
                result.setPhotoUrl(template.optString("photo_url"));
            }
            if(template.has("small_photo_url")) {
                result.setSmallPhotoUrl(template.optString("small_photo_url"));
            }

            // Any key that is absent leaves its field at 0 or null.
            return result;
        }
    };
}
