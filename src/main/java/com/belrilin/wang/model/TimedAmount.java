/*
 * Plain bean for one dated value of an order. A Date for addTime needs milliseconds, so 1500000000
 * seconds becomes 1500000000000 ms through addTime * 1000L.
 */
package com.belrilin.wang.model;

/**
 * One row of an order's advance payments (time and price paid) or pickups (time and amount in
 * tons taken).
 */
public class TimedAmount {

    private int addTime;
    private double price;
    private double amount;

    /** Seconds since the epoch. */
    public int getAddTime() {
        return addTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
