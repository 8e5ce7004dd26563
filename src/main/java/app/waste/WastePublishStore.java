/*
 * Holds the draft of a waste purchase request and sends it. The details object gathers form input;
 * a ShopAction of type TYPE_PREDICT_TIME opens a date picker that checks and stores the expected
 * deal date; startPublish runs a background task that posts the details and hands their photos to
 * the upload service. Outcomes are published as PublishAction events, TYPE_TIME_UPDATE after a
 * valid date and TYPE_SUCCESS or TYPE_FAILED after publishing. onStop cancels a publish still in
 * progress.
 */
package app.waste;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.DatePicker;

import app.action.ShopAction;
import app.api.WasteRequests;
import app.area.AreaResolver;
import app.geo.CacheProvider;
import app.nav.LoginChecker;
import app.net.ApiResponse;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.SimpleActivityTask;
import app.util.DateUtils;
import app.util.ToastUtil;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.service.CCWPublishPhotoService;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 废品成交(求购)
 */
public class WastePublishStore extends BaseStore {

    private BaseFluxActivity activity;
    /**
     * Public and also lazily recreated by getWasteDetails, which therefore never returns null.
     */
    public WasteDetails wasteDetails;
    private String predictTime; // 预计交易时间
    private PublishTask publishTask;

    public static final String WASTE_CONTENT_TYPE = "7";//废品求购内容类型

    public WastePublishStore(BaseFluxActivity activity) {
        super();
        this.activity = activity;
        wasteDetails = new WasteDetails();
    }

    public WasteDetails getWasteDetails() {
        if (null == wasteDetails) {
            wasteDetails = new WasteDetails();
        }
        return wasteDetails;
    }

    public String getPredictTime() {
        return predictTime;
    }

    /**
     * Set as year-month-day without zero padding, with the month shifted to one-based.
     */
    public void setPredictTime(String f) {
        this.predictTime = f;
    }

    @Override
    public void dispatch(Action action) {
        if (action instanceof ShopAction) {
            switch (action.getType()) {
                case "TYPE_PREDICT_TIME":
                    //预计成交时间
                    showDatePicker();
                    break;
            }
        }
    }

    /**
     * Sends the details passed in, which need not be this store's own wasteDetails; each call
     * replaces the task field that onStop cancels.
     */
    public void startPublish(Activity activity, WasteDetails details) {
        publishTask = new PublishTask(activity, details);
        publishTask.executeTask(new Void[0]);
    }

    // 预计成交时间
    public void showDatePicker() {
        // The picker opens on today; Calendar and DatePicker months are zero-based, hence the +1
        // when building strings.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int month, int d) {
                if (y != 0 && (month + 1) != 0 && d != 0) {
                    // the day after the chosen one must still lie ahead, so today is accepted
                    String time = y + "-" + (month + 1) + "-" + (d + 1);
                    // Example: picking day 5 of month index 2 parses year-3-6 for the check but
                    // stores year-3-5 below.
                    long t = DateUtils.parseDate(time);
                    if (t > System.currentTimeMillis()) {
                        setPredictTime(y + "-" + (month + 1) + "-" + d);
                        publish(new PublishAction("TYPE_TIME_UPDATE"));
                    } else {
                        // A rejected date shows the time_out toast and leaves predictTime
                        // unchanged.
                        ToastUtil.showToast(activity, activity.getString(R.string.time_out));
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (publishTask != null) {
            publishTask.cancel(true);
            publishTask = null;
        }
    }

    /**
     * Carries only its type string.
     */
    public class PublishAction extends Key {

        public PublishAction(String type) {
            super(type);
        }
    }

    /**
     * Posts one request and its photos in the background and reports the outcome in onPostExecute.
     */
    private class PublishTask extends SimpleActivityTask {

        private WasteDetails wasteDetails;

        public PublishTask(Activity activity, WasteDetails wasteDetails) {
            super(activity);
            this.wasteDetails = wasteDetails;
        }

        public PublishTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return publishInBackground((Void[]) params);
        }

        protected ApiResponse publishInBackground(Void... params) {
            ApiResponse response = null;
            try {
                SessionStore userSession = CacheProvider.getCache(activity);
                // The province is filled from the city area's pid only when it is empty; an
                // unknown city leaves it empty.
                if (TextUtils.isEmpty(wasteDetails.getProvince())) {
                    Area area = AreaResolver.getAreaById(activity, wasteDetails.getCity());
                    if (area != null) {
                        wasteDetails.setProvince(area.getPid());
                    }
                }
                response = WasteRequests.publishProductBuying(activity, wasteDetails);
                // The response data is cast to a String used as the new post's id, which ties the
                // photos to it.
                String id = (String) response.getData();

                // The first photo is sent through buildPhotoRequest with index 1; any further
                // photos go to the upload service with index 2.
                if (wasteDetails.getmPhotoList() != null && !wasteDetails.getmPhotoList().isEmpty()) {
                    CCWPublishPhotoService.buildPhotoRequest(activity,
                            UserSession.getUserUid(userSession),
                            id, WASTE_CONTENT_TYPE,
                            wasteDetails.getmPhotoList().get(0), 1);

                    if (wasteDetails.getmPhotoList().size() > 1) {
                        // A copy is trimmed so the draft's own photo list keeps all its entries.
                        ArrayList<String> sublist = new ArrayList<>(wasteDetails.getmPhotoList());
                        sublist.remove(0);
                        Intent intent = new Intent(activity, CCWPublishPhotoService.class);
                        intent.putExtra("contant_type", WASTE_CONTENT_TYPE);
                        intent.putExtra("constant_id", id);
                        intent.putExtra("contant_index", 2);
                        intent.putStringArrayListExtra("constant_data", sublist);
                        activity.startService(intent);
                    }
                }
            } catch (Exception e) {
                // Any exception, including a null response, makes the whole result null and so
                // counts as a failure.
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object apiResponse) {
            handleResult((ApiResponse) apiResponse);
        }

        /**
         * Every path publishes exactly one event: TYPE_SUCCESS after the success toast, or
         * TYPE_FAILED after either the server message or the busy text.
         */
        protected void handleResult(ApiResponse apiResponse) {
            super.onPostExecute(apiResponse);
            if (apiResponse != null) {
                if (apiResponse.isSuccess()) {
                    ToastUtil.showToast(activity, activity.getString(R.string.publish_success));
                    publish(new PublishAction("TYPE_SUCCESS"));
                } else {
                    if (TextUtils.isEmpty(apiResponse.getMessage())) {
                        ToastUtil.showToast(activity, R.string.system_is_busy);
                    } else {
                        LoginChecker.showMessage(activity, apiResponse.getMessage());
                    }
                    publish(new PublishAction("TYPE_FAILED"));
                }
            } else {
                ToastUtil.showToast(activity, R.string.system_is_busy);
                publish(new PublishAction("TYPE_FAILED"));
            }
        }
    }
}
