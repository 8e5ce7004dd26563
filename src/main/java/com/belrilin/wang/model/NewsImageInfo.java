/*
 * Adds to ImageInfo a news id, its link and its title, each a plain field with a getter and
 * setter. id starts at 0 and the strings at null until set.
 */
package com.belrilin.wang.model;

/**
 * A banner image of the news list: the news item it opens (id and link) and its title.
 */
public class NewsImageInfo extends ImageInfo {

    private int id;
    private String httpUrl;
    private String newsTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }
}
