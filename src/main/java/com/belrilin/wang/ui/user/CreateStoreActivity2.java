/*
 * Second step of creating a store: it takes a StoreInfo parcel from the launching screen, lets the
 * user enter a contact name and attach up to four pictures, and sends the updated StoreInfo on to
 * WithdrawAccountInfoActivity. The single storeInfo field is the shared state: onCreate restores
 * it, showPictures draws it, the remove buttons and onActivityResult write picture paths into it,
 * and submit checks it. The picture picker starts with request codes 31 to 34, one per slot, and
 * the next step starts with 35, so onActivityResult uses the code to decide what to update. The
 * title back button and the system back key both return the current storeInfo with RESULT_OK, so
 * the previous step keeps these edits.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.StoreInfo;
import com.belrilin.wang.ui.photo.SelectPictureActivity;

import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.nav.LoginChecker;

import app.util.InputFilters;
import app.util.ToastUtil;

import java.util.ArrayList;

/**
 * 创建店铺 第二步
 *
 */
public class CreateStoreActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Four picture slots. Each pairs an add/preview image with a remove button, and the remove
     * button is visible only while its slot holds a picture.
     */
    private ImageView addPic1, removeBtn1, addPic2, removeBtn2, addPic3, removeBtn3, addPic4, removeBtn4;
    private EditText nameEdit;
    /**
     * The text watcher cuts contact names longer than this back to this many characters.
     */
    private static final int MAX_NAME_LENGTH = 15;

    /**
     * Every handler reads or writes this object, and it is what gets passed back to the previous
     * step or forward to the next one.
     */
    private StoreInfo storeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch reads the parcel sent by the previous step. After recreation, the copy
        // saved in onSaveInstanceState is used instead, so edits made before the recreation are
        // kept.
        if (savedInstanceState == null) {
            storeInfo = (StoreInfo) getIntent().getParcelableExtra("INTENT_TYPE_PAR");
        } else {
            storeInfo = savedInstanceState.getParcelable("store_info");
        }
        // Without a StoreInfo there is nothing to edit, so the screen closes before inflating its
        // layout. From here on, initViews and the click handlers can rely on storeInfo being
        // non-null.
        if (storeInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_create_store2);
        initViews();
    }

    private void initViews() {
        ((TopTitleView)findViewById(R.id.title)).setTopTitleViewClickListener(this);
        nameEdit = (EditText) findViewById(R.id.edt_true_name);
        removeBtn1 = (ImageView) findViewById(R.id.iv_img_remove1);
        addPic1 = (ImageView) findViewById(R.id.iv_add_pic1);
        removeBtn2 = (ImageView) findViewById(R.id.iv_img_remove2);
        addPic2 = (ImageView) findViewById(R.id.iv_add_pic2);
        removeBtn3 = (ImageView) findViewById(R.id.iv_img_remove3);
        addPic3 = (ImageView) findViewById(R.id.iv_add_pic3);
        removeBtn4 = (ImageView) findViewById(R.id.iv_img_remove4);
        addPic4 = (ImageView) findViewById(R.id.iv_add_pic4);

        // 类型为 3 时必须上传营业执照
        if(storeInfo.getType() == 3) {
            // submit enforces the same type 3 rule when the user continues.
            findViewById(R.id.tv_must_input).setVisibility(View.VISIBLE);
        }

        removeBtn1.setOnClickListener(this);
        addPic1.setOnClickListener(this);
        removeBtn2.setOnClickListener(this);
        addPic2.setOnClickListener(this);
        removeBtn3.setOnClickListener(this);
        addPic3.setOnClickListener(this);
        removeBtn4.setOnClickListener(this);
        addPic4.setOnClickListener(this);

        // This must run after the views are found and before the watcher is attached. The contact
        // name it fills in is therefore not put through the 15-character cut.
        showPictures();

        // Rejects emoji in the contact name. setFilters replaces any filters the layout gave the
        // field.
        InputFilter[] filters = {new InputFilters.EmojiInputFilter()};
        nameEdit.setFilters(filters);
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Example: pasting 18 characters shows the limit message, rewrites the field with
                // the first 15 and moves the cursor to the end. The rewrite fires this watcher
                // again, but at length 15 it stops.
                if (s.toString().length() > MAX_NAME_LENGTH) {
                    LoginChecker.showMessage(CreateStoreActivity2.this, getString(R.string.beyong_words_fifteen));
                    nameEdit.setText(s.toString().substring(0, MAX_NAME_LENGTH));
                    nameEdit.setSelection(MAX_NAME_LENGTH);

                }
            }
        });
    }



    /**
     * Also copies the stored contact name into the text field. Each non-empty picture URL is
     * loaded into its slot and that slot's remove button is shown. Empty slots keep the add-photo
     * image from the layout.
     */
    private void showPictures() {
        if (storeInfo != null) {
            nameEdit.setText(storeInfo.getLinkman());
            if (!TextUtils.isEmpty(storeInfo.getIdCardUrl())) {
                ImageLoader.loadImage(this, addPic1, storeInfo.getIdCardUrl());
                removeBtn1.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(storeInfo.getBusinessLicenseUrl())) {
                ImageLoader.loadImage(this, addPic2, storeInfo.getBusinessLicenseUrl());
                removeBtn2.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(storeInfo.getChopQualificationPic())) {
                ImageLoader.loadImage(this, addPic3, storeInfo.getChopQualificationPic());
                removeBtn3.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(storeInfo.getSpecialOperationsPic())) {
                ImageLoader.loadImage(this, addPic4, storeInfo.getSpecialOperationsPic());
                removeBtn4.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that the restore branch in onCreate reads.
        if (storeInfo != null) {
            outState.putParcelable("store_info", storeInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps, so a picker or the next step is not opened twice.
        if(AppUtils.isFastClick()){
            return;
        }

        switch (v.getId()) {
            case R.id.btn_left:
                // The title back button hands the current data back with RESULT_OK, the same as
                // onBackPressed.
                if (storeInfo == null) {
                    storeInfo = new StoreInfo();
                }
                Intent result = new Intent().putExtra("INTENT_TYPE_PAR", storeInfo);
                setResult(Activity.RESULT_OK, result);
                finish();
                break;
            case R.id.iv_add_pic1:
                // Each add slot opens the picker with its own request code, 31 to 34, and
                // onActivityResult maps that code back to the slot.
                SelectPictureActivity.startForResult(
                        this, 31, 1);
                break;
            case R.id.iv_img_remove1:
                // Removing a picture resets the slot to the add-photo drawable, hides the remove
                // button and sets the URL to an empty string. The TextUtils.isEmpty checks in
                // showPictures and submit treat an empty string as no picture.
                addPic1.setImageResource(R.drawable.album_add_photos_selector);
                removeBtn1.setVisibility(View.GONE);
                storeInfo.setIdCardUrl("");
                break;
            case R.id.iv_add_pic2:
                SelectPictureActivity.startForResult(
                        this, 32, 1);
                break;
            case R.id.iv_img_remove2:
                addPic2.setImageResource(R.drawable.album_add_photos_selector);
                removeBtn2.setVisibility(View.GONE);
                storeInfo.setBusinessLicenseUrl("");
                break;
            case R.id.iv_add_pic3:
                SelectPictureActivity.startForResult(
                        this, 33, 1);
                break;
            case R.id.iv_img_remove3:
                addPic3.setImageResource(R.drawable.album_add_photos_selector);
                removeBtn3.setVisibility(View.GONE);
                storeInfo.setChopQualificationPic("");
                break;
            case R.id.iv_add_pic4:
                SelectPictureActivity.startForResult(
                        this, 34, 1);
                break;
            case R.id.iv_img_remove4:
                addPic4.setImageResource(R.drawable.album_add_photos_selector);
                removeBtn4.setVisibility(View.GONE);
                storeInfo.setSpecialOperationsPic("");
                break;
            case R.id.tv_right:
                submit();
                break;
        }

    }

    @Override
    public String getPageName() {
        // Returns the resource id number as text, not the resolved string.
        return String.valueOf(R.string.create_store);
    }

    /**
     * Checks run in this order: trimmed name not empty, name format valid, at least one of ID card
     * or business license present, and for type 3 a business license present. Each failure shows a
     * toast and stops; only a bad format also clears the field. Example: type 3 with only an ID
     * card picture passes the third check and fails the fourth.
     */
    private void submit() {
        if (storeInfo != null) {
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(this, R.string.name_request);
                return;
            }
            if(!AppUtils.isValidName(name)) {
                ToastUtil.showToast(this, R.string.name_format_wrong);
                nameEdit.setText("");
                return;
            }
            if (TextUtils.isEmpty(storeInfo.getIdCardUrl()) && TextUtils.isEmpty(storeInfo.getBusinessLicenseUrl())) {
                ToastUtil.showToast(this, R.string.idcard_or_license);
                return;
            }
            if(storeInfo.getType() == 3) {
                if(TextUtils.isEmpty(storeInfo.getBusinessLicenseUrl())) {
                    ToastUtil.showToast(this, R.string.upload_license);
                    return;
                }
            }
            // The name is written into storeInfo only after every check passes. The object then
            // goes to the withdraw-account step with request code 35.
            storeInfo.setLinkman(name);
            WithdrawAccountInfoActivity.start(this, "FROM_CREATE_STORE", storeInfo, 35);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a cancelled next step leaves everything unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        // On return from the withdraw-account step, the object sent back replaces the local one,
        // so changes made there are kept.
        if(requestCode == 35) {
            if(storeInfo == null) {
                storeInfo = new StoreInfo();
            }
            if(data != null) {
                storeInfo = (StoreInfo)data.getParcelableExtra("INTENT_TYPE_PAR");
            }
        } else {
            // Any other code is a picture result. Only the first path in the list is used, and the
            // code picks the slot: for example, 33 loads into the third slot and stores the path
            // with setChopQualificationPic.
            ArrayList<String> photoList = data.getStringArrayListExtra("EXTRA_PHOTO_RESULT");
            if (photoList != null && photoList.size() > 0) {
                if (storeInfo == null) {
                    return;
                }
                if (requestCode == 31) {
                    ImageLoader.loadImage(this, addPic1, photoList.get(0));
                    removeBtn1.setVisibility(View.VISIBLE);
                    storeInfo.setIdCardUrl(photoList.get(0));

                } else if (requestCode == 32) {
                    ImageLoader.loadImage(this, addPic2, photoList.get(0));
                    removeBtn2.setVisibility(View.VISIBLE);
                    storeInfo.setBusinessLicenseUrl(photoList.get(0));
                } else if (requestCode == 33) {
                    ImageLoader.loadImage(this, addPic3, photoList.get(0));
                    removeBtn3.setVisibility(View.VISIBLE);
                    storeInfo.setChopQualificationPic(photoList.get(0));
                } else if (requestCode == 34) {
                    ImageLoader.loadImage(this, addPic4, photoList.get(0));
                    removeBtn4.setVisibility(View.VISIBLE);
                    storeInfo.setSpecialOperationsPic(photoList.get(0));
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        if (storeInfo == null) {
            storeInfo = new StoreInfo();
        }
        // Returns the current storeInfo before the default back handling closes the activity.
        Intent result = new Intent().putExtra("INTENT_TYPE_PAR", storeInfo);
        setResult(Activity.RESULT_OK, result);
        super.onBackPressed();
    }
}
