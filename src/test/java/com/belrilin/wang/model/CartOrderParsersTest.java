package com.belrilin.wang.model;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.cart.JsonParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The cart checkout, cart edit and order detail replies, read the way the cart, checkout and order
 * screens read them.
 */
@RunWith(RobolectricTestRunner.class)
public class CartOrderParsersTest {

    @Test
    public void checkoutReplyGivesEachStoreWithItsCartItems() throws Exception {
        JSONObject product = new JSONObject().put("mall_cart_id", 301).put("product_id", 77)
                .put("title", "Gearbox").put("pro_price", 1200.5).put("pro_num", 2).put("quantity", 9);
        JSONObject store = new JSONObject().put("product_type", 2).put("store_id", 12)
                .put("store_name", "North yard").put("sell_uid", 55).put("logistics_mode", 2)
                .put("postage", 30.0).put("total_price", 2431.0).put("total_pro_num", 2)
                .put("product_list", new JSONArray().put(product));
        JSONObject reply = new JSONObject().put("store_list", new JSONArray().put(store));

        OrderPayInfo info = (OrderPayInfo) OrderPayInfo.BUILDER.parse(reply);
        List<ShopOrder> stores = info.getStoreList();

        assertEquals(1, stores.size());
        ShopOrder shop = stores.get(0);
        assertEquals(12, shop.getStoreId());
        assertEquals("North yard", shop.getStoreName());
        assertEquals(55, shop.getSellUid());
        assertEquals(2, shop.getLogisticsMode());
        assertEquals(30.0, shop.getPostage(), 0);
        assertEquals(2431.0, shop.getTotalPrice(), 0);
        ProductItem item = shop.getProductList().get(0);
        assertEquals(301, item.getId());
        assertEquals(2, item.getQuantity());
        assertEquals(9, item.getStatus());
    }

    @Test
    public void cartListReplyGivesEachStoreAsAGroupOfItems() throws Exception {
        JSONObject product = new JSONObject().put("mall_cart_id", 401).put("product_id", 88)
                .put("title", "Alternator").put("pro_price", 300.0).put("pro_num", 3).put("quantity", 5);
        JSONObject store = new JSONObject().put("store_id", 21).put("store_name", "East parts")
                .put("product_list", new JSONArray().put(product));
        JSONObject element = new JSONObject().put("product_type", 2).put("store_list", new JSONArray().put(store));

        JsonParser cart = JsonParser.PARSER.parse(element);

        assertEquals(2, cart.getType());
        CartGroup group = cart.getGroups().get(0);
        assertEquals("East parts", group.getName());
        assertEquals(21, group.getWeight());
        assertEquals(2, group.getType());
        ProductItem item = group.getItems().get(0);
        assertEquals(401, item.getId());
        assertEquals("Alternator", item.getName());
        assertEquals(3, item.getQuantity());
        assertEquals(5, item.getStatus());
        assertEquals(900.0, group.getTotalPrice(), 0);
    }

    @Test
    public void cartEditReplyGivesQuantityAndStock() throws Exception {
        CartEditParser result = CartEditParser.PARSER.parse(new JSONObject().put("pro_num", 4).put("quantity", 7));

        assertEquals(4, result.getQuantity());
        assertEquals(7, result.getStatus());
    }

    @Test
    public void orderDetailReplyGivesOrderPaymentsAndPickups() throws Exception {
        JSONObject reply = new JSONObject().put("order_id", 8).put("order_no", "A2026-0008")
                .put("status", 3).put("store_name", "North yard").put("store_id", 12)
                .put("bank_account_name", "North Yard Ltd").put("bank_account", "6222 0000 1111")
                .put("opening_bank", "City Bank").put("seller_uid", 55)
                .put("product_list", new JSONArray().put(new JSONObject().put("title", "Copper scrap")
                        .put("pro_price", 52000).put("pro_num", 12.5).put("warehouse", "W1")))
                .put("advance_list", new JSONArray().put(new JSONObject().put("add_time", 1700000000).put("price", 10000)))
                .put("pickup_list", new JSONArray().put(new JSONObject().put("add_time", 1700100000).put("amount", 4.5)));

        MallOrderDetails order = (MallOrderDetails) MallOrderDetails.BUILDER.parse(reply);

        assertEquals("A2026-0008", order.getOrderNo());
        assertEquals(3, order.getStatus());
        assertEquals(12, order.getStoreId());
        assertEquals(55, order.getSellerUid());
        assertEquals("North Yard Ltd", order.getBankAccountName());
        assertEquals("6222 0000 1111", order.getBankAccount());
        assertEquals("City Bank", order.getOpeningBank());
        assertEquals("Copper scrap", order.getProductList().get(0).getTitle());
        assertEquals(1700000000, order.getAdvanceList().get(0).getAddTime());
        assertEquals(10000, order.getAdvanceList().get(0).getPrice(), 0);
        assertEquals(4.5, order.getPickupList().get(0).getAmount(), 0);
    }

    @Test
    public void orderDetailReplyWithEmptyListsLeavesThemUnset() throws Exception {
        JSONObject reply = new JSONObject().put("order_id", 9).put("order_no", "A2026-0009")
                .put("product_list", new JSONArray()).put("advance_list", new JSONArray());

        MallOrderDetails order = (MallOrderDetails) MallOrderDetails.BUILDER.parse(reply);

        assertNull(order.getProductList());
        assertNull(order.getAdvanceList());
        assertNull(order.getPickupList());
    }
}
