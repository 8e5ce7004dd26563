/*
 * Provides a single-field edit screen reused for many form values, such as quantities, prices,
 * names, phone numbers and OEM codes, and returns the entered value to the caller. Callers use
 * start(), which passes an optional initial value and a type key. Those are read back from the
 * "BUNDLE" extra. setupInputType switches on the type to set the keyboard, emoji filter,
 * LimitTextWatcher cap, hint and title, or shows a RadioLayout instead of the text field for
 * "ORIGINAL". The type is stored in the inputType field, and onClick uses it to pick the
 * validation rules and the result extra. Those are "RESULT_CONTENT", or a Car under
 * "INTENT_TYPE_PAR" for "OEM_NUMBER_CLASSIFY".
 */
package com.belrilin.wang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.dictionnary.Car;
import com.belrilin.wang.ui.widget.RadioLayout;

import app.nav.EmojiUtil;
import app.nav.LoginChecker;
import app.nav.Navigator;

import app.util.InputFilters.EmojiInputFilter;
import app.util.ToastUtil;

/**
 * 输入页面
 */
public class InputActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These caps are enforced per type by LimitTextWatcher. "PHONE_NUMBER" is capped by
     * MAX_NAME_LENGTH (20), while "INTENT_CONTACT_PHONE" uses MAX_CONTACT_PHONE_LENGTH (11).
     */
    private static final int MAX_DESCRIBE_LENGTH = 200; // 描述最多只能输入200字符
    private static final int MAX_DETAIL_DESCRIBE_LENGTH = 300;
    private static final int MAX_CONTACT_PHONE_LENGTH = 11; // 联系电话最多只可以输入11字符
    private static final int MAX_CONTACT_LENGTH = 15; // 联系人最多只能输入15字符
    private static final int MAX_STORE_NAME_LENGTH = 25; // 店名最多只可以输入25个字
    private static final int MAX_NAME_LENGTH = 20; // 名称最多只可输入20个字符
    private static final int MAX_COMPONENT_NAME_LENGTH = 80; // 配件名称最多只可输入80个字符
    private static final int MAX_OEM_LENGTH = 40; // oem最多只可以输入40个字符
    private static final int MAX_TEXT_NAME_LENGTH = 10; // 文字名称最多只可输入10个字
    /**
     * Applies as a 9-character cap to "NUM" and "PRICE_WHITOUT_POINT".
     */
    private static final int MAX_PRICE_LENGTH = 9;
    /**
     * Both values are compared with the result of NumberUtils.getIndexLetter in the "NAME" branch
     * of LimitTextWatcher to choose a 10- or 20-character cap.
     */
    private static final String TYPE_TEXT = "TEXT";
    private static final String TYPE_ALPHA = "A";

    private EditText inputView;
    private TopTitleView titleView;
    private TextView addNameView;
    private RadioLayout radioLayout;
    /**
     * Set by setupInputType and null before it runs. onClick only validates and returns a result
     * when it is non-null.
     */
    private String inputType;

    /**
     * An empty or null initial value is left out of the bundle, so showHeader and the "ORIGINAL"
     * case see no preset. The type key is always stored, and it must be non-null because
     * setupInputType switches on it, and a switch on a null String throws NullPointerException.
     */
    public static void start(Activity context, String contant, String inputType, int requestCode) {

        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(contant)) {
            args.putString("contant_type", contant);
        }

        args.putString("INTENT_TYPE", inputType);

        Navigator.startForResult(context, InputActivity.class, requestCode, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);

        bindViews();

        // Must come after bindViews, because every case below writes to inputView, titleView,
        // addNameView or radioLayout.
        setupInputType();
    }

    private void setupInputType() {

        // A type that matches no case leaves a plain, unlimited text field with no hint or title
        // set, and onClick then returns its text without validation.
        inputType = getIntent().getBundleExtra("BUNDLE").getString("INTENT_TYPE");
        switch (inputType) {
            case "NUM":// 求购数量
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_PRICE_LENGTH));
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                showHeader(getString(R.string.put_num), getString(R.string.publish_num));
                break;

            case "PRICE":// 求购价格
                // "PRICE" gets no length watcher. Its value is checked only on OK, through
                // NumberUtils.validatePrice.
                inputView.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                showHeader(getString(R.string.put_price), getString(R.string.prices));
                break;

            case "PRICE_WHITOUT_POINT": // 价格，不包括小数点
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_PRICE_LENGTH));
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                showHeader(getString(R.string.put_price), getString(R.string.prices));
                break;

            case "CAR_WAY":// 其他车型
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_TEXT_NAME_LENGTH));
                showHeader(getString(R.string.input_car_type), getString(R.string.other_car_type));
                break;

            case "DESCRIBE":// 求购描述
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_DESCRIBE_LENGTH));
                showHeader(getString(R.string.input_info), getString(R.string.publish_describe));
                break;

            case "PHONE_NUMBER":// 联系电话
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_NAME_LENGTH));
                // DigitsKeyListener limits typed characters to the ten digits and "+-()". Length
                // is capped at 20 by the watcher above.
                inputView.setKeyListener(DigitsKeyListener.getInstance("1234567890+-()"));
                showHeader(getString(R.string.input_phone_number), getString(R.string.tel));
                break;
            case "COMPONENT_NAME":// 配件名称长度不得超过80个字符
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_COMPONENT_NAME_LENGTH));
                // setFilters replaces the whole filter array of the field, so the emoji filter is
                // the only InputFilter left on it.
                inputView.setFilters(new InputFilter[]{new EmojiInputFilter()});// 配件名称不能输入emoji表情
                showHeader(getString(R.string.input_component_name), getString(R.string.component_name));
                // 根据配件的名称设置高亮显示
                String clickText = getString(R.string.add_component_name);
                String highLightText = getString(R.string.component_second_hand);
                // Requires add_component_name to contain component_second_hand. Otherwise indexOf
                // gives -1 and setSpan receives a negative start. For example, if the highlighted
                // text starts at index 4 with length 2, the span covers 4 to 6.
                final int start = clickText.indexOf(highLightText);
                final int end = start + highLightText.length();
                SpannableStringBuilder style = new SpannableStringBuilder(clickText);
                // The colour literal is fully opaque (alpha FF). SPAN_EXCLUSIVE_INCLUSIVE extends
                // the colour to text inserted at the span's end.
                style.setSpan(new ForegroundColorSpan(0xFFFF4500), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                addNameView.setText(style);
                addNameView.setVisibility(View.VISIBLE);
                break;
            case "WASTE_NAME":// 回收名称长度不得超过80个字符
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_COMPONENT_NAME_LENGTH));
                showHeader(getString(R.string.input_waste_title), getString(R.string.waste_title));
                break;
            case "ORIGINAL":// 选择配件新旧情况
                // The text field is hidden and a choice list is shown. The list is preselected
                // only when the preset equals one of the two resource strings. A non-empty preset
                // that matches neither leaves setItems uncalled.
                radioLayout.setVisibility(View.VISIBLE);
                inputView.setVisibility(View.GONE);
                titleView.setTitle(getString(R.string.goodSource));
                String quality = getIntent().getBundleExtra("BUNDLE").getString("contant_type");
                if (!TextUtils.isEmpty(quality)) {
                    if (quality.equals(getString(R.string.sourceNew))) {
                        radioLayout.setItemsWithSelection(getResources().getStringArray(R.array.component_original), getString(R.string.sourceNew));

                    } else if (quality.equals(getString(R.string.sourSecondHand))) {
                        radioLayout.setItemsWithSelection(getResources().getStringArray(R.array.component_original), getString(R.string.sourSecondHand));
                    }
                } else {
                    radioLayout.setItems(getResources().getStringArray(R.array.component_original));
                }
                break;

            case "NAME":// 姓名
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_NAME_LENGTH));
                showHeader(getString(R.string.input_contact), getString(R.string.tel_linkman));
                break;

            case "DESCRIBE_COMPONENT":// 配件名称描述输入框，配件名称不能输入emoji表情
                inputView.setFilters(new InputFilter[]{new EmojiInputFilter()});
                // Passing "COMPONENT_NAME" instead of this case's own type sends the watcher into
                // its generic branch with the 80-character cap.
                inputView.addTextChangedListener(new LimitTextWatcher("COMPONENT_NAME", MAX_COMPONENT_NAME_LENGTH));
                showHeader(getString(R.string.input_info), getString(R.string.publish_describe));
                break;
            case "OEM_CODE":// oem配件编号
            // Both OEM types fall through to the same 40-character, emoji-filtered setup. Only the
            // result format in onClick differs.
            case "OEM_NUMBER_CLASSIFY":
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_OEM_LENGTH));
                inputView.setFilters(new InputFilter[]{new EmojiInputFilter()});// oem配件编号不能输入emoji表情
                showHeader(getString(R.string.input_oem_number), getString(R.string.OEM_number));
                break;
            case "STORE_NAME":// 店铺名称
                inputView.setFilters(new InputFilter[]{new EmojiInputFilter()});// 店铺名称不能输入emoji表情
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_STORE_NAME_LENGTH));
                showHeader(getString(R.string.input_store_name), getString(R.string.shop_name));
                break;
            case "INTENT_CONTACT":// 编辑联系人
                inputView.setFilters(new InputFilter[]{new EmojiInputFilter()});// 联系人不能输入emoji表情
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_CONTACT_LENGTH));
                showHeader(getString(R.string.input_store_contact), getString(R.string.contact));
                break;
            case "INTENT_CONTACT_PHONE":// 编辑联系电话
                inputView.setFilters(new InputFilter[]{new EmojiInputFilter()});// 联系电话不能输入emoji表情
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_CONTACT_PHONE_LENGTH));
                // The contact phone combines an 11-character cap with a numeric keyboard, which
                // differs from "PHONE_NUMBER"'s 20 characters and symbol list.
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                showHeader(getString(R.string.input_store_contact_tel), getString(R.string.contact_phone));
                break;
            case "INTENT_DETAIL_DESCRIBE"://添加详细描述
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_DETAIL_DESCRIBE_LENGTH));
                showHeader(getString(R.string.input_info), getString(R.string.publish_describe));
                break;
            case "TRACKING_NUMBER":// 订单物流编号
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_NAME_LENGTH));
                showHeader(getString(R.string.input_tracking_number), getString(R.string.order_tracking_number));
                break;
            case "INTENT_TITLE":// 意图名称
                inputView.addTextChangedListener(new LimitTextWatcher(inputType, MAX_NAME_LENGTH));
                inputView.setFilters(new InputFilter[]{new EmojiInputFilter()});// 意图名称不能输入emoji表情
                showHeader(getString(R.string.waste_title_null), getString(R.string.waste_title));
                break;
        }

    }

    private void bindViews() {
        titleView = (TopTitleView) findView(R.id.rl_title);
        // The back button and the title view both route to onClick. Only btn_left and ok have
        // branches there, so a tap on the title itself just hides the keyboard.
        titleView.findViewById(R.id.btn_left).setOnClickListener(this);
        titleView.setOnClickListener(this);
        addNameView = (TextView) findView(R.id.tv_add_name);
        radioLayout = (RadioLayout) findView(R.id.rlt_original);
        inputView = (EditText) findViewById(R.id.et_input);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    public void showHeader(String hintText, String headerTitle) {
        // Every text-field case calls this, so any non-empty initial value passed to start()
        // prefills the field. The cursor is then placed after the last character.
        String quality = getIntent().getBundleExtra("BUNDLE").getString("contant_type");
        if (!TextUtils.isEmpty(quality)) {
            inputView.setText(quality);
            inputView.setSelection(inputView.getText().length());
        }
        inputView.setHint(hintText);
        titleView.setTitle(headerTitle);
    }

    @Override
    public void onClick(View v) {
        // Each failing check below shows a toast or relies on the NumberUtils validator, then
        // returns before any result is set, leaving the screen open with the input intact.
        if (v.getId() == R.id.ok && inputType != null) {
            Intent data = new Intent();
            String input = inputView.getText().toString();
            if (inputType.equals("PHONE_NUMBER")) {
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.showToast(this, getString(R.string.input_phone_number));
                    return;
                }
            } else if (inputType.equals("DESCRIBE") || inputType.equals("INTENT_DETAIL_DESCRIBE")) {
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.showToast(this, getString(R.string.input_info));
                    return;
                } else if (EmojiUtil.containsEmoji(input)) {
                    ToastUtil.showToast(this, getString(R.string.input_not_emoji));
                    return;
                }
            } else if (inputType.equals("NAME")) {
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.showToast(this, getString(R.string.input_contact));
                    return;
                } else if (EmojiUtil.containsEmoji(input)) {
                    ToastUtil.showToast(this, getString(R.string.input_not_emoji));
                    return;
                }
            } else if (inputType.equals("PRICE")) {
                // An empty price is accepted. A non-empty one must pass validatePrice, and when it
                // fails the method returns without showing its own toast.
                if (TextUtils.isEmpty(input) || NumberUtils.validatePrice(this, input)) {

                } else {
                    return;
                }
            } else if (inputType.equals("PW_PRICE")) {
                if (NumberUtils.validatePrice(this, input)) {

                } else {
                    return;
                }
            } else if (inputType.equals("NUM")) {
                if (NumberUtils.validateQuantity(this, input)) {

                } else {
                    return;
                }
            } else if (inputType.equals("PRICE_WHITOUT_POINT")) {
                if (NumberUtils.validateIntegerPrice(this, input)) {

                } else {
                    return;
                }
            } else if (inputType.equals("TRACKING_NUMBER")) {
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.showToast(this, R.string.input_tracking_number);
                    return;
                } else if (!NumberUtils.isValidAlphanumeric(this, input.trim(), 20)) {
                    ToastUtil.showToast(this, R.string.input_right_tracking_number);
                    return;
                }
            } else if (inputType.equals("ORIGINAL")) {
                if (TextUtils.isEmpty(radioLayout.getSelectText())) {
                    ToastUtil.showToast(this, R.string.choice_component_original);
                    return;
                }
            } else if (inputType.equals("STORE_NAME")) {
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.showToast(this, getString(R.string.input_store_name));
                    return;
                } else if (EmojiUtil.containsEmoji(input)) {
                    ToastUtil.showToast(this, getString(R.string.input_not_emoji));
                    return;
                }
            } else if (inputType.equals("OEM_CODE") || inputType.equals("OEM_NUMBER_CLASSIFY")) {
                // oem可以不填，填写时才校验
                if (!TextUtils.isEmpty(input)) {
                    if (input.trim().length() >= 41) {
                        ToastUtil.showToast(this, getString(R.string.beyong_words_forty));
                        return;
                    } else if (!NumberUtils.isValidAlphanumeric(this, input.trim(), MAX_OEM_LENGTH)) {
                        ToastUtil.showToast(this, R.string.input_number_or_word);
                        return;
                    }
                }
            } else if (inputType.equals("WASTE_NAME") || inputType.equals("INTENT_TITLE")) {
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.showToast(this, getString(R.string.waste_title_null));
                    return;
                } else if (EmojiUtil.containsEmoji(input)) {
                    ToastUtil.showToast(this, getString(R.string.input_not_emoji));
                    return;
                }
            }
            // "ORIGINAL" returns the radio selection, and "OEM_NUMBER_CLASSIFY" returns a Car
            // whose OEM number is "" when the field is empty. Other types put "RESULT_CONTENT"
            // only when the text is non-empty, so an accepted empty value, as with "PRICE" or
            // "OEM_CODE", reaches the caller with no extra.
            if (inputType.equals("ORIGINAL")) {
                data.putExtra("RESULT_CONTENT", radioLayout.getSelectText());
                Navigator.setResultAndFinish(this, data, true);
            } else if (inputType.equals("OEM_NUMBER_CLASSIFY")) {
                Car temp2 = new Car();
                if (!TextUtils.isEmpty(inputView.getText().toString())) {
                    temp2.setOemNumber(inputView.getText().toString());
                } else {
                    temp2.setOemNumber("");
                }
                data.putExtra("INTENT_TYPE_PAR", temp2);
                Navigator.setResultAndFinish(this, data, true);
            } else {
                if (!TextUtils.isEmpty(inputView.getText().toString())) {
                    data.putExtra("RESULT_CONTENT", inputView.getText().toString());
                }
                Navigator.setResultAndFinish(this, data, true);
            }
        } else if (v.getId() == R.id.btn_left) {
            finish();
        }
        // Reached for every click that did not return early, so the keyboard stays up after a
        // failed validation.
        ToastUtil.hideKeyboard(this);

    }

    /**
     * An inner, non-static class, so it can call getString, reach the outer constants and truncate
     * through inputView. It enforces the per-type cap after each edit.
     */
    class LimitTextWatcher implements TextWatcher {
        // 最大长度
        private int maxLength;
        // 输入的类型
        private String inputType;

        public LimitTextWatcher(String inputType, int max) {
            this.inputType = inputType;
            this.maxLength = max;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                // "DESCRIBE" is checked against MAX_DESCRIBE_LENGTH directly. Its maxLength is the
                // same 200.
                if (inputType.equals("DESCRIBE") && s.length() > MAX_DESCRIBE_LENGTH) {
                    LoginChecker.showToast(InputActivity.this, getString(R.string.beyong_words_two_hundred));

                    truncateText(s, MAX_DESCRIBE_LENGTH);
                } else if (inputType.equals("NAME")) {
                    // For "NAME" the passed maxLength is ignored. The cap is 10 when
                    // getIndexLetter returns TYPE_TEXT and 20 when it returns TYPE_ALPHA. When it
                    // returns null or any other value, no cap applies.
                    if (NumberUtils.getIndexLetter(s.toString()) != null) {
                        if (NumberUtils.getIndexLetter(s.toString()).equals(TYPE_TEXT)) {
                            if (s.toString().length() > MAX_TEXT_NAME_LENGTH) {
                                LoginChecker.showToast(InputActivity.this, getString(R.string.beyong_words_ten));
                                truncateText(s, MAX_TEXT_NAME_LENGTH);
                            }
                        } else if (NumberUtils.getIndexLetter(s.toString()).equals(TYPE_ALPHA)) {
                            if (s.toString().length() > MAX_NAME_LENGTH) {
                                LoginChecker.showToast(InputActivity.this, getString(R.string.beyong_words_twenty));
                                truncateText(s, MAX_NAME_LENGTH);
                            }
                        }
                    }
                } else if (s.length() > maxLength) {
                    // Generic cap. For example, for "STORE_NAME" with maxLength 25, a 26th
                    // character shows the message formatted with 25 and cuts the text back to 25
                    // characters.
                    LoginChecker.showToast(InputActivity.this,
                            getString(R.string.beyong_words_limited, maxLength));
                    truncateText(s, maxLength);
                }
            }
        }

    }

    /**
     * Keeps the first pos characters and puts the cursor at the end. setText fires
     * afterTextChanged again, but the new length equals the cap and does not exceed it, so the
     * second pass changes nothing. Callers pass pos only when s is longer than pos.
     */
    private void truncateText(Editable s, int pos) {
        inputView.setText(s.toString().substring(0, pos));
        inputView.setSelection(pos);
    }

}
