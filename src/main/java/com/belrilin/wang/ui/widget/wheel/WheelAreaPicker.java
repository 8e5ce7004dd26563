/*
 * Builds a pop-up at the bottom of the screen with three NumberPicker wheels for province, city
 * and district, filled from AreaResolver, and reports the chosen Area objects to a listener. The
 * Builder collects colours, sizes, cyclic flags and starting codes. The constructor lays out the
 * title bar and the wheels, loads the provinces, then calls loadCities, which ends in
 * loadDistricts. Every wheel reports to onValueChange, which reloads only the wheels below the one
 * turned, so the provinces, cities and districts lists always match the wheels. Confirm hides the
 * pop-up and passes getSelectedAreas to the listener.
 */
package com.belrilin.wang.ui.widget.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrilin.wang.model.Area;

import app.area.AreaResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * A pop-up at the bottom of the screen with a wheel for the province, the city and the district
 * (the last one left out in province-and-city mode). Turning a wheel reloads the wheels after it;
 * the confirm button reports the areas on the wheels.
 */
public class WheelAreaPicker implements NumberPicker.OnValueChangeListener {

    public interface OnAreaSelectListener {
        void onSelected(Area... areas);
    }

    public static class Builder {
        private final Context context;
        /**
         * Size in sp; it is applied to the wheels only on API 29 and later, as is textColor.
         */
        private int textSize = 16;
        private String titleBackgroundColor = "#E9E9E9";
        private String titleTextColor = "#000000";
        private String confirmTextColor = "#000000";
        private String cancelTextColor = "#000000";
        /**
         * Starting codes are matched against Area.getCode; a null or unmatched code selects the
         * first entry.
         */
        private String province;
        private String city;
        private String district;
        private int textColor = Color.BLACK;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private int visibleItemsCount = 5;
        /**
         * Used in dp, then split evenly between the padding above and below the wheels.
         */
        private int itemPadding = 5;
        /**
         * Hides the district wheel and keeps the districts list empty, so the third reported area
         * is null.
         */
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder confirmTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder province(String code) {
            this.province = code;
            return this;
        }

        public Builder city(String code) {
            this.city = code;
            return this;
        }

        public Builder district(String code) {
            this.district = code;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            this.visibleItemsCount = count;
            return this;
        }

        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            this.onlyShowProvinceAndCity = only;
            return this;
        }

        /**
         * The picker keeps this builder as config, and loadDistricts reads onlyShowProvinceAndCity
         * from it on every reload.
         */
        public WheelAreaPicker build() {
            return new WheelAreaPicker(this);
        }
    }

    private final Context context;
    private final Builder config;
    private final PopupWindow popup;
    final NumberPicker provinceWheel;
    final NumberPicker cityWheel;
    final NumberPicker districtWheel;
    /**
     * Each list holds exactly what its wheel shows, so a wheel's value is an index into its list.
     */
    List<Area> provinces = new ArrayList<>();
    List<Area> cities = new ArrayList<>();
    List<Area> districts = new ArrayList<>();
    private OnAreaSelectListener listener;

    private WheelAreaPicker(Builder builder) {
        this.context = builder.context;
        this.config = builder;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(Color.parseColor(builder.titleBackgroundColor));
        int padding = (int) (12 * density);
        titleBar.setPadding(padding, padding, padding, padding);
        TextView cancel = titleButton("Cancel", builder.cancelTextColor, Gravity.START);
        TextView title = titleButton("Select area", builder.titleTextColor, Gravity.CENTER);
        TextView confirm = titleButton("OK", builder.confirmTextColor, Gravity.END);
        // Weights 1:2:1 give the title half the bar and the two buttons a quarter each.
        titleBar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        titleBar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleBar);

        LinearLayout wheels = new LinearLayout(context);
        // For example, the default padding of 5 at density 2 gives 10px, so 5px goes above the
        // wheels and 5px below.
        wheels.setPadding(0, (int) (builder.itemPadding * density / 2), 0, (int) (builder.itemPadding * density / 2));
        provinceWheel = wheel(wheels, builder.provinceCyclic);
        cityWheel = wheel(wheels, builder.cityCyclic);
        districtWheel = wheel(wheels, builder.districtCyclic);
        // GONE takes the wheel out of the layout, so the remaining two wheels share the width.
        districtWheel.setVisibility(builder.onlyShowProvinceAndCity ? View.GONE : View.VISIBLE);
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up is hidden before the listener runs, so the listener sees it closed.
                hide();
                if (listener != null) {
                    listener.onSelected(getSelectedAreas());
                }
            }
        });

        // A focusable pop-up with a background that is touchable outside is dismissed by a touch
        // outside it.
        popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);

        // Provinces must be filled first because loadCities reads the province wheel's value.
        provinces = AreaResolver.getProvinces(context);
        fill(provinceWheel, provinces, indexOf(provinces, builder.province));
        loadCities(builder.city, builder.district);
    }

    private TextView titleButton(String text, String color, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(gravity | Gravity.CENTER_VERTICAL);
        return view;
    }

    private NumberPicker wheel(LinearLayout parent, boolean cyclic) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the picker's inner text field from taking focus, so the wheels are scrolled and
        // never typed into.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(cyclic);
        // The tag keeps the cyclic flag so fill can re-apply it each time the list size changes.
        picker.setTag(cyclic);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(config.textColor);
            // setTextSize takes pixels here, so sp is scaled, e.g. 16sp at scaledDensity 3 is
            // 48px.
            picker.setTextSize(config.textSize * context.getResources().getDisplayMetrics().scaledDensity);
        }
        picker.setOnValueChangedListener(this);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static int indexOf(List<Area> areas, String code) {
        // Falls through to 0 when the code is null or not found, which selects the first entry.
        for (int i = 0; code != null && i < areas.size(); i++) {
            if (code.equals(areas.get(i).getCode())) {
                return i;
            }
        }
        return 0;
    }

    /** Puts these areas on the wheel, with the one at index selected. */
    private void fill(NumberPicker picker, List<Area> areas, int index) {
        // The old names are cleared before the range changes, so a new max above the old array's
        // length cannot index past that array.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, areas.size() - 1));
        // An empty list still gets one blank slot, so the wheel's range 0..0 shows nothing; with
        // items, the blank is overwritten.
        String[] names = new String[Math.max(1, areas.size())];
        names[0] = "";
        for (int i = 0; i < areas.size(); i++) {
            names[i] = areas.get(i).getName();
        }
        picker.setDisplayedValues(names);
        // Wraps only if the wheel is cyclic and has more than one item, e.g. a single city never
        // wraps.
        picker.setWrapSelectorWheel((Boolean) picker.getTag() && areas.size() > 1);
        picker.setValue(index);
    }

    private static Area at(List<Area> areas, int index) {
        // Gives null on an empty list, where the wheel still sits at 0.
        return index >= 0 && index < areas.size() ? areas.get(index) : null;
    }

    /** The cities of the province on the wheel, then their districts. */
    private void loadCities(String cityCode, String districtCode) {
        Area province = at(provinces, provinceWheel.getValue());
        // With no province, the cities list is empty and the district list follows as empty.
        cities = province == null ? new ArrayList<Area>() : AreaResolver.getAreasByParent(context, province.getCode());
        fill(cityWheel, cities, indexOf(cities, cityCode));
        loadDistricts(districtCode);
    }

    private void loadDistricts(String districtCode) {
        Area city = at(cities, cityWheel.getValue());
        districts = city == null || config.onlyShowProvinceAndCity ? new ArrayList<Area>()
                : AreaResolver.getAreasByParent(context, city.getCode());
        fill(districtWheel, districts, indexOf(districts, districtCode));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == provinceWheel) {
            // Passing nulls moves the lower wheels to the first city and district of the new
            // province.
            loadCities(null, null);
        } else if (picker == cityWheel) {
            loadDistricts(null);
        }
    }

    /** Province, city and district on the wheels; null where a wheel is empty. */
    Area[] getSelectedAreas() {
        // In province-and-city mode the districts list is empty, so the third element is always
        // null.
        return new Area[]{at(provinces, provinceWheel.getValue()), at(cities, cityWheel.getValue()),
                at(districts, districtWheel.getValue())};
    }

    public void setOnAreaSelectListener(OnAreaSelectListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show() {
        // With a non-Activity context there is no window to anchor to, and nothing is shown.
        if (context instanceof Activity) {
            View anchor = ((Activity) context).getWindow().getDecorView();
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public void hide() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
