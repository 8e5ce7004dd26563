/*
 * Holds a list entry with id, code, name, sort and version, parsed from a server JSON object and
 * passed between Android components as a Parcel. On the Parcel path, CREATOR calls the private
 * constructor, which calls readFromParcel. That method reads three ints (id, sort, version) and
 * then two strings (code, name), in the order writeToParcel writes them. On the JSON path,
 * BUILDER.build forwards to parseFromJson.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class ExpressListBean implements Parcelable, JsonEntity {
    private int id;
    private String code;
    private String name;
    private int sort;
    private int version;
    
    
    
    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public ExpressListBean() {
    }

    /**
     * Private, so only CREATOR builds instances from a Parcel; all reading is left to
     * readFromParcel.
     */
    private ExpressListBean(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        id = in.readInt();
        sort= in.readInt();
        version= in.readInt();
        code = in.readString();
        name = in.readString();
    }

    public static final Creator<ExpressListBean> CREATOR = new Creator<ExpressListBean>() {
        @Override
        public ExpressListBean createFromParcel(Parcel in) {
            return new ExpressListBean(in);
        }

        @Override
        public ExpressListBean[] newArray(int size) {
            return new ExpressListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(sort);
        dest.writeInt(version);
        dest.writeString(code);
        dest.writeString(name);
    }


    /**
     * Each field is set only when its key exists, so an absent key leaves the Java default: 0 for
     * the ints and null for code and name. By contrast, optString on a missing key would give an
     * empty string. For example, {"id":3} yields id 3, sort 0 and name null.
     */
    public static final JsonBuilder BUILDER = new JsonBuilder() {

        @Override
        public Object build(JSONObject json) throws JSONException {
            return parseFromJson(json);
        }

        public JsonEntity parseFromJson(JSONObject jsonObject) throws JSONException {
            ExpressListBean instance = new ExpressListBean();
            if (jsonObject.has("id")) {
                instance.setId(jsonObject.optInt("id"));
            }
            if (jsonObject.has("sort")) {
                instance.setSort(jsonObject.optInt("sort"));
            }

            if (jsonObject.has("version")) {
                instance.setVersion(jsonObject.optInt("version"));
            }
            if (jsonObject.has("code")) {
                instance.setCode(jsonObject.optString("code"));
            }
            if (jsonObject.has("name")) {
                instance.setName(jsonObject.optString("name"));
            }
            return instance;
        }
    };

}
