/*
 * Drives the waste-item classification form: up to three category rows filled by picking in
 * DicInfoActivity, a delivery-way and an auction-rule radio group, a region field and a count
 * switch. bindClassify loads an existing WasteClassifyInfo into these widgets and resolves its
 * region text off the main thread. onItemClick records which row was tapped and launches the
 * matching picker, and onPicked stores the returned entity for that row and rewrites the rows
 * below it. submit runs a background task that maps the widget state back into the same
 * WasteClassifyInfo and returns it to the calling activity as its result.
 */
package app.classify;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.geo.AreaCache;
import app.geo.AreaPicker;
import app.nav.Navigator;
import app.task.ManagedActivityTask;

import app.rx.ApiObservable;
import app.area.AreaResolver;

import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.model.NamedEntity;
import com.belrilin.wang.model.classify.ClassifyInfo;
import com.belrilin.wang.model.classify.ClassifyItemInfo;
import com.belrilin.wang.model.classify.WasteClassifyInfo;
import com.belrilin.wang.ui.Adapter.DicInfoActivity;
import com.belrilin.wang.ui.home.component.ComponentCategoryActivity;
import com.belrilin.wang.ui.widget.RadioLayout;
import com.kyleduo.switchbutton.SwitchButton;

import app.util.ToastUtil;

import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 物品分类选择
 */
public class WasteClassifySelector extends ClassifySelector implements CompoundButton.OnCheckedChangeListener {
    /**
     * Row index or view id from the last onItemClick. onPicked reads it to decide which level the
     * returned entity fills.
     */
    private int step;

    /**
     * Object loaded by bindClassify or created empty. The submission writes codes into it and
     * returns this same instance.
     */
    private WasteClassifyInfo wasteInfo;
    /**
     * Copies of the chosen category for each row: first for row 0, second for row 1, third for row
     * 2. A null level means its row shows an empty value.
     */
    private ClassifyItemInfo firstLevel, secondLevel, thirdLevel;

    /**
     * Last started submission, kept so submit can skip while it is still running.
     */
    private SubmitTask submitTask;
    private SwitchButton existSwitch;
    /**
     * Mirrors the exist switch, 1 when checked and 0 when unchecked. It starts at 1 until the
     * switch first changes.
     */
    private int countStatus = 1;

    public WasteClassifySelector(Activity activity, int type, RadioLayout[] layouts) {
        super(activity, type, layouts);
        // buildRows treats index 2 as the third-level row, while onPicked adds or removes the last
        // label, so both rely on that being the same entry.
        items = activity.getResources().getStringArray(R.array.waste_classify);
        // The switch is looked up in the activity, so the activity's content view must already be
        // set when this selector is built.
        existSwitch = (SwitchButton) activity.findViewById(R.id.sb_exist);
        existSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Each label before index 2 gets a row. Index 2 is added only when the first level has one of
     * the two metal category names; otherwise the loop stops there and no later labels are added.
     * Each row's value is the matching level's name or an empty string. Example: with three labels
     * and any other first level, rows holds two entries.
     */
    @Override
    void buildRows() {
        rows = new ArrayList<>();
        for (int index = 0; index < items.length; index++) {
            if ((firstLevel != null && (firstLevel.getName().equals("废有色金属") ||
                    firstLevel.getName().equals("有色金属"))) || index != 2) {
                HashMap<String, String> map = new HashMap<>();
                map.put(keyName, items[index]);
                if (index == 0) {
                    if (firstLevel != null) {
                        map.put(VALUE_KEY, firstLevel.getName());
                        rows.add(map);
                        continue;
                    }
                } else if (index == 1) {
                    if (secondLevel != null) {
                        map.put(VALUE_KEY, secondLevel.getName());
                        rows.add(map);
                        continue;
                    }
                } else if (index == 2) {
                    if (thirdLevel != null) {
                        map.put(VALUE_KEY, thirdLevel.getName());
                        rows.add(map);
                        continue;
                    }
                }
                map.put(VALUE_KEY, "");
                rows.add(map);
            } else {
                break;
            }
        }
    }

    /**
     * Clears the loaded info and all levels, blanks every row value and drops the third row if
     * shown, so the form goes back to two rows. It works on rows directly, so getAdapter must have
     * built them first. Unchecking the switch goes through onCheckedChanged, which sets
     * countStatus to 0 when the state changes.
     */
    @Override
    public void reset() {
        wasteInfo = null;
        firstLevel = secondLevel = thirdLevel = null;
        for (int index = 0; index < rows.size(); index++) {
            rows.get(index).put(VALUE_KEY, "");
        }
        if (rows.size() == 3) {
            rows.remove(2);
        }
        ((TextView) activity.findViewById(R.id.tv_city)).setText("");
        existSwitch.setChecked(false);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * A null argument only fills both radio groups with no selection. Otherwise the stored codes
     * choose which label is selected.
     */
    @Override
    public void bindClassify(ClassifyInfo classifyInfo) {
        wasteInfo = (WasteClassifyInfo) classifyInfo;
        if (classifyInfo != null) {
            String[] deliveryWays = activity.getResources().getStringArray(R.array.delivery_way);
            String[] actionRulesArr = activity.getResources().getStringArray(R.array.action_rules);
            // Delivery code 2 selects the physical-delivery label and 1 the warehouse label, while
            // -1 shows the choices with nothing selected. Any other code leaves layouts[0] as it
            // was.
            if (wasteInfo.getDeliveryWay() != -1) {
                if (wasteInfo.getDeliveryWay() == 2) {
                    layouts[0].setItemsWithSelection(deliveryWays, activity.getString(R.string.waste_physical_delivery));
                } else if (wasteInfo.getDeliveryWay() == 1) {
                    layouts[0].setItemsWithSelection(deliveryWays, activity.getString(R.string.waste_warehouse_delivery));
                }
            } else {
                layouts[0].setItems(deliveryWays);
            }
            // The auction rule follows the same scheme: 1 selects the seller's-choice label, 2 the
            // highest-price label, and -1 leaves nothing selected.
            if (wasteInfo.getActionRules() != -1) {
                if (wasteInfo.getActionRules() == 1) {
                    layouts[1].setItemsWithSelection(actionRulesArr, activity.getString(R.string.bid_seller_select));
                } else if (wasteInfo.getActionRules() == 2) {
                    layouts[1].setItemsWithSelection(actionRulesArr, activity.getString(R.string.bid_price_high));
                }
            } else {
                layouts[1].setItems(actionRulesArr);
            }

            // Each item is copied by its position into a fresh level that holds only the id and
            // name. Positions other than 0 to 2 are skipped, and a later item with the same
            // position replaces an earlier one. Rows are not refreshed here, so the names appear
            // only when buildRows runs afterwards on the first getAdapter call.
            List<ClassifyItemInfo> infos = wasteInfo.getItemInfos();
            if (infos != null && infos.size() > 0) {
                for (ClassifyItemInfo itemInfo : infos) {
                    if (itemInfo.getPosition() == 0) {
                        firstLevel = new ClassifyItemInfo();
                        firstLevel.setId(itemInfo.getId());
                        firstLevel.setName(itemInfo.getName());
                    } else if (itemInfo.getPosition() == 1) {
                        secondLevel = new ClassifyItemInfo();
                        secondLevel.setId(itemInfo.getId());
                        secondLevel.setName(itemInfo.getName());
                    } else if (itemInfo.getPosition() == 2) {
                        thirdLevel = new ClassifyItemInfo();
                        thirdLevel.setId(itemInfo.getId());
                        thirdLevel.setName(itemInfo.getName());
                    }
                }
            }

            // Setting the switch also updates countStatus through onCheckedChanged. Any other
            // countStatus value leaves the switch unchanged.
            if (wasteInfo.getCountStatus() == 1) {
                existSwitch.setChecked(true);
            } else if (wasteInfo.getCountStatus() == 0) {
                existSwitch.setChecked(false);
            }

            //设置address，转成地区
            ApiObservable.create(new FlowableOnSubscribe<String>() {
                @Override
                public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                    // Runs on an io thread, and nothing is emitted unless both codes are present.
                    // The text is cached under the province, a tab, then the city. On a miss both
                    // codes are resolved to names: a municipality shows only its province name,
                    // and any other province is joined directly with its city name. The result is
                    // cached only when both names resolved.
                    String province = wasteInfo.getProvince();
                    String city = wasteInfo.getCity();
                    String address = null;
                    if (province != null && city != null) {
                        String cacheKey = province.concat("\t").concat(city);
                        address = AreaCache.getValue(cacheKey);
                        if (address == null) {
                            String provinceText = AreaResolver.getAreaName(activity, province);
                            String cityText = AreaResolver.getAreaName(activity, city);
                            if (provinceText != null && cityText != null) {
                                address = provinceText;
                                if (!AreaResolver.isMunicipality(province)) {
                                    address = address.concat(cityText);
                                }
                                AreaCache.putValue(cacheKey, address);
                            }
                        }
                        ApiObservable.emit(emitter, address);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String o) throws Exception {
                            // The city view is written only on the main thread and only for a
                            // non-null text.
                            if (o != null) {
                                ((TextView) activity.findViewById(R.id.tv_city)).setText(o);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } else {
            String[] deliveryWays = activity.getResources().getStringArray(R.array.delivery_way);
            String[] actionRulesArr = activity.getResources().getStringArray(R.array.action_rules);
            layouts[0].setItems(deliveryWays);
            layouts[1].setItems(actionRulesArr);
        }
        // Guarantees a non-null wasteInfo for the region picker callback and collectSelection.
        if (wasteInfo == null) {
            wasteInfo = new WasteClassifyInfo();
        }
        // Both radio groups become visible whatever was bound.
        layouts[0].setVisibility(View.VISIBLE);
        layouts[1].setVisibility(View.VISIBLE);
    }

    @Override
    public void submit() {
        if (null == wasteInfo) {
            wasteInfo = new WasteClassifyInfo();
        }

        // A previous task whose getFlag reports true blocks a second submission. Otherwise the old
        // task is dropped and a new one is started.
        if (submitTask != null && submitTask.getFlag()) {
            return;
        } else {
            submitTask = null;
        }
        submitTask = new SubmitTask(activity);
        submitTask.executeTask(new Void[0]);
    }

    /**
     * Lazily created list reused across submissions. collectSelection appends the chosen levels to
     * it and hands it to wasteInfo.
     */
    protected List<ClassifyItemInfo> items2;

    private List<ClassifyItemInfo> getItems() {
        if (items2 == null) {
            items2 = new ArrayList<>();
        }
        return items2;
    }

    /**
     * Runs collectSelection in the background. Afterwards it returns the result to the caller
     * under the INTENT_TYPE_PAR extra with RESULT_OK and finishes the activity.
     */
    private class SubmitTask extends ManagedActivityTask {

        public SubmitTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return computeResult((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((ClassifyInfo) result);
        }

        /**
         * Any exception during collection is printed and yields null, and that null is still
         * delivered as the result.
         */
        protected ClassifyInfo computeResult(Void... params) {
            try {
                return collectSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void deliverResult(ClassifyInfo classifyInfo) {
            // The base post-execute step runs before the result intent is built and the activity
            // is finished.
            super.onPostExecute(classifyInfo);
            Intent intent = new Intent();
            intent.putExtra("INTENT_TYPE_PAR", classifyInfo);
            activity.setResult(activity.RESULT_OK, intent);
            activity.finish();
        }

        /**
         * Reverses the mapping in bindClassify by comparing the selected label text with the same
         * string resources. An empty or unrecognised selection becomes -1.
         */
        private ClassifyInfo collectSelection() {
            String dyStr = layouts[0].getSelectText();
            if (!TextUtils.isEmpty(dyStr)) {
                if (activity.getString(R.string.waste_physical_delivery).equals(dyStr)) {
                    wasteInfo.setDeliveryWay(2);
                } else if (activity.getString(R.string.waste_warehouse_delivery).equals(dyStr)) {
                    wasteInfo.setDeliveryWay(1);
                } else {
                    wasteInfo.setDeliveryWay(-1);
                }
            } else {
                wasteInfo.setDeliveryWay(-1);
            }

            String arStr = layouts[1].getSelectText();
            if (!TextUtils.isEmpty(arStr)) {
                if (activity.getString(R.string.bid_seller_select).equals(arStr)) {
                    wasteInfo.setActionRules(1);
                } else if (activity.getString(R.string.bid_price_high).equals(arStr)) {
                    wasteInfo.setActionRules(2);
                } else {
                    wasteInfo.setActionRules(-1);
                }
            } else {
                wasteInfo.setActionRules(-1);
            }

            // Each chosen level becomes a new item tagged with its row position 0, 1 or 2. A null
            // level adds nothing.
            if (firstLevel != null) {
                ClassifyItemInfo itemInfo = new ClassifyItemInfo();
                itemInfo.setPosition(0);
                itemInfo.setId(firstLevel.getId());
                itemInfo.setName(firstLevel.getName());
                getItems().add(itemInfo);
            }

            if (secondLevel != null) {
                ClassifyItemInfo itemInfo = new ClassifyItemInfo();
                itemInfo.setPosition(1);
                // Only the second level records a level value, which is the adapter's row count: 3
                // when the third row is shown, for example, or 2 when it is not.
                itemInfo.setLevel(getAdapter().getCount());
                itemInfo.setId(secondLevel.getId());
                itemInfo.setName(secondLevel.getName());
                getItems().add(itemInfo);
            }

            if (thirdLevel != null) {
                ClassifyItemInfo itemInfo = new ClassifyItemInfo();
                itemInfo.setPosition(2);
                itemInfo.setId(thirdLevel.getId());
                itemInfo.setName(thirdLevel.getName());
                getItems().add(itemInfo);
            }
            wasteInfo.setItemInfos(getItems());
            // This is whatever the switch last reported, or 1 if it never changed.
            wasteInfo.setCountStatus(countStatus);
            return wasteInfo;
        }
    }

    /**
     * Rows 0 to 2 open DicInfoActivity with request codes 11, 12 and 13. Row 1 needs a first level
     * and passes it with type 12, and row 2 passes the second level with type 13.
     */
    @Override
    public void onItemClick(int step) {
        this.step = step;
        if (step == 0) {
            Navigator.startForResult(activity, DicInfoActivity.class, 11);
        } else if (step == 1) {//给DicInfoActivity传参数
            if (firstLevel != null) {
                Intent intent = new Intent(activity, DicInfoActivity.class);
                intent.putExtra("INTENT_TYPE_PAR", firstLevel);
                intent.putExtra("INTENT_TYPE", 12);
                activity.startActivityForResult(intent, 12);
            }
        } else if (step == 2) {//给DicInfoActivity传参数
            // If the first level is not one of the two metal names, a toast says there is no third
            // level. Otherwise the picker opens only if a second level exists.
            if (firstLevel != null && !firstLevel.getName().equals("废有色金属") &&
                    !firstLevel.getName().equals("有色金属")) {
                ToastUtil.showToast(activity, "暂无三级分类");
            } else if (secondLevel != null) {
                Intent intent = new Intent(activity, DicInfoActivity.class);
                intent.putExtra("INTENT_TYPE_PAR", secondLevel);
                intent.putExtra("INTENT_TYPE", 13);
                activity.startActivityForResult(intent, 13);
            }
        } else if (step == R.id.rl_city) {
            openRegionPicker();
        } else {
            Navigator.startForResult(activity, ComponentCategoryActivity.class, 13);
        }
    }

    /**
     * The current province and city codes preselect the picker. When both a province and a city
     * are chosen, their codes are stored on wasteInfo and the city text is set: a municipality
     * shows only the province name, and any other shows province and city separated by a tab. A
     * selection missing either part changes nothing.
     */
    public void openRegionPicker() {
        String code = null;
        String town = null;
        if (wasteInfo != null) {
            code = wasteInfo.getProvince();
            town = wasteInfo.getCity();
        }
        AreaPicker.showAreaPickerWithCodes(activity, code, town,
                null, true, new AreaPicker.OnAreaSelectedListener() {
                    @Override
                    public void onAreaSelected(Area provinceInfo,
                                               Area cityInfo, Area townInfo) {
                        if (wasteInfo == null) {
                            wasteInfo = new WasteClassifyInfo();
                        }
                        if (provinceInfo != null && cityInfo != null) {
                            //要城市码
                            wasteInfo.setProvince(provinceInfo.getCode());
                            wasteInfo.setCity(cityInfo.getCode());
                            String address = "";
                            if (AreaResolver.isMunicipality(provinceInfo.getCode())) {
                                address = provinceInfo.getName();
                            } else {
                                address = provinceInfo.getName().concat(
                                        "\t")
                                        .concat(cityInfo.getName());
                            }
                            ((TextView) activity.findViewById(R.id.tv_city)).setText(address);
                        }
                    }
                });
    }

    /**
     * Ignores null. The step stored by onItemClick decides which level the entity fills.
     */
    @Override
    public void onPicked(NamedEntity namedEntity) {
        if (namedEntity != null) {
            if (step == 0) {
                firstLevel = (ClassifyItemInfo) namedEntity;
                // Picking a metal first level appends a row with the last label if it is missing,
                // and any other first level removes that row if present. Example with three
                // labels: two rows grow to three, or three shrink to two.
                if (firstLevel.getName().equals("废有色金属") ||
                        firstLevel.getName().equals("有色金属")) {
                    if (rows.size() < items.length) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(keyName, items[items.length - 1]);
                        rows.add(map);
                        getAdapter().notifyDataSetChanged();
                    }
                } else {
                    if (rows.size() > items.length - 1) {
                        rows.remove(items.length - 1);
                        getAdapter().notifyDataSetChanged();
                    }
                }
                // Lower levels are cleared only when the new name differs from the value row 0
                // shows, so picking the same first level again keeps the second and third levels.
                if (!TextUtils.isEmpty(namedEntity.getName())
                        && !rows.get(0).get(VALUE_KEY)
                        .equals(firstLevel.getName())) {
                    secondLevel = null;
                    thirdLevel = null;
                    refreshLevels(step, firstLevel);
                }
            } else if (step == 1) {
                secondLevel = (ClassifyItemInfo) namedEntity;
                // The third level is cleared only when the second-level name differs from the one
                // row 1 shows.
                if (!TextUtils.isEmpty(secondLevel.getName())
                        && !rows.get(1).get(VALUE_KEY)
                        .equals(secondLevel.getName())) {
                    thirdLevel = null;
                    refreshLevels(step, secondLevel);
                }
            } else if (step == 2) {
                thirdLevel = (ClassifyItemInfo) namedEntity;
                // A third-level pick always refreshes, because there are no lower levels to clear.
                refreshLevels(step, thirdLevel);
            }
        }
    }

    /**
     * Writes the name into the row at step and blanks every row after it, keeping earlier rows.
     * Example: step 1 on three rows sets row 1, blanks row 2 and leaves row 0 unchanged. A null
     * entity or an empty name changes nothing.
     */
    private void refreshLevels(int step, ClassifyItemInfo namedEntity) {
        if (namedEntity != null) {
            if (!TextUtils.isEmpty(namedEntity.getName())) {
                for (int index = 0; index < rows.size(); index++) {
                    if (index > step) {
                        rows.get(index).put(VALUE_KEY, "");
                    } else {
                        if (index == step) {
                            rows.get(index).put(VALUE_KEY, namedEntity.getName());
                        }
                    }
                }
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps countStatus matched to the switch, which collectSelection later reads.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            countStatus = 1;
        } else {
            countStatus = 0;
        }
    }
}
