/*
 * Second page of an online finance application form: it restores company fields from a
 * FinanceDetails parcel in the launching intent, lets the user edit them, pick a company area and
 * choose licence photos, then either hands the edited details back to the caller or validates them
 * and submits them. The form widgets, the province/city/county Area fields, selectedPhotos and
 * financeDetails are the shared state, and collectFormData copies the widgets into financeDetails
 * before every return or submit. Submission calls the loan API on an io thread, starts photo
 * uploads once the reply carries the new ids, and shows the outcome on the main thread.
 */
package com.belrilin.wang.ui.home.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.api.FinanceApi;
import app.area.AreaResolver;
import app.geo.AreaPicker;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.nav.LoadingDialog;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.net.ApiResponse;
import app.session.SessionStore;
import app.session.UserSession;
import app.rx.ApiObservable;
import app.util.ToastUtil;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.model.FinanceDetails;
import com.belrilin.wang.model.Region;
import com.belrilin.wang.service.CCWPublishPhotoService;
import com.belrilin.wang.ui.photo.AlbumPhotoActivity;
import com.belrilin.wang.ui.photo.SelectPictureActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：在线申请第二页
 */
public class OnlineApply2Activity extends BaseActivity implements View.OnClickListener {

    private EditText companyNameEdit;
    private EditText openingBankEdit;
    private EditText businessLicenseEdit;//营业执照
    private EditText settlementAccountEdit;//结算账户
    private EditText registeredCapitalEdit;//注册资本
    private EditText legalRepresentativeEdit;//法人代表

    private TextView companyAddressText;//公司地址
    private EditText detailedAddressEdit;//详细地址

    private EditText collateralSpeciesEdit;//抵押物品种

    private Spinner economicNatureSpinner;//经济性质

    private TextView pendingText;
    private RecyclerView picsRecycler;//营业执照照片
    /**
     * Backs PhotoAdapter directly, so any change to this list must be followed by a notify call on
     * the adapter; initData may replace it with the list held by financeDetails.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();//营业执照照片列表
    private PhotoAdapter photoAdapter;//选择图片

    /**
     * Set only in initData from the intent extra; every later path writes into it, so it must be
     * non-null before onBackPressed, the back button or submit run.
     */
    private FinanceDetails financeDetails;//申请数据

    private SessionStore locationHelper;//位置帮助类

    /**
     * Filled either from stored codes in initData (code only, no name) or from the area picker
     * (with names); collectFormData sends an empty string for any of them still null.
     */
    private Area province, city, county;//公司地址 省 市 区
    private Region currentRegion;//当前位置

    private LoadingDialog progressDialog;


    /**
     * The calls must stay in this order: initViews creates photoAdapter and the widgets that
     * initData fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_online_apply2);
        initLocationHelper();//初始化位置帮助类
        initViews();//初始化控件
        initData();//初始化数据
    }

    private void initLocationHelper() {
        locationHelper = CacheProvider.getCache(this);
    }


    private void initViews() {
        ((TopTitleView) findView(R.id.topTitleView)).setTopTitleViewClickListener(this);

        companyNameEdit = (EditText) findView(R.id.et_apply_company_name);
        openingBankEdit = (EditText) findView(R.id.et_opening_bank);
        businessLicenseEdit = (EditText) findView(R.id.et_business_license_num);
        settlementAccountEdit = (EditText) findView(R.id.et_settlement_account);
        registeredCapitalEdit = (EditText) findView(R.id.et_registered_capital);
        legalRepresentativeEdit = (EditText) findView(R.id.et_legal_representative);
        detailedAddressEdit = (EditText) findView(R.id.et_detailed_address);
        collateralSpeciesEdit = (EditText) findView(R.id.et_collateral_species);

        economicNatureSpinner = (Spinner) findView(R.id.spinner_economic_nature);
        companyAddressText = (TextView) findView(R.id.tv_company_address);
        picsRecycler = (RecyclerView) findView(R.id.rv_pics);

        findClickableView(R.id.ll_company_address, this);
        findClickableView(R.id.tv_choose_file, this);
        findClickableView(R.id.btn_submit_apply, this);

        // Registered capital accepts a decimal value; digitsFilter strips a leading point and
        // limits digits after the point.
        registeredCapitalEdit.setFilters(new InputFilter[]{digitsFilter});

        // Position 0 of the economic_nature array acts as the "not chosen" entry: submit rejects
        // it and initData only restores positions above 0.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_textview, getResources().getStringArray(R.array.economic_nature));
        adapter.setDropDownViewResource(R.layout.view_textview);
        economicNatureSpinner.setAdapter(adapter);


        // Not cancelable, so the user cannot dismiss it while submitApply is running; both submit
        // callbacks dismiss it.
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);

        // Horizontal strip so the licence photos scroll side by side.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picsRecycler.setLayoutManager(manager);
        photoAdapter = new PhotoAdapter();
        picsRecycler.setAdapter(photoAdapter);
    }

    private void initData() {
        // The extra must be present and be a FinanceDetails; otherwise the page shows an error
        // toast and closes at once, because every other method needs financeDetails.
        if (getIntent().hasExtra("INTENT_TYPE_PAR") && getIntent().getParcelableExtra("INTENT_TYPE_PAR") instanceof FinanceDetails) {
            financeDetails = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
            if (!TextUtils.isEmpty(financeDetails.getCompanyName()))
                companyNameEdit.setText(financeDetails.getCompanyName());
            if (!TextUtils.isEmpty(financeDetails.getBankName()))
                openingBankEdit.setText(financeDetails.getBankName());
            if (!TextUtils.isEmpty(financeDetails.getLicenseNumber()))
                businessLicenseEdit.setText(financeDetails.getLicenseNumber());
            if (!TextUtils.isEmpty(financeDetails.getSettlementAccount()))
                settlementAccountEdit.setText(financeDetails.getSettlementAccount());
            if (!TextUtils.isEmpty(financeDetails.getRegisteredCapital()))
                registeredCapitalEdit.setText(financeDetails.getRegisteredCapital());
            if (!TextUtils.isEmpty(financeDetails.getLegalRepresentative()))
                legalRepresentativeEdit.setText(financeDetails.getLegalRepresentative());
            if (!TextUtils.isEmpty(financeDetails.getCompanyAddress()))
                detailedAddressEdit.setText(financeDetails.getCompanyAddress());
            if (!TextUtils.isEmpty(financeDetails.getCollateralVariety()))
                collateralSpeciesEdit.setText(financeDetails.getCollateralVariety());

            // The address label is only rebuilt when all three codes are stored; a partial set
            // leaves the label empty, so submit will ask for the address again.
            if(!TextUtils.isEmpty(financeDetails.getProvince())
                    && !TextUtils.isEmpty(financeDetails.getCity())
                    && !TextUtils.isEmpty(financeDetails.getCounty())){
                province = new Area();
                province.setCode(financeDetails.getProvince());

                city = new Area();
                city.setCode(financeDetails.getCity());

                county = new Area();
                county.setCode(financeDetails.getCounty());

                // For a municipality the label shows just the county name; otherwise province name
                // followed by county name, both looked up from codes through AreaResolver.
                if(AreaResolver.isMunicipality(financeDetails.getProvince())){
                    companyAddressText.setText(AreaResolver.getAreaName(this, financeDetails.getCounty()));
                }else {
                    companyAddressText.setText(AreaResolver.getAreaName(this,financeDetails.getProvince())
                            +AreaResolver.getAreaName(this, financeDetails.getCounty()));
                }
            }

            if (financeDetails.getEconomicNature() > 0){
                economicNatureSpinner.setSelection(financeDetails.getEconomicNature());
            }

            // selectedPhotos takes the list returned by the details, so the adapter needs a
            // refresh to show the restored photos.
            if (financeDetails.getPicUrls() != null) {
                selectedPhotos = financeDetails.getPicUrls();
                photoAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtil.showToast(this, getString(R.string.invalid_data));
            finish();
        }

    }

    /**
     * System back behaves like the title bar's back button: the current edits go back to the
     * caller with RESULT_OK, even if they are incomplete.
     */
    @Override
    public void onBackPressed() {
        collectFormData();
        setResult(RESULT_OK, new Intent().putExtra("INTENT_TYPE_PAR", financeDetails));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Title bar back button; TopTitleView reports it through this listener because
            // initViews registered the activity.
            case R.id.btn_left:
                collectFormData();
                setResult(RESULT_OK, new Intent().putExtra("INTENT_TYPE_PAR", financeDetails));
                finish();
                break;
            case R.id.ll_company_address:
                showLocationPicker();
                break;
            case R.id.tv_choose_file:
                // Request code 32 is matched in onActivityResult; the current selection is passed
                // so the picker can start from it.
                SelectPictureActivity.start(this, 32, 10, selectedPhotos);
                break;
            case R.id.btn_submit_apply:
                // Checks run in screen order and stop at the first failure, so only one toast
                // appears per tap; trimmed checks reject whitespace-only input.
                if (TextUtils.isEmpty(companyNameEdit.getText().toString().trim())) {
                    ToastUtil.showToast(this, R.string.input_apply_company_name);
                } else if (economicNatureSpinner.getSelectedItemPosition() == 0) {
                    ToastUtil.showToast(this, R.string.please_choose_economic_nature);
                } else if (TextUtils.isEmpty(openingBankEdit.getText().toString().trim())) {
                    ToastUtil.showToast(this, R.string.input_opening_bank);
                } else if (TextUtils.isEmpty(businessLicenseEdit.getText()) || !AppUtils.isIdCard15(businessLicenseEdit.getText())) {
                    ToastUtil.showToast(this, R.string.input_valid_business_license);
                } else if (TextUtils.isEmpty(settlementAccountEdit.getText())) {
                    ToastUtil.showToast(this, R.string.input_settlement_account);
                } else if (TextUtils.isEmpty(registeredCapitalEdit.getText())) {
                    ToastUtil.showToast(this, R.string.input_registered_capital);
                } else if (TextUtils.isEmpty(legalRepresentativeEdit.getText().toString().trim())) {
                    ToastUtil.showToast(this, R.string.input_legal_representative);
                } else if (TextUtils.isEmpty(companyAddressText.getText())) {
                    ToastUtil.showToast(this, R.string.input_company_address);
                } else if (TextUtils.isEmpty(detailedAddressEdit.getText().toString().trim())) {
                    ToastUtil.showToast(this, R.string.input_detailed_address);
                }  else if (TextUtils.isEmpty(collateralSpeciesEdit.getText().toString().trim())) {
                    ToastUtil.showToast(this, R.string.input_collateral_species);
                } else if (LoginChecker.checkLogin(this)) {
                    collectFormData();

                    //提交保存数据
                    submitApply(financeDetails);
                }
                break;
        }
    }

    /**
     * 搜集表单数据
     */
    private void collectFormData() {
        financeDetails.setCompanyName(companyNameEdit.getText().toString());
        financeDetails.setBankName(openingBankEdit.getText().toString());
        financeDetails.setLicenseNumber(businessLicenseEdit.getText().toString());
        financeDetails.setSettlementAccount(settlementAccountEdit.getText().toString());
        financeDetails.setRegisteredCapital(registeredCapitalEdit.getText().toString());
        financeDetails.setLegalRepresentative(legalRepresentativeEdit.getText().toString());

        // A null Area becomes an empty code string, so the model never holds null for these three
        // fields after collection.
        financeDetails.setProvince(null == province?"":province.getCode());
        financeDetails.setCity(null == city?"":city.getCode());
        financeDetails.setCounty(null == county? "":county.getCode());
        financeDetails.setCompanyAddress(detailedAddressEdit.getText().toString());

        financeDetails.setCollateralVariety(collateralSpeciesEdit.getText().toString());
        // Stores the spinner position itself, which is why initData can feed the stored value
        // straight back to setSelection.
        financeDetails.setEconomicNature(economicNatureSpinner.getSelectedItemPosition());
        financeDetails.setPicUrls(selectedPhotos);
    }

    /**
     * 提交申请
     */
    private void submitApply(final FinanceDetails details) {
        // Shown before any work starts so a second submit tap cannot reach the button while the
        // request runs.
        progressDialog.show(null);
        // Drops any earlier submission so only one request stream is live; the new one is kept in
        // the inherited subscription field.
        disposeSubscription();
        subscription = Observable
                .create(new ObservableOnSubscribe<ApiResponse>() {
                    @Override
                    public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                        // Runs on the io scheduler set below, so the blocking API call never
                        // touches the main thread.
                        ApiObservable.emit(e, FinanceApi.applyLoan(OnlineApply2Activity.this, details));
                    }
                })
                .map(new Function<ApiResponse, ApiResponse>() {
                    @Override
                    public ApiResponse apply(ApiResponse apiResponse) throws Exception {
                        // Photo uploads start only when the server reports success; a failed
                        // response passes through unchanged so its message can be toasted.
                        if(apiResponse != null){
                            if(apiResponse.isSuccess()){
                                try {
                                    /** data 字段本身是 JSON 字符串 **/
                                    JSONObject jsonObject = new JSONObject(apiResponse.getData().toString());
                                    jsonObject = new JSONObject(jsonObject.optString("data"));

                                    // optInt returns 0 when a key is absent, so missing ids would
                                    // be sent to the uploads as 0 rather than failing.
                                    int apply_id = jsonObject.optInt("apply_id");
                                    int product_id = jsonObject.optInt("product_id");

                                    // The first photo is queued through buildJfwPhotoRequest with
                                    // index 1; any remaining photos go to CCWPublishPhotoService
                                    // in one intent with index 2.
                                    if(null != selectedPhotos && !selectedPhotos.isEmpty()){//营业执照照片
                                        CCWPublishPhotoService.buildJfwPhotoRequest(OnlineApply2Activity.this, UserSession.getUserUid(CacheProvider.getCache(OnlineApply2Activity.this)), product_id, apply_id, 1, selectedPhotos.get(0));
                                        // Copies the list before removing the first entry so
                                        // selectedPhotos, which the adapter still shows, stays
                                        // intact; for three photos the service receives the last
                                        // two.
                                        if(selectedPhotos.size() > 1){
                                            ArrayList<String> photos = new ArrayList<>(selectedPhotos);
                                            photos.remove(0);
                                            Intent intent = new Intent(OnlineApply2Activity.this, CCWPublishPhotoService.class);
                                            intent.putExtra("contant_type", "jfw");
                                            intent.putExtra("constant_id", String.valueOf(product_id));/** 贷款 ID **/
                                            intent.putExtra("INTENT_STOREID", apply_id);/** 申请 ID **/
                                            intent.putExtra("contant_index", 2);
                                            intent.putStringArrayListExtra("constant_data", photos);
                                            startService(intent);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{//服务器返回值为空
                            // RxJava 2 does not allow map to return null, so an empty reply is
                            // replaced by a blank ApiResponse and reaches the subscriber as a
                            // failure.
                            apiResponse = new ApiResponse();
                        }
                        return apiResponse;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Runs on the main thread because of observeOn; the dialog is closed first
                        // so any toast or confirm dialog is visible.
                        progressDialog.dismiss();
                        if (apiResponse == null) {
                            ToastUtil.showToast(OnlineApply2Activity.this, R.string.network_error);
                        } else {
                            ToastUtil.showToast(OnlineApply2Activity.this, apiResponse.getMessage());
                            // On success a non-cancelable confirm dialog shows the success text;
                            // confirming closes the page with RESULT_CANCELED instead of returning
                            // the form as back does.
                            if (apiResponse.isSuccess()) {
                                LoginChecker loginChecker = new LoginChecker(OnlineApply2Activity.this);
                                loginChecker.setCancelable(false);
                                loginChecker.setConfirmListener(new LoginChecker.ConfirmDialogListener(){
                                    @Override
                                    public void onConfirm(final Context context, View view) {
                                        setResult(Activity.RESULT_CANCELED);
                                        finish();
                                    }
                                });
                                loginChecker.setMessage(getString(R.string.message_apply_success));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Covers exceptions from the API call or from the map step; JSON errors
                        // are caught inside map and do not reach here.
                        progressDialog.dismiss();
                        AppUtils.showNetworkError(activity);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers return no data, so only RESULT_OK results are read.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 32) {

                ArrayList<String> photos = data.getStringArrayListExtra("EXTRA_PHOTO_RESULT");
                // An empty or missing result keeps the previous selection rather than clearing it.
                if (photos != null && photos.size() > 0) {
                    selectedPhotos.clear();
                    selectedPhotos.addAll(photos);
                    photoAdapter.notifyDataSetChanged();
                }

            } else if(requestCode == 0){
                // Request code 0 carries an area chosen by a separate screen; all three are
                // overwritten even if some come back null, but the label changes only when all
                // three are present.
                province = (Area) data.getParcelableExtra("extra_province");
                city = (Area) data.getParcelableExtra("extra_city");
                county = (Area) data.getParcelableExtra("extra_area");

                // Same label rule as the picker callback: a municipality shows city plus county,
                // others show province, city and county.
                if (province != null && city != null && county != null ) {
                    if(AreaResolver.isMunicipality(province.getCode())){
                        companyAddressText.setText(city.getName() + county.getName());
                    }else {
                        companyAddressText.setText(province.getName() + city.getName() + county.getName());
                    }
                }
            }
        }
    }


    public void showLocationPicker() {
        // Reopens the picker at the chosen area. Otherwise it starts at the current region, and
        // with no preset if that is unknown.
        if (province != null&& city != null&& county != null) {
            showAreaPicker(province.getCode(), city.getCode(), county.getCode());
        }else{
            // Read only when no area has been chosen yet, so a picked address always takes
            // priority over the device position.
            currentRegion = locationHelper.getActualRegion(this);
            if (currentRegion != null) {
                showAreaPicker(currentRegion.getProvince(), currentRegion.getCity(), currentRegion.getCounty());
            } else {
                showAreaPicker(null, null, null);
            }
        }

    }

    /**
     * The trailing false is passed unchanged to AreaPicker; selections with any null part are
     * ignored and keep the previous address.
     */
    public void showAreaPicker(String provinceCode, String cityCode, String areaCode){
        AreaPicker.showAreaPickerWithCodes(this, provinceCode, cityCode, areaCode,false, new AreaPicker.OnAreaSelectedListener(){
            @Override
            public void onAreaSelected(Area area1, Area area2, Area area3) {
                if (area1 != null && area2 != null && area3 != null) {
                    if(AreaResolver.isMunicipality(area1.getCode())){
                        companyAddressText.setText(area2.getName().concat(area3.getName()));
                    }else {
                        companyAddressText.setText(area1.getName().concat(area2.getName().concat(area3.getName())));
                    }
                    // Fields are updated after the label so both reflect the same selection, which
                    // collectFormData later turns into codes.
                    province = area1;
                    city = area2;
                    county = area3;
                }
            }
        });
    }
    /**
     * 注册资金保留小数
     */
    InputFilter digitsFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Returning null tells the EditText to accept the typed text as is; a non-null value
            // replaces what was typed.
            CharSequence cs = null;

            String text = source.toString();
            String dtext = dest.toString();

            // An empty source is a deletion, which is always allowed.
            if (!"".equals(text)) {
                // A point typed into an empty field is dropped, so the value cannot start with a
                // point; for source "." the result is an empty sequence.
                if (text.charAt(0) == '.' && TextUtils.isEmpty(dtext)) {
                    cs = source.subSequence(start + 1, end);
                } else {
                    // Decimals are counted in the existing text, not in the new input; "12."
                    // splits into one part because Java drops trailing empty strings, so nothing
                    // is cut yet.
                    String[] strs = dtext.split("\\.");
                    if (strs.length > 1) {
                        int dec = strs[1].length();
                        // Cutting starts only once the field already holds more than five
                        // decimals: for "1.123456" (dec 6) a typed "7" is cut by one character to
                        // nothing, while "1.12345" (dec 5) still accepts it.
                        if (dec > 5) {
                            cs = source.subSequence(start, end - (dec - 5));
                        }
                    }
                }
            }

            return cs;
        }
    };

    /**
     * 选取图片
     */
    class PhotoAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        /**
         * Each item inflates item_imageview and caches its picture and delete-icon views in the
         * holder.
         */
        public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imageview, parent, false);
            PhotoViewHolder vh = new PhotoViewHolder(convertView);
            vh.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            vh.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            return vh;
        }

        /**
         * The delete icon is tagged with the path and the picture with its position;
         * notifyDataSetChanged after each removal rebinds every item, keeping position tags
         * current.
         */
        public void bindPhotoViewHolder(PhotoViewHolder holder, int position) {

            ImageLoader.loadImage(OnlineApply2Activity.this, holder.ivImage, selectedPhotos.get(position));
            holder.ivDelete.setTag(selectedPhotos.get(position));
            holder.ivDelete.setOnClickListener(this);
            holder.ivImage.setTag(Integer.valueOf(position));
            holder.ivImage.setOnClickListener(this);
        }


        @Override
        public int getItemCount() {
            // Reads the activity's current list each time, so replacing selectedPhotos in initData
            // is picked up after a notify.
            return selectedPhotos.size();
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView ivImage;
            ImageView ivDelete;

            public PhotoViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPhotoViewHolder((PhotoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPhotoViewHolder(parent, viewType);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_delete) {//删除
                String path = (String) v.getTag();
                // Removes by value, so if the same path appears twice only its first occurrence
                // goes.
                selectedPhotos.remove(path);
                notifyDataSetChanged();
            } else if (v.getId() == R.id.iv_image) {
                // Opens the album viewer at the tapped position, handing it the whole current
                // photo list.
                int id = (Integer) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putInt("RESULT_ID",id);
                bundle.putInt("NUM",1);
                bundle.putStringArrayList("INTENT_TYPE",selectedPhotos);
                Navigator.startWithBundle(OnlineApply2Activity.this ,AlbumPhotoActivity.class,bundle);
            }
        }

    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.online_apply);
    }

}
