/*
 * Adds a title and an httpUrl string to whatever ImageInfo carries; both are plain get/set fields
 * with no parsing here.
 */
package com.belrilin.wang.model;

/**
 * 广告实体类
 */
public class AdvInfo extends ImageInfo{

    private String advTitle;

    private String httpUrl;

    public String getAdvTitle() {
        return advTitle;
    }

    public void setAdvTitle(String advTitle) {
        this.advTitle = advTitle;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }
}
