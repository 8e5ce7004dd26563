/*
 * Holds one balance detail entry: a note text, a balance, an income amount and an add time kept as
 * an int.
 */
package com.belrilin.wang.model;

public class MyBalanceDetail extends EmptyModel{

    private String bak;

    private double balance;
    /**
     * Kept as an int, so it holds whatever whole number the filler supplies; no conversion to a
     * Date happens here.
     */
    private int add_time;

    public String getBak() {
        return bak;
    }

    public void setBak(String bak) {
        this.bak = bak;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    private double income;

}
