/*
 * Shows a wheel picker for province, city and county and reports the user's choice through a
 * callback. showAreaPicker opens it with default presets, while showAreaPickerWithCodes presets
 * the wheels from the given codes. When isLevel2 is true, only the province and city wheels are
 * shown and the county passed back is null.
 */
package app.geo;

import android.content.Context;
import android.graphics.Color;

import com.belrilin.wang.model.Area;
import com.belrilin.wang.ui.widget.wheel.WheelAreaPicker;

public class AreaPicker {

    public interface OnAreaSelectedListener {
        public void onAreaSelected(Area province, Area city, Area county);
    }

    public static void showAreaPicker(Context context, final boolean isLevel2, final OnAreaSelectedListener listener) {
        showAreaPickerWithCodes(context, null, null, null, isLevel2, listener);
    }

    public static void showAreaPickerWithCodes(Context context, String province, String city, String county, final boolean isLevel2, final OnAreaSelectedListener listener) {
        // Only province is tested: a null province replaces all three presets with fixed default
        // codes, even if city or county were given.
        if (province == null) {
            province = "110000";
            city = "110100";
            county = "110101";
        }
        WheelAreaPicker areaPicker = new WheelAreaPicker.Builder(context).textSize(16).titleBackgroundColor("#26A5FF")
                .titleTextColor("#ffffff").confirmTextColor("#26A5FF").cancelTextColor("#26A5FF")
                .province(province).city(city).district(county).textColor(Color.parseColor("#000000"))
                .provinceCyclic(true).cityCyclic(false).districtCyclic(false).visibleItemsCount(7).itemPadding(20)
                .onlyShowProvinceAndCity(isLevel2).build();

        if (areaPicker.isShowing())
            areaPicker.hide();
        else
            areaPicker.show();

        areaPicker.setOnAreaSelectListener(new WheelAreaPicker.OnAreaSelectListener() {

            // The selected areas arrive in wheel order: index 0 is the province, 1 the city and 2
            // the county. The county index is read only when all three wheels were shown.
            @Override
            public void onSelected(Area... should) {
                if (isLevel2) {
                    listener.onAreaSelected(should[0], should[1], null);
                } else {
                    listener.onAreaSelected(should[0], should[1], should[2]);
                }
            }
        });
    }
}
