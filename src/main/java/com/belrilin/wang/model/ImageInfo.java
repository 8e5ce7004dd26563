/*
 * Holds one image reference, made of an id plus a full-size URL and a small URL. It is filled
 * either from JSON by ICON_BUILDER or from a Parcel that writeToParcel wrote. Both Parcel paths
 * handle the id first, then the full URL, then the small URL.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class ImageInfo extends EmptyModel implements Parcelable, JsonEntity {

    /**
     * Protected, so subclasses can fill these fields directly without going through the setters.
     */
    protected String imageUrl;
    protected String smallUrl;
    protected int image_id;

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes first here, so the Parcel constructor must also read it first or the two
        // URLs come back in the wrong fields.
        dest.writeInt(this.image_id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.smallUrl);
    }

    public ImageInfo() {
    }

    protected ImageInfo(Parcel in) {
        this.image_id = in.readInt();
        this.imageUrl = in.readString();
        this.smallUrl = in.readString();
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    /**
     * Maps icon-style keys: icon_url becomes imageUrl and small_icon_url becomes smallUrl, so only
     * JSON that uses those key names fills the URLs.
     */
    public final static JsonBuilder ICON_BUILDER = new JsonBuilder() {
        @Override
        public Object parse(JSONObject json) throws JSONException {
            return build(json);
        }

        public JsonEntity build(JSONObject json) throws JSONException {
            ImageInfo info = new ImageInfo();
            // Missing keys give 0 for the id and an empty string for each URL.
            info.setImage_id(json.optInt("image_id"));
            info.setImageUrl(json.optString("icon_url"));
            info.setSmallUrl(json.optString("small_icon_url"));
            return info;
        }
    };

}
