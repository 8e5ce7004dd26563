/*
 * Sends the two requests for buying a single product. immediatelyBuy posts the product, quantity
 * and store for a user and parses an OrderImmediatelyInfo. saveImmediatelyBuy posts the fields of
 * such an OrderImmediatelyInfo and parses a PayInfo. Both build a flat JSON body, run it through
 * RequestHelper with the given Activity, and return null if anything throws.
 */
package app.api;

import android.app.Activity;

import app.net.ApiRequest;
import app.net.ApiResponse;

import com.belrilin.wang.model.MakeOrder;
import com.belrilin.wang.model.OrderImmediatelyInfo;
import com.belrilin.wang.model.PayInfo;

import org.json.JSONObject;

public class ImmediateBuyRequests {
    private static final String immediatelyBuyingPath = "/chnhaoliao/mallUserCart/immediatelyBuying.do";
    private static final String saveImmediatelyBuyingPath = "/chnhaoliao/mallUserOrder/saveImmediatelyBuying.do";

    /**
     * A null data throws at its first getter and the method returns null; unlike the cart
     * requests, there is no empty check before building the body.
     */
    public static ApiResponse immediatelyBuy(Activity activity, String uid, MakeOrder data) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(immediatelyBuyingPath);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("product_id", data.getProductId());
            json.put("product_type", data.getProductType());
            json.put("pro_num", data.getProductNum());
            json.put("store_id", data.getStoreId());
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            // The OrderImmediatelyInfo parsed here has the same type saveImmediatelyBuy reads its
            // fields from.
            rslt = RequestHelper.execute(activity, apiRequest, OrderImmediatelyInfo.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Copies prices, quantity, address and postage from data as given. Unlike saveMallOrder, it
     * neither skips nor defaults null values: each one is passed straight to JSONObject.put. The
     * comment is always sent as an empty string.
     */
    public static ApiResponse saveImmediatelyBuy(Activity activity, String uid, OrderImmediatelyInfo data) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(saveImmediatelyBuyingPath);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("sell_uid", data.getSellUid());
            json.put("sell_store_id", data.getStoreId());
            json.put("product_id", data.getProductId());
            json.put("product_type", data.getProductType());
            json.put("pro_price", data.getProPrice());
            json.put("total_price", data.getTotalPrice());
            json.put("pro_num", data.getProNum());
            json.put("comment", "");
            json.put("address", data.getAddress());
            json.put("address_user", data.getAddressUser());
            json.put("address_tel", data.getAddressTel());
            json.put("postage", data.getPostage());
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            // Returns a PayInfo, the same reply type as saveMallOrder.
            rslt = RequestHelper.execute(activity, apiRequest, PayInfo.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }
}
