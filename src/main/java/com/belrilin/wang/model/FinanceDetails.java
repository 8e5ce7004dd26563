/*
 * Holds one loan application: applicant, company, location, rate and order fields, plus attached
 * files and picture URLs. It is built either from a server JSON object through
 * BUILDER.parseFromJson or from a Parcel through CREATOR and readFromParcel. writeToParcel and
 * readFromParcel list the fields in one shared sequence: ints and strings, two doubles, a string
 * list, an int and a serialized list. The STATU_ constants name the values stored in status.
 */
package com.belrilin.wang.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cytalia.util.NumberUtils;

import app.net.JsonBuilder;
import app.net.JsonEntity;

public class FinanceDetails implements Parcelable, JsonEntity {
    /**
     * Names for the status values, matching the codes listed on that field. They run 0 through 6
     * with no gaps, so a status outside that range matches none of them.
     */
    public static final int STATU_APPLYING = 0;
    public static final int STATU_COLLECT_DATA = 1;
    public static final int STATU_CREDIT_RATING = 2;
    public static final int STATU_PLATFORM_AUDIT = 3;
    public static final int STATU_MAKE_LOANS = 4;
    public static final int STATU_NO_PASS = 5;
    public static final int STATU_SQUARE = 6;

    private int id;
    private String title;
    private int status;//申请状态 0提交申请，1待资料收集， 2征信会签，3平台审批，4放款成功,5不通过，6贷款广场
    private int interestType;
    /**
     * Rate as text from the server's interest_rate key, kept apart from the numeric bounds
     * interestRateMin and interestRateMax.
     */
    private String interestRate;
    /**
     * parseFromJson fills this from the numeric apply_quota key, converted to text by
     * NumberUtils.formatTrimmed rather than copied as a string.
     */
    private String applyPrice;
    private String applicantName;
    private String phone;//申请手机号码
    private String identityCode;//身份证号码
    private String loanCycle;
    private String repaymentSource;
    private String purposeDesc;
    private String companyName;
    private String bankName;
    private String licenseNumber;
    private String settlementAccount;
    private String registeredCapital;
    private String legalRepresentative;
    private String province;
    private String city;
    private String county;
    private String companyAddress;
    private String collateralVariety;
    /**
     * Declared among the ints, but written near the end of the parcel, after picUrls.
     */
    private int creatTime;
    private int productId;
    private int guaranteeWay;
    private int repaymentMethod;
    private int economicNature;
    /**
     * These bounds travel in the parcel as doubles but are not set by parseFromJson, so after a
     * JSON parse both are 0.0.
     */
    private double interestRateMin;
    private double interestRateMax;
    private String orderNum;
    /**
     * parseFromJson puts the server's company_address here and leaves companyAddress null. Both
     * are parceled, companyAddress first.
     */
    private String companyAddressDetail;
    /**
     * Built only when the JSON has a non-empty files array; otherwise it stays null, so code
     * reading it has to handle null before iterating.
     */
    private ArrayList<NoticeItem> files;
    /**
     * Initialized here, before any constructor body runs, so readFromParcel can fill it in place
     * with readStringList, which needs an existing list. The JSON path never adds to it, leaving
     * it empty.
     */
    private ArrayList<String>picUrls = new ArrayList<>();


    public FinanceDetails() {
    }

    /**
     * Used only by CREATOR. Field initializers such as picUrls have already run when
     * readFromParcel is called.
     */
    private FinanceDetails(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<FinanceDetails> CREATOR = new Creator<FinanceDetails>() {
        @Override
        public FinanceDetails createFromParcel(Parcel in) {
            return new FinanceDetails(in);
        }

        @Override
        public FinanceDetails[] newArray(int size) {
            return new FinanceDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match readFromParcel exactly: companyAddressDetail follows companyAddress,
     * and the two rate doubles come before orderNum and the picture list; creatTime and files
     * come last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(status);
        dest.writeInt(interestType);
        dest.writeString(interestRate);
        dest.writeString(applyPrice);
        dest.writeString(applicantName);
        dest.writeString(phone);
        dest.writeString(identityCode);
        dest.writeString(loanCycle);
        dest.writeString(repaymentSource);
        dest.writeString(purposeDesc);
        dest.writeString(companyName);
        dest.writeString(bankName);
        dest.writeString(licenseNumber);
        dest.writeString(settlementAccount);
        dest.writeString(registeredCapital);
        dest.writeString(legalRepresentative);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(companyAddress);
        dest.writeString(companyAddressDetail);
        dest.writeString(collateralVariety);
        dest.writeInt(productId);
        dest.writeInt(guaranteeWay);
        dest.writeInt(repaymentMethod);
        dest.writeInt(economicNature);
        dest.writeDouble(interestRateMin);
        dest.writeDouble(interestRateMax);
        dest.writeString(orderNum);
        // writeStringList records the count followed by each string; readStringList on the other
        // side replaces the list contents with them.
        dest.writeStringList(picUrls);
        dest.writeInt(creatTime);
        // The whole files list goes through Java serialization as one object, not through
        // field-by-field parcel writes.
        dest.writeSerializable(files);
    }

    /**
     * Any field added to writeToParcel must be added at the same position here. Otherwise every
     * later value shifts; for example, an extra string written before productId would make
     * productId be read from string bytes.
     */
    private void readFromParcel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        status = in.readInt();
        interestType = in.readInt();
        interestRate = in.readString();
        applyPrice = in.readString();
        applicantName = in.readString();
        phone = in.readString();
        identityCode = in.readString();
        loanCycle = in.readString();
        repaymentSource = in.readString();
        purposeDesc = in.readString();
        companyName = in.readString();
        bankName = in.readString();
        licenseNumber = in.readString();
        settlementAccount = in.readString();
        registeredCapital = in.readString();
        legalRepresentative = in.readString();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        companyAddress = in.readString();
        companyAddressDetail = in.readString();
        collateralVariety = in.readString();
        productId = in.readInt();
        guaranteeWay = in.readInt();
        repaymentMethod = in.readInt();
        economicNature = in.readInt();
        interestRateMin = in.readDouble();
        interestRateMax = in.readDouble();
        orderNum = in.readString();
        // Fills the existing picUrls list instead of assigning a new one.
        in.readStringList(picUrls);
        creatTime = in.readInt();
        // The unchecked cast relies on the serialized object being the list that writeToParcel
        // wrote.
        files = (ArrayList<NoticeItem>) in.readSerializable();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getApplyPrice() {
        return applyPrice;
    }

    public void setApplyPrice(String applyPrice) {
        this.applyPrice = applyPrice;
    }

    public String getLoanCycle() {
        return loanCycle;
    }

    public void setLoanCycle(String loanCycle) {
        this.loanCycle = loanCycle;
    }

    public int getGuaranteeWay() {
        return guaranteeWay;
    }

    public void setGuaranteeWay(int guaranteeWay) {
        this.guaranteeWay = guaranteeWay;
    }

    public int getRepaymentMethod() {
        return repaymentMethod;
    }

    public void setRepaymentMethod(int repaymentMethod) {
        this.repaymentMethod = repaymentMethod;
    }

    public String getRepaymentSource() {
        return repaymentSource;
    }

    public void setRepaymentSource(String repaymentSource) {
        this.repaymentSource = repaymentSource;
    }

    public String getPurposeDesc() {
        return purposeDesc;
    }

    public void setPurposeDesc(String purposeDesc) {
        this.purposeDesc = purposeDesc;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getEconomicNature() {
        return economicNature;
    }

    public void setEconomicNature(int economicNature) {
        this.economicNature = economicNature;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getSettlementAccount() {
        return settlementAccount;
    }

    public void setSettlementAccount(String settlementAccount) {
        this.settlementAccount = settlementAccount;
    }

    public String getRegisteredCapital() {
        return registeredCapital;
    }

    public void setRegisteredCapital(String registeredCapital) {
        this.registeredCapital = registeredCapital;
    }

    public String getLegalRepresentative() {
        return legalRepresentative;
    }

    public void setLegalRepresentative(String legalRepresentative) {
        this.legalRepresentative = legalRepresentative;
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

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCollateralVariety() {
        return collateralVariety;
    }

    public void setCollateralVariety(String collateralVariety) {
        this.collateralVariety = collateralVariety;
    }

    public int getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(int creatTime) {
        this.creatTime = creatTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getInterestType() {
        return interestType;
    }

    public void setInterestType(int interestType) {
        this.interestType = interestType;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public double getInterestRateMin() {
        return interestRateMin;
    }

    public void setInterestRateMin(double interestRateMin) {
        this.interestRateMin = interestRateMin;
    }

    public double getInterestRateMax() {
        return interestRateMax;
    }

    public void setInterestRateMax(double interestRateMax) {
        this.interestRateMax = interestRateMax;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public ArrayList<NoticeItem> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<NoticeItem> files) {
        this.files = files;
    }

    public String getCompanyAddressDetail() {
        return companyAddressDetail;
    }

    public void setCompanyAddressDetail(String companyAddressDetail) {
        this.companyAddressDetail = companyAddressDetail;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this object and
     * in its next parcel.
     */
    public ArrayList getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(ArrayList picUrls) {
        this.picUrls = picUrls;
    }

    /**
     * build forwards to parseFromJson. Almost every key is read with optInt or optString, so a
     * missing key gives 0 or an empty string instead of throwing.
     */
    public static final JsonBuilder BUILDER = new JsonBuilder() {

        @Override
        public Object build(JSONObject json) throws JSONException {
            return parseFromJson(json);
        }

        // Starts from a new instance whose picUrls is already an empty list and whose files is
        // null.
        public JsonEntity parseFromJson(JSONObject jsonObject) throws JSONException {
            FinanceDetails instance = new FinanceDetails();
            // optInt also converts numeric strings, so an id sent as "12" becomes 12.
            instance.setId(jsonObject.optInt("id"));
            // The server key is create_time, while the field and setter are spelled creatTime.
            instance.setCreatTime(jsonObject.optInt("create_time"));
            instance.setTitle(jsonObject.optString("title"));
            // Stored as the raw int, with no check that it is one of the STATU_ values.
            instance.setStatus(jsonObject.optInt("status"));
            instance.setInterestType(jsonObject.optInt("interest_type"));
            instance.setInterestRate(jsonObject.optString("interest_rate"));
            // optDouble returns NaN when apply_quota is missing or not numeric, and formatTrimmed
            // then receives that NaN.
            instance.setApplyPrice(NumberUtils.formatTrimmed(jsonObject.optDouble("apply_quota")));
            instance.setLoanCycle(jsonObject.optString("loan_cycle"));
            // The key ordernum has no underscore, unlike the other keys.
            instance.setOrderNum(jsonObject.optString("ordernum"));
            instance.setPhone(jsonObject.optString("phone"));
            instance.setApplicantName(jsonObject.optString("proposer_name"));
            instance.setIdentityCode(jsonObject.optString("identity_code"));
            instance.setProductId(jsonObject.optInt("product_id"));
            instance.setGuaranteeWay(jsonObject.optInt("guarantee_way"));
            instance.setRepaymentMethod(jsonObject.optInt("repayment_method"));
            instance.setRepaymentSource(jsonObject.optString("repayment_source"));
            instance.setPurposeDesc(jsonObject.optString("purpose_desc"));
            instance.setCompanyName(jsonObject.optString("company_name"));
            instance.setEconomicNature(jsonObject.optInt("economic_nature"));
            instance.setBankName(jsonObject.optString("bank_name"));
            instance.setLicenseNumber(jsonObject.optString("license_number"));
            instance.setSettlementAccount(jsonObject.optString("settlement_account"));
            instance.setRegisteredCapital(jsonObject.optString("registered_capital"));
            instance.setLegalRepresentative(jsonObject.optString("legal_representative"));
            instance.setProvince(jsonObject.optString("province"));
            instance.setCity(jsonObject.optString("city"));
            // County is taken from the key country.
            instance.setCounty(jsonObject.optString("country"));
            // the server's company address is kept as the detailed address
            instance.setCompanyAddressDetail(jsonObject.optString("company_address"));
            instance.setCollateralVariety(jsonObject.optString("collateral_variety"));
            // has() covers the absent case, but getJSONArray still throws JSONException if the key
            // holds something other than an array. getJSONObject throws if an element is not an
            // object, so one malformed files entry aborts the whole parse.
            if (jsonObject.has("files")) {
                JSONArray jsonArray = jsonObject.getJSONArray("files");
                // An empty array leaves files null rather than an empty list.
                if (jsonArray != null && jsonArray.length() > 0) {
                    ArrayList<NoticeItem> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // NoticeItem fields are reused for file data: file_id goes to id,
                        // file_name to title, file_url to content and image_url to createTime. For
                        // example, {"file_id":5,"file_name":"a.pdf"} gives id 5, title "a.pdf",
                        // and empty content and createTime.
                        NoticeItem item = new NoticeItem();
                        JSONObject itemObj = jsonArray.getJSONObject(i);
                        item.setId(itemObj.optInt("file_id"));
                        item.setTitle(itemObj.optString("file_name"));
                        item.setContent(itemObj.optString("file_url"));
                        item.setCreateTime(itemObj.optString("image_url"));
                        list.add(item);
                    }
                    instance.setFiles(list);
                }
            }


            return instance;
        }
    };
}
