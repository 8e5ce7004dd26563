/*
 * Shows the promotions of one activity key and channel, and a tap on a row opens that promotion's
 * detail. start packs the key and the channel into the intent, and onCreate reads them back and
 * wires the title, the list and its empty view. onCreate then runs LoadTask, which fetches one
 * page of promotions off the main thread and hands the rows to the adapter. The tap handler reads
 * the row from the same adapter and passes the channel on with the promotion id.
 */
package com.belrilin.wang.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.ActivitiesListInfo;
import com.belrilin.wang.model.ActivitiesListInfoV2;
import com.belrilin.wang.ui.Adapter.ActivitiesListAdapter;
import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;

import app.api.ActivityApi;
import app.api.RequestHelper;
import app.net.ApiResponse;
import app.task.DialogActivityTask;

import java.util.List;

/**
 * The promotions of one activity key and channel; a tap opens the promotion.
 */
public class PromotionListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Only one page of this size is ever asked for, so promotions past the first 50 are not shown.
     */
    private static final int PAGE_SIZE = 50;

    private String activityKey;
    private int channelId;
    private ActivitiesListAdapter adapter;

    /**
     * The key goes under "contant_type" and the channel under "INTENT_TYPE", the same keys
     * onCreate reads, so both sides must change together.
     */
    public static void start(Context context, String activityKey, int channelId) {
        context.startActivity(new Intent(context, PromotionListActivity.class)
                .putExtra("contant_type", activityKey).putExtra("INTENT_TYPE", channelId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_list);
        activityKey = getIntent().getStringExtra("contant_type");
        // A missing channel reads as 0.
        channelId = getIntent().getIntExtra("INTENT_TYPE", 0);
        TopTitleView titleView = findView(R.id.rl_title);
        titleView.setTitle("Promotions");
        titleView.setTopTitleViewClickListener(this);
        adapter = new ActivitiesListAdapter(this);
        ListView listView = findView(R.id.lv_promotion);
        // The empty view stays visible when the load fails or returns no list, because nothing is
        // added to the adapter then.
        listView.setEmptyView(findView(R.id.tv_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Started last, after the adapter exists, since onPostExecute writes into it.
        new LoadTask().execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is cast to ActivitiesListInfo, the type that addActivities receives.
        ActivitiesListInfo info = (ActivitiesListInfo) adapter.getItem(position);
        if (info != null) {
            // The channel this list was opened with travels on to the detail.
            PromotionDetailActivity.startById(this, info.getActivityId(), channelId);
        }
    }

    private class LoadTask extends DialogActivityTask<Void, Void, ApiResponse> {

        LoadTask() {
            super(PromotionListActivity.this);
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            // Asks for page 1 with PAGE_SIZE rows for this key and channel. It runs on the worker
            // thread, so it must not touch views.
            return ActivityApi.getActivitiesListV2(PromotionListActivity.this, activityKey, -1, channelId, 1, PAGE_SIZE);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // super runs first and goes before the result is used.
            super.onPostExecute(response);
            if (response != null && response.isSuccess()) {
                ActivitiesListInfoV2 info = (ActivitiesListInfoV2) response.getData();
                // A success whose data or list is null adds nothing, and the empty view stays.
                List<ActivitiesListInfo> list = info == null ? null : info.getActivitiesList();
                if (list != null) {
                    // The rows are added as page 1.
                    adapter.addActivities(list, 1);
                }
            } else {
                // A null response also lands here and is passed to showErrorToast as is.
                RequestHelper.showErrorToast(PromotionListActivity.this, response);
            }
        }
    }
}
