/*
 * Runs on IntentService's worker thread, one intent at a time. The action chooses which dictionary
 * request to make, and a successful response with an available cache records today's day of month
 * under that action's name.
 */
package com.belrilin.wang.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.api.DictionaryApi;
import app.geo.CacheProvider;
import app.net.ApiResponse;
import app.session.SessionStore;

import java.util.Calendar;

/**
 * Refreshes the waste dictionary (kept in the response cache by DictionaryApi) or the car types in
 * the background. After a successful refresh the day of month is stored under the action name, which
 * DataUpdateHelper reads to refresh at most once a day.
 */
public class UpdateDataService extends IntentService {

    public static final String ACTION_UPDATE_WASTE = "com.chaichew.chop.service.action.UPDATE_WASTEB";
    public static final String ACTION_CAR_DB = "com.chaichew.chop.service.action.CAR_DB";

    public UpdateDataService() {
        super("UpdateDataService");
    }

    public static void startWasteUpdate(Context context) {
        context.startService(new Intent(context, UpdateDataService.class).setAction(ACTION_UPDATE_WASTE));
    }

    public static void startCarDbUpdate(Context context) {
        context.startService(new Intent(context, UpdateDataService.class).setAction(ACTION_CAR_DB));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an unknown action leaves response null, so nothing is recorded.
        String action = intent == null ? null : intent.getAction();
        ApiResponse response = null;
        if (ACTION_UPDATE_WASTE.equals(action)) {
            response = DictionaryApi.getDataByType(this, DictionaryApi.TYPE_WASTE);
        } else if (ACTION_CAR_DB.equals(action)) {
            response = DictionaryApi.getCarTypes(this);
        }
        SessionStore cache = CacheProvider.getCache(this);
        // A failed or missing response, or an absent cache, stores nothing and leaves any earlier
        // day in place. A refresh that succeeds on the 14th stores 14 under its own action key, so
        // the waste and car records never overwrite each other.
        if (response != null && response.isSuccess() && cache != null) {
            cache.setCustomInt(action, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }
    }
}
