/*
 * Opens the article screen directly with an intent carrying a title, a page address, an article id
 * and a news type. It checks the titles of the neighbouring articles that the screen loads for
 * that id, and that tapping the next title moves on. It also checks that type 7 hides the collect
 * button, and that collecting and uncollecting an article change both the button and the account's
 * collected news. Since the titles arrive after setup, every check first waits on
 * DirectStartHelpers.textsOnceShown for a known text.
 */
package com.belrilin.wang.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.ui.user.DirectStartHelpers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.NewsApi;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15: reading an industry news article, with the titles of the one before and after it, and going on to the
 * next one.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void articleShowsItsNeighboursAndGoesToTheNext() throws Exception {
        // Article 9003 of type 0; its neighbours are looked up from this id once the screen is set
        // up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.EXTRA_TITLE, "News")
                .putExtra(WebActivity.EXTRA_URL, "http://www.shop.example/news/9003.html")
                .putExtra(WebActivity.EXTRA_ID, 9003)
                .putExtra(WebActivity.EXTRA_NEWS_TYPE, 0);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        TextView next = activity.findViewById(R.id.tv_news_next);
        // Only the next title is waited for, and the previous one is read right after, so this
        // relies on both being set together.
        DirectStartHelpers.textsOnceShown(activity, "下一篇：Waste paper prices at a three-month high");

        assertEquals("上一篇：Aluminium scrap steady", ((TextView) activity.findViewById(R.id.tv_news_prev)).getText().toString());
        assertEquals("下一篇：Waste paper prices at a three-month high", next.getText().toString());

        // The click updates the same screen in place, so the same TextView is read again for the
        // next article's neighbours.
        next.performClick();
        DirectStartHelpers.textsOnceShown(activity, "上一篇：New rules for battery recycling");

        assertEquals("上一篇：New rules for battery recycling", ((TextView) activity.findViewById(R.id.tv_news_prev)).getText().toString());
        assertEquals("下一篇：What the steel outlook means for stainless scrap", next.getText().toString());
    }

    /**
     * Builds the article screen for an id and a news type, with a page address derived from the
     * id, and returns once shownText is on screen.
     */
    private static WebActivity open(int id, int type, String shownText) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.EXTRA_TITLE, "News")
                .putExtra(WebActivity.EXTRA_URL, "http://www.shop.example/news/" + id + ".html")
                .putExtra(WebActivity.EXTRA_ID, id)
                .putExtra(WebActivity.EXTRA_NEWS_TYPE, type);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        DirectStartHelpers.textsOnceShown(activity, shownText);
        return activity;
    }

    @Test
    public void marketAnalysisGoesOnAmongAnalysesAndCantBeCollected() throws Exception {
        // Type 7 finds its neighbours among other type 7 analyses, not among the ordinary news of
        // type 0.
        WebActivity activity = open(9102, 7, "上一篇：Weekly market analysis: copper scrap");

        // For this type the collect button is GONE, not just disabled.
        assertEquals(View.GONE, activity.findViewById(R.id.ib_collect).getVisibility());
        assertEquals("上一篇：Weekly market analysis: copper scrap", ((TextView) activity.findViewById(R.id.tv_news_prev)).getText().toString());
        assertEquals("下一篇：Monthly market analysis: aluminium", ((TextView) activity.findViewById(R.id.tv_news_next)).getText().toString());
    }

    @Test
    public void collectingAnArticleAddsItToMyNewsAndAgainTakesItOut() throws Exception {
        // Collecting needs a signed-in account.
        DirectStartHelpers.signIn("partsyard");
        WebActivity activity = open(9005, 0, "下一篇：Copper futures close higher");
        View collect = activity.findViewById(R.id.ib_collect);
        // The article starts out uncollected, so the first click collects it.
        assertFalse(collect.isSelected());

        collect.performClick();
        waitForToast();
        assertEquals("Collected", ShadowToast.getTextOfLatestToast());
        assertTrue(collect.isSelected());
        // The server's side is checked too: the first page of 10 collected news must name id 9005
        // in its data's text form.
        assertTrue(NewsApi.getCollectionNews(activity, 1, 10).getData().toString().contains("\"id\":9005"));

        // Clearing the toasts makes waitForToast wait for the second toast instead of returning at
        // once on the first.
        ShadowToast.reset();
        collect.performClick();
        waitForToast();
        assertEquals("Removed from your collection", ShadowToast.getTextOfLatestToast());
        assertFalse(collect.isSelected());
        assertFalse(NewsApi.getCollectionNews(activity, 1, 10).getData().toString().contains("\"id\":9005"));
    }

    /**
     * Stops as soon as any toast exists, after at most 100 rounds of 50 ms, and returns quietly on
     * timeout.
     */
    private static void waitForToast() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
