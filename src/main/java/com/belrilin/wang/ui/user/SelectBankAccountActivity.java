/*
 * Lists the external payout accounts held in a MyBalanceBean and returns the one the user picks.
 * start launches the screen for a result with request code 36. onCreate reads the bean, and
 * initViews either shows a no-data text or fills the list through BankAccountAdapter. Tapping a
 * row copies that account's payment fields into the received bean and returns it with RESULT_OK.
 * The title's right button opens SelectReceiptWayActivity instead.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MyBalanceBean;

import app.nav.ImageLoader;

import app.list.BaseListAdapter;

import java.util.List;

public class SelectBankAccountActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView bankListView;
    private TopTitleView titleView;
    private BaseListAdapter adapter;
    private MyBalanceBean balanceBean;
    private TextView loadText;
    private View loadingView;

    /**
     * Callers get the chosen account back under request code 36 and the same "INTENT_BALANCE_BEAN"
     * key.
     */
    public static void start(Activity activity, MyBalanceBean info) {
        Intent intent = new Intent(activity, SelectBankAccountActivity.class);
        intent.putExtra("INTENT_BALANCE_BEAN", info);
        activity.startActivityForResult(intent, 36);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank_account);
        this.balanceBean = ((MyBalanceBean) getIntent().getParcelableExtra("INTENT_BALANCE_BEAN"));
        initViews();
    }

    private void initViews() {
        this.titleView = ((TopTitleView) findView(R.id.rl_title));
        this.loadingView = findView(R.id.rl_loading);
        this.bankListView = ((ListView) findView(R.id.lv_bank_list));
        this.loadText = ((TextView) findView(R.id.tv_load));
        this.titleView.setTopTitleViewClickListener(this);
        // A null bean or a null or empty account list shows the no-data text and leaves the
        // loading view up, with no adapter or row click wired.
        if ((this.balanceBean == null) || (this.balanceBean.getExt_account() == null) || (this.balanceBean.getExt_account().size() == 0)) {
            this.loadText.setText(R.string.none_data);
        } else {
            this.loadingView.setVisibility(View.GONE);
            this.adapter = new BankAccountAdapter(this.balanceBean.getExt_account());
            this.bankListView.setAdapter(this.adapter);
            this.bankListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_right:
                SelectReceiptWayActivity.start(this, "INTENT_BALANCE_BEAN", this.balanceBean);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies only the payment fields of the tapped entry onto the received bean, keeping the
        // caller's other data. -1 is Activity.RESULT_OK.
        MyBalanceBean info = (MyBalanceBean) this.adapter.getItem(position);
        this.balanceBean.setPay_type(info.getPay_type());
        this.balanceBean.setBank_card(info.getBank_card());
        this.balanceBean.setBank_card_user(info.getBank_card_user());
        this.balanceBean.setBank_card_phone(info.getBank_card_phone());
        this.balanceBean.setBank_card_type(info.getBank_card_type());
        this.balanceBean.setOpening_bank(info.getOpening_bank());
        setResult(-1, new Intent().putExtra("INTENT_BALANCE_BEAN", this.balanceBean));
        finish();
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.choose_bank_account);
    }

    class BankAccountAdapter extends BaseListAdapter {

        public BankAccountAdapter(List data) {
            super(data);
        }

        /**
         * Reuses rows through a ViewHolder kept in the view tag. Pay type 2 uses the alipay icon
         * and text and shows the first four card characters, then stars and the card type. Pay
         * type 1 shows the opening bank name and the card's tail. The check mark is updated for
         * every row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SelectBankAccountActivity.this, R.layout.item_bank, null);
                holder.logoView = ((ImageView) convertView.findViewById(R.id.iv_bank));
                holder.selectView = ((ImageView) convertView.findViewById(R.id.iv_select));
                holder.nameText = ((TextView) convertView.findViewById(R.id.tv_bank));
                holder.detailText = ((TextView) convertView.findViewById(R.id.tv_bank_detail));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MyBalanceBean info = (MyBalanceBean) getItem(position);
            if (info.getPay_type() == 2) {
                ImageLoader.loadImage(SelectBankAccountActivity.this, holder.logoView, info.getLogo_url(), R.drawable.icon_alipay);
                holder.nameText.setText(SelectBankAccountActivity.this.getString(R.string.alipay));
                String type = info.getBank_card().substring(0, 4).concat("**** ") + (TextUtils.isEmpty(info.getBank_card_type()) ? "" : new StringBuilder().append(info.getBank_card_type()).append("").toString());
                holder.detailText.setText(type);
            } else if (info.getPay_type() == 1) {
                ImageLoader.loadImage(SelectBankAccountActivity.this, holder.logoView, info.getLogo_url(), R.drawable.icon_unionpay);
                String bankCode = info.getOpening_bank();
                if (!TextUtils.isEmpty(bankCode)) {
                    holder.nameText.setText(bankCode);
                    String carSn = info.getBank_card();
                    // Cards longer than four characters show only the last four; for example,
                    // "6222021234" gives "1234". Shorter cards are shown whole.
                    if (carSn.length() > 4) {
                        String bankDetail = SelectBankAccountActivity.this.getString(R.string.tail_number).concat(carSn.substring(carSn.length() - 4, carSn.length())) + " " + SelectBankAccountActivity.this.getString(R.string.deposit_card);
                        holder.detailText.setText(bankDetail);
                    } else {
                        String bankDetail = SelectBankAccountActivity.this.getString(R.string.tail_number).concat(carSn) + " " + SelectBankAccountActivity.this.getString(R.string.deposit_card);
                        holder.detailText.setText(bankDetail);
                    }
                } else {
                    holder.nameText.setText("");
                }
            }
            // The check mark shows on the entry that MyBalanceBean.equals finds equal to the
            // current bean.
            holder.selectView.setVisibility(info.equals(SelectBankAccountActivity.this.balanceBean) ? View.VISIBLE : View.GONE);
            return convertView;
        }

        class ViewHolder {
            ImageView logoView;
            ImageView selectView;
            TextView nameText;
            TextView detailText;
        }
    }
}
