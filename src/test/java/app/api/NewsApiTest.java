/*
 * Robolectric tests of the news API, run against what StandIn starts. One test pages through a
 * pager's news. The other checks how subscribing to a news type changes the alert list and the
 * stored subscription states.
 */
package app.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.net.ApiResponse;
import com.belrilin.wang.ui.user.DirectStartHelpers;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The news rules that the news tab and the alerts rest on: a pager's type, the end of the
 * paging, and subscriptions choosing the alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsApiTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /** The ids in data.news_list, the way the news screens read the reply. */
    private static List<Integer> ids(ApiResponse response) throws Exception {
        assertTrue(response.getMessage(), response.isSuccess());
        // optString returns the text of data whether data is a string or an object, so parsing
        // that text again works for either form.
        JSONArray news = new JSONObject(new JSONObject(response.getData().toString()).optString("data")).getJSONArray("news_list");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < news.length(); i++) {
            ids.add(news.getJSONObject(i).getInt("id"));
        }
        return ids;
    }

    @Test
    public void aPagerGetsItsOwnTypePageByPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the flash news pager is 0, and its news type 1
        assertEquals(List.of(9001, 9002), ids(NewsApi.getTopsNews(context, 0, "", 1, 10)));
        // Page 2 with a page size of 1 holds only the second item.
        assertEquals(List.of(9002), ids(NewsApi.getTopsNews(context, 0, "", 2, 1)));
        // Page 3 holds nothing, which is how the end of the paging shows.
        assertEquals(List.of(), ids(NewsApi.getTopsNews(context, 0, "", 3, 1)));
        // Pager 2 gets only its own item and none of pager 0's.
        assertEquals(List.of(9006), ids(NewsApi.getTopsNews(context, 2, "", 1, 10)));
    }

    @Test
    public void subscriptionsChooseTheAlerts() throws Exception {
        // Signs in first, so the subscriptions changed below belong to this account.
        DirectStartHelpers.signIn("partsyard");
        Context context = RuntimeEnvironment.getApplication();
        // With no subscription, the alert list is empty.
        assertEquals(List.of(), ids(NewsApi.getAlertNews(context, 1, 10)));

        assertTrue(NewsApi.setSubscribeNews(context, 3, 1).isSuccess());
        assertEquals(List.of(9006), ids(NewsApi.getAlertNews(context, 1, 10)));
        JSONArray states = new JSONObject(new JSONObject(NewsApi.getSubscribeNews(context).getData().toString())
                .optString("data")).getJSONArray("subscrb_list");
        // After subscribing to type 3, the entry at index 2 reads 1 and the next entry still reads
        // 0.
        assertEquals(1, states.getJSONObject(2).getInt("type_status"));
        assertEquals(0, states.getJSONObject(3).getInt("type_status"));

        // Unsubscribing empties the alerts again, leaving the subscription as it was before the
        // test.
        assertTrue(NewsApi.setSubscribeNews(context, 3, 0).isSuccess());
        assertEquals(List.of(), ids(NewsApi.getAlertNews(context, 1, 10)));
    }
}
