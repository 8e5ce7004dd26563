/*
 * Provides two JsonBuilder instances that copy a flat product JSON object into WasteDetails or
 * ComponentDetails. build forwards to parse, which creates a new object and fills it with opt*
 * reads, so missing keys give 0, 0.0 or empty strings instead of errors. The two builders share
 * keys such as product_id, uid, title, address and auction_status, but read some fields with
 * different types.
 */
package app.parser;

import com.belrilin.wang.model.ComponentDetails;
import com.belrilin.wang.model.WasteDetails;

import com.cytalia.util.NumberUtils;

import app.net.JsonBuilder;
import app.net.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class WasteParsers {
    public final static JsonBuilder wasteDetailsParser = new JsonBuilder() {
        @Override
        public Object build(JSONObject object) throws JSONException {
            return parse(object);
        }

        // Price does not come from a single key: the whole object is passed to
        // NumberUtils.formatPrice. quantity is read as a double, and date_added, date_end and
        // cur_timestamp as ints.
        public JsonEntity parse(JSONObject object) throws JSONException {
            WasteDetails wasteDetails = new WasteDetails();
            wasteDetails.setProductId(object.optLong("product_id"));
            wasteDetails.setUid(object.optInt("uid"));
            wasteDetails.setTitle(object.optString("title"));
            wasteDetails.setPrice(NumberUtils.formatPrice(object));
            wasteDetails.setQuantity(object.optDouble("quantity"));
            wasteDetails.setProvince(object.optString("province"));
            wasteDetails.setCity(object.optString("city"));
            wasteDetails.setCounty(object.optString("county"));
            wasteDetails.setSaleWay(object.optString("sale_way"));
            wasteDetails.setMeasuringUnit(object.optString("measuring_unit"));
            wasteDetails.setAddress(object.optString("address"));
            wasteDetails.setSalesNum(object.optInt("sales_num"));
            wasteDetails.setGood_rate(object.optInt("good_rate"));
            wasteDetails.setPublishTime(object.optInt("date_added"));
            wasteDetails.setOrigin(object.optString("origin"));
            wasteDetails.setSpecifications(object.optString("spec"));
            wasteDetails.setContractPrice(object.optString("contract_price"));
            wasteDetails.setPremiumDiscount(object.optString("premium_discount"));
            wasteDetails.setStatus(object.optInt("auction_status"));
            wasteDetails.setDeliveryWay(object.optInt("delivery_way"));
            // date_end and cur_timestamp come from the same response, so the bid end time can be
            // measured against the server's clock rather than the device's.
            wasteDetails.setBidTimeEnd(object.optInt("date_end"));
            wasteDetails.setServiceCurrentTime(object.optInt("cur_timestamp"));
            return wasteDetails;
        }
    };

    public final static JsonBuilder componentDetailsParser = new JsonBuilder() {
        @Override
        public Object build(JSONObject object) throws JSONException {
            return parse(object);
        }

        // Differs from wasteDetailsParser: price is read as a raw string, quantity as an int, and
        // image is added. Keys such as sale_way, spec and date_end are not read.
        public JsonEntity parse(JSONObject object) throws JSONException {
            ComponentDetails componentDetails = new ComponentDetails();
            componentDetails.setAddress(object.optString("address"));
            componentDetails.setGood_rate(object.optInt("good_rate"));
            componentDetails.setStatus(object.optInt("auction_status"));
            componentDetails.setProvince(object.optString("province"));
            componentDetails.setCity(object.optString("city"));
            componentDetails.setCounty(object.optString("county"));
            componentDetails.setDateAdded(object.optInt("date_added"));
            componentDetails.setImageUrl(object.optString("image"));
            componentDetails.setPrice(object.optString("price"));
            componentDetails.setProductId(object.optLong("product_id"));
            componentDetails.setQuantity(object.optInt("quantity"));
            componentDetails.setTitle(object.optString("title"));
            componentDetails.setUid(object.optInt("uid"));

            return componentDetails;
        }
    };
}
