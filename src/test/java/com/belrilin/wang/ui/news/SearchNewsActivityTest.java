/*
 * Drives the search preview screen in its news mode. Typing words and pressing the keyboard's
 * search action must start SearchNewsActivity, which is then built from that very intent and must
 * list only the titles that contain the word. The mode is passed twice, as a top-level SEARCH_TYPE
 * extra and inside a nested Bundle under BUNDLE, both set to 5.
 */
package com.belrilin.wang.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belrilin.wang.R;
import com.belrilin.wang.ui.SearchPreviewActivity;
import com.belrilin.wang.ui.user.DirectStartHelpers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7: a search from the news tab's search screen lists the news whose title holds the words.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchNewsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before the test of this class.
        StandIn.start();
    }

    @Test
    public void newsSearchListsTheMatchingNews() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("SEARCH_TYPE", 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPreviewActivity.class)
                .putExtra("SEARCH_TYPE", 5).putExtra("BUNDLE", bundle);
        SearchPreviewActivity preview = Robolectric.buildActivity(SearchPreviewActivity.class, intent).setup().get();
        EditText words = preview.findViewById(R.id.et_content);
        words.setText("copper");
        // onEditorAction with IME_ACTION_SEARCH plays the keyboard's search key; under Robolectric
        // the started activity is only recorded, so it is fetched from the shadow and checked by
        // class name.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(SearchNewsActivity.class.getName(), next.getComponent().getClassName());

        // The results activity is built from the recorded intent, so it receives whatever words
        // and extras the preview put there.
        SearchNewsActivity results = Robolectric.buildActivity(SearchNewsActivity.class, next).setup().get();
        List<String> texts = DirectStartHelpers.textsOnceShown(results, "Copper futures close higher");

        // The query is lowercase while the expected titles begin with a capital, so the match must
        // ignore case; the aluminium title checks that a non-matching news item stays out.
        assertTrue(texts.contains("Copper futures close higher"));
        assertTrue(texts.contains("Copper scrap up 1% this morning"));
        assertFalse(texts.contains("Aluminium scrap steady"));
    }
}
