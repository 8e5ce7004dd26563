/*
 * Lists a user's published entries of one kind, chosen by the type string given at construction:
 * component, waste or chop. getView inflates or reuses a row and passes it to the matching bind
 * method, which casts the item and fills the shared holder fields for that kind. Tapping the
 * message count on a component or waste row opens MessageActivity for that item's product id,
 * reading the item from the view's tag. Chop rows show a location looked up in a region-name map
 * that is supplied separately through setRegionNames.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.nav.ImageLoader;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ChopDetatils;
import com.belrilin.wang.model.ComponentDetails;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.user.MessageActivity;
import app.nav.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublishAdapter extends BaseAdapter implements View.OnClickListener {

    private static final int TYPE_COMPONENT = 1;
    //Fixme 这个type是杂物，估计从来没有使用
    private static final int TYPE_WASTE = 3;

    /**
     * Owned by the adapter: setItems copies the caller's elements in, so later changes to the
     * caller's list do not reach the rows.
     */
    private final List<Parcelable> items = new ArrayList<>();
    private Context context;
    /**
     * A type other than component, waste or chop leaves rows with only their inflated or recycled
     * content.
     */
    private String type;
    /**
     * Maps region id to display name; while it is null, chop rows hide the location.
     */
    private Map<String, String> regionNames;

    public PublishAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    public void setItems(List<Parcelable> source) {
        // Clearing first makes this a replacement rather than an append.
        items.clear();
        items.addAll(source);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_publish, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each type string leads to one bind method, whose cast must match the actual class of the
        // items.
        if ("component".equals(type)) {
            bindComponent(position, convertView, holder);
        } else if ("waste".equals(type)) {
            bindWaste(position, convertView, holder);
        } else if ("chop".equals(type)) {
            bindChop(position, convertView, holder);
        }
        return convertView;
    }

    private View bindComponent(int position, View convertView, ViewHolder holder) {
        ComponentDetails component = (ComponentDetails) items.get(position);
        String name = component.getTitle();
        // An empty title leaves the recycled row's previous title in place.
        if (!TextUtils.isEmpty(name)) {
            holder.title.setText(component.getTitle());
        }
        ImageLoader.loadImage(context, holder.logo, component.getLogo());
        holder.time.setText(context.getString(R.string.time_limit, AppUtils.formatDate(component.getDeadLine())));
        holder.location.setVisibility(View.GONE);
        holder.message.setText(String.valueOf(component.getMessageCount()));
        holder.message.setOnClickListener(this);
        // The tag carries the model to onClick, since the single shared listener has no position.
        holder.message.setTag(component);

        // Status 3 shows the ended label; every other status hides it.
        if (component.getStatus() == 3) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(R.string.publish_end);
        } else {
            holder.status.setVisibility(View.GONE);
        }
        return convertView;
    }

    private View bindChop(int position, View convertView, ViewHolder holder) {
        ChopDetatils chop = (ChopDetatils) items.get(position);
        ImageLoader.loadImage(context, holder.logo, chop.getLogo());
        holder.title.setText(chop.getTitle());
        // Content is made visible only in chop rows; the other bind methods leave its visibility
        // as it was inflated or recycled.
        holder.content.setVisibility(View.VISIBLE);

        String saleWay = chop.getSaleWay();
        // Sale way 0 shows a fixed price, and 2 shows a top price or, when the price is empty, the
        // no-price text; any other value leaves the content text unchanged.
        if ("0".equals(saleWay)) {
            holder.content.setText(context.getString(R.string.price_format, chop.getPrice()));
        } else if ("2".equals(saleWay)) {
            if (chop.getPrice().equals("")) {
                holder.content.setText(R.string.none_price);
            } else holder.content.setText(context.getString(R.string.top_price, chop.getPrice()));
        }

        if (regionNames != null) {
            // With no county, the city id is looked up instead; a name missing from the map hides
            // the location.
            if (chop.getCounty() == null) {
                if (regionNames.containsKey(chop.getCity())) {
                    holder.location.setVisibility(View.VISIBLE);
                    holder.location.setText(regionNames.get(chop.getCity()));
                } else {
                    holder.location.setVisibility(View.GONE);
                }
            } else {
                if (regionNames.containsKey(chop.getCounty())) {
                    holder.location.setVisibility(View.VISIBLE);
                    holder.location.setText(regionNames.get(chop.getCounty()));
                } else {
                    holder.location.setVisibility(View.GONE);
                }
            }

        } else {
            holder.location.setVisibility(View.GONE);
        }
        // Chop rows show no deadline or message count, so both views are hidden.
        holder.time.setVisibility(View.GONE);
        holder.message.setVisibility(View.GONE);
        return convertView;
    }

    private View bindWaste(int position, View convertView, ViewHolder holder) {
        WasteDetails waste = (WasteDetails) items.get(position);
        ImageLoader.loadImage(context, holder.logo, waste.getLogo());
        holder.title.setText(waste.getTitle());
        holder.location.setVisibility(View.GONE);

        holder.time.setText(context.getString(R.string.time_limit, AppUtils.formatDate(waste.getDeadLine())));
        if (!TextUtils.isEmpty(waste.getMeasuringUnit())) {
        }
        holder.message.setText(String.valueOf(waste.getMessageCount()));
        holder.message.setOnClickListener(this);
        holder.message.setTag(waste);
        // For ended entries the label depends on supplyBid: 2 and 4 set different texts, and other
        // values keep the previous text.
        if (waste.getStatus() == 3) {
            holder.status.setVisibility(View.VISIBLE);
            if (waste.getSupplyBid() == 2) {
                holder.status.setText(R.string.publish_end);
            } else if (waste.getSupplyBid() == 4) {
                holder.status.setText(R.string.publish_end_supply);
            }

        } else {
            holder.status.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The new map takes effect only when rows are next bound; this call does not refresh the list.
     */
    public void setRegionNames(Map<String, String> names) {
        this.regionNames = names;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_message:
                if (v.getTag() != null) {
                    // The tag's class picks the message type: components always use 3, and waste
                    // uses its supplyBid of 2 or 4.
                    if (v.getTag() instanceof ComponentDetails) {
                        ComponentDetails result = (ComponentDetails) v.getTag();
                        Intent intent = new Intent(context, MessageActivity.class);
                        intent.putExtra("constant_id", result.getProductId());
                        intent.putExtra("contant_type", 3);//组件
                        context.startActivity(intent);
                    } else if (v.getTag() instanceof WasteDetails) {
                        WasteDetails result = (WasteDetails) v.getTag();
                        Intent intent = new Intent(context, MessageActivity.class);
                        intent.putExtra("constant_id", result.getProductId());
                        // Any other supplyBid starts the activity without a contant_type extra.
                        if (result.getSupplyBid() == 2) {
                            intent.putExtra("contant_type", 2);
                        } else if (result.getSupplyBid() == 4) {
                            intent.putExtra("contant_type", 4);
                        }
                        context.startActivity(intent);
                    }
                }
                break;
            default:
        }
    }

    /**
     * Each bind method sets only the fields its kind uses.
     */
    private static class ViewHolder {
        //标题
        private TextView title;
        //内容
        private TextView content;
        //地点
        private TextView location;
        //时间
        private TextView time;
        //留言数
        private TextView message;
        //logo
        private ImageView logo;
        //状态
        private TextView status;
    }
}
