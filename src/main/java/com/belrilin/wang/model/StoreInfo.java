/*
 * Carries one store application between the forms, the network layer and other screens. The fields
 * are filled by setters or by BUILDER from a reply, and the object travels between components as a
 * Parcelable. The Parcel constructor and writeToParcel walk the same fields in the same order, and
 * CREATOR ties them together for the framework. BUILDER fills only the store, region, licence,
 * bank, pay, phone and logo fields; the contact person, type and image fields stay at their
 * defaults until a setter fills them.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

/**
 * A store application: company, store, region, licence, bank account and the images that go with
 * it. Filled by the store forms, sent by StoreRequest.saveStore and read back by BUILDER.
 */
public class StoreInfo implements Parcelable, JsonEntity {

    /**
     * id has no setter; only BUILDER (from store_id) and the Parcel constructor assign it, so a
     * StoreInfo made with the no-argument constructor keeps id 0.
     */
    private int id;
    private String company;
    private String name;
    /**
     * invoiceAddress is separate from address; BUILDER reads them from invoice_address and
     * address.
     */
    private String invoiceAddress;
    private String province;
    private String city;
    private String county;
    private String address;
    private String intro;
    /**
     * licenceType decides which reply key BUILDER reads licenceNumber from, so the two travel
     * together.
     */
    private int licenceType;
    private String licenceNumber;
    private String openingBank;
    private String bankCard;
    private String bankCardUser;
    private String bankCardPhone;
    private int payType;
    private String contactPhone;
    private String linkman;
    private int type;
    private String logo;
    /**
     * The image fields are set only through setters or the Parcel; BUILDER never fills them, so
     * after parsing they are null.
     */
    private String idCardUrl;
    private String businessLicenseUrl;
    private String institutionUrl;
    private String taxUrl;
    private String creditUrl;
    private String chopQualificationPic;
    private String specialOperationsPic;

    public int getId() {
        return id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInvoiceAddress() {
        return invoiceAddress;
    }

    public void setInvoiceAddress(String invoiceAddress) {
        this.invoiceAddress = invoiceAddress;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getLicenceType() {
        return licenceType;
    }

    public void setLicenceType(int licenceType) {
        this.licenceType = licenceType;
    }

    public String getLicenceNumber() {
        return licenceNumber;
    }

    public void setLicenceNumber(String licenceNumber) {
        this.licenceNumber = licenceNumber;
    }

    public String getOpeningBank() {
        return openingBank;
    }

    public void setOpeningBank(String openingBank) {
        this.openingBank = openingBank;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBankCardUser() {
        return bankCardUser;
    }

    public void setBankCardUser(String bankCardUser) {
        this.bankCardUser = bankCardUser;
    }

    public String getBankCardPhone() {
        return bankCardPhone;
    }

    public void setBankCardPhone(String bankCardPhone) {
        this.bankCardPhone = bankCardPhone;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIdCardUrl() {
        return idCardUrl;
    }

    public void setIdCardUrl(String idCardUrl) {
        this.idCardUrl = idCardUrl;
    }

    public String getBusinessLicenseUrl() {
        return businessLicenseUrl;
    }

    public void setBusinessLicenseUrl(String businessLicenseUrl) {
        this.businessLicenseUrl = businessLicenseUrl;
    }

    public String getInstitutionUrl() {
        return institutionUrl;
    }

    public void setInstitutionUrl(String institutionUrl) {
        this.institutionUrl = institutionUrl;
    }

    public String getTaxUrl() {
        return taxUrl;
    }

    public void setTaxUrl(String taxUrl) {
        this.taxUrl = taxUrl;
    }

    public String getCreditUrl() {
        return creditUrl;
    }

    public void setCreditUrl(String creditUrl) {
        this.creditUrl = creditUrl;
    }

    public String getChopQualificationPic() {
        return chopQualificationPic;
    }

    public void setChopQualificationPic(String chopQualificationPic) {
        this.chopQualificationPic = chopQualificationPic;
    }

    public String getSpecialOperationsPic() {
        return specialOperationsPic;
    }

    public void setSpecialOperationsPic(String specialOperationsPic) {
        this.specialOperationsPic = specialOperationsPic;
    }

    /**
     * Rebuilds a StoreInfo from a Parcel by reading each field in exactly the order writeToParcel
     * wrote it, with readInt for the int fields and readString for the strings. Adding, removing
     * or reordering a field here without the same change in writeToParcel shifts every later read
     * onto the wrong value.
     */
    protected StoreInfo(Parcel in) {
        id = in.readInt();
        company = in.readString();
        name = in.readString();
        invoiceAddress = in.readString();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        address = in.readString();
        intro = in.readString();
        licenceType = in.readInt();
        licenceNumber = in.readString();
        openingBank = in.readString();
        bankCard = in.readString();
        bankCardUser = in.readString();
        bankCardPhone = in.readString();
        payType = in.readInt();
        contactPhone = in.readString();
        linkman = in.readString();
        type = in.readInt();
        logo = in.readString();
        idCardUrl = in.readString();
        businessLicenseUrl = in.readString();
        institutionUrl = in.readString();
        taxUrl = in.readString();
        creditUrl = in.readString();
        chopQualificationPic = in.readString();
        specialOperationsPic = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the layout the Parcel constructor reads back, so the two
        // lists must stay in step. Null strings are written and read back as null.
        dest.writeInt(id);
        dest.writeString(company);
        dest.writeString(name);
        dest.writeString(invoiceAddress);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(address);
        dest.writeString(intro);
        dest.writeInt(licenceType);
        dest.writeString(licenceNumber);
        dest.writeString(openingBank);
        dest.writeString(bankCard);
        dest.writeString(bankCardUser);
        dest.writeString(bankCardPhone);
        dest.writeInt(payType);
        dest.writeString(contactPhone);
        dest.writeString(linkman);
        dest.writeInt(type);
        dest.writeString(logo);
        dest.writeString(idCardUrl);
        dest.writeString(businessLicenseUrl);
        dest.writeString(institutionUrl);
        dest.writeString(taxUrl);
        dest.writeString(creditUrl);
        dest.writeString(chopQualificationPic);
        dest.writeString(specialOperationsPic);
    }

    /**
     * Lets the framework recreate StoreInfo objects and arrays from a Parcel; createFromParcel
     * defers to the protected constructor.
     */
    public static final Creator<StoreInfo> CREATOR = new Creator<StoreInfo>() {
        @Override
        public StoreInfo createFromParcel(Parcel in) {
            return new StoreInfo(in);
        }

        @Override
        public StoreInfo[] newArray(int size) {
            // newArray returns an array of nulls of the requested size, as Parcelable arrays
            // require.
            return new StoreInfo[size];
        }
    };

    /**
     * Empty constructor for the forms and BUILDER; every field starts null or 0.
     */
    public StoreInfo() {
    }

    /**
     * Reads a store from the store-info or store-save reply, under the keys saveStore sends.
     */
    public static final JsonBuilder BUILDER = new JsonBuilder() {
        @Override
        public StoreInfo build(JSONObject json) throws JSONException {
            // Each field is read with optInt or optString, so a missing key leaves 0 or an empty
            // string rather than throwing.
            StoreInfo info = new StoreInfo();
            // id is assigned directly because there is no setter for it.
            info.id = json.optInt("store_id");
            info.setCompany(json.optString("company_name"));
            // The store name is read from store_name into name, and the company from company_name.
            info.setName(json.optString("store_name"));
            info.setInvoiceAddress(json.optString("invoice_address"));
            info.setProvince(json.optString("province"));
            info.setCity(json.optString("city"));
            info.setCounty(json.optString("county"));
            info.setAddress(json.optString("address"));
            info.setIntro(json.optString("intro"));
            // licence_type must be read before the licence number, because the next line picks its
            // key from it.
            info.setLicenceType(json.optInt("licence_type"));
            // Licence type 1 reads tax_reg_number. Any other type, including 0 when licence_type
            // is missing, reads credit_code_number; for example, type 2 takes the credit code.
            info.setLicenceNumber(json.optString(info.getLicenceType() == 1 ? "tax_reg_number" : "credit_code_number"));
            info.setOpeningBank(json.optString("opening_bank"));
            info.setBankCard(json.optString("bank_card"));
            info.setBankCardUser(json.optString("bank_card_user"));
            info.setBankCardPhone(json.optString("bank_card_phone"));
            info.setPayType(json.optInt("pay_type"));
            // The contact phone comes from the reply key tel.
            info.setContactPhone(json.optString("tel"));
            info.setLogo(json.optString("logo"));
            return info;
        }
    };
}
