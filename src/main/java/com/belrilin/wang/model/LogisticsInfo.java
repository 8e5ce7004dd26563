/*
 * Holds the shipment tracking for one order: the carrier name, the tracking number and a list of
 * TraceInfo steps. BUILDER fills it from a server JSON object. The Parcelable code copies it,
 * TraceInfo entries included, between Android components, and both sides handle the list first.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class LogisticsInfo implements Parcelable, JsonEntity {

    /**
     * 物流详情
     */
    private List<TraceInfo> traceInfoList;
    /** 物流公司名称 */
    private String expressCompany;
    /** 物流单号 */
    private String expressNo;

    public List<TraceInfo> getTraceInfoList() {
        return traceInfoList;
    }

    public void setTraceInfoList(List<TraceInfo> traceInfoList) {
        this.traceInfoList = traceInfoList;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList also accepts a null list, and createTypedArrayList then returns null, so
        // a bean with no traces still has a null list after a round trip.
        dest.writeTypedList(traceInfoList);
        dest.writeString(this.expressCompany);
        dest.writeString(this.expressNo);
    }

    public LogisticsInfo() {
    }

    protected LogisticsInfo(Parcel in) {
        this.traceInfoList = in.createTypedArrayList(TraceInfo.CREATOR);
        this.expressCompany = in.readString();
        this.expressNo = in.readString();
    }

    public static final Creator<LogisticsInfo> CREATOR = new Creator<LogisticsInfo>() {
        @Override
        public LogisticsInfo createFromParcel(Parcel source) {
            return new LogisticsInfo(source);
        }

        @Override
        public LogisticsInfo[] newArray(int size) {
            return new LogisticsInfo[size];
        }
    };

    public final static JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public Object parse(JSONObject json) throws JSONException {
            return build(json);
        }

        public JsonEntity build(JSONObject json) throws JSONException {
            LogisticsInfo logisticsInfo = new LogisticsInfo();
            logisticsInfo.setExpressCompany(json.optString("express_company"));
            logisticsInfo.setExpressNo(json.optString("express_no"));
            // When traces is missing or empty, traceInfoList is left null rather than set to an
            // empty list, so any caller of getTraceInfoList must allow null.
            if(json.has("traces")) {
                // getJSONArray throws JSONException if the value under traces is not an array, and
                // that aborts the whole build.
                JSONArray traces = json.getJSONArray("traces");
                if(traces != null && traces.length() > 0) {
                    List<TraceInfo> traceInfos = new ArrayList<>();
                    // Walks the array from its last index down, so the list comes out reversed:
                    // for traces [a, b, c] the list is [c, b, a].
                    for(int i = traces.length()-1; i >= 0 ; i--) {
                        // Each element must be a JSON object; anything else fails this cast with a
                        // ClassCastException.
                        JSONObject jsonObject = (JSONObject) traces.get(i);
                        TraceInfo traceInfo = new TraceInfo();
                        // Keys here are capitalized, unlike the snake_case keys on the outer
                        // object, and each missing key becomes an empty string.
                        traceInfo.setAcceptStation(jsonObject.optString("AcceptStation"));
                        traceInfo.setAcceptTime(jsonObject.optString("AcceptTime"));
                        traceInfo.setRemark(jsonObject.optString("Remark"));
                        traceInfos.add(traceInfo);
                    }
                    logisticsInfo.setTraceInfoList(traceInfos);
                }
            }
            return logisticsInfo;
        }
    };
}
