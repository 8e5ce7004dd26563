/*
 * Wraps the finance endpoints, all resolved through toSecondaryApiUrl. Each method builds a
 * JSONObject, wraps it in an ApiRequest and hands it to a RequestHelper execute variant with a
 * model parser or null; any exception is printed and null returned. The user id comes either from
 * UserSession via the cache provider or from the caller. The config call and its cached
 * counterpart share the cache-key string "finace_config_setting", so that string must change in
 * both places together.
 */
package app.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belrilin.wang.model.FinanceDetails;
import com.belrilin.wang.model.FinanceHomeInfo;
import com.belrilin.wang.model.FinancePlanBean;
import com.belrilin.wang.model.LoanProduct;
import com.belrilin.wang.model.NoticeItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.geo.CacheProvider;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.session.UserSession;

public class FinanceApi {
    public static final String LOAN_PRODUCTS_PATH = "/finance/loan/getLoanProducts.do";
    public static final String APPLY_LOAN_PATH = "/finance/loan/applyingLoan.do";
    public static final String UPLOAD_ALBUM_PHOTO_PATH = "/finance/multiPartController/uploadAlbumPhoto.do";
    public static final String REPAYMENT_PLAN_LIST_PATH = "/finance/loan/getRepaymentPlanList.do";
    public static final String LOAN_APPLYING_DETAIL_PATH = "/finance/loan/getLoanApplyingDetail.do";
    public static final String EDIT_LOAN_APPLYING_PATH = "/finance/loan/editLoanApplyingById.do";
    public static final String PRODUCT_LIST_PATH = "/finance/product/getProductList.do";
    public static final String PRODUCT_DETAIL_PATH = "/finance/product/getProductDetail.do";
    public static final String INDEX_INFO_PATH = "/finance/index/getIndexInfo.do";
    public static final String LOAN_MONEY_PATH = "/finance/index/getLoanMoney.do";
    public static final String CONFIG_PATH = "/finance/system/getConfig.do";

    /**
     * Private, unlike the other paths, so only getLoanApplyingRecords in this class uses it.
     */
    private static final String LOAN_APPLYING_RECORDS_PATH = "/finance/loan/myLoanApplyingRecords.do";

    /**
     * When getUserIdInt yields -1, the request sends uid 0 instead. Any other value is sent
     * unchanged, for example 42 goes out as 42.
     */
    public static ApiResponse getFinanceConfig(Context ctx){
        try {
            String url = RequestHelper.toSecondaryApiUrl(CONFIG_PATH);

            JSONObject obj = new JSONObject();
            int uid = UserSession.getUserIdInt(CacheProvider.getCache(ctx));

            if(uid == -1){
                obj.put("uid", 0);
            }else{
                obj.put("uid", uid);
            }
            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.executeWithFlag(ctx, req, null, "finace_config_setting", true);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends no request body; it passes only the URL, a null parser and the same cache key used by
     * getFinanceConfig.
     */
    public static ApiResponse getCachedFinanceConfig(Context ctx){
        try {
            String url = RequestHelper.toSecondaryApiUrl(CONFIG_PATH);
            return RequestHelper.getJsonResponse(ctx, url, null, "finace_config_setting");
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Unlike getFinanceConfig, the int uid is sent as returned, so a -1 from getUserIdInt reaches
     * the server as -1.
     */
    public static ApiResponse getIndexInfo(Context ctx){
        try {
            String url = RequestHelper.toSecondaryApiUrl(INDEX_INFO_PATH);
            JSONObject obj = new JSONObject();
            obj.put("uid", UserSession.getUserIdInt(CacheProvider.getCache(ctx)));
            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.execute(ctx, req, FinanceHomeInfo.BUILDER);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends empty params and passes null as the parser.
     */
    public static ApiResponse getLoanMoney(Context ctx){
        try {
            String url = RequestHelper.toSecondaryApiUrl(LOAN_MONEY_PATH);
            JSONObject obj = new JSONObject();
            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.execute(ctx, req, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static ApiResponse getLoanProducts(Context ctx){
        try {
            String url = RequestHelper.toSecondaryApiUrl(LOAN_PRODUCTS_PATH);
            JSONObject obj = new JSONObject();
            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.executeDefault(ctx, req, LoanProduct.MODEL_PARSER);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the string uid from getUserUid, not the int form used by the config call. Several
     * server keys differ from the getter names, such as apply_quota from getApplyPrice and country
     * from getCounty. Match the keys, not the getters, when editing.
     */
    public static ApiResponse applyLoan(Context ctx, @NonNull FinanceDetails info){
        try {
            String url = RequestHelper.toSecondaryApiUrl(APPLY_LOAN_PATH);

            JSONObject obj = new JSONObject();
            //个人信息
            obj.put("uid", UserSession.getUserUid(CacheProvider.getCache(ctx)));
            obj.put("proposer_name", info.getApplicantName());
            obj.put("phone", info.getPhone());
            obj.put("identity_code", info.getIdentityCode());

            //借款信息
            obj.put("product_id", info.getProductId());
            obj.put("apply_quota", info.getApplyPrice());
            obj.put("loan_cycle", info.getLoanCycle());
            obj.put("loan_cycle", info.getLoanCycle());
            obj.put("interest_type", info.getInterestType());
            obj.put("interest_rate_min", info.getInterestRateMin());
            obj.put("interest_rate_max", info.getInterestRateMax());
            obj.put("guarantee_way", info.getGuaranteeWay());
            obj.put("repayment_method", info.getRepaymentMethod());
            obj.put("repayment_source", info.getRepaymentSource());
            obj.put("purpose_desc", info.getPurposeDesc());

            //入账信息
            obj.put("company_name", info.getCompanyName());
            obj.put("economic_nature", info.getEconomicNature());
            obj.put("bank_name", info.getBankName());
            obj.put("license_number", info.getLicenseNumber());
            obj.put("settlement_account", info.getSettlementAccount());
            obj.put("registered_capital", info.getRegisteredCapital());
            obj.put("registered_capital", info.getRegisteredCapital());
            obj.put("legal_representative", info.getLegalRepresentative());
            obj.put("province", info.getProvince());
            obj.put("city", info.getCity());
            obj.put("country", info.getCounty());
            obj.put("company_address", info.getCompanyAddress());
            obj.put("collateral_variety", info.getCollateralVariety());

            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.execute(ctx, req, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The file is attached under the part name "icon". A null filePath makes new File throw
     * NullPointerException, which is caught, and the method returns null.
     */
    public static ApiResponse uploadAlbumPhoto(Context ctx, String uid, int product_id,
                                               int apply_id, int type, String filePath){
        try {
            String url = RequestHelper.toSecondaryApiUrl(UPLOAD_ALBUM_PHOTO_PATH);
            JSONObject obj = new JSONObject();
            obj.put("uid", uid);
            obj.put("product_id", product_id);
            obj.put("apply_id", apply_id);
            obj.put("type", type);

            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            req.addFile("icon", new File(filePath), null, null);
            return RequestHelper.executeDefault(ctx, req, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both paging and uid come from the caller, not from UserSession.
     */
    public static ApiResponse getLoanApplyingRecords(Context ctx, String uid, int page, int size,
                                                     int status, String orderCreateTime){
        try {
            String url = RequestHelper.toSecondaryApiUrl(LOAN_APPLYING_RECORDS_PATH);
            JSONObject obj = new JSONObject();
            obj.put("page_number", page);
            obj.put("page_size", size);
            obj.put("uid", uid);
            // Status -1 and 0 leave the status filter out. Any other value is shifted down by one
            // before sending, so a caller's 1 sends 0 and 3 sends 2.
            if(status != -1 && status != 0){
                int s = status - 1;
                obj.put("status", s);
            }
            // A null orderCreateTime leaves the key out, because JSONObject.put with a null value
            // removes the mapping.
            obj.put("order_create_time", orderCreateTime);

            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.executeDefault(ctx, req, FinanceDetails.BUILDER);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static ApiResponse getRepaymentPlanList(Context ctx, int apply_id, int uid, int page, int size){
        try {
            String url = RequestHelper.toSecondaryApiUrl(REPAYMENT_PLAN_LIST_PATH);
            JSONObject obj = new JSONObject();
            obj.put("page_number", page);
            obj.put("page_size", size);
            obj.put("uid", uid);
            // An apply_id of 0 omits the key, so the request is filtered by uid and paging only.
            if(apply_id != 0){
                obj.put("apply_id", apply_id);
            }

            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.executeDefault(ctx, req, FinancePlanBean.BUILDER);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static ApiResponse getLoanApplyingDetail(Context ctx, int id, int uid){
        try {
            String url = RequestHelper.toSecondaryApiUrl(LOAN_APPLYING_DETAIL_PATH);
            JSONObject obj = new JSONObject();
            obj.put("uid", uid);
            // An id of 0 omits the key, and only uid is sent.
            if(id != 0){
                obj.put("id", id);
            }

            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.execute(ctx, req, FinanceDetails.BUILDER);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * del_file_ids is always sent, as an empty array when idList is null or empty. Otherwise it
     * holds each NoticeItem's getId in list order.
     */
    public static ApiResponse editLoanApplying(Context ctx, int id, int uid, ArrayList<NoticeItem> idList){
        try {
            String url = RequestHelper.toSecondaryApiUrl(EDIT_LOAN_APPLYING_PATH);
            JSONObject obj = new JSONObject();
            obj.put("uid", uid);
            if(id != 0){
                obj.put("id", id);
            }
            JSONArray idArr = new JSONArray();
            if(idList != null && idList.size() > 0){
                for(NoticeItem item : idList){
                    idArr.put(item.getId());
                }
            }
            obj.put("del_file_ids", idArr);

            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.execute(ctx, req, FinanceDetails.BUILDER);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static ApiResponse getProductList(Context ctx, int type, int orderType){
        try {
            String url = RequestHelper.toSecondaryApiUrl(PRODUCT_LIST_PATH);

            JSONObject obj = new JSONObject();
            // A type of -1 omits enterprise_type.
            if(type != -1){
                obj.put("enterprise_type", type);
            }

            // At most one sort key is added. Case 1 sorts interest rate ascending, cases 2 to 4
            // sort descending, and any other orderType adds no sort key.
            switch (orderType){
                case 1:
                    obj.put("order_interest_rate", "asc");
                    break;
                case 2:
                    obj.put("order_loan_cycle", "desc");
                    break;
                case 3:
                    obj.put("order_quota", "desc");
                    break;
                case 4:
                    obj.put("order_apply_num", "desc");
                    break;
            }

            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.executeDefault(ctx, req, LoanProduct.MODEL_PARSER);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends only the product id, with no uid.
     */
    public static ApiResponse getProductDetail(Context ctx, int productId){
        try {
            String url = RequestHelper.toSecondaryApiUrl(PRODUCT_DETAIL_PATH);

            JSONObject obj = new JSONObject();
            obj.put("id", productId);

            ApiRequest req = new ApiRequest(url);
            req.setParams(obj);
            return RequestHelper.execute(ctx, req, LoanProduct.MODEL_PARSER);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
