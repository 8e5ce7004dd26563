/*
 * Turns one JSON element of the cart list reply into a product type and its store groups through
 * PARSER. PARSER walks store_list and, for each store, hands each entry of product_list to
 * parseItem. Missing fields fall back to the opt defaults (0 or empty text), and a missing list
 * gives no groups or no items.
 */
package app.cart;

import com.belrilin.wang.model.CartGroup;
import com.belrilin.wang.model.ProductItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.net.ResponseParser;

/**
 * The cart of one product type (1, 2 or 3), as the cart list reply gives it: its stores, each a
 * CartGroup of the cart items bought there. The items keep the fields the way the checkout parser
 * keeps them: the product id in createTime, the image in spec, the sale way in note and the stock
 * in status; a group keeps its store id in weight and the product type in type.
 */
public class JsonParser {

    private int type;
    private List<CartGroup> groups;

    public int getType() {
        return type;
    }

    public List<CartGroup> getGroups() {
        return groups;
    }

    /**
     * Reads one element of the cart list reply: product_type and its store_list.
     */
    public static final ResponseParser<JsonParser> PARSER = new ResponseParser<JsonParser>() {
        @Override
        public JsonParser parse(JSONObject json) throws JSONException {
            JsonParser cart = new JsonParser();
            cart.type = json.optInt("product_type");
            cart.groups = new ArrayList<CartGroup>();
            JSONArray stores = json.optJSONArray("store_list");
            for (int i = 0; stores != null && i < stores.length(); i++) {
                // getJSONObject throws JSONException when an entry is not an object, which ends
                // the whole parse.
                JSONObject store = stores.getJSONObject(i);
                CartGroup group = new CartGroup();
                group.setType(cart.type);
                group.setWeight(store.optInt("store_id"));
                group.setName(store.optString("store_name"));
                List<ProductItem> items = new ArrayList<ProductItem>();
                JSONArray products = store.optJSONArray("product_list");
                for (int j = 0; products != null && j < products.length(); j++) {
                    items.add(parseItem(products.getJSONObject(j)));
                }
                group.setItems(items);
                // The count is the number of item entries, not the sum of their pro_num
                // quantities.
                group.setCount(items.size());
                cart.groups.add(group);
            }
            return cart;
        }
    };

    private static ProductItem parseItem(JSONObject json) {
        ProductItem item = new ProductItem();
        item.setId(json.optInt("mall_cart_id"));
        item.setCreateTime(json.optLong("product_id"));
        // name wins; title is used only when name is absent, and empty text when both are.
        item.setName(json.optString("name", json.optString("title")));
        item.setSpec(json.optString("image"));
        // A missing or non-numeric price reads as 0.
        item.setPrice(json.optDouble("pro_price", 0));
        item.setQuantity(json.optInt("pro_num"));
        if (json.has("dead_line")) {
            // dead_line is in seconds. The 1000L makes the multiply happen in long so that large
            // values can't overflow int; for example, 86400 gives 86,400,000 ms. Without the key,
            // the add date stays unset.
            item.setAddDate(new Date(json.optInt("dead_line") * 1000L));
        }
        item.setNote(json.optString("sale_way"));
        item.setStatus(json.optInt("quantity"));
        return item;
    }
}
