/*
 * First step of a create-store form. The logo, name, contact, contact phone and location are
 * picked in other screens, started for a result, and onActivityResult writes each result into a
 * view or into storeInfo. The type comes from a popup that hides the types the user's existing
 * stores already have, while address and intro are typed here under a length limit. Submit checks
 * the fields in a fixed order, then asks the server whether the name exists. If it does not,
 * goToNextStep copies the fields into storeInfo and opens CreateStoreActivity2 with request code
 * 35, whose result replaces storeInfo. storeInfo and storeList are kept across recreation through
 * the saved bundle.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.RequestHelper;
import app.api.StoreRequest;
import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.nav.PopupMenuHelper;

import app.rx.ApiObservable;

import app.area.AreaResolver;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.model.MyShopList;
import com.belrilin.wang.model.StoreInfo;
import com.belrilin.wang.ui.CityAreaActivity;
import com.belrilin.wang.ui.InputActivity;
import com.belrilin.wang.ui.photo.SelectPictureActivity;

import app.net.ApiResponse;

import app.util.InputFilters;
import app.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建店铺
 */
public class CreateStoreActivity1 extends BaseActivity implements View.OnClickListener {

    private TextView storeNameView;

    private TextView storeTypeView;

    private ImageView logoImage;

    private TextView locationView;

    private EditText addressEdit;

    private EditText introEdit;

    /**
     * Logo and type are written here when picked; name, address, intro, area codes and contacts
     * are copied in only by goToNextStep.
     */
    private StoreInfo storeInfo;

    /**
     * Request code for SelectPictureActivity. Its result carries the chosen logo path.
     */
    private static final int REQUEST_LOGO = 10;

    /**
     * Set together from the CityAreaActivity result (request code 0); goToNextStep reads their
     * codes.
     */
    private Area province, city, area;

    private View storeTypeRow;

    /**
     * The user's existing stores. Used only to remove store types they already have from the type
     * popup.
     */
    private ArrayList<MyShopList> storeList;

    /**
     * KEY_STORE_ADDRESS and KEY_STORE_INTRO tell a LengthLimitWatcher which field and which limit
     * it guards.
     */
    private static final String KEY_STORE_ADDRESS = "STORE_ADDRESS";

    /**
     * 地址字数限制
     */
    private final static int MAX_ADDRESS_LENGTH = 100;

    private static final String KEY_STORE_INTRO = "STORE_INTRO";

    private TextView contactView, contactTelView;


    /**
     * 简介字数限制
     */
    private final static int MAX_INTRO_LENGTH = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_store1);

        initViews();

        if (savedInstanceState != null) {
            // After recreation both come from the bundle; on a fresh start the list comes from the
            // "INTENT_STORE_LIST" extra and storeInfo stays null.
            storeInfo = savedInstanceState.getParcelable("store_info");
            storeList = savedInstanceState.getParcelableArrayList("store_list");
        } else {
            storeList = getIntent()
                    .getParcelableArrayListExtra("INTENT_STORE_LIST");
        }
        if (storeInfo == null) {
            storeInfo = new StoreInfo();
            // A new store's type defaults to 3; a restored one keeps the type saved in the bundle.
            storeInfo.setType(3);
        }

    }

    private void initViews() {
        ((TopTitleView) findViewById(R.id.title))
                .setTopTitleViewClickListener(this);

        logoImage = (ImageView) findViewById(R.id.iv_logo);
        storeNameView = (TextView) findViewById(R.id.tv_store_name);
        storeTypeView = (TextView) findViewById(R.id.tv_store_type);
        locationView = (TextView) findViewById(R.id.tv_store_location);
        addressEdit = (EditText) findViewById(R.id.edt_store_address);
        introEdit = (EditText) findViewById(R.id.edt_store_intro);
        // Both fields filter emoji through InputFilters. Length is enforced by LengthLimitWatcher
        // rather than by a filter, so over-long text is cut and a message is shown.
        InputFilter[] filters3 = {new InputFilters.EmojiInputFilter()};
        InputFilter[] filters1 = {new InputFilters.EmojiInputFilter()};
        addressEdit.setFilters(filters3);
        addressEdit.addTextChangedListener(new LengthLimitWatcher(
                KEY_STORE_ADDRESS));
        introEdit.setFilters(filters1);
        introEdit
                .addTextChangedListener(new LengthLimitWatcher(KEY_STORE_INTRO));

        findViewById(R.id.rl_store_logo).setOnClickListener(this);
        findViewById(R.id.rl_store_name).setOnClickListener(this);

        storeTypeRow = findView(R.id.rl_store_type);
        storeTypeRow.setOnClickListener(this);

        findViewById(R.id.rl_store_location).setOnClickListener(this);

        contactView = findView(R.id.tv_contact_content);
        contactTelView = findView(R.id.tv_contact_tel_content);

        findClickableView(R.id.rl_contact, this);
        findClickableView(R.id.rl_contact_tel, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (storeInfo != null) {
            outState.putParcelable("store_info", storeInfo);
        }
        // An empty list is not saved, so after restore storeList is null, which
        // showStoreTypeDialog treats the same as empty.
        if (storeList != null && storeList.size() > 0) {
            outState.putParcelableArrayList("store_list", storeList);
        }
    }

    /**
     * Cuts a field back to its limit after each change. The setText call re-runs afterTextChanged,
     * but the text is then within the limit, so nothing more happens. Example: pasting 120
     * characters into the address shows the message, keeps the first 100, and puts the cursor at
     * 100.
     */
    private class LengthLimitWatcher implements TextWatcher {

        private String limitKey;

        public LengthLimitWatcher(String limitKey) {
            this.limitKey = limitKey;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int b, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable inputContent) {
            if (limitKey.equals(KEY_STORE_ADDRESS)) {
                if (inputContent.toString().length() > MAX_ADDRESS_LENGTH) {
                    LoginChecker.showMessage(CreateStoreActivity1.this, getString(R.string.beyong_words_one_hundred));
                    addressEdit.setText(inputContent.toString().substring(0,
                            MAX_ADDRESS_LENGTH));
                    addressEdit.setSelection(MAX_ADDRESS_LENGTH);
                }
            } else if (limitKey.equals(KEY_STORE_INTRO)) {
                if (inputContent.toString().length() > MAX_INTRO_LENGTH) {
                    LoginChecker.showMessage(CreateStoreActivity1.this, getString(R.string.beyong_words_five_hundred));
                    introEdit.setText(inputContent.toString().substring(0,
                            MAX_INTRO_LENGTH));
                    introEdit.setSelection(MAX_INTRO_LENGTH);
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        // 屏蔽快速点击
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rl_store_logo:
                SelectPictureActivity.start(this, REQUEST_LOGO);
                break;
            case R.id.rl_store_name:
                // Request codes 26, 37 and 38 match the branches in onActivityResult that put the
                // returned text into the name, contact and contact phone views. The string names
                // the field for InputActivity.
                startInputActivity(storeNameView.getText().toString(),
                        "STORE_NAME", 26);
                break;
            case R.id.rl_store_type:
                showStoreTypeDialog();
                break;
            case R.id.rl_contact://联系人
                startInputActivity(contactView.getText().toString(), "INTENT_CONTACT", 37);
                break;
            case R.id.rl_contact_tel://联系方式
                startInputActivity(contactTelView.getText().toString(), "INTENT_CONTACT_PHONE", 38);
                break;
            case R.id.rl_store_location:
                // Request code 0 is the location picker; its result fills province, city and area.
                Navigator.startForResult(this, CityAreaActivity.class, 0);
                break;
            case R.id.tv_right:
                submitStore();
                break;
            default:
                break;
        }
    }

    /**
     * Starts from the three type labels and removes those whose type number (1, 2 or 3) appears in
     * storeList. Example: if the user owns type 1 and type 3 stores, only the component label is
     * offered. The picked label is mapped back to its number by comparing strings.
     */
    private void showStoreTypeDialog() {
        PopupMenuHelper helper = new PopupMenuHelper(this);

        ArrayList<String> list = new ArrayList<String>();
        final String chopType = getString(R.string.chop_enterprise_store);
        final String componentType = getString(R.string.component_enterprise_store);
        final String wasteType = getString(R.string.waste_enterprise_store);
        list.add(chopType);
        list.add(componentType);
        list.add(wasteType);
        if (storeList != null && storeList.size() > 0) {
            // existList holds each label at most once, and removeAll removes every match from
            // list.
            ArrayList<String> existList = new ArrayList<String>();
            for (int i = 0; i < storeList.size(); i++) {
                if(storeList.get(i).getStoreType() == 1 && !existList.contains(chopType)) {
                    existList.add(chopType);
                } else if(storeList.get(i).getStoreType() == 2 && !existList.contains(componentType)) {
                    existList.add(componentType);
                } else if (storeList.get(i).getStoreType() == 3 && !existList.contains(wasteType)) {
                    existList.add(wasteType);
                }

            }
            list.removeAll(existList);
        }

        final String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }

        helper.show(storeTypeRow, array, new PopupMenuHelper.OnSortSelectedListener() {

            @Override
            public void onSortSelected(int position) {
                // position indexes the filtered array, not the full list of three, so the label
                // rather than the index decides the type number.
                String type = array[position];
                storeTypeView.setText(type);
                if (type.equals(chopType)) {
                    storeInfo.setType(1);
                } else if (type.equals(componentType)) {
                    storeInfo.setType(2);
                } else if (type.equals(wasteType)) {
                    storeInfo.setType(3);
                }
            }
        });
    }

    /**
     * 公用启动Input Activity方法
     */
    public void startInputActivity(String value, String type, int requestCode) {
        // The current value is passed under "contant_type" only when it is not empty, so blank
        // fields open InputActivity with no starting value. INTENT_TYPE is always set.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(value)) {
            bundle.putString("contant_type", value);
        }
        bundle.putString("INTENT_TYPE", type);
        Navigator.startForResult(this, InputActivity.class, requestCode, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled screen leaves the earlier values in
        // place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                province = data.getParcelableExtra("extra_province");
                city = data.getParcelableExtra("extra_city");
                area = data.getParcelableExtra("extra_area");

                // The label is set only when all three areas came back. This is why goToNextStep
                // can read their codes once submitStore has found the label not empty. For
                // provinces flagged by isMunicipality, the province name is left out of the label.
                if (province != null && city != null && area != null) {
                    if (AreaResolver.isMunicipality(province.getCode())) {
                        locationView.setText(city.getName() + area.getName());
                    } else {
                        locationView.setText(province.getName() + city.getName()
                                + area.getName());
                    }
                }
            } else if (requestCode == 26) {
                String data_back = data.getStringExtra("RESULT_CONTENT");
                // An empty returned name is ignored and the previous name stays.
                if (!TextUtils.isEmpty(data_back)) {
                    storeNameView.setText(data_back);
                }
            } else if (requestCode == 8888) {
                ArrayList<String> mreturnUrlList = data.getStringArrayListExtra("EXTRA_PHOTO_RESULT");
                if (mreturnUrlList != null && mreturnUrlList.size() > 0) {
                    ImageLoader.loadImage(this, logoImage, mreturnUrlList.get(0));
                }
            } else if (requestCode == REQUEST_LOGO) {
                if (data != null) {
                    String url = data
                            .getStringExtra("PORTRAIT_FILE_PATH");
                    // The path is both shown and stored; submitStore checks storeInfo's logo, not
                    // the image view.
                    ImageLoader.loadImage(this, logoImage, url);
                    storeInfo.setLogo(url);
                }

            } else if (requestCode == 35) {
                // Result from CreateStoreActivity2. When data is present, the returned StoreInfo
                // replaces the current one.
                if (storeInfo == null) {
                    storeInfo = new StoreInfo();
                }

                if (data != null) {
                    storeInfo = data.getParcelableExtra("INTENT_TYPE_PAR");
                }

            } else if (requestCode == 37) {
                String data_back = data.getStringExtra("RESULT_CONTENT");
                if (!TextUtils.isEmpty(data_back)) {
                    contactView.setText(data_back);
                }
            } else if (requestCode == 38) {
                String data_back = data.getStringExtra("RESULT_CONTENT");
                if (!TextUtils.isEmpty(data_back)) {
                    contactTelView.setText(data_back);
                }
            }
        }
    }

    private void submitStore() {
        if (storeInfo != null) {
            // Checks stop at the first failure with a matching toast: logo, name, location,
            // address, intro, contact, then contact phone. Text fields count as empty when blank
            // after trim. Type is not checked because storeInfo always starts with a type. When
            // storeInfo is null, nothing happens.
            if (TextUtils.isEmpty(storeInfo.getLogo())) {
                ToastUtil.showToast((Context) CreateStoreActivity1.this, R.string.remind_select_logo);
                return;
            }
            if (TextUtils.isEmpty(storeNameView.getText().toString().trim())) {
                ToastUtil.showToast((Context) CreateStoreActivity1.this, R.string.remind_input_name);
                return;
            }
            if (TextUtils.isEmpty(locationView.getText().toString().trim())) {
                ToastUtil.showToast((Context) CreateStoreActivity1.this, R.string.remind_select_location);
                return;
            }
            if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
                ToastUtil.showToast((Context) CreateStoreActivity1.this, R.string.remind_input_address);
                return;
            }
            if (TextUtils.isEmpty(introEdit.getText().toString().trim())) {
                ToastUtil.showToast((Context) CreateStoreActivity1.this, R.string.remind_input_intro);
                return;
            }
            if (TextUtils.isEmpty(contactView.getText().toString().trim())) {
                ToastUtil.showToast((Context) CreateStoreActivity1.this, R.string.remind_input_contact);
                return;
            }

            // The phone must be non-blank after trim, and isPhoneNumber is then called on the
            // untrimmed text.
            if (TextUtils.isEmpty(contactTelView.getText().toString().trim()) || !AppUtils.isPhoneNumber(contactTelView.getText().toString())) {
                ToastUtil.showToast((Context) CreateStoreActivity1.this, R.string.remind_input_contact_tel);
                return;
            }

            checkStoreName(storeNameView.getText().toString().trim());
        }
    }

    private void checkStoreName(final String trim) {
        disposeSubscription();
        subscription= Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                // The trimmed name is sent; goToNextStep trims the same view again before storing
                // it.
                ApiObservable.emit(e, StoreRequest.checkStoreName(CreateStoreActivity1.this, trim));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if (response != null) {
                            if (response.isSuccess()) {
                                // The response data is a JSONObject whose "data" entry is read as
                                // a string and parsed again. A parse failure is only logged, and
                                // the form stays on this screen.
                                JSONObject obj = (JSONObject) response.getData();
                                try {
                                    JSONObject dataObject = new JSONObject(obj.getString("data"));
                                    // A missing is_exist reads as -1. Only 1 (name taken, message
                                    // shown) and 0 (go on) lead anywhere; any other value does
                                    // nothing.
                                    int is_exist = dataObject.optInt("is_exist",-1);
                                    if (is_exist == 1) {
                                        LoginChecker.showMessage(CreateStoreActivity1.this, getString(R.string.store_name_exist));
                                    } else if (is_exist == 0) {
                                        goToNextStep();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                RequestHelper.showErrorToast(CreateStoreActivity1.this, response);
                            }
                        } else {
                            RequestHelper.showErrorToast(CreateStoreActivity1.this, response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        AppUtils.showNetworkError(activity);
                    }
                });
    }

    /**
     * Runs only after submitStore's checks and a free name, so province, city and area are
     * non-null. Every text value is trimmed before it is stored.
     */
    private void goToNextStep() {
        storeInfo.setName(storeNameView.getText().toString().trim());
        storeInfo.setAddress(addressEdit.getText().toString().trim());
        storeInfo.setIntro(introEdit.getText().toString().trim());
        storeInfo.setProvince(province.getCode());
        storeInfo.setCity(city.getCode());
        storeInfo.setCounty(area.getCode());
        storeInfo.setLinkman(contactView.getText().toString().trim());
        storeInfo.setContactPhone(contactTelView.getText().toString().trim());

        Intent intent = new Intent(CreateStoreActivity1.this,
                CreateStoreActivity2.class);
        // storeInfo goes out under "INTENT_TYPE_PAR", the same key the request-35 branch reads
        // back.
        intent.putExtra("INTENT_TYPE_PAR", storeInfo);
        startActivityForResult(intent, 35);
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.create_store);
    }
}
