package app.api;


import com.belrilin.wang.model.HomePageData;
import com.belrilin.wang.model.IntroProduct;
import com.belrilin.wang.model.WasteProductDetails;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.NetworkDispatcher;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home page that the home tab shows at the start: the request of HomeApi.getHomeInfo, answered by the server
 * stand-in from its lots and trades, read by the app's HomePageData.PARSER.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeInfoTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		StandIn.start();
	}

	@Test
	public void theHomePageBringsTheOpenBiddingLotsAndTheNewLots() throws Exception
	{
		ApiRequest request = new ApiRequest("https://api.shop.example/chnhaoliao/index/getIndexInfo.do");
		request.setParams(new JSONObject().put("uid", 0));
		ApiResponse reply = NetworkDispatcher.execute(RuntimeEnvironment.getApplication(), request, HomePageData.PARSER, "homeInfo", true);

		assertTrue(reply.isSuccess());
		HomePageData home = (HomePageData) reply.getData();
		// the closed lot 503 is left out; the open ones come ending first
		List<Integer> hotIds = new ArrayList<Integer>();
		for (WasteProductDetails lot : home.getBiddingProducts())
		{
			hotIds.add(lot.getProductId());
		}
		assertEquals(Arrays.asList(501, 502), hotIds);
		WasteProductDetails copper = home.getBiddingProducts().get(0);
		assertEquals("Copper wire scrap", copper.getTitle());
		assertEquals("20 t", copper.getQuantityText());
		assertEquals("43500", copper.getMaxPriceText());
		assertEquals("", home.getBiddingProducts().get(1).getMaxPriceText());

		List<Integer> newIds = new ArrayList<Integer>();
		for (IntroProduct lot : home.getIntroProducts())
		{
			newIds.add(lot.getProductId());
		}
		assertEquals(Arrays.asList(506, 504, 505), newIds);

		// this week's four trades: 421,100 yuan, shown in units of ten thousand
		assertEquals(4, home.getTransactionList().size());
		assertEquals("42.11", home.getTurnover());
		assertEquals(2, home.getUnit());
	}
}
