/*
 * Shows the user's messages as a list and turns taps on a message's arrow or text into navigation.
 * addMessages appends pages, and page 1 replaces the list. Each bind sets the icon, title, time
 * and content, padding web addresses in the text with spaces. The constructor's type can hide the
 * arrow and swap the title for the subtitle. Taps pass a 3 second throttle, then branch on the
 * message type to open order, product, bid or balance screens or to prepare a dialog.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.nav.LoginChecker;
import app.session.UserSession;
import config.MessageTypes;
import app.util.DateUtils;

import com.belrilin.wang.R;
import com.belrilin.wang.model.UserMessage;
import com.belrilin.wang.ui.home.waste.PublishWasteDetailsActivity;
import com.belrilin.wang.ui.home.waste.WasteBidListActivity;
import com.belrilin.wang.ui.home.waste.WasteProductDetailsActivity;
import com.belrilin.wang.ui.order.OrderDetailActivity;
import com.belrilin.wang.ui.user.MessageOrderHandleActivity;
import com.belrilin.wang.ui.user.MyAccountBalanceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绘制个人中心消息列表项
 */
public class MessageListAdapter extends BaseAdapter implements View.OnClickListener {

    private List<UserMessage> messages;
    private Activity activity;
    /**
     * Display variant: values 2 and 4 hide the arrow, remove the tap handlers and show the
     * subtitle instead of the title.
     */
    private int type;

    /**
     * Time of the last accepted tap in milliseconds; 0 means there has been none, so the first tap
     * always passes.
     */
    private long lastClickTime;

    public MessageListAdapter(Activity activity,int type) {
        messages = new ArrayList<UserMessage>();
        this.activity = activity;
        this.type = type;
    }

    /**
     * Page 1 clears the list before adding, so a refresh replaces the old rows; any other page
     * number appends.
     */
    public void addMessages(List<UserMessage> messages, int page) {
        if (page == 1) {
            this.messages.clear();
        }
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MessageViewHolder();
            convertView = View.inflate(activity, R.layout.item_message, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.goView = (ImageView) convertView.findViewById(R.id.go);
            viewHolder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MessageViewHolder) convertView.getTag();
        }
        UserMessage message = messages.get(position);
        // The arrow always carries its message, but the text gets one only when the message has an
        // action, because only then does it get a click listener.
        viewHolder.goView.setTag(message);
        if (message.hasAction()) {
            viewHolder.goView.setVisibility(View.VISIBLE);
            viewHolder.goView.setOnClickListener(this);
            viewHolder.contentText.setTag(message);
            viewHolder.contentText.setOnClickListener(this);
        } else {
            // Listeners are removed explicitly because a recycled row may still hold them from an
            // actionable message.
            viewHolder.goView.setVisibility(View.GONE);
            viewHolder.goView.setOnClickListener(null);
            viewHolder.contentText.setOnClickListener(null);
        }
        // Code "10000" always gets the fixed system icon; other messages use their icon URL, or a
        // default icon when the URL is empty.
        if (message.getCode().equals("10000")) {
            viewHolder.icon.setImageResource(R.drawable.system_news);
        } else {
            if (TextUtils.isEmpty(message.getIconUrl())) {
                viewHolder.icon.setImageResource(R.drawable.system_news_default);
            } else {
                // The transparent placeholder clears any image left on a recycled row before the
                // new one loads.
                viewHolder.icon.setImageResource(R.color.trans);
                ImageLoader.loadImage(activity, viewHolder.icon, message.getIconUrl());
            }
        }

        viewHolder.numberText.setText(message.getTitle());
        viewHolder.timeText.setText(DateUtils.formatTime(message.getTime()));
        // Runs after the action setup so it overrides it; INVISIBLE keeps the arrow's space in the
        // layout.
        if (type == 2 || type == 4) {
            viewHolder.goView.setVisibility(View.INVISIBLE);
            viewHolder.goView.setOnClickListener(null);
            viewHolder.contentText.setOnClickListener(null);
            viewHolder.numberText.setText(message.getSubtitle());
        }
        String content = message.getContent();
        if (!TextUtils.isEmpty(content)) {
            Pattern urlPattern = Pattern
                    .compile("(http://|ftp://|https://|www){0,1}[^\u3000-\u303F\u3200-\u32FF\u4E00-\u9FA5\uFF00-\uFF1A\\s]*?\\.(com|net|cn|me|tw|fr)[^\u3000-\u303F\u3200-\u32FF\u4E00-\u9FA5\uFF00-\uFF1A\\s]*");
            Matcher m = urlPattern.matcher(content);
            while (m.find()) {
                content = content.replaceAll(m.group(), " " + m.group() + " ");
            }
        }
        viewHolder.contentText.setText(content);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Taps within 3000 ms of the last accepted one are dropped, whichever message they hit.
        long now = System.currentTimeMillis();
        if (lastClickTime > 0) {
            if ((now - lastClickTime) < 3000) {
                return;
            }
        }
        lastClickTime = now;
        switch (v.getId()) {
            case R.id.go:
            case R.id.tv_content:
                UserMessage message = (UserMessage) v.getTag();
                int messageType = message.getType();
                int subtype = message.getSubType();
                int actionType = message.getActionType();
                // The message type picks the flow; any type not listed only records the tap time.
                switch (messageType) {
                    case 1:
                        // Only subtype 3 shows a dialog; it gets no confirm listener here.
                        if (subtype == 3) {
                            LoginChecker loginChecker = new LoginChecker(activity);
                            loginChecker.setCancelable(false);
                            // The dialog text follows the action type; any other action type
                            // leaves the message unset here.
                            if (actionType == MessageTypes.WEB_DETAIL) {
                                loginChecker.setMessage(activity.getString(R.string.message_see_intheweb));
                            } else if (actionType == MessageTypes.BID_RECEIPT) {
                                loginChecker.setMessage(activity.getString(R.string.waste_bid_real_receipt));
                            } else if (actionType == MessageTypes.DELIVER_A || actionType == MessageTypes.DELIVER_B) {
                                loginChecker.setMessage(activity.getString(R.string.message_deliver_intheweb));
                            }
                        }
                        break;
                    case 2:
                        MessageOrderHandleActivity.start(activity, message);
                        break;
                    case 3:
                        // Action type 7 passes false as the order-detail flag; every other action
                        // type passes true.
                        if (message.getActionType() == 7) {
                            showBuySuccessDialog(message.getOrderUid(), false);
                        } else {
                            showBuySuccessDialog(message.getOrderUid(), true);
                        }
                        break;
                    case 4:
                        long productId = message.getEntityId();
                        // Delivery, product and bid-receipt actions open the product details
                        // screen, and publish and web actions open the publish details screen; any
                        // other action opens nothing.
                        if (actionType == MessageTypes.DELIVER_A || actionType == MessageTypes.DELIVER_B
                                || actionType == MessageTypes.PRODUCT_DETAIL || actionType == MessageTypes.BID_RECEIPT) {
                            AppUtils.openProductDetail(activity, WasteProductDetailsActivity.class, productId);
                        } else if (actionType == MessageTypes.PUBLISH_DETAIL || actionType == MessageTypes.WEB_DETAIL) {
                            AppUtils.openProductDetail(activity, PublishWasteDetailsActivity.class, productId);
                        }
                        break;
                    case 5:
                        // Opens the bid list for the message's entity with the signed-in user's
                        // numeric id.
                        int uid = UserSession.getUserIdInt(CacheProvider.getCache(activity));
                        productId = message.getEntityId();
                        AppUtils.openProductDetailWithUid(activity, WasteBidListActivity.class, productId, uid);
                        break;
                    case 9:
                        // Order details need the user's uid string, which startOrderDetail parses
                        // to an int.
                        String guid = UserSession.getUserUid(CacheProvider.getCache(activity));
                        startOrderDetail(guid, message.getOrderUid(), message.getOrderType());
                        break;
                    case 10:
                        MyAccountBalanceActivity.start(activity, 0);
                        break;
                }
                break;
        }
    }

    /**
     * The user id is added only when non-empty and must parse as an int; the order uid is added
     * only when non-empty; the order type is always added.
     */
    private void startOrderDetail(String guid, String uid, int type) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        if (!TextUtils.isEmpty(guid)) {
            intent.putExtra("INTENT_UID", Integer.parseInt(guid));
        }
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra("contant_type", uid);
        }
        intent.putExtra("INTENT_TYPE", type);
        activity.startActivity(intent);
    }

    /**
     * The order uid is parsed with Integer.valueOf and sent as INTENT_TYPE, so a non-numeric uid
     * throws NumberFormatException; the flag goes under INTENT_TYPE_BOOLEAN.
     */
    private void startOrderDetailWithType(String uid, boolean type) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("INTENT_TYPE", Integer.valueOf(uid));
        intent.putExtra("INTENT_TYPE_BOOLEAN", type);
        activity.startActivity(intent);
    }

    /**
     * Opens the given screen with the product id and the fixed type "chop".
     */
    public void startProductActivity(Class<?> clazz, long productId) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("INTENT_PRODUCT_ID", productId);
        intent.putExtra("INTENT_TYPE", "chop");
        activity.startActivity(intent);
    }

    /**
     * onClick passes the order uid as orderType; confirming the dialog opens order details with
     * that uid and the flag.
     */
    public void showBuySuccessDialog(final String orderType, final boolean type) {
        LoginChecker loginChecker = new LoginChecker(activity);
        loginChecker.setTexts(activity.getString(R.string.buy_success), activity.getString(R.string.buy_success_text), activity.getString(R.string.go_ahead), activity.getString(R.string.look_order));
        loginChecker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View view) {
                startOrderDetailWithType(orderType, type);
            }
        });
    }


    /**
     * Holds one row's views so getView looks them up only when a row is inflated.
     */
    class MessageViewHolder {
        ImageView icon;
        ImageView goView;
        TextView numberText;
        TextView timeText;
        TextView contentText;
    }
}
