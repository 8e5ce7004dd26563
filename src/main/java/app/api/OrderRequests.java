/*
 * Wraps the order-management endpoints: published products, order lists and details, express
 * tracking, appeals with photo upload, comments, cancellation and refund answers, delivery
 * confirmation, payment numbers, order edits, shipping, and the express-company dictionary. Each
 * method builds a JSON body, wraps it in an ApiRequest and hands it to RequestHelper. It chooses
 * execute, executeDefault or executeWithDataFlag, and a builder or parser for the reply. The uid
 * comes from the caller or from UserSession, which reads it either through CacheProvider's cache
 * or straight from the Context. Every exception is printed and returned as a null result.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import app.geo.CacheProvider;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.parser.ProductParsers;
import app.session.GuideState;
import app.session.UserSession;

import com.belrilin.wang.model.DeliverCar;
import com.belrilin.wang.model.ExpressListBean;
import com.belrilin.wang.model.LogisticsInfo;
import com.belrilin.wang.model.MallOrder;
import com.belrilin.wang.model.MallOrderDetails;
import com.belrilin.wang.model.MallOrderFees;
import com.belrilin.wang.model.MallOrderProduct;
import com.belrilin.wang.model.PayInfo;
import com.belrilin.wang.model.WasteProductDetails;
import com.belrilin.wang.ui.Comment;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class OrderRequests {
    /**
     * Several constants hold the same text: the three order-detail paths all name
     * getOrderDetail.do. respondRefund also posts to cancelOrderPath.
     */
    private static final String cancelOrderPath = "/chnhaoliao/mallUserOrder/cancelOrder.do";
    private static final String confirmDeliveryPath = "/chnhaoliao/mallUserOrder/confirmDelivery.do";
    private static final String confirmPayingWasteOrderPath = "/chnhaoliao/mallUserOrder/confirmPayingWasteOrder.do";
    private static final String defaultAppealPath = "/chnhaoliao/mallUserOrder/defaultedAppeal.do";
    private static final String editOrderInfoPath = "/chnhaoliao/mallUserOrder/editOrderInfo.do";
    private static final String expressDataPath = "/chnhaoliao/dataDictionary/getExpressData.do";
    private static final String lastExpressDataVersionPath = "/chnhaoliao/dataDictionary/getLastExpressDataVersion.do";
    private static final String mallOrderListPath = "/chnhaoliao/mallUserOrder/getMallOrderList.do";
    private static final String mallReceiptPaymentPath = "/chnhaoliao/mallUserOrder/mallReceiptPayment.do";
    private static final String myPublicProductListPath = "/chnhaoliao/product/getMyPublicProList.do";
    private static final String orderDetailLegacyPath = "/chnhaoliao/order/getOrderDetail.do";
    private static final String orderDetailPath = "/chnhaoliao/order/getOrderDetail.do";
    private static final String orderDetailSecondPath = "/chnhaoliao/order/getOrderDetail.do";
    private static final String orderListPath = "/chnhaoliao/order/getOrderList.do";
    private static final String orderPeerpayNoPath = "/chnhaoliao/mallUserOrder/getOrderPeerpayNo.do";
    private static final String refundAppealPath = "/chnhaoliao/mallUserOrder/refundAppeal.do";
    private static final String saveOrderCommentPath = "/chnhaoliao/orderComment/saveOrderComment.do";
    private static final String sendOutProductsPath = "/chnhaoliao/mallUserOrder/sendOutProducts.do";
    private static final String traceExpressInfoPath = "/chnhaoliao/mallUserOrder/traceExpressInfo.do";
    private static final String uploadAppealPhotoPath = "/chnhaoliao/mallUserOrder/uploadAppealPhoto.do";

    /**
     * Sends the user id as a number from UserSession.getUserIdInt, where the other methods send a
     * string uid. type, status and the paging values are passed through unchanged. The reply is
     * parsed with WasteProductDetails.PUBLISH_BID_BUILDER.
     */
    public static ApiResponse getMyPublicProducts(Context context, int type, int status, int pageNumber, int pageSize) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(myPublicProductListPath);
            JSONObject json = new JSONObject();
            json.put("uid", UserSession.getUserIdInt(CacheProvider.getCache(context)));
            json.put("type", type);
            json.put("status", status);
            json.put("page_number", pageNumber);
            json.put("page_size", pageSize);
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.executeDefault(context, apiRequest, WasteProductDetails.PUBLISH_BID_BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Picks one of two body shapes from type. For type 1 or 4, status goes under "status" and
     * delivery_way is 1; a status of 0 leaves the key out, and 4 is sent as 10. Any other type
     * sends status under "type" with delivery_way 2. Example: type 1 with status 4 sends status
     * 10; type 2 with status 4 sends type 4.
     */
    public static ApiResponse getOrderList(Context context, int type, int status, int pageNumber, int pageSize) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(orderListPath);
            JSONObject json = new JSONObject();
            // uid and user_type are read from the Context directly here, not through
            // CacheProvider's cache.
            json.put("uid", UserSession.getUserUid(context));
            json.put("user_type", GuideState.getUserType(context));
            json.put("page_number", pageNumber);
            json.put("page_size", pageSize);
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            if (type == 1 || type == 4) {
                if (status != 0) {
                    if (status == 4) {
                        json.put("status", 10);
                    } else {
                        json.put("status", status);
                    }
                }
                json.put("delivery_way", 1);
                // Each branch uses its own builder: MallOrderFees here, MallOrderDetails in the
                // other branch.
                rslt = RequestHelper.executeDefault(context, apiRequest, MallOrderFees.BUILDER);
            } else {
                json.put("type", status);
                json.put("delivery_way", 2);
                rslt = RequestHelper.executeDefault(context, apiRequest, MallOrderDetails.BUILDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Builds the same body as getExpressOrderDetail. The two differ only in the reply builder,
     * which matches the two branches of getOrderList: MallOrderDetails here and MallOrderFees
     * there.
     */
    public static ApiResponse getOrderDetail(Context context, int orderId) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(orderDetailPath);
            JSONObject json = new JSONObject();
            json.put("uid", UserSession.getUserUid(context));
            json.put("order_id", orderId);
            json.put("user_type", GuideState.getUserType(context));
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, MallOrderDetails.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Parses the detail reply as MallOrderFees, the builder getOrderList uses for types 1 and 4.
     */
    public static ApiResponse getExpressOrderDetail(Context context, int orderId) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(orderDetailPath);
            JSONObject json = new JSONObject();
            json.put("uid", UserSession.getUserUid(context));
            json.put("order_id", orderId);
            json.put("user_type", GuideState.getUserType(context));
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, MallOrderFees.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * The uid is the userId argument rather than the session value, and orderId is sent as a
     * string. The reply is parsed as LogisticsInfo.
     */
    public static ApiResponse traceExpress(Context context, String orderId, int orderType, String userId) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(traceExpressInfoPath);
            JSONObject json = new JSONObject();
            json.put("uid", userId);
            json.put("order_id", orderId);
            json.put("order_type", orderType);
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, LogisticsInfo.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Optional keys follow sentinels: a null uid omits uid, a null status omits status, and an
     * orderType of -1 omits type. condition depends on status. Done adds condition 0 only when
     * userType is 0. NoPaid, NoShipped and Shipped add condition 3, and other statuses add none.
     * Example: Shipped with userType 1 sends Shipped's code and condition 3, while Done with
     * userType 1 sends its code alone.
     */
    public static ApiResponse getMallOrders(Context context, String uid, MallOrder.OrderStatus status, int pageNumber, int pageSize, int userType, int orderType) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(mallOrderListPath);
            JSONObject json = new JSONObject();
            if (uid != null) {
                json.put("uid", uid);
            }
            json.put("page_number", pageNumber);
            json.put("page_size", pageSize);
            json.put("user_type", userType);
            if (orderType != -1) {
                json.put("type", orderType);
            }
            if (status != null) {
                json.put("status", status.getCode());
                if (status == MallOrder.OrderStatus.Done) {
                    if (userType == 0) {
                        json.put("condition", 0);
                    }
                } else if (status == MallOrder.OrderStatus.NoPaid || status == MallOrder.OrderStatus.NoShipped || status == MallOrder.OrderStatus.Shipped) {
                    json.put("condition", 3);
                }
            }
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.executeDefault(context, apiRequest, MallOrder.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * A reduced form of getMallOrders with no paging, user type or order type. Done adds condition
     * 0 whatever the user type, and no other status adds a condition.
     */
    public static ApiResponse getMallOrdersByStatus(Context context, String uid, MallOrder.OrderStatus status) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(mallOrderListPath);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            if (status != null) {
                json.put("status", status.getCode());
                if (status == MallOrder.OrderStatus.Done) {
                    json.put("condition", 0);
                }
            }
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.executeDefault(context, apiRequest, MallOrder.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Posts to the detail path with uid and order_id only, leaving out user_type, and parses the
     * reply with MallOrder.BUILDER.
     */
    public static ApiResponse getMallOrderDetail(Context context, String uid, String orderId, int orderType) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(orderDetailPath);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("order_id", orderId);
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            ApiResponse r = RequestHelper.executeDefault(context, apiRequest, MallOrder.BUILDER);
            // the endpoint answers with a list; only its first order is kept
            if (r != null && r.isSuccess() && r.getData() != null) {
                // The cast expects the parsed data to be a List; any other type throws
                // ClassCastException, which is caught, so the method returns null. An empty list
                // still leaves a successful response, but its data is null.
                List l = (List) r.getData();
                if (l == null || l.isEmpty()) {
                    r.setData(null);
                } else {
                    r.setData(l.get(0));
                }
            }
            rslt = r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * order_type is taken from order.getStoreType(), and is_appeal is 1 or 0 from the flag.
     * content is added only when TextUtils.isEmpty is false, so both null and empty text omit it.
     * The reply goes through ProductParsers.rightsIdParser; uploadAppealPhoto takes a rightsId
     * argument.
     */
    public static ApiResponse submitAppeal(Context context, String uid, MallOrder order, boolean isAppeal) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(defaultAppealPath);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("store_id", order.getStoreId());
            json.put("order_id", order.getId());
            json.put("order_no", order.getOrderNo());
            json.put("order_type", order.getStoreType());
            json.put("is_appeal", isAppeal ? 1 : 0);
            if (!TextUtils.isEmpty(order.getAppealContent())) {
                json.put("content", order.getAppealContent());
            }
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, ProductParsers.rightsIdParser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Sends the rights and order identifiers as params, with the image from filePath attached
     * under the field name "icon". The File is built from the path without checking that it
     * exists. The reply is parsed with Comment.PARSER.
     */
    public static ApiResponse uploadAppealPhoto(Context context, String uid, int rightsId, int orderId, int orderType, String orderNo, String filePath) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(uploadAppealPhotoPath);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("rights_id", rightsId);
            json.put("order_id", orderId);
            json.put("order_type", orderType);
            json.put("order_no", orderNo);
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            apiRequest.addFile("icon", new File(filePath), null, null);
            rslt = RequestHelper.executeDefault(context, apiRequest, Comment.PARSER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * sellerId is sent as store_id and rating as score; null is passed as the builder.
     */
    public static ApiResponse saveOrderComment(Context context, String uid, int sellerId, String orderId, int orderType, String message, int rating) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(saveOrderCommentPath);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("store_id", sellerId);
            json.put("order_id", orderId);
            json.put("order_type", orderType);
            json.put("content", message);
            json.put("score", rating);
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Sends only uid, order_id and order_type, with null as the builder.
     */
    public static ApiResponse cancelOrder(Context context, String uid, String orderId, int orderType) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(cancelOrderPath);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("order_id", orderId);
            json.put("order_type", orderType);
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Posts to the same path and body as cancelOrder, plus is_agree set to 1 or 0 from isReceive.
     */
    public static ApiResponse respondRefund(Context context, String uid, String orderId, int orderType, boolean isReceive) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(cancelOrderPath);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("order_id", orderId);
            json.put("order_type", orderType);
            json.put("is_agree", isReceive ? 1 : 0);
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Posts to refundAppealPath. isAgree is sent as is_appeal 1 or 0, the key submitAppeal also
     * uses, and orderSeller is sent as store_id.
     */
    public static ApiResponse refundAppeal(Context context, String uid, int orderSeller, String orderId, String orderNo, int orderType, boolean isAgree) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(refundAppealPath);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("store_id", orderSeller);
            json.put("order_id", orderId);
            json.put("order_no", orderNo);
            json.put("order_type", orderType);
            json.put("is_appeal", isAgree ? 1 : 0);
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Builds its URL with toHttpsApiUrl, as saveMallOrder does, not toApiUrl.
     */
    public static ApiResponse confirmDelivery(Context context, String uid, int orderSeller, String orderId, int orderType) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toHttpsApiUrl(confirmDeliveryPath);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("store_id", orderSeller);
            json.put("order_id", orderId);
            json.put("order_type", orderType);
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * The seller argument is sent as uid and orderType as store_type. The reply is parsed as
     * PayInfo, whose getPeerpayNo value CartOrderRequests.offlinePayment sends.
     */
    public static ApiResponse getPeerpayNo(Context context, String orderId, int orderType, String seller) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(orderPeerpayNoPath);
            JSONObject json = new JSONObject();
            json.put("uid", seller);
            json.put("order_id", orderId);
            json.put("store_type", orderType);
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, PayInfo.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * The orderNo argument is sent under the key order_id.
     */
    public static ApiResponse confirmPayingWaste(Context context, String uid, String orderNo) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(confirmPayingWasteOrderPath);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("order_id", orderNo);
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Takes uid from the cached session and order_type from the first product in the order. An
     * order with no products makes get(0) throw, so the method returns null. type is sent as
     * edit_type and value as to_total.
     */
    public static ApiResponse editOrderInfo(Context context, int type, String value, MallOrder order) {
        ApiResponse rslt = null;
        try {
            String uid = UserSession.getUserUid(CacheProvider.getCache(context));
            String orderId = order.getId();
            int orderType = ((MallOrderProduct) order.getProductList().get(0)).getProductType();
            String address = RequestHelper.toApiUrl(editOrderInfoPath);
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("order_id", orderId);
            json.put("order_type", orderType);
            json.put("edit_type", type);
            json.put("to_total", value);
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Every field comes from deliverCar, the uid included, so the caller must fill it in before
     * calling.
     */
    public static ApiResponse sendOutProducts(Context context, DeliverCar deliverCar) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(sendOutProductsPath);
            JSONObject json = new JSONObject();
            json.put("uid", deliverCar.getUid());
            json.put("product_type", deliverCar.getProductType());
            json.put("order_id", deliverCar.getOrderId());
            json.put("express_code", deliverCar.getExpressCode());
            json.put("express_company", deliverCar.getExpressCompany());
            json.put("express_no", deliverCar.getExpressNo());
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Posts an empty JSON object and passes null as the builder.
     */
    public static ApiResponse getLastExpressDataVersion(Context context) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(lastExpressDataVersionPath);
            JSONObject json = new JSONObject();
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    public static ApiResponse getExpressData(Context context) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(expressDataPath);
            JSONObject json = new JSONObject();
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            // Passes the key "expressList" and true to executeWithDataFlag. It parses with
            // ExpressListBean.BUILDER, the same builder getExpressDataList uses with that key.
            rslt = RequestHelper.executeWithDataFlag(context, apiRequest, ExpressListBean.BUILDER, "expressList", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * Reads the copy of getExpressData's reply kept under "expressList" (postJsonResponse), with
     * the address only and no ApiRequest.
     */
    public static ApiResponse getExpressDataList(Context context) {
        ApiResponse rslt = null;
        try {
            String address = RequestHelper.toApiUrl(expressDataPath);
            // Builds no ApiRequest, so no request body is set here.
            rslt = RequestHelper.postJsonResponse(context, address, ExpressListBean.BUILDER, "expressList");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }

    /**
     * The uid comes from the cached session, as in editOrderInfo; null is passed as the builder.
     */
    public static ApiResponse mallReceiptPayment(Context context, String orderId, int orderType) {
        ApiResponse rslt = null;
        try {
            String seller = UserSession.getUserUid(CacheProvider.getCache(context));
            String address = RequestHelper.toApiUrl(mallReceiptPaymentPath);
            JSONObject json = new JSONObject();
            json.put("uid", seller);
            json.put("order_id", orderId);
            json.put("order_type", orderType);
            ApiRequest apiRequest = new ApiRequest(address);
            apiRequest.setParams(json);
            rslt = RequestHelper.execute(context, apiRequest, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rslt;
    }
}
