/*
 * Holds counters for a store's stock, sales, comments and favourites, along with a text note and a
 * rank. It only stores values set from outside and computes nothing.
 */
package com.belrilin.wang.model;

public class StoreStats {

    private int stock;
    private int sold;
    private int comments;
    private int favorites;
    private String note;
    private int rank;

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
