/*
 * Collects the data for a new store, or edits an existing one, and submits it. onCreate takes a
 * cached StoreInfo from Navigator. When one exists, fillStoreForm copies its fields and image
 * paths into the form; otherwise a fresh StoreInfo is used. Five image slots share three parallel
 * arrays indexed by the slot constants. The slot index is also the request code for the picture
 * screens, so onActivityResult writes the returned path straight back into that slot. On submit,
 * validateForm checks the fields in a fixed order and copies them into storeInfo; then the store
 * is saved off the main thread, and on success the five paths go to CCWPublishPhotoService with
 * the returned store id before the screen closes with a result.
 */
package com.belrilin.wang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.StoreRequest;
import app.geo.AreaPicker;
import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.nav.Navigator;

import app.rx.ApiObservable;
import app.area.AreaResolver;

import com.cytalia.core.base.ui.BaseSubscriptionActivity;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.util.LoadingUtil;
import com.cytalia.util.ToastUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.model.StoreInfo;
import com.belrilin.wang.service.CCWPublishPhotoService;
import com.belrilin.wang.ui.photo.AlbumPhotoActivity;
import com.belrilin.wang.ui.photo.SelectPictureActivity;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.ArrayList;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class StoreCreateActivity extends BaseSubscriptionActivity implements View.OnClickListener,
        AreaPicker.OnAreaSelectedListener {
    /**
     * Holds the store being edited and receives the form values and area codes; onCreate replaces
     * this initial instance with the cached one, which may be null until fillStoreForm or
     * validateForm creates a new one.
     */
    private StoreInfo storeInfo = new StoreInfo();
    TopTitleView titleView;

    EditText companyInput;
    EditText bankInput;
    EditText accountInput;
    EditText postAddressInput;
    EditText shopNameInput;
    EditText telInput;
    TextView areaText;
    EditText addressInput;
    EditText infoInput;
    EditText taxInput;
    EditText creditInput;

    ImageView normalIcon;
    ImageView totalIcon;
    TextView normalLabel;
    TextView totalLabel;
    LinearLayout normalLayout;
    LinearLayout totalLayout;
    /**
     * Slot indices into photoViews, photoPaths and removeIcons: 0 to 2 are the ordinary-store
     * licence images, 3 is the head-store credit image and 4 is the logo; validateForm's loop from
     * 0 to 2 relies on the three ordinary slots being exactly these values.
     */
    private final int normalSlot1 = 0;
    private final int normalSlot2 = 1;
    private final int normalSlot3 = 2;
    private final int totalSlot = 3;
    private final int logoSlot = 4;

    /**
     * Parallel arrays of length 5, one entry per slot; a null or empty path means the slot has no
     * image.
     */
    private ImageView[] photoViews;
    private String[] photoPaths;
    /**
     * Reused on each successful save to pass the slot paths, in slot order, to the upload service.
     */
    ArrayList photoList;
    private ImageView[] removeIcons;

    /**
     * True while the ordinary-store licence section is shown; it decides which licence fields
     * validateForm checks and which licence type and number it stores.
     */
    private boolean isNormalMode = true;

    Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before fillStoreForm, because filling uses the views and the arrays
        // that initViews creates.
        setContentView(R.layout.activity_store_create);
        storeInfo = (StoreInfo) Navigator.getCachedStoreInfo(activity);
        initViews();
        fillStoreForm();
    }

    /**
     * 填充店铺数据
     */
    private void fillStoreForm() {
        // A null cached store means create mode, so the form stays empty and a new StoreInfo
        // receives the input.
        if (storeInfo == null) {
            storeInfo = new StoreInfo();
        } else {
            titleView.setTitle("修改店铺");
            okButton.setText("确认提交");
            setTextIfNotEmpty(companyInput, storeInfo.getCompany());
            setTextIfNotEmpty(bankInput, storeInfo.getOpeningBank());
            setTextIfNotEmpty(accountInput, storeInfo.getBankCard());
            setTextIfNotEmpty(postAddressInput, storeInfo.getInvoiceAddress());
            setTextIfNotEmpty(infoInput, storeInfo.getIntro());
            // 基本信息
            setTextIfNotEmpty(shopNameInput, storeInfo.getName());
            setTextIfNotEmpty(telInput, storeInfo.getContactPhone());
            setTextIfNotEmpty(addressInput, storeInfo.getAddress());
            // 证件信息  1：普通店铺，2：总店
            switchStoreType(storeInfo.getLicenceType() == 2);
            // logo地址
            photoPaths[logoSlot] = storeInfo.getLogo();
            ImageLoader.loadImage(activity, photoViews[logoSlot], photoPaths[logoSlot]);
            // Only type 1 loads the three ordinary licence images and the tax number; every other
            // type loads the credit code and credit image into slot 3.
            if (storeInfo.getLicenceType() == 1) {
                // 普通店铺
                setTextIfNotEmpty(taxInput, storeInfo.getLicenceNumber());
                photoPaths[normalSlot1] = storeInfo.getBusinessLicenseUrl();
                photoPaths[normalSlot2] = storeInfo.getInstitutionUrl();
                photoPaths[normalSlot3] = storeInfo.getTaxUrl();
                ImageLoader.loadImage(activity, photoViews[normalSlot1], photoPaths[normalSlot1]);
                ImageLoader.loadImage(activity, photoViews[normalSlot2], photoPaths[normalSlot2]);
                ImageLoader.loadImage(activity, photoViews[normalSlot3], photoPaths[normalSlot3]);
            } else {
                setTextIfNotEmpty(creditInput, storeInfo.getLicenceNumber());
                photoPaths[totalSlot] = storeInfo.getCreditUrl();
                ImageLoader.loadImage(activity, photoViews[totalSlot], photoPaths[totalSlot]);
            }
            // Each slot that now has a path shows its remove icon and drops the upload placeholder
            // background, matching what onActivityResult does for a newly picked image.
            for (int i = 0; i < photoPaths.length; i++) {
                if (!TextUtils.isEmpty(photoPaths[i])) {
                    removeIcons[i].setVisibility(View.VISIBLE);
                    photoViews[i].setBackgroundResource(R.color.trans);
                }
            }
            // The area text is resolved from the stored codes asynchronously, so it may appear
            // after the rest of the form.
            loadAreaName();
        }
    }

    /**
     * Slots 0 to 4 each get a clickable image view and a clickable remove icon, both dispatched
     * through onClick.
     */
    private void initViews() {
        okButton = (Button) findView(R.id.btn_ok);
        titleView = (TopTitleView) findView(R.id.rl_title);
        titleView.setTopTitleViewClickListener(this);
        companyInput = (EditText) findView(R.id.et_company);
        bankInput = (EditText) findView(R.id.et_bank);
        accountInput = (EditText) findView(R.id.et_account);
        postAddressInput = (EditText) findView(R.id.et_post_address);
        shopNameInput = (EditText) findView(R.id.et_shop_name);
        telInput = (EditText) findView(R.id.et_tel);
        areaText = (TextView) findView(R.id.tv_area);
        addressInput = (EditText) findView(R.id.et_address);
        infoInput = (EditText) findView(R.id.et_info);
        taxInput = (EditText) findView(R.id.et_tax);
        creditInput = (EditText) findView(R.id.et_credit);

        normalIcon = (ImageView) findView(R.id.iv_normal);
        // All three arrays are created here, so any slot access before initViews would fail.
        photoViews = new ImageView[5];
        photoPaths = new String[5];
        removeIcons = new ImageView[5];
        removeIcons[normalSlot1] = (ImageView) findClickableView(R.id.iv_normal_rm1, this);
        removeIcons[normalSlot2] = (ImageView) findClickableView(R.id.iv_normal_rm2, this);
        removeIcons[normalSlot3] = (ImageView) findClickableView(R.id.iv_normal_rm3, this);
        removeIcons[totalSlot] = (ImageView) findClickableView(R.id.iv_total_rm1, this);

        photoViews[normalSlot1] = (ImageView) findClickableView(R.id.iv_normal_1, this);
        photoViews[normalSlot2] = (ImageView) findClickableView(R.id.iv_normal_2, this);
        photoViews[normalSlot3] = (ImageView) findClickableView(R.id.iv_normal_3, this);
        photoViews[logoSlot] = (ImageView) findClickableView(R.id.iv_logo, this);
        removeIcons[logoSlot] = (ImageView) findClickableView(R.id.iv_logo_rm, this);
        totalIcon = (ImageView) findView(R.id.iv_total);
        photoViews[totalSlot] = (ImageView) findClickableView(R.id.iv_total1, this);
        normalLabel = (TextView) findView(R.id.tv_normal);
        totalLabel = (TextView) findView(R.id.tv_total);
        normalLayout = (LinearLayout) findView(R.id.ll_normal);
        totalLayout = (LinearLayout) findClickableView(R.id.ll_total, this);
        // 点击事件
        findView(R.id.rl_area).setOnClickListener(this);
        findView(R.id.ll_title_nomal).setOnClickListener(this);
        findView(R.id.ll_title_total).setOnClickListener(this);
        findView(R.id.btn_ok).setOnClickListener(this);
    }

    /**
     * Routes every registered click by view id; image and remove clicks map to a slot index, and
     * the two section headers switch the licence mode.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.iv_logo) {
            pickPhoto(logoSlot);
        } else if (v.getId() == R.id.iv_logo_rm) {
            removePhoto(logoSlot);
        } else if (v.getId() == R.id.iv_normal_1) {
            pickPhoto(normalSlot1);
        } else if (v.getId() == R.id.iv_normal_2) {
            pickPhoto(normalSlot2);
        } else if (v.getId() == R.id.iv_normal_3) {
            pickPhoto(normalSlot3);
        } else if (v.getId() == R.id.iv_total1) {
            pickPhoto(totalSlot);
        } else if (v.getId() == R.id.iv_normal_rm1) {
            removePhoto(normalSlot1);
        } else if (v.getId() == R.id.iv_normal_rm2) {
            removePhoto(normalSlot2);
        } else if (v.getId() == R.id.iv_normal_rm3) {
            removePhoto(normalSlot3);
        } else if (v.getId() == R.id.iv_total_rm1) {
            removePhoto(totalSlot);
        } else if (v.getId() == R.id.ll_title_nomal) {
            switchStoreType(false);
        } else if (v.getId() == R.id.ll_title_total) {
            switchStoreType(true);
        } else if (v.getId() == R.id.rl_area) {
            AreaPicker.showAreaPicker(activity, false, StoreCreateActivity.this);
        } else if (v.getId() == R.id.btn_ok) {
            // validateForm both checks the input and writes it into storeInfo, so storeInfo holds
            // the form values only when it returns true.
            if (!validateForm()) {
                return;
            }
            ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
                @Override
                public void subscribe(FlowableEmitter<ApiResponse> e)
                        throws Exception {
                    // The save request runs on an IO thread, and its response is delivered on the
                    // main thread.
                    ApiObservable.emit(e, StoreRequest.saveStore(activity, storeInfo));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {

                        @Override
                        public void onNext(Object data) {
                            handleResponse((ApiResponse) data);
                        }

                        @Override
                        public void onSubscribe(Subscription subscription) {
                            // Registering the subscription with the base activity ties it to the
                            // activity's subscription handling.
                            addSubscription(subscription);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            LoadingUtil.dismissLoading(activity);
                            AppUtils.showNetworkError(activity);
                        }

                        @Override
                        public void onComplete() {
                            LoadingUtil.dismissLoading(activity);
                        }

                        // A null response is ignored; a failed one shows the server message and
                        // keeps the screen open for another attempt.
                        public void handleResponse(ApiResponse res) {
                            if (res != null) {
                                if (res.isSuccess()) {
                                    // The returned store replaces the local one, so the id passed
                                    // to the upload service is the one the server assigned.
                                    storeInfo = (StoreInfo) res.getData();
                                    Intent intent = new Intent(activity,
                                            CCWPublishPhotoService.class);
                                    intent.putExtra("contant_type", "store");
                                    intent.putExtra("INTENT_STOREID",
                                            storeInfo.getId());
                                    if (photoList == null) {
                                        photoList = new ArrayList();
                                    }
                                    // The list is cleared and refilled with all five paths, nulls
                                    // included, so list position equals slot index for the upload
                                    // service.
                                    photoList.clear();
                                    for (String path : photoPaths) {
                                        photoList.add(path);
                                    }
                                    intent.putStringArrayListExtra("constant_data", photoList);
                                    activity.startService(intent);
                                    Navigator.setResultAndFinish(activity, null, true);
                                } else {
                                    ToastUtils.showToastReusing(activity, res.getMessage());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Clears focus from most text fields when the screen pauses.
     */
    private void clearAllFocus() {
        companyInput.clearFocus();
        bankInput.clearFocus();
        accountInput.clearFocus();
        postAddressInput.clearFocus();

        infoInput.clearFocus();
        infoInput.clearFocus();
        shopNameInput.clearFocus();
        telInput.clearFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearAllFocus();
    }

    /**
     * 切换店铺类型
     *
     * @param isTotal true：总店
     */
    private void switchStoreType(boolean isTotal) {
        // Only changes which licence section is visible and selected; values already typed or
        // picked in the hidden section are kept.
        if (isTotal) {
            isNormalMode = false;
            normalLabel.setSelected(false);
            normalIcon.setBackgroundResource(R.color.bg_grey);
            totalLabel.setSelected(true);
            totalIcon.setBackgroundResource(R.color.red);
            normalLayout.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);
        } else {
            isNormalMode = true;
            normalLabel.setSelected(true);
            normalIcon.setBackgroundResource(R.color.red);
            totalLabel.setSelected(false);
            totalIcon.setBackgroundResource(R.color.bg_grey);
            normalLayout.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A slot that already has an image opens it in the album viewer instead of the picker, so
     * replacing an image means removing it first. The slot index is passed as the request code for
     * onActivityResult; the logo uses the avatar picker and the other slots pick one picture.
     */
    private void pickPhoto(int i) {
        photoViews[i].setFocusable(true);
        if (!TextUtils.isEmpty(photoPaths[i])) {
            Navigator.startWithString(activity, AlbumPhotoActivity.class, photoPaths[i]);
        } else {
            if (i == logoSlot) {
                SelectPictureActivity.startSelectAvatar(this, i, false);
            } else {
                SelectPictureActivity.startSelectPictures(activity, i, 1);
            }
        }
    }

    /**
     * Clears both the matching URL on storeInfo and the local path, then restores the upload
     * placeholder and hides the remove icon.
     */
    private void removePhoto(int i) {
        if (i == normalSlot1) {
            storeInfo.setBusinessLicenseUrl(null);
        } else if (i == normalSlot2) {
            storeInfo.setInstitutionUrl(null);
        } else if (i == normalSlot3) {
            storeInfo.setTaxUrl(null);
        } else if (i == totalSlot) {
            storeInfo.setCreditUrl(null);
        } else if (i == logoSlot) {
            storeInfo.setLogo(null);
        }
        photoPaths[i] = null;
        photoViews[i].setImageBitmap(null);
        photoViews[i].setBackgroundResource(R.drawable.icon_upload);
        removeIcons[i].setVisibility(View.GONE);
    }

    /**
     * Checks run in order and stop at the first failure with a toast, so only one problem is
     * reported per tap. For example, an empty company name is reported even when the logo is also
     * missing.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(getTrimmedText(companyInput))) {
            ToastUtils.showToastReusing(activity, "公司名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(photoPaths[logoSlot])) {
            ToastUtils.showToastReusing(activity, "店铺logo不能为空");
            return false;
        }
        if (TextUtils.isEmpty(getTrimmedText(bankInput))) {
            ToastUtils.showToastReusing(activity, "开户行不能为空");
            return false;
        }
        if (TextUtils.isEmpty(getTrimmedText(accountInput))) {
            ToastUtils.showToastReusing(activity, "开户账号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(getTrimmedText(postAddressInput))) {
            ToastUtils.showToastReusing(activity, "发票寄送地址不能为空");
            return false;
        }

        // 基本信息
        if (TextUtils.isEmpty(getTrimmedText(shopNameInput))) {
            ToastUtils.showToastReusing(activity, "店铺名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(getTrimmedText(telInput))) {
            ToastUtils.showToastReusing(activity, "联系电话不能为空");
            return false;
        } else {
            // Reads the same trimmed text again and rejects it when AppUtils.isPhoneNumber does
            // not accept it.
            final String mobile = telInput.getText().toString().trim();
            if (!AppUtils.isPhoneNumber(mobile)) {
                ToastUtil.showToast(this, R.string.tip_wrong_phone);
                return false;
            }
        }
        // The area is checked through the displayed text, which onAreaSelected or loadAreaName
        // fills, not through the stored area codes.
        if (TextUtils.isEmpty(areaText.getText().toString())) {
            ToastUtils.showToastReusing(activity, "所在地区不能为空");
            return false;
        }
        if (TextUtils.isEmpty(getTrimmedText(addressInput))) {
            ToastUtils.showToastReusing(activity, "详细地址不能为空");
            return false;
        }
        if (TextUtils.isEmpty(getTrimmedText(infoInput))) {
            ToastUtils.showToastReusing(activity, "店铺简介不能为空");
            return false;
        }
        // 证件信息
        if (isNormalMode) {
            if (TextUtils.isEmpty(getTrimmedText(taxInput))) {
                ToastUtils.showToastReusing(activity, "税务登记证号不能为空");
                return false;
            }
            // In ordinary mode all three licence slots, 0 to 2, must hold an image.
            for (int i = 0; i < 3; i++) {
                if (TextUtils.isEmpty(photoPaths[i])) {
                    ToastUtils.showToastReusing(activity, "证件图片需要上传");
                    return false;
                }
            }
        } else {
            if (TextUtils.isEmpty(getTrimmedText(creditInput))) {
                ToastUtils.showToastReusing(activity, "统一社会信用代码证不能为空");
                return false;
            }
            if (TextUtils.isEmpty(photoPaths[totalSlot])) {
                ToastUtils.showToastReusing(activity, "证件图片需要上传");
                return false;
            }
        }
        // 保存页面上填写的数据
        if (storeInfo == null) {
            storeInfo = new StoreInfo();
        }
        storeInfo.setCompany(getTrimmedText(companyInput));
        // 银行资料
        storeInfo.setOpeningBank(getTrimmedText(bankInput));
        storeInfo.setBankCard(getTrimmedText(accountInput));
        storeInfo.setInvoiceAddress(getTrimmedText(postAddressInput));
        // 基本信息
        storeInfo.setIntro(getTrimmedText(infoInput));
        storeInfo.setName(getTrimmedText(shopNameInput));
        storeInfo.setContactPhone(getTrimmedText(telInput));
        storeInfo.setAddress(getTrimmedText(addressInput));
        // 证件信息
        storeInfo.setLicenceType(isNormalMode ? 1 : 2);
        if (isNormalMode) {
            storeInfo.setLicenceNumber(getTrimmedText(taxInput));
        } else {
            storeInfo.setLicenceNumber(getTrimmedText(creditInput));
        }
        return true;
    }

    /**
     * Returns an empty string for a null view, so callers can test the result with
     * TextUtils.isEmpty without a null check.
     */
    private String getTrimmedText(EditText editText) {
        String text = "";
        if (editText != null) {
            text = editText.getText().toString().trim();
        }
        return text;
    }

    /**
     * Null or empty values leave the field's current text unchanged.
     */
    private void setTextIfNotEmpty(EditText editText, String text) {
        if (editText != null && !TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
    }

    /**
     * Looks up province, city and county names from storeInfo's codes on an IO thread and joins
     * them without a separator. For example, names "A", "B" and "C" give "ABC"; a missing code or
     * an unknown id is skipped. A lookup exception keeps whatever name was built before it, and a
     * null storeInfo emits nothing.
     */
    private void loadAreaName() {
        ApiObservable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                if (storeInfo != null) {
                    String areaName = "";
                    try {
                        Area area = null;
                        if (!TextUtils.isEmpty(storeInfo.getProvince())) {
                            area = AreaResolver.getAreaById(activity, storeInfo.getProvince());
                            if (area != null) {
                                areaName = area.getName();
                            }
                        }
                        if (!TextUtils.isEmpty(storeInfo.getCity())) {
                            area = AreaResolver.getAreaById(activity, storeInfo.getCity());
                            if (area != null) {
                                areaName = areaName.concat(area.getName());
                            }
                        }
                        if (!TextUtils.isEmpty(storeInfo.getCounty())) {
                            area = AreaResolver.getAreaById(activity, storeInfo.getCounty());
                            if (area != null) {
                                areaName = areaName.concat(area.getName());
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    ApiObservable.emit(e, areaName);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {

            @Override
            public void accept(String areaName) throws Exception {
                // An empty result leaves the area text as it was.
                if (!TextUtils.isEmpty(areaName)) {
                    areaText.setText(areaName);
                }
            }
        });
    }

    /**
     * The request code is the slot index given by pickPhoto. Multi-picture results arrive as a
     * list, of which only the first entry is used; avatar results arrive as a single path. The
     * result code is not checked, so any returned data carrying a path fills the slot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String photoPath = null;
            if (data.hasExtra("EXTRA_PHOTO_RESULT")) {
                final ArrayList<String> photos = data
                        .getStringArrayListExtra("EXTRA_PHOTO_RESULT");
                if (photos != null && photos.size() > 0) {
                    photoPath = photos.get(0);
                }
            } else if (data.hasExtra("PORTRAIT_FILE_PATH")) {
                photoPath = data.getStringExtra("PORTRAIT_FILE_PATH");
            }
            if (!TextUtils.isEmpty(photoPath)) {
                photoPaths[requestCode] = photoPath;
                removeIcons[requestCode].setVisibility(View.VISIBLE);
                photoViews[requestCode].setBackgroundResource(R.color.trans);
                ImageLoader.loadImage(activity, photoViews[requestCode], photoPath);
            }
        }
    }

    /**
     * A null level keeps the previously stored code for that level but counts as an empty name in
     * the displayed text, so the text and the codes can differ until all three levels are chosen.
     */
    @Override
    public void onAreaSelected(Area mAreaItem1, Area mAreaItem2, Area mAreaItem3) {
        if (mAreaItem1 != null) {
            storeInfo.setProvince(mAreaItem1.getCode());
        }
        if (mAreaItem2 != null) {
            storeInfo.setCity(mAreaItem2.getCode());
        }
        if (mAreaItem3 != null) {
            storeInfo.setCounty(mAreaItem3.getCode());
        }
        areaText.setText((mAreaItem1 != null ? mAreaItem1.getName() : "")
                .concat(mAreaItem2 != null ? mAreaItem2.getName() : "")
                .concat(mAreaItem3 != null ? mAreaItem3.getName() : ""));
    }
}
