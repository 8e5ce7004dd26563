/*
 * Holds one comment and turns a JSON object into it through the static PARSER. Every key is
 * optional: a field is set only when its key is present, so absent keys leave 0 for numbers and
 * null for strings.
 */
package com.belrilin.wang.ui;

import app.net.JsonBuilder;
import app.net.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class Comment implements JsonEntity {

    /**
     * build delegates to parse, so both return the same Comment for a given object.
     */
    public static final JsonBuilder PARSER = new JsonBuilder() {
        @Override
        public Object build(JSONObject jsonObject) throws JSONException {
            return parse(jsonObject);
        }

        // A key that is present but of the wrong type, such as "uid" holding non-numeric text,
        // makes getInt or getLong throw JSONException, and no Comment is returned.
        public JsonEntity parse(JSONObject jsonObject) throws JSONException {
            Comment entity = new Comment();
            if (jsonObject.has("comment_id")) {
                entity.setCommentId(jsonObject.getLong("comment_id"));
            }
            if (jsonObject.has("uid")) {
                entity.setUid(jsonObject.getInt("uid"));
            }
            if (jsonObject.has("nickname")) {
                entity.setNickname(jsonObject.getString("nickname"));
            }
            if (jsonObject.has("phone")) {
                entity.setPhone(jsonObject.getString("phone"));
            }
            if (jsonObject.has("dateline")) {
                entity.setDateline(jsonObject.getLong("dateline"));
            }
            if (jsonObject.has("score")) {
                entity.setScore(jsonObject.getInt("score"));
            }
            if (jsonObject.has("content")) {
                entity.setContent(jsonObject.getString("content"));
            }
            return entity;
        }
    };


    private long commentId;

    private int uid;
    private String nickname;
    private String phone;
    private long dateline;
    private int score;
    private String content;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
