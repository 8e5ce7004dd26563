/*
 * Holds one payout or payment account record: company bank details, a balance, a store id, a pay
 * type and bank card details. It also carries a list of further accounts of the same type. It can
 * be passed between Android components through Parcel, and the Parcel write order and read order
 * must match field for field. Equality depends only on the pay type and the bank card fields, so
 * two beans with different balances or company details can still compare equal.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytalia.util.NullSafeStringUtils;

import java.util.List;

public class MyBalanceBean extends EmptyModel implements Parcelable {

    /**
     * Written to the Parcel first, and read back first by the Parcel constructor.
     */
    private String company_name;// 公司名称
    private String company_opening_bank;// 开户银行
    private String bank_account;// 银行帐户

    /**
     * Kept as text rather than a number, so any formatting is left to whoever fills it in.
     */
    private String balance;
    private int store_id;

    private int pay_type;
    private String bank_card;//银行卡编号
    private String bank_card_user;
    private String bank_card_phone;
    private String opening_bank;//开户银行
    private String logo_url;

    /**
     * Parcelled after logo_url and before the two int fields, in the same position on both the
     * write side and the read side.
     */
    private String bank_card_type;

    //其它支付方式
    private List<MyBalanceBean> ext_account;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go out in this order, which is not the declaration order: company_name,
        // bank_account, then company_opening_bank. The Parcel constructor must read in exactly
        // this order. Swapping a line here without swapping it there would put one field's value
        // into another.
        dest.writeString(this.company_name);
        dest.writeString(this.bank_account);
        dest.writeString(this.company_opening_bank);
        dest.writeString(this.balance);
        dest.writeString(this.bank_card);
        dest.writeString(this.bank_card_user);
        dest.writeString(this.bank_card_phone);
        dest.writeString(this.opening_bank);
        dest.writeString(this.logo_url);
        dest.writeString(this.bank_card_type);
        dest.writeInt(this.store_id);
        dest.writeInt(this.pay_type);
        // Each element of the nested list is written through writeList, so every nested
        // MyBalanceBean is parcelled recursively with this same method. A null list is written as
        // a null marker.
        dest.writeList(this.ext_account);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. The two ints come after all ten
     * strings, and the list comes last.
     */
    protected MyBalanceBean(Parcel in) {
        this.company_name = in.readString();
        this.bank_account = in.readString();
        this.company_opening_bank = in.readString();
        this.balance = in.readString();
        this.bank_card = in.readString();
        this.bank_card_user = in.readString();
        this.bank_card_phone = in.readString();
        this.opening_bank = in.readString();
        this.logo_url = in.readString();
        this.bank_card_type = in.readString();
        this.store_id = in.readInt();
        this.pay_type = in.readInt();
        // Uses this class's loader so that the nested MyBalanceBean elements can be found and
        // rebuilt through CREATOR. A null list written by writeToParcel comes back as null.
        this.ext_account = in.readArrayList(MyBalanceBean.class.getClassLoader());
    }

    /**
     * Used by the Android framework to rebuild beans and arrays of beans from a Parcel.
     */
    public static final Creator<MyBalanceBean> CREATOR = new Creator<MyBalanceBean>() {
        @Override
        public MyBalanceBean createFromParcel(Parcel source) {
            return new MyBalanceBean(source);
        }

        @Override
        public MyBalanceBean[] newArray(int size) {
            return new MyBalanceBean[size];
        }
    };

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getCompany_opening_bank() {
        return company_opening_bank;
    }

    public void setCompany_opening_bank(String company_opening_bank) {
        this.company_opening_bank = company_opening_bank;
    }

    /**
     * Used when the bean is filled through setters instead of from a Parcel, so every field starts
     * as null or 0.
     */
    public MyBalanceBean() {
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public String getBank_card_user() {
        return bank_card_user;
    }

    public void setBank_card_user(String bank_card_user) {
        this.bank_card_user = bank_card_user;
    }

    public String getBank_card_phone() {
        return bank_card_phone;
    }

    public void setBank_card_phone(String bank_card_phone) {
        this.bank_card_phone = bank_card_phone;
    }

    public String getOpening_bank() {
        return opening_bank;
    }

    public void setOpening_bank(String opening_bank) {
        this.opening_bank = opening_bank;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getBank_card_type() {
        return bank_card_type;
    }

    public void setBank_card_type(String bank_card_type) {
        this.bank_card_type = bank_card_type;
    }

    public List<MyBalanceBean> getExt_account() {
        return ext_account;
    }

    public void setExt_account(List<MyBalanceBean> ext_account) {
        this.ext_account = ext_account;
    }

    /**
     * Two beans are equal when pay_type matches and bank_card, bank_card_phone, bank_card_user and
     * opening_bank match, with null equal to null. Company fields, balance, store_id, logo_url,
     * bank_card_type and ext_account are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MyBalanceBean) {
            MyBalanceBean myBalanceBean = (MyBalanceBean) o;
            return pay_type == myBalanceBean.getPay_type()
                    && NullSafeStringUtils.equalsNullSafe(bank_card, myBalanceBean.getBank_card())
                    && NullSafeStringUtils.equalsNullSafe(bank_card_phone, myBalanceBean.getBank_card_phone())
                    && NullSafeStringUtils.equalsNullSafe(bank_card_user, myBalanceBean.getBank_card_user())
                    && NullSafeStringUtils.equalsNullSafe(opening_bank, myBalanceBean.getOpening_bank());
        }
        // Anything that is not a MyBalanceBean, including null, is never equal.
        return false;
    }
}
