/*
 * Starts background data refreshes only when the day-of-month stored under each method's own key
 * in the session store differs from today's day-of-month. Each method then starts its matching
 * UpdateDataService task. For example, with 14 stored and today the 15th, the update starts. Only
 * the day is compared, so a value stored on the 15th of one month matches the 15th of the next
 * month and nothing starts.
 */
package app.geo;

import android.content.Context;

import app.session.SessionStore;

import com.belrilin.wang.service.UpdateDataService;

import java.util.Calendar;

public class DataUpdateHelper {

    public static void refreshWasteData(Context context) {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        SessionStore cache = CacheProvider.getCache(context);
        if (cache != null && cache.getCustomInt("com.chaichew.chop.service.action.UPDATE_WASTEB") != today) {
            UpdateDataService.startWasteUpdate(context);
        }
    }

    public static void refreshCarData(Context context) {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        SessionStore cache = CacheProvider.getCache(context);
        if (cache != null && cache.getCustomInt("com.chaichew.chop.service.action.CAR_DB") != today) {
            UpdateDataService.startCarDbUpdate(context.getApplicationContext());
        }
    }
}
