/*
 * Parses a lot detail reply through WasteDetails.BUILDER and checks its fields. It then writes the
 * object to an Android Parcel and rebuilds it with WasteDetails.CREATOR, to show that the copy
 * carries the same values. detailReply builds the full reply that both tests start from. The
 * second test strips the dead_line and product_images keys to check what the parser leaves unset.
 * Robolectric supplies a working Parcel, so the round trip runs for real.
 */
package com.belrilin.wang.model;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The lot detail reply, read the way the detail and bid screens read it: its parcel, which hands it on to the next
 * screen, and a reply without deadline or images.
 */
@RunWith(RobolectricTestRunner.class)
public class WasteDetailsParserTest {

    /**
     * Each call builds a new object, so a test can remove keys without changing the reply another
     * test sees. product_id 9000000001 is above the int range, which checks that it is kept as a
     * long.
     */
    private static JSONObject detailReply() throws Exception {
        JSONObject json = new JSONObject();
        json.put("product_id", 9000000001L);
        json.put("uid", 17);
        json.put("title", "Copper scrap");
        json.put("price", 52000.5);
        json.put("quantity", 12.5);
        json.put("measuring_unit", "t");
        json.put("province", "110000");
        json.put("city", "110100");
        json.put("county", "110101");
        json.put("delivery_way", 2);
        json.put("dead_line", 1700000000);
        json.put("bid_time_start", 1700000100);
        json.put("bid_time_end", 1700003700);
        json.put("cur_timestamp", 1700000200);
        json.put("bail_rate", 10);
        json.put("bail_tax_type", 1);
        json.put("max_price", 53000);
        json.put("min_increase", 100);
        json.put("my_bidding_price", 52500);
        // store_id is sent as a string and is expected back as the same string "31", not converted
        // to a number.
        json.put("store_id", "31");
        json.put("is_trading_day", 1);
        JSONArray images = new JSONArray();
        images.put(new JSONObject().put("image_id", 5).put("image_url", "http://www.shop.example/a.jpg")
                .put("small_url", "http://www.shop.example/a_s.jpg"));
        images.put(new JSONObject().put("image_id", 6).put("image_url", "http://www.shop.example/b.jpg")
                .put("small_url", "http://www.shop.example/b_s.jpg"));
        json.put("product_images", images);
        return json;
    }

    @Test
    public void detailReplyGivesTheLotAndSurvivesAParcel() throws Exception {
        WasteDetails details = (WasteDetails) WasteDetails.BUILDER.parse(detailReply());

        assertEquals(9000000001L, details.getProductId());
        assertEquals("Copper scrap", details.getTitle());
        // The double 52000.5 comes back as text formatted with two decimals, "52000.50".
        assertEquals("52000.50", details.getPrice());
        assertEquals(12.5, details.getQuantity(), 0);
        assertEquals("110100", details.getCity());
        assertEquals(2, details.getDeliveryWay());
        // dead_line is sent in seconds, while the Date holds milliseconds, so 1700000000 becomes
        // 1700000000000.
        assertEquals(1700000000000L, details.getDeadLine().getTime());
        assertEquals(1700003700, details.getBidTimeEnd());
        assertEquals(10, details.getBailRate());
        assertEquals(52500, details.getMyBiddingPrice(), 0);
        assertEquals("31", details.getStoreId());
        assertEquals(1, details.isTradingDay());
        assertEquals(2, details.getImageInfoArrayList().size());
        assertEquals("http://www.shop.example/b.jpg", details.getImageInfoArrayList().get(1).getImageUrl());
        // the first image's thumbnail is the lot's picture when the reply names none
        assertEquals("http://www.shop.example/a_s.jpg", details.getLogo());

        // sourceUi is not part of the reply. It is set here so that the parcel round trip must
        // carry a field added after parsing.
        details.setSourceUi("FROM_WASTE_DETAIL");
        Parcel parcel = Parcel.obtain();
        details.writeToParcel(parcel, 0);
        // Rewinding to position 0 makes createFromParcel read from the start of what writeToParcel
        // wrote. Without it, the read would begin past the written data.
        parcel.setDataPosition(0);
        WasteDetails copy = WasteDetails.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the copy is built, because the copy is read out of it.
        parcel.recycle();

        assertEquals(details.getProductId(), copy.getProductId());
        assertEquals("Copper scrap", copy.getTitle());
        assertEquals(details.getDeadLine(), copy.getDeadLine());
        assertEquals(1700000100, copy.getBidTimeStart());
        assertEquals(53000, copy.getMaxPrice(), 0);
        assertEquals("FROM_WASTE_DETAIL", copy.getSourceUi());
        assertEquals(2, copy.getImageInfoArrayList().size());
        // The copy keeps each image's small URL, not only its main URL, and keeps the images in
        // the same order.
        assertEquals("http://www.shop.example/a_s.jpg", copy.getImageInfoArrayList().get(0).getSmallUrl());
    }

    @Test
    public void detailReplyWithoutDeadLineOrImagesLeavesThemUnset() throws Exception {
        JSONObject json = detailReply();
        json.remove("dead_line");
        json.remove("product_images");
        WasteDetails details = (WasteDetails) WasteDetails.BUILDER.parse(json);

        // Without the dead_line key the date stays null rather than defaulting to time zero.
        assertNull(details.getDeadLine());
        assertNull(details.getImageInfoArrayList());
        // With no images and no logo in the reply, getLogo gives an empty string, not null.
        assertEquals("", details.getLogo());
    }
}
