/*
 * Builds WheelAreaPicker through its Builder on a plain activity, after installing the area table,
 * and compares getSelectedAreas as a list of codes. To change a wheel, the test sets its value and
 * then calls onValueChange itself, as a scroll would. A new city must reset the district wheel to
 * that city's first district, and a new province must reset both lower wheels. Unknown codes fall
 * back to the first areas, and the two-level picker leaves the district empty. Show and hide
 * switch isShowing.
 */
package com.belrilin.wang.ui.widget.wheel;

import android.app.Activity;
import android.app.Application;

import com.belrilin.wang.model.Area;
import com.belrilin.wang.ui.widget.AreaTestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WheelAreaPickerTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AreaTestData.install(activity);
    }

    /**
     * A null area stays null, so a missing district shows in the list.
     */
    private static String[] codes(Area[] areas) {
        String[] codes = new String[areas.length];
        for (int i = 0; i < areas.length; i++) {
            codes[i] = areas[i] == null ? null : areas[i].getCode();
        }
        return codes;
    }

    @Test
    public void theWheelsOpenOnTheGivenAreasAndFollowTheProvinceAndCity() {
        WheelAreaPicker picker = new WheelAreaPicker.Builder(activity)
                .province("320000").city("320200").district("320205").build();
        assertEquals(java.util.Arrays.asList("320000", "320200", "320205"),
                java.util.Arrays.asList(codes(picker.getSelectedAreas())));

        // Another city shows its own districts, from the first.
        picker.cityWheel.setValue(0);
        // Index 0 is Nanjing, so moving from Wuxi at 1 to 0 gives Nanjing and its first district.
        picker.onValueChange(picker.cityWheel, 1, 0);
        assertEquals(java.util.Arrays.asList("320000", "320100", "320102"),
                java.util.Arrays.asList(codes(picker.getSelectedAreas())));

        // Another province shows its cities and their districts.
        picker.provinceWheel.setValue(0);
        picker.onValueChange(picker.provinceWheel, 1, 0);
        assertEquals(java.util.Arrays.asList("110000", "110100", "110101"),
                java.util.Arrays.asList(codes(picker.getSelectedAreas())));
        // Beijing has a single city, so the city wheel's last index is 0.
        assertEquals(0, picker.cityWheel.getMaxValue());
    }

    @Test
    public void unknownCodesOpenOnTheFirstAreasAndTheTwoLevelPickerHasNoDistrict() {
        WheelAreaPicker picker = new WheelAreaPicker.Builder(activity)
                .province("999999").onlyShowProvinceAndCity(true).build();
        Area[] areas = picker.getSelectedAreas();
        assertEquals("110000", areas[0].getCode());
        assertEquals("110100", areas[1].getCode());
        assertNull(areas[2]);

        assertFalse(picker.isShowing());
        picker.show();
        assertTrue(picker.isShowing());
        picker.hide();
        assertFalse(picker.isShowing());
    }
}
