/*
 * A parcelable, JSON-buildable news item whose list order puts the newest first. BUILDER fills
 * only id, url, pic_url, title, category and time from a JSON object. The other fields are set
 * through the setters. All sixteen fields travel through a Parcel, and writeToParcel and the
 * Parcel constructor must read and write them in the same sequence. compareTo gives descending
 * order by the time field, so sorting a list puts larger time values first.
 */
package com.belrilin.wang.model.news;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import app.net.JsonBuilder;
import app.net.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻实体类
 *
 */
public class News implements Parcelable, JsonEntity, Comparable {

    private int id;//新闻id

    private String title;//新闻标题

    private String date;//新闻日期

    private String descrpt;//新闻描述

    private String url;//新闻网址

    private String category;

    private int collect_id;

    private int type_id;

    private int prev_id;

    private int next_id;

    private String prev_title;

    private String next_title;

    private int prev_type_id;

    private int next_type_id;

    /**
     * The only field that ordering uses; compareByTime compares it and no other field.
     */
    private long time;

    private String pic_url;

    @Override
    public int compareTo(@NonNull Object another) {
        // The argument is cast to News, so comparing against any other type throws
        // ClassCastException.
        return this.compareByTime((News) another);
    }

    /**
     * Reversed numeric order: with this.time 200 and another.time 100 it returns -1, so this item
     * sorts before the other. Equal times return 0, and their order after sorting depends on the
     * sort used.
     */
    public int compareByTime(@NonNull News another) {
        if (this.time < another.time) {
            return 1;
        } else if (this.time > another.time) {
            return -1;
        }
        return 0;
    }

    public News() {}

    /**
     * Must read values in exactly the order writeToParcel writes them, including time right after
     * url, which is not declaration order. Inserting or moving a field on one side only shifts
     * every later value into the wrong field.
     */
    protected News(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.date = in.readString();
        this.descrpt = in.readString();
        this.url = in.readString();
        this.time = in.readLong();
        this.pic_url = in.readString();
        this.category = in.readString();
        this.collect_id = in.readInt();
        this.type_id = in.readInt();
        this.prev_id = in.readInt();
        this.next_id = in.readInt();
        this.prev_title = in.readString();
        this.next_title = in.readString();
        this.prev_type_id = in.readInt();
        this.next_type_id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract the Parcel constructor reads back, and the flags argument is
     * ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.date);
        parcel.writeString(this.descrpt);
        parcel.writeString(this.url);
        parcel.writeLong(this.time);
        parcel.writeString(this.pic_url);
        parcel.writeString(this.category);
        parcel.writeInt(this.collect_id);
        parcel.writeInt(this.type_id);
        parcel.writeInt(this.prev_id);
        parcel.writeInt(this.next_id);
        parcel.writeString(this.prev_title);
        parcel.writeString(this.next_title);
        parcel.writeInt(this.prev_type_id);
        parcel.writeInt(this.next_type_id);
    }

    public static final JsonBuilder BUILDER = new JsonBuilder() {

        @Override
        public Object build(JSONObject object) throws JSONException {
            return parse(object);
        }

        // optInt and optLong give 0, and optString gives an empty string, for missing keys, so a
        // sparse object still yields a News. The date, descrpt, collect, type and prev/next fields
        // stay at their Java defaults.
        public JsonEntity parse(JSONObject json) throws JSONException {
            News news = new News();
            news.setId(json.optInt("id"));
            news.setUrl(json.optString("url"));
            news.setPicUrl(json.optString("pic_url"));
            news.setTitle(json.optString("title"));
            news.setCategory(json.optString("category"));
            news.setTime(json.optLong("time"));
            return news;
        }

    };

    /**
     * Raw Creator, so newArray is declared as returning Object[]; it still builds a real News[]
     * through createNewsArray.
     */
    public static final Creator<News> CREATOR = new Creator() {
        @Override
        public News createFromParcel(Parcel source) {
            return createNews(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createNewsArray(size);
        }

        public News createNews(Parcel source) {
            return new News(source);
        }

        public News[] createNewsArray(int size) {
            return new News[size];
        }

    };

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescrpt() {
        return descrpt;
    }

    public void setDescrpt(String descrpt) {
        this.descrpt = descrpt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() { return time; }

    public void setTime(long time) { this.time = time; }

    public String getPicUrl() {
        return pic_url;
    }

    public void setPicUrl(String pic_url) {
        this.pic_url = pic_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCollectId() {
        return collect_id;
    }

    public void setCollectId(int collectId) {
        this.collect_id = collectId;
    }

    public int getTypeId() {
        return type_id;
    }

    public void setTypeId(int typeId) {
        this.type_id = typeId;
    }

    public int getPrevId() {
        return prev_id;
    }

    public void setPrevId(int prevId) {
        this.prev_id = prevId;
    }

    public int getNextId() {
        return next_id;
    }

    public void setNextId(int nextId) {
        this.next_id = nextId;
    }

    public String getPrevTitle() {
        return prev_title;
    }

    public void setPrevTitle(String prevTitle) {
        this.prev_title = prevTitle;
    }

    public String getNextTitle() {
        return next_title;
    }

    public void setNextTitle(String nextTitle) {
        this.next_title = nextTitle;
    }

    public int getPrevTypeId() {
        return prev_type_id;
    }

    public void setPrevTypeId(int prevTypeId) {
        this.prev_type_id = prevTypeId;
    }

    public int getNextTypeId() {
        return next_type_id;
    }

    public void setNextTypeId(int nextTypeId) {
        this.next_type_id = nextTypeId;
    }
}
