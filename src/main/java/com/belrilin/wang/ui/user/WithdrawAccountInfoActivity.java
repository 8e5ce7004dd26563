/*
 * Collects payee details (a name, a phone, and either an account number or a bank card number plus
 * bank name) for one of two flows chosen by the launch intent: a balance withdrawal account or
 * store creation. onCreate reads INTENT_TYPE and a Parcelable to set mode and payType, and payType
 * decides which field group is shown. In store mode the saved bank details are fetched, and any
 * non-empty field is filled in and locked. Submit checks the inputs and then either posts the
 * balance account and opens WithdrawCashActivity, or saves the store, starts a photo upload and
 * opens a success screen. Back in store mode returns the edited storeInfo as the result.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.api.StoreRequest;
import app.api.BalanceApi;
import app.api.RequestHelper;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.nav.LoadingDialog;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.session.UserSession;

import app.rx.ApiObservable;
import com.google.gson.reflect.TypeToken;

import com.cytalia.core.base.ui.BaseSubscriptionActivity;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.util.LoadingUtil;
import com.google.gson.Gson;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MyBalanceBean;
import com.belrilin.wang.model.StoreInfo;
import com.belrilin.wang.service.CCWPublishPhotoService;

import app.net.ApiResponse;

import app.util.InputFilters;
import app.util.ToastUtil;

import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawAccountInfoActivity extends BaseSubscriptionActivity implements View.OnClickListener {
    /**
     * Tag that tells LengthLimitWatcher to enforce MAX_PHONE_LENGTH on phoneEdit.
     */
    private static final String PHONE_TYPE = "TYPE_PHONE";
    private static final int MAX_PHONE_LENGTH = 11;

    /**
     * Set to MODE_BALANCE or MODE_CREATE_STORE in onCreate. It stays 0 for any other INTENT_TYPE,
     * so submit then runs the checks but sends nothing.
     */
    private int mode;
    private static final int MODE_BALANCE = 0x1c3;
    /**
     * Created lazily by submitBalanceAccount and reused on later submits.
     */
    private LoadingDialog balanceLoadingDialog;
    /**
     * Holds the latest balance submit. A new submit cancels the earlier one before it starts, so
     * only one such request is in flight.
     */
    Subscription submitDisposable;

    private static final int MODE_CREATE_STORE = 0x19c;
    private LoadingDialog storeLoadingDialog;

    private TopTitleView titleView;
    /**
     * Taken from the parcel in onCreate and never changed afterward. 2 selects the account-number
     * group, 1 the bank group, and any other value shows neither group and skips the account
     * checks on submit.
     */
    private int payType;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText aliNumEdit;
    private EditText bankEdit;
    private EditText bankNumEdit;
    private View alipayLayout;
    private View unionpayLayout;

    /**
     * Shared limit for the account number, bank name and bank number fields.
     */
    private static final int MAX_ACCOUNT_LENGTH = 30;
    private static final String ALI_NUM_TYPE = "TYPE_ALI_NUM";
    private static final String BANK_TYPE = "TYPE_BANK";
    private static final String BANK_NUM_TYPE = "TYPE_BANK_NUM";

    private static final int MAX_NAME_LENGTH = 15;
    private static final String NAME_TYPE = "TYPE_NAME";
    /**
     * At most one of balance and storeInfo is set by onCreate, matching mode.
     */
    private MyBalanceBean balance;
    private StoreInfo storeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each early return below finishes before setContentView, so initViews never runs without
        // a valid parcel.
        super.onCreate(savedInstanceState);

        String stringExtra = getIntent().getStringExtra("INTENT_TYPE");
        if (stringExtra == null) {
            finish();
            return;
        }
        // Both accepted types read the parcel under INTENT_TYPE_PAR. The field it is assigned to
        // fixes the type it must have.
        if (stringExtra.equals("FROM_CREATE_STORE")) {
            storeInfo = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
            if (storeInfo == null) {
                finish();
                return;
            }
            mode = MODE_CREATE_STORE;
            payType = storeInfo.getPayType();
        } else if (stringExtra.equals("INTENT_BALANCE_BEAN")) {
            balance = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
            if (balance == null) {
                finish();
                return;
            }
            mode = MODE_BALANCE;
            payType = balance.getPay_type();
        }
        // The layout must be set before initViews looks up views, and addInputFilters needs the
        // fields that initViews assigns.
        setContentView(R.layout.activity_submit_withdraw);
        initViews();
        addInputFilters();
    }

    private void initViews() {
        titleView = findViewById(R.id.topTitleView);
        nameEdit = findViewById(R.id.et_payee_name);
        phoneEdit = findViewById(R.id.et_payee_phone);
        aliNumEdit = findViewById(R.id.et_payee_ali_num);
        bankEdit = findViewById(R.id.et_payee_bank);
        bankNumEdit = findViewById(R.id.et_payee_bank_num);

        alipayLayout = findViewById(R.id.ll_alipay);
        unionpayLayout = findViewById(R.id.ll_unionpay);

        // For other payType values both groups keep their layout visibility.
        if (payType == 2) {
            unionpayLayout.setVisibility(View.GONE);
            alipayLayout.setVisibility(View.VISIBLE);
        } else if (payType == 1) {
            unionpayLayout.setVisibility(View.VISIBLE);
            alipayLayout.setVisibility(View.GONE);
        }
        // storeInfo is set only in store mode. Its pay type is set to 1 before the fetch, and
        // loadBankInfo overwrites it when the fetch succeeds.
        if (storeInfo != null) {
            storeInfo.setPayType(1);
            loadBankInfo();
        }

        // Shows the values passed by the caller at once, while the fetch runs. fillStoreFields may
        // later replace and lock them.
        if (mode == MODE_CREATE_STORE && storeInfo != null) {
            nameEdit.setText(storeInfo.getBankCardUser());
            phoneEdit.setText(storeInfo.getBankCardPhone());
            bankNumEdit.setText(storeInfo.getBankCard());
            bankEdit.setText(storeInfo.getOpeningBank());
        }

        // Clicks on the title view go to onClick, which handles btn_left as back and tv_right as
        // submit.
        titleView.setRightText(0x0, R.string.submit);
        titleView.setTopTitleViewClickListener(this);
    }

    /**
     * Each fetched value that is non-empty replaces the field text and disables editing, so saved
     * bank details cannot be changed here. Empty values leave their fields editable. It runs only
     * when the fetched pay type is 1, so aliNumEdit is never filled here.
     */
    private void fillStoreFields() {
        if (!TextUtils.isEmpty(storeInfo.getBankCardUser())) {
            nameEdit.setText(storeInfo.getBankCardUser());
            nameEdit.setEnabled(false);
        }
        if (!TextUtils.isEmpty(storeInfo.getBankCardPhone())) {
            phoneEdit.setText(storeInfo.getBankCardPhone());
            phoneEdit.setEnabled(false);
        }
        if (!TextUtils.isEmpty(storeInfo.getBankCard())) {
            bankNumEdit.setText(storeInfo.getBankCard());
            bankNumEdit.setEnabled(false);
        }
        if (!TextUtils.isEmpty(storeInfo.getOpeningBank())) {
            bankEdit.setText(storeInfo.getOpeningBank());
            bankEdit.setEnabled(false);
        }
    }

    private void addInputFilters() {
        // One filter array is shared by all five fields. setFilters replaces any filters the
        // layout set on them.
        InputFilter[] filters = new InputFilter[]{new InputFilters.EmojiInputFilter()};
        nameEdit.setFilters(filters);
        // Each field gets its own watcher whose tag selects the field and the limit it trims to.
        nameEdit.addTextChangedListener(new LengthLimitWatcher(NAME_TYPE));

        phoneEdit.setFilters(filters);
        phoneEdit.addTextChangedListener(new LengthLimitWatcher(PHONE_TYPE));

        LengthLimitWatcher aliNumLimitWatcher = new LengthLimitWatcher(ALI_NUM_TYPE);
        aliNumEdit.setFilters(filters);
        aliNumEdit.addTextChangedListener(aliNumLimitWatcher);

        LengthLimitWatcher bankLimitWatcher = new LengthLimitWatcher(BANK_TYPE);
        bankEdit.setFilters(filters);
        bankEdit.addTextChangedListener(bankLimitWatcher);

        LengthLimitWatcher bankNumLimitWatcher = new LengthLimitWatcher(BANK_NUM_TYPE);
        bankNumEdit.setFilters(filters);
        bankNumEdit.addTextChangedListener(bankNumLimitWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In store mode the current inputs are copied into storeInfo and returned as
            // RESULT_OK. The caller keeps the edits even if nothing was submitted. In balance mode
            // the screen just closes.
            case R.id.btn_left: {
                if (mode == MODE_CREATE_STORE) {
                    if (storeInfo == null) {
                        storeInfo = new StoreInfo();
                    }
                    saveStoreInfoFromInputs();
                    setResult(RESULT_OK, new Intent().putExtra("INTENT_TYPE_PAR", storeInfo));
                }
                finish();
            }
            break;
            case R.id.tv_right: {
                // Drops rapid repeat taps so the request cannot be sent twice.
                if (AppUtils.isFastClick()) {
                    return;
                }
                // The checks run in order (name, name format, phone, phone format, then the
                // account fields). Only the first failure shows a toast and stops the submit.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtil.showToast(this, R.string.write_name);
                    return;
                }
                if (!AppUtils.isValidName(nameEdit.getText().toString().trim())) {
                    ToastUtil.showToast(this, R.string.tip_wrong_name);
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtil.showToast(this, R.string.write_phone);
                    return;
                }
                if (!AppUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    ToastUtil.showToast(this, R.string.tip_wrong_phone);
                    return;
                }
                // The account checks follow the pay type shown on the form, not the one
                // loadBankInfo may have fetched. For payType 1 the bank number is checked before
                // the bank name.
                if (payType == 2) {
                    if (TextUtils.isEmpty(aliNumEdit.getText().toString().trim())) {
                        ToastUtil.showToast(this, R.string.write_ali_num);
                        return;
                    }
                } else if (payType == 1) {
                    if (TextUtils.isEmpty(bankNumEdit.getText().toString().trim())) {
                        ToastUtil.showToast(this, R.string.write_bank_num);
                        return;
                    }
                    if (TextUtils.isEmpty(bankEdit.getText().toString().trim())) {
                        ToastUtil.showToast(this, R.string.write_bank);
                        return;
                    }
                }
                if (mode == MODE_BALANCE) {
                    submitBalanceAccount();
                } else if (mode == MODE_CREATE_STORE) {
                    saveAndCreateStore();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, then fetches the user's saved bank details by uid
     * from the session cache on the io scheduler. Results are handled on the main thread.
     */
    private void loadBankInfo() {
        if (storeLoadingDialog == null) {
            storeLoadingDialog = new LoadingDialog(this);
        }
        storeLoadingDialog.setCancelable(false);
        storeLoadingDialog.show(null);

        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, StoreRequest.getBalance(WithdrawAccountInfoActivity.this,
                        UserSession.getUserUid(CacheProvider.getCache(WithdrawAccountInfoActivity.this))));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((ApiResponse) o);
            }

            @Override
            public void onSubscribe(Subscription disposable) {
                // Hands the subscription to addSubscription rather than keeping it in a field.
                addSubscription(disposable);
            }

            @Override
            public void onError(Throwable e) {
                // A failed fetch only closes the dialog. No message is shown and the pre-filled
                // values stay.
                storeLoadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
                storeLoadingDialog.dismiss();
                LoadingUtil.dismissLoading(activity);
            }

            // The response data holds a "data" string that is itself a JSON object of bank fields.
            // optString gives "" and optInt gives 0 for missing keys. For example, an inner object
            // without pay_type yields 0, which becomes 1, so fillStoreFields runs. A missing
            // "data" key throws inside the try, so storeInfo and the fields stay unchanged.
            public void handleResponse(ApiResponse response) {
                storeLoadingDialog.dismiss();
                if (response != null && response.isSuccess()) {

                    JSONObject jsonObject = (JSONObject) response.getData();
                    try {
                        String result = jsonObject.getString("data");
                        JSONObject bankJsonObj = new JSONObject(result);
                        storeInfo.setBankCardUser(bankJsonObj.optString("bank_card_user"));
                        storeInfo.setBankCard(bankJsonObj.optString("bank_card"));
                        storeInfo.setBankCardPhone(bankJsonObj.optString("bank_card_phone"));
                        storeInfo.setOpeningBank(bankJsonObj.optString("opening_bank"));
                        storeInfo.setPayType(bankJsonObj.optInt("pay_type"));
                        // A pay type of 0 means none was saved, and it is treated as bank card.
                        if (storeInfo.getPayType() == 0) {
                            storeInfo.setPayType(1);
                        }
                        if (storeInfo.getPayType() == 1) {
                            fillStoreFields();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Also reached when the response is null.
                    RequestHelper.showErrorToast(WithdrawAccountInfoActivity.this, response);
                }

            }
        });
    }

    /**
     * Copies the trimmed inputs into balance. For pay type 2 the account number goes into
     * bank_card. For pay type 1 the card number and opening bank are stored. Nothing happens when
     * balance is null.
     */
    private void submitBalanceAccount() {
        if (balance != null) {
            if (balanceLoadingDialog == null) {
                balanceLoadingDialog = new LoadingDialog(this);
                balanceLoadingDialog.setCancelable(false);
            }
            // The dialog is dismissed in onSubscribe, so it shows only until the request is
            // subscribed, not until the reply arrives.
            balanceLoadingDialog.show(null);
            balance.setBank_card_user(nameEdit.getText().toString().trim());
            balance.setBank_card_phone(phoneEdit.getText().toString().trim());
            if (balance.getPay_type() == 2) {
                balance.setBank_card(aliNumEdit.getText().toString().trim());
            } else if (balance.getPay_type() == 1) {
                balance.setBank_card(bankNumEdit.getText().toString().trim());
                balance.setOpening_bank(bankEdit.getText().toString().trim());
            }
            // Cancels the previous submit so that its reply cannot also open WithdrawCashActivity.
            if (submitDisposable != null) {
                submitDisposable.cancel();
            }
            ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
                @Override
                public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                    ApiObservable.emit(emitter, BalanceApi.addPaymentAccount(WithdrawAccountInfoActivity.this, balance));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onNext(Object o) {
                    handleResponse((ApiResponse) o);
                }

                @Override
                public void onSubscribe(Subscription disposable) {
                    if (balanceLoadingDialog.isShowing()) {
                        balanceLoadingDialog.dismiss();
                    }
                    submitDisposable = disposable;
                    // A reactive-streams Subscriber receives nothing until it requests items.
                    // Long.MAX_VALUE asks for an unbounded number.
                    submitDisposable.request(0x7fffffffffffffffL);
                }

                // Errors are dropped with no message, and the form stays open.
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                    LoadingUtil.dismissLoading(activity);
                }

                // A null response shows a network error. A non-null failure shows nothing. On
                // success, data.toString() is parsed, its "data" string is parsed again, and a
                // non-empty "ext_account" string is read from that.
                public void handleResponse(ApiResponse response) {
                    if (response == null) {
                        ToastUtil.showToast(WithdrawAccountInfoActivity.this,
                                getString(R.string.network_error));
                    } else if (response.isSuccess()) {
                        try {
                            Object data = response.getData();
                            String date1 = new JSONObject(data.toString()).optString("data");
                            String extAccount = new JSONObject(date1).optString("ext_account");
                            if (!TextUtils.isEmpty(extAccount)) {

                                // The TypeToken keeps the generic element type so that Gson builds
                                // a list of MyBalanceBean rather than raw maps.
                                Type type = new TypeToken<ArrayList<MyBalanceBean>>() {
                                }.getType();
                                Gson gson = new Gson();
                                List<MyBalanceBean> account = gson.fromJson(extAccount, type);

                                balance.setExt_account(account);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WithdrawCashActivity.start(WithdrawAccountInfoActivity.this, balance);
                    }
                }
            });
        }
    }

    /**
     * The inputs are copied into storeInfo using the pay type the form shows and validates.
     * The store is created only when the user is logged in.
     */
    private void saveAndCreateStore() {
        if (storeInfo != null) {
            // Only payType 1 or 2 overrides the pay type. Otherwise storeInfo keeps the one it
            // already has, possibly from the fetch. The branch below uses that stored value.
            if (payType == 1 || payType == 2) {
                storeInfo.setPayType(payType);
            }
            storeInfo.setBankCardUser(nameEdit.getText().toString().trim());
            storeInfo.setBankCardPhone(phoneEdit.getText().toString().trim());
            if (storeInfo.getPayType() == 2) {
                storeInfo.setBankCard(aliNumEdit.getText().toString().trim());
            } else if (storeInfo.getPayType() == 1) {
                storeInfo.setBankCard(bankNumEdit.getText().toString().trim());
                storeInfo.setOpeningBank(bankEdit.getText().toString().trim());
            }
            // When not logged in, the inputs are still kept in storeInfo but no message is shown.
            if (UserSession.isLoggedIn(this)) {
                createStore();
            }
        }
    }

    /**
     * Same copying as saveAndCreateStore, but it sends nothing and creates storeInfo first when it
     * is null. Both back paths use it to build the returned result.
     */
    public void saveStoreInfoFromInputs() {
        if (storeInfo == null) {
            storeInfo = new StoreInfo();
        }
        if (payType == 1 || payType == 2) {
            storeInfo.setPayType(payType);
        }
        storeInfo.setBankCardUser(nameEdit.getText().toString().trim());
        storeInfo.setBankCardPhone(phoneEdit.getText().toString().trim());
        if (storeInfo.getPayType() == 2) {
            storeInfo.setBankCard(aliNumEdit.getText().toString().trim());
        } else if (storeInfo.getPayType() == 1) {
            storeInfo.setBankCard(bankNumEdit.getText().toString().trim());
            storeInfo.setOpeningBank(bankEdit.getText().toString().trim());
        }
    }

    private void createStore() {
        // Disposes the current subscription before the field is replaced, so an earlier save
        // request cannot deliver a second result.
        disposeSubscription();
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, StoreRequest.saveStore(WithdrawAccountInfoActivity.this, storeInfo));
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if (apiResponse != null) {

                    if (apiResponse.isSuccess()) {
                        // The success data is cast to StoreInfo. A null store skips the upload but
                        // still opens the success screen.
                        StoreInfo store = (StoreInfo) apiResponse.getData();
                        if (store != null) {
                            startPhotoUploadService(store);
                        }
                        // Request code 35 is the one onActivityResult waits for.
                        Navigator.startForResult(WithdrawAccountInfoActivity.this, CreateStoreSuccessActivity.class,
                                35);
                    } else {
                        RequestHelper.showErrorToast(WithdrawAccountInfoActivity.this, apiResponse);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed save only clears the loading indicator and shows no message. A null
                // response is ignored in the same way.
                LoadingUtil.dismissLoading(activity);
            }
        });
    }

    /**
     * The photo paths come from this activity's storeInfo, while the store id comes from the store
     * the server returned.
     */
    private void startPhotoUploadService(StoreInfo store) {
        ArrayList<String> paths = new ArrayList<String>();
        // pos always equals the list size, so each add appends. The list ends with five entries at
        // fixed indexes: logo, ID card, business license, chop qualification, special operations.
        int pos = 0;
        paths.add(pos++, storeInfo.getLogo());
        if (!TextUtils.isEmpty(storeInfo.getIdCardUrl())) {
            paths.add(pos++, storeInfo.getIdCardUrl());
        } else {
            // An empty string keeps the later photos at their indexes when the ID card is missing.
            paths.add(pos++, "");
        }

        if (!TextUtils.isEmpty(storeInfo.getBusinessLicenseUrl())) {
            paths.add(pos++, storeInfo.getBusinessLicenseUrl());
        } else {
            paths.add(pos++, "");
        }

        paths.add(pos++, storeInfo.getChopQualificationPic());
        paths.add(pos++, storeInfo.getSpecialOperationsPic());
        Intent intent = new Intent(this, CCWPublishPhotoService.class);
        intent.putExtra("INTENT_STOREID", store.getId());
        intent.putExtra("contant_index", 1);
        intent.putExtra("contant_type", "store");
        // The logo and the last two paths are added as they are, even when empty or null.
        intent.putStringArrayListExtra("constant_data", paths);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK reply to request 35 is handled. Any other result keeps this screen
        // open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 35: {
                    // Passes the success screen's data to Navigator.setResultAndFinish.
                    Navigator.setResultAndFinish(this, data, true);
                }
                break;
            }
        }

    }

    @Override
    public String getPageName() {
        // Returns the resource id written as decimal digits, not the string text.
        return String.valueOf(R.string.receipt_account);
    }

    @Override
    public void onBackPressed() {
        // Matches the btn_left handling, so the system back button also returns the edits.
        // setResult runs before super finishes the activity.
        if (mode == MODE_CREATE_STORE) {
            if (storeInfo == null) {
                storeInfo = new StoreInfo();
            }
            saveStoreInfoFromInputs();
            setResult(RESULT_OK, new Intent().putExtra("INTENT_TYPE_PAR", storeInfo));
        }
        super.onBackPressed();
    }

    /**
     * Truncates an over-long field and shows a message naming the limit.
     */
    private class LengthLimitWatcher implements TextWatcher {
        private String watchType;

        public LengthLimitWatcher(String watchType) {
            this.watchType = watchType;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Calling setText here fires this watcher again. The truncated text is exactly at the
         * limit, so the second pass changes nothing. For example, pasting 13 digits into phone
         * gives length 13 > 11, so the message shows, the text becomes the first 11 digits and the
         * cursor moves to 11. The repeat call then sees 11 and stops.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // The watcher writes to the field chosen by its tag, not to the Editable s it was
            // handed.
            if (watchType.equals(NAME_TYPE) && s.toString().length() > MAX_NAME_LENGTH) {
                LoginChecker.showMessage(WithdrawAccountInfoActivity.this,
                        getString(R.string.beyong_words_fifteen));
                nameEdit.setText(s.toString().substring(0, MAX_NAME_LENGTH));
                nameEdit.setSelection(MAX_NAME_LENGTH);
            } else if (watchType.equals(PHONE_TYPE) && s.toString().length() > MAX_PHONE_LENGTH) {
                LoginChecker.showMessage(WithdrawAccountInfoActivity.this,
                        getString(R.string.beyong_words_elevent));
                phoneEdit.setText(s.toString().substring(0, MAX_PHONE_LENGTH));
                phoneEdit.setSelection(MAX_PHONE_LENGTH);
            } else if (watchType.equals(ALI_NUM_TYPE) && s.toString().length() > MAX_ACCOUNT_LENGTH) {
                LoginChecker.showMessage(WithdrawAccountInfoActivity.this,
                        getString(R.string.beyong_words_thirty));
                aliNumEdit.setText(s.toString().substring(0, MAX_ACCOUNT_LENGTH));
                aliNumEdit.setSelection(MAX_ACCOUNT_LENGTH);
            } else if (watchType.equals(BANK_TYPE) && s.toString().length() > MAX_ACCOUNT_LENGTH) {
                LoginChecker.showMessage(WithdrawAccountInfoActivity.this,
                        getString(R.string.beyong_words_thirty));
                bankEdit.setText(s.toString().substring(0, MAX_ACCOUNT_LENGTH));
                bankEdit.setSelection(MAX_ACCOUNT_LENGTH);
            } else if (watchType.equals(BANK_NUM_TYPE) && s.toString().length() > MAX_ACCOUNT_LENGTH) {
                LoginChecker.showMessage(WithdrawAccountInfoActivity.this,
                        getString(R.string.beyong_words_thirty));
                bankNumEdit.setText(s.toString().substring(0, MAX_ACCOUNT_LENGTH));
                bankNumEdit.setSelection(MAX_ACCOUNT_LENGTH);
            }
        }
    }

    public static void start(Activity activity, String type, Parcelable par) {
        // -1 means the screen opens without a result being expected.
        start(activity, type, par, -1);
    }

    /**
     * type should be FROM_CREATE_STORE with a StoreInfo, or INTENT_BALANCE_BEAN with a
     * MyBalanceBean. Otherwise onCreate sets no mode, and a null type or parcel closes the screen.
     * In store mode the caller's result holds storeInfo under INTENT_TYPE_PAR.
     */
    public static void start(Activity activity, String type, Parcelable par, int requestCode) {
        Intent intent = new Intent(activity, WithdrawAccountInfoActivity.class);
        intent.putExtra("INTENT_TYPE", type);
        intent.putExtra("INTENT_TYPE_PAR", par);
        if (requestCode != -1) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
