/*
 * Lets the user turn six alert types on or off and keeps the server in step with the switches. On
 * create it fetches the saved settings on an IO thread. Back on the main thread it sets each
 * switch and its label colour through identifyStatus. Only after that result, or an error, are the
 * switch listeners attached, so the setChecked calls made while filling the screen on that first
 * load send no requests. From then on each toggle goes through an AlarmSwitchListener, which
 * recolours the label and sends a setting request whose code depends on the switch and its new
 * state.
 */
package com.belrilin.wang.ui.home.waste;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.api.ProductApi2;
import app.api.RequestHelper;

import app.nav.LoadingDialog;

import app.rx.ApiObservable;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import app.nav.AppUtils;
import com.cytalia.util.ToastUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.AlarmData;
import com.kyleduo.switchbutton.SwitchButton;

import app.net.ApiResponse;

import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;

import io.reactivex.functions.Consumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 提醒设置
 */

public class AlarmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Position keys handed to AlarmSwitchListener, one per switch; they are not the codes sent to
     * the server.
     */
    public static final int SWITCH_BEFORE =1;
    public static final int SWITCH_START =2;
    public static final int SWITCH_AFTER =3;
    public static final int SWITCH_END=4;
    public static final int SWITCH_UPDATE =5;
    public static final int SWITCH_TOPS_NEWS=6;

    /**
     * Switch and label fields pair up in the same order: before, start, after, end, update, top
     * news. initViews sets them in onCreate before loadingData, whose callbacks use them.
     */
    private SwitchButton sBbefore;
    private SwitchButton sBstart;
    private SwitchButton sBafter;
    private SwitchButton sBend;
    private SwitchButton sBupdata;
    private SwitchButton sBtopNews;

    private TextView tvBefore;
    private TextView tvStart;
    private TextView tvAfter;
    private TextView tvEnd;
    private TextView tvUpdate;
    private TextView tvTopNews;
    private LoadingDialog presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        initViews();

        loadingData();

    }



    private void initViews() {
        TopTitleView topTitleView = (TopTitleView) findView(R.id.rl_title);
        topTitleView.setTopTitleViewClickListener(this);
        sBbefore = (SwitchButton) findViewById(R.id.sb_ios01);
        sBstart = (SwitchButton) findViewById(R.id.sb_ios02);
        sBafter = (SwitchButton) findViewById(R.id.sb_ios03);
        sBend = (SwitchButton) findViewById(R.id.sb_ios04);
        sBupdata = (SwitchButton) findViewById(R.id.sb_ios05);
        sBtopNews = (SwitchButton) findViewById(R.id.sb_ios06);
        tvBefore = (TextView) findView(R.id.tv_alarm01);
        tvStart = (TextView) findView(R.id.tv_alarm02);
        tvAfter = (TextView) findView(R.id.tv_alarm03);
        tvEnd = (TextView) findView(R.id.tv_alarm04);
        tvUpdate = (TextView) findView(R.id.tv_alarm05);
        tvTopNews = (TextView) findView(R.id.tv_alarm06);
    }

    /**
     * Called from loadingData's callbacks and not from onCreate, so a switch has no listener until
     * a load has finished.
     */
    private void initEvent() {
        sBbefore.setOnCheckedChangeListener(new AlarmSwitchListener(SWITCH_BEFORE));
        sBstart.setOnCheckedChangeListener( new AlarmSwitchListener(SWITCH_START));
        sBafter.setOnCheckedChangeListener( new AlarmSwitchListener(SWITCH_AFTER));
        sBend.setOnCheckedChangeListener( new AlarmSwitchListener(SWITCH_END));
        sBupdata.setOnCheckedChangeListener( new AlarmSwitchListener(SWITCH_UPDATE));
        sBtopNews.setOnCheckedChangeListener(new AlarmSwitchListener(SWITCH_TOPS_NEWS));
    }

    /**
     * Fetches the alert settings with ProductApi2.getGettingAlert(this, 0). The request runs on
     * Schedulers.io() and the result is handled on the main thread, where views may be touched.
     */
    private void loadingData() {
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, ProductApi2.getGettingAlert(AlarmActivity.this, 0));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // A missing or unsuccessful response goes to the error toast. A success
                        // with null data leaves the switches in their layout state.
                        if (apiResponse != null && apiResponse.isSuccess()) {
                            AlarmData data= (AlarmData) apiResponse.getData();
                            if (data!=null){
                                showAlarmData(data);
                            }

                        } else {
                            RequestHelper.showErrorToast(AlarmActivity.this,
                                    apiResponse);
                        }
                        // Listeners are attached after the switches are filled whatever the
                        // outcome, so the toggles work even when loading failed.
                        initEvent();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a thrown error, such as no network, the switches keep their layout
                        // state but still get listeners.
                        AppUtils.showNetworkError(AlarmActivity.this);
                        initEvent();
                    }
                });

    }

    /**
     * Applies each server value to its switch and label, in the same order as the fields.
     */
    private void showAlarmData(AlarmData data) {
            identifyStatus(sBbefore,tvBefore,data.getBeforeBid());
            identifyStatus(sBstart,tvStart,data.getStartBid());
            identifyStatus(sBafter,tvAfter,data.getAfterBid());
            identifyStatus(sBend,tvEnd,data.getEndBid());
            identifyStatus(sBupdata,tvUpdate,data.getUpdateBid());
            identifyStatus(sBtopNews,tvTopNews,data.getTopsNewsBid());
    }

    /**
     * A status above zero means enabled: the switch is checked and the label is black. Zero or a
     * negative value unchecks it and greys the label. Example: status 1 gives checked and black;
     * status 0 gives unchecked and text_secondary.
     */
    private void identifyStatus(SwitchButton sb,TextView view,int status){
        view.setTextColor(status>0? getResources().getColor(R.color.text_color_black):getResources().getColor(R.color.text_secondary));
        sb.setChecked(status >0);
    }

    @Override
    public void onClick(View v) {
        // btn_left is the title bar back button. rl_loading reloads the settings, and the reload
        // calls initEvent again when it finishes.
        if (v.getId() == R.id.btn_left) {
            finish();
        }else if(v.getId() == R.id.rl_loading){
            loadingData();
        }

    }
    /**
     * Turns one switch's change into a label colour and a server request; position chooses which
     * label and which code.
     */
    private class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener{

        private int position;
        public AlarmSwitchListener(int position){
            this.position=position;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each switch has a pair of codes, on then off, with off one above on: before 1/2,
            // start 3/4, after 5/6, update 7/8, end 9/10, top news 13/14. Example: turning the end
            // switch off sends 10. A position that matches no case does nothing.
            if (isChecked){
                switch (position){
                    case SWITCH_BEFORE:
                        // The label is recoloured at once, before the request returns, and stays
                        // that way whatever the response.
                        applyTextColor(tvBefore,getResources().getColor(R.color.text_color_black));
                        requestAlarmSwitch(1);
                        break;
                    case SWITCH_START:
                        applyTextColor(tvStart,getResources().getColor(R.color.text_color_black));
                        requestAlarmSwitch(3);
                        break;
                    case SWITCH_AFTER:
                        applyTextColor(tvAfter,getResources().getColor(R.color.text_color_black));
                        requestAlarmSwitch(5);
                        break;
                    case SWITCH_END:
                        applyTextColor(tvEnd,getResources().getColor(R.color.text_color_black));
                        requestAlarmSwitch(9);
                        break;
                    case SWITCH_UPDATE:
                        applyTextColor(tvUpdate,getResources().getColor(R.color.text_color_black));
                        requestAlarmSwitch(7);
                        break;
                    case SWITCH_TOPS_NEWS:
                        applyTextColor(tvTopNews,getResources().getColor(R.color.text_color_black));
                        requestAlarmSwitch(13);
                        break;
                }
            }else {
                switch (position){
                    case SWITCH_BEFORE:
                        applyTextColor(tvBefore,getResources().getColor(R.color.text_secondary));
                        requestAlarmSwitch(2);
                        break;
                    case SWITCH_START:
                        applyTextColor(tvStart,getResources().getColor(R.color.text_secondary));
                        requestAlarmSwitch(4);
                        break;
                    case SWITCH_AFTER:
                        applyTextColor(tvAfter,getResources().getColor(R.color.text_secondary));
                        requestAlarmSwitch(6);
                        break;
                    case SWITCH_END:
                        applyTextColor(tvEnd,getResources().getColor(R.color.text_secondary));
                        requestAlarmSwitch(10);
                        break;
                    case SWITCH_UPDATE:
                        applyTextColor(tvUpdate,getResources().getColor(R.color.text_secondary));
                        requestAlarmSwitch(8);
                        break;
                    case SWITCH_TOPS_NEWS:
                        applyTextColor(tvTopNews,getResources().getColor(R.color.text_secondary));
                        requestAlarmSwitch(14);
                        break;
                }
            }

        }
        public void applyTextColor(TextView view, int color){
            view.setTextColor(color);
        }

        /**
         * Sends the chosen code through ProductApi2.settingAlert on an IO thread. Success shows
         * the server's message if there is one, failure shows the error toast, and a thrown error
         * shows the network error. The switch is not reverted in any of these cases.
         */
        private void requestAlarmSwitch(int i) {
            // Copied into a final local so the anonymous subscriber class can capture it.
            final int type=i;
            ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
                @Override
                public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                    ApiObservable.emit(emitter, ProductApi2.settingAlert(AlarmActivity.this,type, 0));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse apiResponse) throws Exception {
                            if (apiResponse != null && apiResponse.isSuccess()) {
                                if (apiResponse.getMessage()!=null){
                                    ToastUtils.showToastSequence(AlarmActivity.this,apiResponse.getMessage());
                                }

                            } else {
                                RequestHelper.showErrorToast(AlarmActivity.this,
                                        apiResponse);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            AppUtils.showNetworkError(AlarmActivity.this);
                        }
                    });
        }

    }


}
