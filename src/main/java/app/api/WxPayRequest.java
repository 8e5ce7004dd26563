/*
 * Asks the server for prepay data for an app payment and parses the reply into a PrePayInfo.
 * requestPrePay builds the JSON body and hands the ApiRequest, the PARSER builder, the Handler and
 * the ApiListener to RequestHelper.enqueue. It returns nothing, so the outcome reaches the caller
 * only through the handler and listener. The build method of PARSER delegates to parsePrePay,
 * which copies the reply fields into a new PrePayInfo.
 */
package app.api;

import android.content.Context;
import android.os.Handler;

import app.net.ApiListener;
import app.net.ApiRequest;
import app.net.JsonBuilder;
import app.net.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayRequest {
    
    public static void requestPrePay(Context context,
                                     int payType,
                                     String uid,
                                     String peerpayNo,
                                     String body,
                                     Handler handler,
                                     ApiListener listener) {
        
           try {
            
            String url = RequestHelper.toApiUrl(PREPAY_PATH);
            
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("peerpay_no", peerpayNo);
            json.put("body", body);
            // trade_type is fixed to App for every call.
            json.put("trade_type", "App");
            
            // pay_type is only sent for type 1
            if (payType == 1) {
                json.put("pay_type", payType);
            }
            
            ApiRequest req = new ApiRequest(url);
            req.setParams(json);
            
            RequestHelper.enqueue(context, req, PARSER, handler, listener);
            
        }catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    private static JsonBuilder PARSER = new JsonBuilder() {
        
        @Override
        public Object build(JSONObject json) throws JSONException {
            return parsePrePay(json);
        }
        
        public JsonEntity parsePrePay(JSONObject json) throws JSONException {
            
            PrePayInfo info = null;
            
            // A null json gives a null result; a missing key becomes an empty string because
            // optString falls back to one.
            if (json != null) {
                info = new PrePayInfo();
                info.prepayId = json.optString("prepayid");
                info.timestamp = json.optString("timestamp");
                info.sign = json.optString("sign");
                info.nonceStr = json.optString("noncestr");
                info.appId = json.optString("appid");
                info.partnerId = json.optString("partnerid");
                // The key package is read into packageValue because package is a reserved word in
                // Java and cannot name a field.
                info.packageValue = json.optString("package");
            }
            
            return info;
        }
        
    };
    
    /**
     * Plain holder for the parsed prepay reply, with public fields that parsePrePay fills
     * directly.
     */
    public static class PrePayInfo implements JsonEntity{
        
        public String prepayId;
        public String timestamp;
        public String sign;
        public String nonceStr;
        public String appId;
        public String partnerId;
        public String packageValue;
        
    }
	
	private static final String PREPAY_PATH = "/chnhaoliao/mallUserOrder/payment/wxPrePay.do";
}
