/*
 * Groups cart product items under a name with a check flag. The group's total price is worked out
 * again from its items on each request.
 */
package com.belrilin.wang.model;

import java.math.BigDecimal;
import java.util.List;

public class CartGroup {

    private String name;
    private int count;
    private int quantity;
    private double totalPrice;
    private int weight;
    private int type;
    private boolean checked = false;

    public List<ProductItem> items;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * The sum is recomputed on every call and overwrites totalPrice, so a value passed to
     * setTotalPrice lasts only until the next read. Each item total goes through Double.toString
     * into BigDecimal, so adding 0.1 and 0.2 gives 0.3 rather than 0.30000000000000004. items must
     * be set before calling: a null list throws NullPointerException and an empty list gives 0.
     */
    public double getTotalPrice() {
        this.totalPrice = 0;
        BigDecimal bigDecimal = new BigDecimal(Double.toString(this.totalPrice));
        for (int i = 0; i < items.size(); i++) {
            bigDecimal = bigDecimal.add(new BigDecimal(Double.toString(items.get(i).getTotalPrice())));
        }
        this.totalPrice = bigDecimal.doubleValue();
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Reads the same field as isChecked, so both names always agree.
     */
    public boolean isSelected() {
        return this.checked;
    }

    public void toggleChecked() {
        this.checked = !this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ProductItem> getItems() {
        return items;
    }

    public void setItems(List<ProductItem> items) {
        this.items = items;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
