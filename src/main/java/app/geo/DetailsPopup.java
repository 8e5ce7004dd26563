/*
 * Manages popup windows on a detail screen: a full-screen price popup with cancel and buy buttons,
 * a drop-down menu with message, home, collection and share entries, and a drop-down status list.
 * All three share one popupWindow field, so opening a new popup replaces the reference to the
 * previous one. onClick, registered on every button, dismisses whichever popup the field holds at
 * that moment. The share entry builds its payload from the detail item handed to showDetailsMenu.
 */
package app.geo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.nav.AppUtils;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.share.ShareHelper;
import app.util.ToastUtil;

import com.belrilin.wang.R;
import com.belrilin.wang.model.ChopDetatils;
import com.belrilin.wang.model.ComponentDetails;
import com.belrilin.wang.model.StoreStats;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.tab.MainActivity;
import com.belrilin.wang.ui.user.MessageActivity;
import com.belrilin.wang.ui.user.MyCollectionActivity;

public class DetailsPopup implements View.OnClickListener {

    private Activity activity;

    private Intent intent;

    private PopupWindow popupWindow;

    /**
     * Stored in the session store as the shopping car index when the buy button is pressed.
     */
    private int requestCode;

    /**
     * Set by showDetailsMenu; the share action checks its concrete type to choose the payload
     * values.
     */
    private Parcelable detailsItem;
    /**
     * Created once in the constructor and reused, so each share overwrites the values from the
     * previous one.
     */
    private StoreStats shareData;

    public DetailsPopup(Activity activity, Intent intent, int requestCode) {
        this.activity = activity;
        this.intent = intent;
        this.requestCode = requestCode;
        shareData = new StoreStats();
    }

    public void showChopPopup() {
        // The layout is inflated with a null parent, so the popup's own MATCH_PARENT size decides
        // its size.
        View view = LayoutInflater.from(activity).inflate(R.layout.ppw_chopprice, null);
        bindPopupClicks(view);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        // A semi-transparent black background dims the screen behind the full-screen popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // The popup is anchored to the activity's rl_order view at the bottom, so the activity's
        // layout must contain that view.
        popupWindow.showAtLocation((View) activity.findViewById(R.id.rl_order),
                Gravity.BOTTOM, 0, 0);

    }

    private void bindPopupClicks(View view) {
        // In onClick, R.id.ok only dismisses the popup, while R.id.gotobuy records the shopping
        // car index and finishes the activity.
        TextView cancelButton = (TextView) view.findViewById(R.id.ok);
        cancelButton.setOnClickListener(this);
        TextView okButton = (TextView) view.findViewById(R.id.gotobuy);
        okButton.setOnClickListener(this);
    }

    /**
     * Does nothing when no popup is held; clearing the field also makes a second call a no-op.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks for all three popup layouts. Every branch except tv_home dismisses
        // through popupWindow, which must still hold the popup the click came from.
        int id = v.getId();
        if (id == R.id.ok) {
            popupWindow.dismiss();
        } else if (id == R.id.gotobuy) {
            // Stores requestCode as the shopping car index, then finishes the activity with a
            // result, then dismisses the popup.
            CacheProvider.getCache(activity).setShoppingCarIndex(activity, requestCode);
            Navigator.setResultAndFinish(activity, null, true);
            popupWindow.dismiss();
        } else if (id == R.id.tv_message) {
            // When checkLogin returns false, nothing starts and the popup stays open.
            if (LoginChecker.checkLogin(activity)) {
                MessageActivity.start(activity, 88);
                popupWindow.dismiss();
            }
        } else if (id == R.id.tv_home) {
            // Unlike the other menu entries, opening the home screen leaves the popup showing.
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
        } else if (id == R.id.tv_my_store) {
            if (LoginChecker.checkLogin(activity)) {
                activity.startActivity(new Intent(activity, MyCollectionActivity.class));
                popupWindow.dismiss();
            }
        } else if (id == R.id.tv_share) {
            // A tap inside the fast-click window returns early, before the dismiss at the end, so
            // the popup stays open.
            if (AppUtils.isFastClick()) {
                return;
            }
            // shareData is assigned only in the constructor, so this test fails only when
            // showDetailsMenu was given null; an error toast is shown in that case.
            if (detailsItem != null && shareData != null) {
                // The three detail types differ only in the value passed to setSold: 1 for
                // ChopDetatils, 2 for ComponentDetails and 3 for WasteDetails. Comments is set to
                // 1 in all three. Favorites receives the product id narrowed to int, so 2147483648
                // becomes -2147483648. A detail item of any other type shares nothing.
                if (detailsItem instanceof ChopDetatils) {
                    ChopDetatils chopDetatils = (ChopDetatils) detailsItem;
                    if (chopDetatils != null) {
                        shareData.setSold(1); //自己写死
                        shareData.setComments(1);//自己写死
                        shareData.setFavorites((int) chopDetatils.getProductId());
                        shareData.setNote(chopDetatils.getShareUrl());
                        ShareHelper.showShare(activity,
                                chopDetatils.getShareTitle(),
                                chopDetatils.getShareInfo(),
                                chopDetatils.getShareUrl(),
                                chopDetatils.getShareImgUrl(), shareData);
                    }
                } else if (detailsItem instanceof ComponentDetails) {
                    ComponentDetails chopDetatils = (ComponentDetails) detailsItem;
                    if (chopDetatils != null) {
                        shareData.setSold(2); //自己写死
                        shareData.setComments(1);//自己写死
                        shareData.setFavorites((int) chopDetatils.getProductId());
                        shareData.setNote(chopDetatils.getShareUrl());
                        ShareHelper.showShare(activity,
                                chopDetatils.getShareTitle(),
                                chopDetatils.getShareInfo(),
                                chopDetatils.getShareUrl(),
                                chopDetatils.getShareImgUrl(), shareData);
                    }
                } else if (detailsItem instanceof WasteDetails) {
                    WasteDetails chopDetatils = (WasteDetails) detailsItem;
                    if (chopDetatils != null) {
                        shareData.setSold(3); //自己写死
                        shareData.setComments(1);//自己写死
                        shareData.setFavorites((int) chopDetatils.getProductId());
                        shareData.setNote(chopDetatils.getShareUrl());
                        ShareHelper.showShare(activity,
                                chopDetatils.getShareTitle(),
                                chopDetatils.getShareInfo(),
                                chopDetatils.getShareUrl(),
                                chopDetatils.getShareImgUrl(), shareData);
                    }
                }
            } else {
                ToastUtil.showToast(activity, R.string.share_error);
            }
            // Reached after a share, after the error toast, and after an item of an unmatched
            // type, so in each case the menu closes.
            popupWindow.dismiss();
        }
    }

    /**
     * registType 2 anchors the menu under iv_more_white and any other value anchors it under
     * ib_share, each offset by 10 and 5 pixels.
     */
    public void showDetailsMenu(Parcelable parcelable, int registType) {
        this.detailsItem = parcelable;
        View mainView = LayoutInflater.from(activity).inflate(R.layout.ppw_details_menu, null);
        mainView.findViewById(R.id.tv_message).setOnClickListener(this);
        mainView.findViewById(R.id.tv_home).setOnClickListener(this);
        mainView.findViewById(R.id.tv_my_store).setOnClickListener(this);
        mainView.findViewById(R.id.tv_share).setOnClickListener(this);

        popupWindow = new PopupWindow(mainView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setOutsideTouchable(true); // 设置PopupWindow可触摸补充区域
        popupWindow.setOutsideTouchable(true);

        // An empty BitmapDrawable gives a transparent background, which PopupWindow needs in order
        // to handle touches outside the menu.
        BitmapDrawable dw = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(dw);
        // A focusable content view lets the popup receive key events such as back.
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        if (registType == 2) {
            popupWindow.showAsDropDown(activity.findViewById(R.id.iv_more_white), 10, 5);
        } else {
            popupWindow.showAsDropDown(activity.findViewById(R.id.ib_share), 10, 5);
        }
    }

    /**
     * Lists the finance_status string array. Tapping the item at position p passes p and its
     * string to the listener, for example 0 and the first entry, then dismisses the list.
     */
    public void showStatusMenu(final OnStatusSelectedListener listener) {
        ListView listView = new ListView(activity);
        final String[] statusS = activity.getResources().getStringArray(R.array.finance_status);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onStatusSelected(position, statusS[position]);
                popupWindow.dismiss();
            }
        });
        listView.setSelector(R.color.white);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                R.layout.view_item_status, statusS);
        listView.setAdapter(adapter);
        // Full width and content height, dropped down under the ll_main view.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setOutsideTouchable(true); // 设置PopupWindow可触摸补充区域
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_radius_gray));
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);

        popupWindow.showAsDropDown(activity.findViewById(R.id.ll_main));
    }

    /**
     * Callback for showStatusMenu; position is an index into the finance_status array.
     */
    public interface OnStatusSelectedListener {
        public void onStatusSelected(int position, String status);
    }
}
