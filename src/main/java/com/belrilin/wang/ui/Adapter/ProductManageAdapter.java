/*
 * Lists ComponentDetails products for management, one row each with logo, title, price, sales and
 * stock text plus action buttons. Every clickable view in a row is tagged with its position and
 * uses this adapter as click listener. onClick dispatches by view id to the OnItemActionListener
 * set through setOnItemActionListener. The product status chooses which buttons show: status 0
 * offers edit, put on shelves and remove; status 1 offers only take down; any other status offers
 * none. The activity and list used here come from RegionAwareListAdapter.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.nav.ImageLoader;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ComponentDetails;

import java.util.List;

/**
 * 产品管理适配器
 */
public class ProductManageAdapter extends RegionAwareListAdapter implements View.OnClickListener{

    private OnItemActionListener listener;

    public ProductManageAdapter(Activity activity, List list){
        super(activity, list);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = View.inflate(activity, R.layout.item_product_manage, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.other = (TextView) convertView.findViewById(R.id.tv_other);
            holder.editButton = (Button) convertView.findViewById(R.id.btn_edit);
            holder.onShelvesButton = (Button) convertView.findViewById(R.id.btn_on_shelves);
            holder.removeButton = (Button) convertView.findViewById(R.id.btn_remove);
            holder.downShelvesButton = (Button) convertView.findViewById(R.id.btn_down_shelves);
            holder.itemLayout = convertView.findViewById(R.id.ll_item);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        // Tags and listeners are set on every bind, not only at inflation, because a recycled row
        // may now stand for another position; onClick reads the position back from these tags.
        holder.editButton.setTag(position);
        holder.onShelvesButton.setTag(position);
        holder.removeButton.setTag(position);
        holder.downShelvesButton.setTag(position);
        holder.itemLayout.setTag(position);
        holder.editButton.setOnClickListener(this);
        holder.onShelvesButton.setOnClickListener(this);
        holder.removeButton.setOnClickListener(this);
        holder.downShelvesButton.setOnClickListener(this);
        holder.itemLayout.setOnClickListener(this);

        ComponentDetails cd = (ComponentDetails) getItem(position);
        ImageLoader.loadImage(activity, holder.logo, cd.getLogo());
        holder.title.setText(cd.getTitle());

        // The price sign is prepended by plain concatenation, so the price appears exactly as
        // getPrice returns it.
        holder.price.setText(activity.getString(R.string.price_sign)+cd.getPrice());
        // The sales count and the stock quantity fill the two format arguments of
        // sold_count_repertory in that order.
        holder.other.setText(activity.getString(R.string.sold_count_repertory, cd.getSalesNum(), cd.getQuantity()));

        // Each branch sets the visibility of every button, so a recycled row never keeps buttons
        // from the product it showed before.
        if (cd.getStatus() == 0) {
            setViewsVisible(true, holder.editButton, holder.onShelvesButton, holder.removeButton);
            setViewsVisible(false, holder.downShelvesButton);
        } else if (cd.getStatus() == 1) {
            setViewsVisible(false, holder.editButton, holder.onShelvesButton, holder.removeButton);
            setViewsVisible(true, holder.downShelvesButton);
        } else {
            //除上架下架外
            setViewsVisible(false, holder.editButton, holder.onShelvesButton, holder.removeButton, holder.downShelvesButton);
        }

        return convertView;
    }

    /**
     * Sets VISIBLE or GONE on each view passed; GONE also removes the view from layout. An empty
     * views array does nothing.
     */
    private void setViewsVisible(boolean visible, View   ...views){
        for(View view : views){
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case reads the Integer position tag set in getView; when no listener has been set,
        // the click is ignored.
        switch (v.getId()) {
            case R.id.btn_edit:
                //编辑上架信息
                if (listener != null) {
                    listener.onEdit((Integer) v.getTag());
                }
                break;

            case R.id.ll_item:
                if (listener != null) {
                    listener.onItemClick((Integer) v.getTag());
                }
                break;

            case R.id.btn_on_shelves:
                //上架
                if (listener != null) {
                    listener.onShelvesToggle((Integer) v.getTag());
                }
                break;

            case R.id.btn_remove:
                //删除
                if (listener != null) {
                    listener.onRemove((Integer) v.getTag());
                }
                break;

            case R.id.btn_down_shelves:
                //下架
                if (listener != null) {
                    listener.onDownShelves((Integer) v.getTag());
                }
                break;
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    static class ProductViewHolder {
        ImageView logo;
        TextView title;
        TextView price;
        TextView other;
        View itemLayout;
        Button editButton;
        Button onShelvesButton;
        Button removeButton;
        Button downShelvesButton;
    }

    /**
     * Each callback receives the adapter position of the row whose view was clicked.
     */
    public interface OnItemActionListener{
        void onEdit(int pos);
        void onShelvesToggle(int pos);
        void onRemove(int pos);
        void onDownShelves(int pos);
        void onItemClick(int pos);
    }

}
