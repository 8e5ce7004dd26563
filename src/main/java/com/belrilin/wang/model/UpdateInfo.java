/*
 * Holds the details of an available app update. The data comes either from a JSON object through
 * BUILDER or from a Parcel through CREATOR, and writeToParcel writes it back to a Parcel. Every
 * JSON field is read with an org.json opt lookup, so a missing key gives an empty string or 0
 * rather than an error. The Parcel constructor reads the seven fields in the exact order
 * writeToParcel writes them, six strings and then one int, so a change on one side must be made on
 * the other.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.net.JsonBuilder;
import app.net.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo implements Parcelable, JsonEntity {
    private String notes;//更新日志
    private String url;//下载地址
    private String md5;
    private String fileSize;
    private String version;
    private String lowestversion;
    /**
     * Comes from the forced_update key as an int; an absent or non-numeric value gives 0.
     */
    private int forcedUpdate;

    /**
     * Shared parser for JSON responses. It uses only opt lookups, so a missing key never makes it
     * throw, and each call returns a new instance.
     */
    public static JsonBuilder BUILDER = new JsonBuilder() {

        @Override
        public JsonEntity build(JSONObject json) throws JSONException {
            final UpdateInfo updateInfo = new UpdateInfo();
            updateInfo.notes = json.optString("notes");
            updateInfo.url = json.optString("url");
            updateInfo.md5 = json.optString("md5");
            updateInfo.fileSize = json.optString("fileSize");
            updateInfo.version = json.optString("version");
            updateInfo.lowestversion = json.optString("lowestversion");
            // The key is forced_update, unlike the field name, so renaming the field leaves the
            // JSON key unchanged.
            updateInfo.forcedUpdate = json.optInt("forced_update");
            return updateInfo;
        }
    };


    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLowestversion() {
        return lowestversion;
    }

    public void setLowestversion(String lowestversion) {
        this.lowestversion = lowestversion;
    }

    public int getForcedUpdate() {
        return forcedUpdate;
    }

    public void setForcedUpdate(int forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public UpdateInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.notes);
        dest.writeString(this.url);
        dest.writeString(this.md5);
        dest.writeString(this.fileSize);
        dest.writeString(this.version);
        dest.writeString(this.lowestversion);
        dest.writeInt(this.forcedUpdate);
    }

    /**
     * Reads the fields back in writeToParcel's order; a string written as null comes back as null.
     */
    protected UpdateInfo(Parcel in) {
        this.notes = in.readString();
        this.url = in.readString();
        this.md5 = in.readString();
        this.fileSize = in.readString();
        this.version = in.readString();
        this.lowestversion = in.readString();
        this.forcedUpdate = in.readInt();
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel source) {
            return new UpdateInfo(source);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };
}
