/*
 * Form for publishing a waste supply or demand listing, or for editing one passed in through the
 * intent. onCreate reads the cache, checks the login, creates WastePublishStore and takes its
 * WasteDetails, which every later step fills in. Fields are chosen on other screens and come back
 * through onActivityResult by request code (5 category, 0 region, 16 phone, 18 description, 26
 * title, 8888 pictures), or through popups. registerListener validates the form, copies the text
 * into WasteDetails and hands it to the store. The store's PublishAction results reach setData,
 * which re-enables the button or moves on to the user's publish list.
 */
package com.belrilin.wang.ui.home.waste;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.action.ShopActionCreator;
import app.geo.AreaPicker;
import app.geo.CacheProvider;
import app.geo.ChopImageEditor;
import app.geo.ChopImagePicker;
import app.nav.Navigator;
import app.nav.PopupMenuHelper;
import app.session.SessionStore;
import app.session.UserSession;
import app.waste.WastePublishStore;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.model.Region;
import com.belrilin.wang.model.User;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.InputActivity;
import com.belrilin.wang.ui.LoginActivity;
import com.belrilin.wang.ui.photo.SelectPictureActivity;
import com.belrilin.wang.ui.user.MyPublishListActivity;


import app.util.DateUtils;
import app.nav.AppUtils;
import app.util.ToastUtil;

public class PublishWasteActivity extends BaseFluxActivity implements View.OnClickListener {

    public static final String EXTRA_PRICE_KEY = "PW_PRICE";

    private TextView categoryText;

    private TextView cityText;

    private TextView titleText;

    private TextView titleHintText;

    private TextView typeHintText;

    private TextView addressHintText;

    private TextView contactHintText;

    private TextView deadlineText;

    private TextView infoText;

    private TextView infoHintText;

    private TextView telText;

    private TextView supplyTypeText;

    private Button submitButton;

    /**
     * Non-zero only when editing an existing listing; registerListener copies it into WasteDetails
     * when it is non-zero.
     */
    private long productId;
    private Area area;
    private ShopActionCreator datePicker;
    /**
     * Created only when an edited listing already has images. registerListener checks it for null
     * before the picture limit and the removed-id steps.
     */
    private ChopImageEditor photoAdapter;
    private ChopImagePicker pictureSelector;
    private SessionStore settingsStore;
    private User currentUser;
    private PopupMenuHelper supplyBidPopup;
    /**
     * wasteDetails is the object taken from this store in onCreate. Every form step writes into
     * it, and it is passed back to startPublish.
     */
    WastePublishStore publishPresenter;
    WasteDetails wasteDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_wast);
        // The cache is read first because subscribeToStore needs it for the login check.
        settingsStore = CacheProvider.getCache(this);
        // savedInstanceState lets the picker restore what onSaveInstanceState saved through
        // saveState.
        pictureSelector = new ChopImagePicker(this, savedInstanceState);

        // With no logged-in user this starts the login screen and calls finish, but onCreate still
        // runs to its end. currentUser then stays null and initViews skips the phone prefill.
        subscribeToStore();
        datePicker = new ShopActionCreator();
        publishPresenter = new WastePublishStore(this);
        wasteDetails = publishPresenter.getWasteDetails();

        // Views must exist before getEventObserver and loadDefaultRegion write to them.
        // loadDefaultRegion runs last, so a complete cached region replaces the city, county and
        // province taken from an edited listing.
        initViews();
        getEventObserver();
        loadDefaultRegion();
    }

    private void getEventObserver() {
        // The BUNDLE extra marks edit mode. Even when its bundle or parcel is null, the supply
        // type row below is still locked.
        if (getIntent().hasExtra("BUNDLE")) {
            Bundle data = getIntent().getBundleExtra("BUNDLE");
            if (data != null) {
                // This local shadows the field. It is read for display, and only the ids and
                // region codes are copied into the store's object through this.wasteDetails.
                WasteDetails wasteDetails = (WasteDetails) data.getParcelable("INTENT_TYPE_PAR");
                if (wasteDetails != null) {
                    productId = wasteDetails.getProductId();
                    categoryText.setText(wasteDetails.getCategoryName());
                    cityText.setText(wasteDetails.getCity());
                    if (!TextUtils.isEmpty(wasteDetails.getTitle())) {
                        titleText.setText(wasteDetails.getTitle());
                    }
                    deadlineText.setText(AppUtils.formatDate(wasteDetails.getDeadLine()));
                    infoText.setText(wasteDetails.getInfo());

                    telText.setText(wasteDetails.getServiceTel());
                    // A supplyBid of 2 is shown as 求购信息 and any other value as 供应信息. This matches
                    // the 2 that selectSupplyBid sets for the first popup choice.
                    if (wasteDetails.getSupplyBid() == 2) {
                        supplyTypeText.setText("求购信息");
                    } else {
                        supplyTypeText.setText("供应信息");
                    }
                    this.wasteDetails.setSupplyBid(wasteDetails.getSupplyBid());
                    this.wasteDetails.setCategoryId(wasteDetails.getCategoryId());
                    this.wasteDetails.setProvince(wasteDetails.getProvince());
                    this.wasteDetails.setCity(wasteDetails.getCity());
                    this.wasteDetails.setCounty(wasteDetails.getCounty());

                    if ((wasteDetails.getImageInfoArrayList() != null) && wasteDetails.getImageInfoArrayList().size() > 0) {
                        findView(R.id.ll_photo).setVisibility(View.VISIBLE);
                        photoAdapter = new ChopImageEditor(this);
                        photoAdapter.bind(findView(R.id.ll_photo), wasteDetails.getImageInfoArrayList());
                    }
                }
            }
            // In edit mode the supply type cannot be changed: its row stops taking clicks and its
            // arrow is hidden.
            findViewById(R.id.rl_supply_type).setClickable(false);
            findView(R.id.iv_supply_type).setVisibility(View.INVISIBLE);

        }
    }

    private void subscribeToStore() {
        if (!UserSession.isLoggedIn(settingsStore)) {
            Intent signInIntent = new Intent(this, LoginActivity.class);
            startActivity(signInIntent);
            finish();
        } else {
            currentUser = UserSession.getCachedUser(settingsStore);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the picker's state so the constructor in onCreate can rebuild it after the
        // activity is recreated.
        pictureSelector.saveState(outState);
    }

    private void initViews() {

        com.cytalia.core.view.TopTitleView topTitleView =
                (com.cytalia.core.view.TopTitleView) findView(R.id.rl_title);
        topTitleView.setTopTitleViewClickListener(this);
        findViewById(R.id.pw_rl_type).setOnClickListener(this);
        findViewById(R.id.pw_rl_address).setOnClickListener(this);
        findViewById(R.id.pw_rl_date).setOnClickListener(this);
        findViewById(R.id.add_pic).setOnClickListener(this);
        findViewById(R.id.rl_describe).setOnClickListener(this);
        findViewById(R.id.rl_tel).setOnClickListener(this);
        findViewById(R.id.rl_waste_title).setOnClickListener(this);
        findViewById(R.id.rl_supply_type).setOnClickListener(this);
        findView(R.id.ll_photo).setVisibility(View.GONE);

        // Title, description and phone can each be clicked as text or as row, and onClick treats
        // each pair alike.
        submitButton = (Button) findClickableView(R.id.pw_ok_publish, this);

        categoryText = (TextView) findViewById(R.id.pw_type);

        cityText = (TextView) findViewById(R.id.pw_address);

        titleText = (TextView) findClickableView(R.id.tv_waste_title, this);

        deadlineText = (TextView) findViewById(R.id.pw_date);

        infoText = (TextView) findClickableView(R.id.pw_describe, this);

        telText = (TextView) findClickableView(R.id.pw_telnum, this);

        supplyTypeText = (TextView) findView(R.id.tv_supply_type);

        // Prefills the phone from the cached user. The value can later be replaced by
        // InputActivity's result, or cleared by registerListener if it is not a phone number.
        if (currentUser != null) {
            telText.setText(currentUser.getTelNumber());
        }

        pictureSelector.bind(findView(R.id.ll_picture));

    }

    /**
     * Uses the cached region only when city, county and both names are all present; province is
     * copied even if empty. The label reads the city name, a space, then the county name.
     */
    private void loadDefaultRegion() {
        Region region = settingsStore.getActualRegion(this);
        if (region == null || TextUtils.isEmpty(region.getCity())
                || TextUtils.isEmpty(region.getCounty()) || TextUtils.isEmpty(region.getCityName()) ||
                TextUtils.isEmpty(region.getCountyName())) {
            return;
        }
        wasteDetails.setCity(region.getCity());
        wasteDetails.setCounty(region.getCounty());
        wasteDetails.setProvince(region.getProvince());
        cityText.setText(region.getCityName().concat(" " + region.getCountyName()));
    }


    //set region and category  type
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled screen leaves the form as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 5) {
                categoryText.setText(data.getStringExtra("RESULT_CONTENT"));
                // A result without RESULT_ID sets category id 0.
                wasteDetails.setCategoryId(data.getIntExtra("RESULT_ID", 0));

            } else if (requestCode == 0) {
                Region region = data.getParcelableExtra("INTENT_TYPE_PAR");
                if (region != null) {
                    wasteDetails.setCity(region.getCity());
                    wasteDetails.setProvince(region.getProvince());
                    wasteDetails.setCounty(region.getCounty());
                    // The label is set to the city name, then replaced by city plus county when
                    // both the county code and the county name exist. With no city name the label
                    // keeps its old text, though the codes have already changed.
                    if (!TextUtils.isEmpty(region.getCityName())) {
                        cityText.setText(region.getCityName());
                        if (!TextUtils.isEmpty(region.getCounty())
                                && !TextUtils.isEmpty(region.getCountyName())) {
                            cityText.setText(region.getCityName()
                                    .concat(" " + region.getCountyName()));
                        }
                    }
                }

            } else if (requestCode == 8888) {
                // 8888 is the picture selection result, handed to the picker.
                pictureSelector.onPicturesPicked(data);
            } else if (requestCode == 16) {
                if (data != null) {
                    telText.setText(data.getStringExtra("RESULT_CONTENT"));
                }
            } else if (requestCode == 18) {
                if (data != null) {
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(data.getStringExtra("RESULT_CONTENT"));
                }
            } else if (requestCode == 26) {
                if (data != null) {
                    titleText.setText(data.getStringExtra("RESULT_CONTENT"));
                }
            }
        }
    }


    /**
     * Runs on the publish button after the network check. It checks supply type, category, city,
     * title, deadline and description in that order, shows a toast for the first empty one, then
     * stops.
     */
    public void registerListener() {

        if (TextUtils.isEmpty(supplyTypeText.getText())) {
            ToastUtil.showToast(this, getString(R.string.choice_supply_bid));
        } else if (TextUtils.isEmpty(categoryText.getText())) {
            ToastUtil.showToast(this, getString(R.string.choice_category));
        } else if (TextUtils.isEmpty(cityText.getText())) {
            ToastUtil.showToast(this, getString(R.string.choice_city));
        } else if (TextUtils.isEmpty(titleText.getText())) {
            ToastUtil.showToast(this, getString(R.string.waste_title_null));
        } else if (TextUtils.isEmpty(deadlineText.getText())) {
            ToastUtil.showToast(this, getString(R.string.choice_time));
        } else if (TextUtils.isEmpty(infoText.getText())) {
            ToastUtil.showToast(this, getString(R.string.input_info));
        } else {

            String uid = UserSession.getUserUid(settingsStore);
            if (!TextUtils.isEmpty(uid)) {
                // Integer.valueOf throws NumberFormatException if the stored uid is not a whole
                // number.
                wasteDetails.setUid(Integer.valueOf(uid));
            }
            //标题
            if (!TextUtils.isEmpty(titleText.getText())) {
                wasteDetails.setTitle(titleText.getText().toString());
            }
            //分类
            if (!TextUtils.isEmpty(categoryText.getText())) {
                wasteDetails.setCategoryName(categoryText.getText().toString());
            }
            //截止时间
            if (!TextUtils.isEmpty(deadlineText.getText())) {
                wasteDetails.setPublishDeadLine(deadlineText.getText().toString());
            }
            //标题
            if (!TextUtils.isEmpty(titleText.getText())) {
                wasteDetails.setTitle(titleText.getText().toString());
            }
            // 86,399,000 ms is 23 h 59 min 59 s, so the deadline counts to the end of its day. If
            // the parsed date is midnight, the listing is rejected with time_out only once
            // 23:59:59 of that day has passed.
            long time = NumberUtils.sum(DateUtils.parseDate(wasteDetails.getPublishDeadLine()),
                    86399000L);
            if (time < System.currentTimeMillis()) {
                ToastUtil.showToast(this, getString(R.string.time_out));
                return;
            }
            //信息
            if (!TextUtils.isEmpty(infoText.getText())) {
                wasteDetails.setInfo(infoText.getText().toString());
            }
            //电话
            if (!TextUtils.isEmpty(telText.getText()) && AppUtils.isPhoneNumber(telText.getText().toString())) {
                wasteDetails.setContactTel(telText.getText().toString());
            } else {
                telText.setText("");
            }
            //编辑设置产品ID
            if (productId != 0) {
                wasteDetails.setProductId(productId);
            }
            if (photoAdapter != null) {
                // Only checked when editing a listing that had images: kept plus newly picked
                // images may not exceed 5. Example: 3 kept and 3 new gives 6, which blocks the
                // publish.
                if (photoAdapter.getCount() + pictureSelector.getPicPaths().size() > 5) {
                    ToastUtil.showToast(this, getString(R.string.picture_count));
                    return;
                }
            }
            // Removed image ids are sent only when there are any.
            if (photoAdapter != null && !photoAdapter.getRemovedIds().isEmpty()) {
                wasteDetails.setImageIdList(photoAdapter.getRemovedIds());
            }
            wasteDetails.setmPhotoList(pictureSelector.getPicPaths());
            publishPresenter.startPublish(this, wasteDetails);
            // The button stays disabled until setData gets TYPE_SUCCESS or TYPE_FAILED, or until
            // onStart runs again.
            submitButton.setEnabled(false);

        }
    }

    @Override
    public void setData(Object data) {

        if (data instanceof WastePublishStore.PublishAction) {
            WastePublishStore.PublishAction action = (WastePublishStore.PublishAction) data;
            if ("TYPE_TIME_UPDATE".equals(action.getKey())) {
                deadlineText.setText(publishPresenter.getPredictTime());
            } else if ("TYPE_SUCCESS".equals(action.getKey())) {
                submitButton.setEnabled(true);
                Intent intent = new Intent(this, MyPublishListActivity.class);
                intent.putExtra("contant_type", "waste");
                startActivity(intent);
                finish();
            } else if ("TYPE_FAILED".equals(action.getKey())) {
                submitButton.setEnabled(true);
            }
        }
    }

    @Override
    public BaseStore getStore() {
        return publishPresenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pw_rl_type) { // select category info
            Intent into_type_activity = new Intent(this, WasteCategoryActivity.class);
            startActivityForResult(into_type_activity, 5);
        } else if (v.getId() == R.id.pw_rl_address) {// select region info
            // The area picker opens on the listing's current codes when a province is set, and
            // with no preselection otherwise.
            if (wasteDetails != null && wasteDetails.getProvince() != null) {
                openAreaPicker(wasteDetails.getProvince(), wasteDetails.getCity(),
                        wasteDetails.getCounty());
            } else {
                openAreaPicker(null, null, null);
            }
        } else if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.pw_rl_date) {
            // The deadline label is not written here; only setData writes it, on TYPE_TIME_UPDATE.
            datePicker.predictTime();
        } else if (v.getId() == R.id.pw_ok_publish) {
            // Publishing is refused with a toast when no network is reported.
            if (ToastUtil.isNetworkAvailable(this)) {
                registerListener();
            } else {
                ToastUtil.showToast(this, getString(R.string.common_loading_net_error));
            }
        } else if (v.getId() == R.id.add_pic) {
            Navigator.open(this, SelectPictureActivity.class);
        } else if (v.getId() == R.id.rl_describe || v.getId() == R.id.pw_describe) {
            // The request codes passed here are the ones onActivityResult matches: 18 description,
            // 16 phone, 26 title.
            openInputScreen(infoText.getText().toString(), "DESCRIBE",
                    18);
        } else if (v.getId() == R.id.rl_tel || v.getId() == R.id.pw_telnum) {
            openInputScreen(telText.getText().toString(), "PHONE_NUMBER",
                    16);
        } else if (v.getId() == R.id.rl_waste_title || v.getId() == R.id.tv_waste_title) {
            openInputScreen(titleText.getText().toString(), "WASTE_NAME",
                    26);
        } else if (v.getId() == R.id.rl_supply_type) {
            selectSupplyBid(v);
        }
    }

    /**
     * is supply or demand
     *
     * @param v view
     */
    public void selectSupplyBid(View v) {
        // Popup index 0 maps to supplyBid 2 and index 1 to 4, and the choice is also saved in the
        // cache. Any other index still sets the label from items but leaves the bid unchanged.
        final String[] items = getResources().getStringArray(R.array.sort_supply_bid);

        if (supplyBidPopup == null) {
            supplyBidPopup = new PopupMenuHelper(this);
        }

        supplyBidPopup.show(v, items, new PopupMenuHelper.OnSortSelectedListener() {
            @Override
            public void onSortSelected(int index) {
                if (index == 0) {
                    wasteDetails.setSupplyBid(2);
                    settingsStore.setSupplyBid(PublishWasteActivity.this, 2);
                } else if (index == 1) {
                    wasteDetails.setSupplyBid(4);
                    settingsStore.setSupplyBid(PublishWasteActivity.this, 4);
                }
                // show the chosen type
                supplyTypeText.setText(items[index]);
            }
        });
    }

    public void openAreaPicker(String defaultProvince, String defaultCity, String defaultCounty) {
        AreaPicker.showAreaPickerWithCodes(PublishWasteActivity.this, defaultProvince, defaultCity,
                defaultCounty, false, new AreaPicker.OnAreaSelectedListener() {
                    @Override
                    public void onAreaSelected(Area province, Area city, Area county) {
                        // A partial selection is ignored. Here the city and county names are
                        // joined with no space, unlike loadDefaultRegion and onActivityResult.
                        if (province == null || city == null || county == null) {
                            return;
                        }
                        cityText.setText(city.getName().concat(county.getName()));
                        wasteDetails.setProvince(province.getCode());
                        wasteDetails.setCity(city.getCode());
                        wasteDetails.setCounty(county.getCode());
                    }
                });
    }

    /**
     * The current text is passed under contant_type only when it is non-empty. title tells
     * InputActivity which field it is editing, and requestCode routes the result back through
     * onActivityResult.
     */
    public void openInputScreen(String inputText, String title, int requestCode) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(inputText)) {
            bundle.putString("contant_type", inputText);
        }
        bundle.putString("INTENT_TYPE", title);
        Navigator.startForResult(this, InputActivity.class, requestCode, bundle);
    }

    @Override
    protected void onStart() {
        // Re-enables publishing each time the screen becomes visible, even while an earlier
        // publish has not yet reported back.
        super.onStart();
        submitButton.setEnabled(true);
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.publish_wast);
    }
}
