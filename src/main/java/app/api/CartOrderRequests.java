/*
 * Builds JSON request bodies for the cart checkout steps and sends each through RequestHelper,
 * returning the ApiResponse or null. confirmOrder sends the chosen cart ids and parses an
 * OrderPayInfo. saveMallOrder reads the address fields of an OrderPayInfo plus per-shop
 * CartOrderItem groups and parses a PayInfo. offlinePayment sends a PayInfo's peerpay number for
 * the logged-in user. The methods share no state, and any exception while building or sending is
 * printed and becomes a null result.
 */
package app.api;

import android.content.Context;

import app.geo.CacheProvider;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.session.UserSession;

import com.belrilin.wang.model.CartOrderItem;
import com.belrilin.wang.model.OrderPayInfo;
import com.belrilin.wang.model.PayInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartOrderRequests {
    /**
     * Relative paths; each method turns one into a full URL, with toHttpsApiUrl for
     * saveMallOrderPath and toApiUrl for the other two.
     */
    private static final String confirmOrderPath = "/chnhaoliao/mallUserCart/confirmOrder.do";
    private static final String saveMallOrderPath = "/chnhaoliao/mallUserOrder/saveMallOrderBy.do";
    private static final String offlinePaymentPath = "/chnhaoliao/mallUserOrder/offlinePayment.do";

    /**
     * Returns null without any request when data is null or empty, so a null result means either
     * nothing to confirm or a failed call. For data [3, 7] the body is {"uid": uid,
     * "mall_cart_ids": [3, 7]}.
     */
    public static ApiResponse confirmOrder(Context context, String uid, ArrayList<Integer> data) {
        ApiResponse rslt = null;
        if (!(data == null || data.size() == 0)) {
            try {
                String address = RequestHelper.toApiUrl(confirmOrderPath);
                JSONObject json = new JSONObject();
                json.put("uid", uid);
                JSONArray ids = new JSONArray();
                for (int i = 0; i < data.size(); i++) {
                    ids.put(data.get(i));
                }
                json.put("mall_cart_ids", ids);
                ApiRequest apiRequest = new ApiRequest(address);
                apiRequest.setParams(json);
                // OrderPayInfo is the same type saveMallOrder takes its address, address_user and
                // address_tel values from.
                rslt = RequestHelper.execute(context, apiRequest, OrderPayInfo.BUILDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rslt;
    }

    /**
     * Sends one order_list entry per CartOrderItem. Null or empty data returns null with no
     * request. orderPay must be non-null: a null throws inside the try, so the method returns
     * null.
     */
    public static ApiResponse saveMallOrder(Context context, String uid, ArrayList<CartOrderItem> data, OrderPayInfo orderPay) {
        ApiResponse rslt = null;
        if (!(data == null || data.size() == 0)) {
            try {
                String address = RequestHelper.toHttpsApiUrl(saveMallOrderPath);
                JSONObject json = new JSONObject();
                json.put("uid", uid);
                // Each address field is added only when present, so a missing value leaves its key
                // out of the body.
                if (orderPay.getAddress() != null) {
                    json.put("address", orderPay.getAddress());
                }
                if (orderPay.getAddressUser() != null) {
                    json.put("address_user", orderPay.getAddressUser());
                }
                if (orderPay.getAddressTel() != null) {
                    json.put("address_tel", orderPay.getAddressTel());
                }
                JSONArray orderList = new JSONArray();
                Iterator it = data.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    CartOrderItem item = (CartOrderItem) it.next();
                    // Example: an item with a null message, a null postage and cart ids [5, 6]
                    // becomes {"product_type": ..., "sell_uid": ..., "store_id": ..., "comment":
                    // "", "postage": "0", "mall_Ids": [{"mall_cart_id": 5}, {"mall_cart_id": 6}]}.
                    JSONObject jsonOrderItem = new JSONObject();
                    jsonOrderItem.put("product_type", item.getProductType());
                    jsonOrderItem.put("sell_uid", item.getSellUid());
                    jsonOrderItem.put("store_id", item.getShopId());
                    // A null message or postage is replaced by an empty comment or the string "0",
                    // so every entry carries both keys.
                    if (item.getMessage() != null) {
                        jsonOrderItem.put("comment", item.getMessage());
                    } else {
                        jsonOrderItem.put("comment", "");
                    }
                    if (item.getPostage() != null) {
                        jsonOrderItem.put("postage", item.getPostage());
                    } else {
                        jsonOrderItem.put("postage", "0");
                    }
                    JSONArray mallIds = new JSONArray();
                    Iterator it2 = item.getCartIds().iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        // Unboxing with intValue throws on a null id, which abandons the whole
                        // order and returns null.
                        int id = ((Integer) it2.next()).intValue();
                        JSONObject jsonMallId = new JSONObject();
                        jsonMallId.put("mall_cart_id", id);
                        mallIds.put(jsonMallId);
                    }
                    jsonOrderItem.put("mall_Ids", mallIds);
                    orderList.put(jsonOrderItem);
                }
                json.put("order_list", orderList);
                ApiRequest apiRequest = new ApiRequest(address);
                apiRequest.setParams(json);
                rslt = RequestHelper.execute(context, apiRequest, PayInfo.BUILDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rslt;
    }

    /**
     * Unlike the other two methods, the uid is not a parameter; it is read from the cached session
     * through UserSession and CacheProvider. A null payInfo throws and gives null.
     */
    public static ApiResponse offlinePayment(Context context, PayInfo payInfo) {
        ApiResponse rslt = null;
        try {
            String uid = UserSession.getUserUid(CacheProvider.getCache(context));
            String address = RequestHelper.toApiUrl(offlinePaymentPath);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("peerpay_no", payInfo.getPeerpayNo());
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            // Passes null as the builder, unlike the two parsing calls above.
            rslt = RequestHelper.execute(context, apiRequest, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }
}
