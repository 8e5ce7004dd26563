/*
 * Resizes each tab of a TabLayout to the width of its label and spaces the tabs with 60 dp margins
 * on each side. The work is posted so it runs after layout. It reads each tab's label through
 * reflection, and a missing field or an access failure is printed and stops the remaining tabs
 * from being adjusted.
 */
package app.geo;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.nav.DensityUtil;

import java.lang.reflect.Field;

public class TabLayoutHelper {
    public void adjustTabPadding(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first child of the TabLayout is taken as the strip that holds one view
                    // per tab.
                    LinearLayout ll = (LinearLayout) tabLayout.getChildAt(0);
                    int paddingPx = DensityUtil.dpToPx(tabLayout.getContext(), 60.0F);
                    for (int i = 0; i < ll.getChildCount(); i++) {
                        View child = ll.getChildAt(i);
                        // Each tab view keeps its label in a private field
                        Field f = child.getClass().getDeclaredField("mTextView");
                        f.setAccessible(true);
                        TextView tv = (TextView) f.get(child);
                        child.setPadding(0, 0, 0, 0);
                        int width = tv.getWidth();
                        if (width == 0) {
                            // measure(0, 0) passes UNSPECIFIED specs, so a label that has not been
                            // laid out reports its natural text width.
                            tv.measure(0, 0);
                            width = tv.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        // With its padding cleared, a tab takes exactly the label width plus both
                        // margins: a 120 px label with margins of m px takes 120 + 2m px in the
                        // strip.
                        params.width = width;
                        params.leftMargin = paddingPx;
                        params.rightMargin = paddingPx;
                        child.setLayoutParams(params);
                        child.invalidate();

                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
