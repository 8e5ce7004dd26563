/*
 * Parses hand-built order detail replies with MallOrderDetails.BUILDER and reads the result back
 * through its getters. The first test fills every section, including one advance payment and one
 * pickup, and checks the first entry of each list. The second test sends empty product and advance
 * arrays and leaves out the pickup key entirely. It expects all three lists to come back null.
 * Robolectric runs the tests so that the parser's Android dependencies are present.
 */
package com.belrilin.wang.model;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The order detail reply, read the way the order screens read it: its payments and pickups, which the served orders
 * don't have, and empty lists (the cart's and checkout's replies are read in BuyingTest's jobs).
 */
@RunWith(RobolectricTestRunner.class)
public class CartOrderParsersTest {

    @Test
    public void orderDetailReplyGivesOrderPaymentsAndPickups() throws Exception {
        // The reply mixes JSON types: ints for ids and status, strings for the bank details, and a
        // fractional pro_num of 12.5. The parser must accept each of them in the form its getter
        // returns.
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
        // A delta of 0 requires the advance price of 10000 to come back exactly, even though it is
        // read as a double.
        assertEquals(10000, order.getAdvanceList().get(0).getPrice(), 0);
        assertEquals(4.5, order.getPickupList().get(0).getAmount(), 0);
    }

    @Test
    public void orderDetailReplyWithEmptyListsLeavesThemUnset() throws Exception {
        JSONObject reply = new JSONObject().put("order_id", 9).put("order_no", "A2026-0009")
                .put("product_list", new JSONArray()).put("advance_list", new JSONArray());

        MallOrderDetails order = (MallOrderDetails) MallOrderDetails.BUILDER.parse(reply);

        // An empty array and a missing key give the same result, null rather than an empty list,
        // so callers must check for null before reading a size.
        assertNull(order.getProductList());
        assertNull(order.getAdvanceList());
        assertNull(order.getPickupList());
    }
}
