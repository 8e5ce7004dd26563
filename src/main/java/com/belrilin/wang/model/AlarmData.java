/*
 * Carries six integer values read from a JSON object, named before, start, after, update, end and
 * tops-news bids. It has no parcel support, and the only way shown to fill it is the BUILD
 * builder, which maps each snake_case key to its setter.
 */
package com.belrilin.wang.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmData extends EmptyModel implements app.net.JsonEntity {
    private int beforeBid;
    private int startBid;
    private int afterBid;
    private int updateBid;
    private int endBid;
    private int topsNewsBid;

    /**
     * Each optInt falls back to 0 when its key is missing or not numeric, so a partial object
     * still builds with absent values read as 0, and no JSONException is raised here despite the
     * throws clause.
     */
    public static final app.net.JsonBuilder BUILD = new app.net.JsonBuilder() {
        @Override
        public AlarmData build(JSONObject jsonObject) throws JSONException {
            AlarmData data = new AlarmData();
            data.setBeforeBid(jsonObject.optInt("before_bid"));
            data.setStartBid(jsonObject.optInt("start_bid"));
            data.setAfterBid(jsonObject.optInt("after_bid"));
            data.setUpdateBid(jsonObject.optInt("update_bid"));
            data.setEndBid(jsonObject.optInt("end_bid"));
            data.setTopsNewsBid(jsonObject.optInt("tops_news_bid"));
            return data;
        }
    };


    public int getBeforeBid() {
        return beforeBid;
    }

    public void setBeforeBid(int beforeBid) {
        this.beforeBid = beforeBid;
    }

    public int getStartBid() {
        return startBid;
    }

    public void setStartBid(int startBid) {
        this.startBid = startBid;
    }

    public int getAfterBid() {
        return afterBid;
    }

    public void setAfterBid(int afterBid) {
        this.afterBid = afterBid;
    }

    public int getUpdateBid() {
        return updateBid;
    }

    public void setUpdateBid(int updateBid) {
        this.updateBid = updateBid;
    }

    public int getEndBid() {
        return endBid;
    }

    public void setEndBid(int endBid) {
        this.endBid = endBid;
    }

    public int getTopsNewsBid() {
        return topsNewsBid;
    }

    public void setTopsNewsBid(int topsNewsBid) {
        this.topsNewsBid = topsNewsBid;
    }
}
