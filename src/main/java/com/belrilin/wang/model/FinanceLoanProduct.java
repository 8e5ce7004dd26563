/*
 * Holds one loan product as plain fields with getters and setters: a title, a loan cycle given as
 * a minimum and a maximum int, an applied quota, and an interest rate range held as two doubles.
 * No setter compares a minimum with its maximum, so callers must keep each pair in order
 * themselves.
 */
package com.belrilin.wang.model;

public class FinanceLoanProduct extends EmptyModel {

    /**
     * Stays 0 until setId runs, as the int field default.
     */
    private int id;
    // 产品名称
    private String title;
    // 最短贷款周期
    private int loan_cycle_min;
    // 最长贷款周期
    private int loan_cycle_max;
    // 申请额度
    private double apply_quota;
    // 最小利率
    private double interest_rate_min;
    // 最大利率
    private double interest_rate_max;
    /**
     * Kept as a raw int code; nothing in this class maps it to a meaning or limits its range.
     */
    private int interest_type;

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

    public int getLoan_cycle_min() {
        return loan_cycle_min;
    }

    public void setLoan_cycle_min(int loan_cycle_min) {
        this.loan_cycle_min = loan_cycle_min;
    }

    public int getLoan_cycle_max() {
        return loan_cycle_max;
    }

    public void setLoan_cycle_max(int loan_cycle_max) {
        this.loan_cycle_max = loan_cycle_max;
    }

    public double getApply_quota() {
        return apply_quota;
    }

    public void setApply_quota(double apply_quota) {
        this.apply_quota = apply_quota;
    }

    public double getInterest_rate_min() {
        return interest_rate_min;
    }

    public void setInterest_rate_min(double interest_rate_min) {
        this.interest_rate_min = interest_rate_min;
    }

    public double getInterest_rate_max() {
        return interest_rate_max;
    }

    public void setInterest_rate_max(double interest_rate_max) {
        this.interest_rate_max = interest_rate_max;
    }

    public int getInterest_type() {
        return interest_type;
    }

    public void setInterest_type(int interest_type) {
        this.interest_type = interest_type;
    }
}
