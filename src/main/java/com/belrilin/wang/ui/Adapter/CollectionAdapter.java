/*
 * Shows collected stores and products two per row, so the row count is half the item count rounded
 * up and row p holds items 2p and 2p+1. The left item decides whether a row uses the store or the
 * product layout. In select mode, toggles appear only on items marked collected, and tapping them
 * adds items to or removes them from a selection list the caller reads back. Outside select mode,
 * taps and long presses go to a listener, with row and column for taps and the item index for long
 * presses.
 */
package com.belrilin.wang.ui.Adapter;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.geo.AreaCache;
import app.nav.ImageLoader;
import app.util.ToastUtil;
import com.belrilin.wang.R;
import com.belrilin.wang.model.CollectionDetails;
import com.cytalia.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseShopAdapter<CollectionDetails> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Optional; while it is null, taps and long presses outside select mode do nothing.
     */
    CollectionActionListener listener;

    private Fragment fragment;

    /**
     * Items currently toggled on; it is cleared whenever select mode is switched off.
     */
    private List<CollectionDetails> selectedDetails;
    private boolean selectMode;
    /**
     * Recomputed on every getCount call: true when the item count is even, which means the last
     * row also has a right item. getView reads whatever value the latest getCount call left.
     */
    private boolean lastRowSingle;
    /**
     * An item index, not a row index.
     */
    private int longPressPosition;
    
    /**
     * Shared by every left and right logo view, so all images get the same size.
     */
    private RelativeLayout.LayoutParams itemParams;

    
    public CollectionAdapter(Fragment fragment, List items) {
        super(fragment.getActivity(), items);
        this.selectedDetails = new ArrayList<>();
        this.fragment = fragment;
        // Example: a 1080 px screen with a 30 px margin gives (1080 - 60) / 2 = 510 px wide and
        // 510 * 5 / 8 = 318 px high after integer division.
        int itemWidth = (int) ((ToastUtil.getScreenWidth(context) - context.getResources().getDimension(R.dimen.home_data) * 2) / 2);
        itemParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth * 5 / 8);
    }

    public void setSelectMode(boolean mode) {
        selectMode = mode;
        // Leaving select mode drops the whole selection; entering it keeps an existing one.
        if (!mode) {
            selectedDetails.clear();
        }
    }

    /** Edit mode is this adapter's select mode. */
    @Override
    public void setEditMode(boolean editMode) {
        setSelectMode(editMode);
        super.setEditMode(editMode);
    }

    /**
     * True when any item has isCollected == 1, the same test that decides whether its toggle shows
     * in select mode; an empty list gives false.
     */
    public boolean hasMarkedItem() {
        for (CollectionDetails item : getItems()) {
            if (item.getIsCollected() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list itself, so changes made by the caller alter what getView marks as
     * selected.
     */
    public List<CollectionDetails> getSelectedDetails() {
        return selectedDetails;
    }

    @Override
    public int getCount() {
        if (list != null) {
            //////判断是否是偶数个item，是返回true,不是返回false
            lastRowSingle = list.size() % 2 == 0;
            // Example: 5 items give 5 / 2 + 5 % 2 = 3 rows, and the last row holds only item 4; a
            // null list gives 0 rows.
            return list.size() / 2 + list.size() % 2;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionViewHolder holder;
        // Each row keeps its holder in the view tag, so findViewById runs only when a row is first
        // inflated.
        if (convertView == null) {
            holder = new CollectionViewHolder();
            convertView = View.inflate(context, R.layout.item_my_collection, null);
            holder.leftLogo = (ImageView) convertView.findViewById(R.id.iv_default0);
            holder.rightLogo = (ImageView) convertView.findViewById(R.id.iv_default1);
            holder.leftTitle = (TextView) convertView.findViewById(R.id.tv_title0);
            holder.rightTitle = (TextView) convertView.findViewById(R.id.tv_title1);
            holder.leftContent = (TextView) convertView.findViewById(R.id.tv_content0);
            holder.rightContent = (TextView) convertView.findViewById(R.id.tv_content1);
            holder.leftOther = (TextView) convertView.findViewById(R.id.tv_other0);
            holder.rightOther = (TextView) convertView.findViewById(R.id.tv_other1);
            holder.leftLocation = (TextView) convertView.findViewById(R.id.tv_location0);
            holder.rightLocation = (TextView) convertView.findViewById(R.id.tv_location1);
            holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.ll_item0);
            holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_item1);
            holder.leftSelect = (TextView) convertView.findViewById(R.id.cb_select0);
            holder.rightSelect = (TextView) convertView.findViewById(R.id.cb_select1);
            holder.leftLogo.setLayoutParams(itemParams);
            holder.rightLogo.setLayoutParams(itemParams);
            
            convertView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }

        // The left cell of row p is item 2p, and the binder it picks is used for the right cell as
        // well.
        CollectionDetails leftDetails = list.get(position * 2);
        if (leftDetails != null) {
            // A productId of zero or less binds store fields; a positive one binds product fields.
            if (leftDetails.getProductId() <= 0) {
                bindLeftItem(holder, leftDetails);
                // The right cell is filled unless this is the last row of an odd count; with 5
                // items, row 2 has no right item.
                if (lastRowSingle || position != getCount() - 1) {
                    holder.rightLayout.setVisibility(View.VISIBLE);
                    bindRightItem(holder, list.get(position * 2 + 1));
                } else {
                    // The empty right half is made INVISIBLE rather than GONE so it keeps its
                    // width. Its location line copies the left one's visibility so both halves lay
                    // out alike.
                    holder.rightLocation.setVisibility(holder.leftLocation.getVisibility());
                    holder.rightLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                bindLeftProduct(holder, leftDetails);
                if (lastRowSingle || position != getCount() - 1) {
                    holder.rightLayout.setVisibility(View.VISIBLE);
                    bindRightProduct(holder, list.get(position * 2 + 1));
                } else {
                    holder.rightLocation.setVisibility(holder.leftLocation.getVisibility());
                    holder.rightLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
        //初始状态，点击编辑状态
        if (selectMode) {
            // The right toggle stays GONE in the empty half of an odd last row, even in select
            // mode.
            holder.leftSelect.setVisibility(list.get(position * 2).getIsCollected() == 1 ? View.VISIBLE : View.GONE);
            holder.rightSelect.setVisibility(lastRowSingle || position != getCount() - 1 ?
                    list.get(position * 2 + 1).getIsCollected() == 1 ? View.VISIBLE : View.GONE : View.GONE);
        } else {
            holder.leftSelect.setVisibility(View.GONE);
            holder.rightSelect.setVisibility(View.GONE);
        }
        // Both toggles carry the row index, and onClick turns it into item 2p or 2p+1 depending on
        // which toggle was hit.
        holder.leftSelect.setTag(position);
        holder.rightSelect.setTag(position);
        holder.leftSelect.setOnClickListener(this);
        holder.rightSelect.setOnClickListener(this);

        // Selected state is rebuilt from the selection list on each bind, so a recycled row does
        // not carry over another item's state.
        holder.leftSelect.setSelected(selectedDetails.contains(leftDetails));
        holder.rightSelect.setSelected(holder.rightSelect.getVisibility() == View.VISIBLE &&
                selectedDetails.contains(list.get((position * 2 + 1))));

        // Each cell layout holds its toggle as its tag, so a cell tap can be forwarded to the
        // toggle or resolved to a row index through it.
        holder.leftLayout.setTag(holder.leftSelect);
        holder.rightLayout.setTag(holder.rightSelect);
        holder.leftLayout.setOnClickListener(this);
        holder.rightLayout.setOnClickListener(this);
        holder.leftLayout.setOnLongClickListener(this);
        holder.rightLayout.setOnLongClickListener(this);
        return convertView;
    }

    /**
     * Binds a store into the left cell; when the name is blank, the title the recycled view
     * already showed stays in place.
     */
    private void bindLeftItem(CollectionViewHolder holder, CollectionDetails leftDetails) {
        ImageLoader.loadImage(context, holder.leftLogo, leftDetails.getLogo());
        holder.leftOther.setText(context.getString(R.string.company_count_goodrate, leftDetails.getSalesCount(), leftDetails.getRate()));
        if (!TextUtils.isEmpty(leftDetails.getName())) {
            holder.leftTitle.setText(leftDetails.getName());
        }
        holder.leftContent.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_red_call), null, null, null);
        holder.leftContent.setText(leftDetails.getTel());
        // Store type 3 hides the phone; other stores show it again on a recycled view.
        holder.leftContent.setVisibility(leftDetails.getStoreType() == 3 ? View.INVISIBLE : View.VISIBLE);
        // The location prefers the county name from AreaCache and falls back to the city name;
        // when neither exists, the line is GONE.
        String areaName = AreaCache.getValue(leftDetails.getCounty());
        if (!TextUtils.isEmpty(areaName)) {
            holder.leftLocation.setText(areaName);
            holder.leftLocation.setVisibility(View.VISIBLE);
        } else {
            areaName = AreaCache.getValue(leftDetails.getCity());
            if (!TextUtils.isEmpty(areaName)) {
                holder.leftLocation.setText(areaName);
                holder.leftLocation.setVisibility(View.VISIBLE);
            } else {
                holder.leftLocation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same store binding as bindLeftItem, applied to the right cell's views.
     */
    private void bindRightItem(CollectionViewHolder holder, CollectionDetails rightDetails) {
        ImageLoader.loadImage(context, holder.rightLogo, rightDetails.getLogo());
        holder.rightOther.setText(context.getString(R.string.company_count_goodrate, rightDetails.getSalesCount(), rightDetails.getRate()));
        if (!TextUtils.isEmpty(rightDetails.getName())) {
            holder.rightTitle.setText(rightDetails.getName());
        }
        holder.rightContent.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_red_call), null, null, null);
        holder.rightContent.setText(rightDetails.getTel());
        holder.rightContent.setVisibility(rightDetails.getStoreType() == 3 ? View.INVISIBLE : View.VISIBLE);
        String areaName = AreaCache.getValue(rightDetails.getCounty());
        if (!TextUtils.isEmpty(areaName)) {
            holder.rightLocation.setText(areaName);
            holder.rightLocation.setVisibility(View.VISIBLE);
        } else {
            areaName = AreaCache.getValue(rightDetails.getCity());
            if (!TextUtils.isEmpty(areaName)) {
                holder.rightLocation.setText(areaName);
                holder.rightLocation.setVisibility(View.VISIBLE);
            } else {
                holder.rightLocation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a product into the left cell; a blank title shows the none_data string instead.
     */
    private void bindLeftProduct(CollectionViewHolder holder, CollectionDetails leftDetails) {
        ImageLoader.loadImage(context, holder.leftLogo, leftDetails.getImage());
        holder.leftOther.setText(context.getString(R.string.company_count_goodrate, leftDetails.getSalesNum(), leftDetails.getGoodRate()));
        if (!TextUtils.isEmpty(leftDetails.getTitle())) {
            holder.leftTitle.setText(leftDetails.getTitle());
        } else {
            holder.leftTitle.setText(fragment.getString(R.string.none_data));
        }
        // Removes the call icon a store binding may have left on this recycled view, since the
        // line now shows a price.
        holder.leftContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.leftContent.setText(context.getString(R.string.price_sign) + NumberUtils.formatAmount(leftDetails.getPrice()));
        // Shown again because a type 3 store may have hidden this line on the recycled view;
        // products always hide the location.
        holder.leftContent.setVisibility(View.VISIBLE);
        holder.leftLocation.setVisibility(View.GONE);
    }

    /**
     * Right-cell counterpart of bindLeftProduct.
     */
    private void bindRightProduct(CollectionViewHolder holder, CollectionDetails rightDetails) {
        ImageLoader.loadImage(context, holder.rightLogo, rightDetails.getImage());
        holder.rightOther.setText(context.getString(R.string.company_count_goodrate, rightDetails.getSalesNum(), rightDetails.getGoodRate()));
        if (!TextUtils.isEmpty(rightDetails.getTitle())) {
            holder.rightTitle.setText(rightDetails.getTitle());
        } else {
            holder.rightTitle.setText(fragment.getString(R.string.none_data));
        }
        holder.rightContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.rightContent.setText(context.getString(R.string.price_sign) + NumberUtils.formatAmount(rightDetails.getPrice()));
        holder.rightContent.setVisibility(View.VISIBLE);
        holder.rightLocation.setVisibility(View.GONE);
    }

    /**
     * Routes taps by view id. A cell tap either forwards to its toggle or reports row and column;
     * a toggle tap flips its state and updates the selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item0:
                if (selectMode) {
                    // In select mode a cell tap acts as a tap on its own toggle and re-enters
                    // onClick with the toggle's id.
                    onClick((View) v.getTag());
                } else if (listener != null) {
                    // The cell's tag is its toggle, and the toggle's tag is the row index; column
                    // 0 means the left half.
                    listener.onItemClick((int) ((View) v.getTag()).getTag(), 0);
                }
                break;
            case R.id.cb_select0:
                // Example: tapping the left toggle of row 3 flips it and adds item 6 to the
                // selection or removes it.
                if (v.isSelected()) {
                    v.setSelected(false);
                    updateSelection((int) v.getTag() * 2, false);
                } else {
                    v.setSelected(true);
                    updateSelection((int) v.getTag() * 2, true);
                }
                break;
            case R.id.ll_item1:
                if (selectMode) {
                    onClick((View) v.getTag());
                } else if (listener != null) {
                    listener.onItemClick((int) ((View) v.getTag()).getTag(), 1);
                }
                break;
            case R.id.cb_select1:
                if (v.isSelected()) {
                    v.setSelected(false);
                    // The right toggle of row p maps to item 2p + 1.
                    updateSelection((int) v.getTag() * 2 + 1, false);
                } else {
                    v.setSelected(true);
                    updateSelection((int) v.getTag() * 2 + 1, true);
                }
                break;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.ll_item0 || v.getId() == R.id.ll_item1) {
            int pos = (int) ((View) v.getTag()).getTag();
            // pos is the row index, so the left half is item 2p and the right half is item 2p+1.
            longPressPosition = v.getId() == R.id.ll_item0 ? pos * 2 : pos * 2 + 1;
            // Items with isCollected 0 are skipped, so the listener only hears about the other
            // items.
            if (((CollectionDetails) getItem(longPressPosition)).getIsCollected() != 0) {
                if (listener != null) {
                    listener.onLongPress(longPressPosition);
                }
            }
        }
        // Returning false leaves the long press unconsumed, so the cell's click listener can still
        // fire when the finger lifts.
        return false;
    }

    /**
     * Adds the item when asked to select it and it is not yet listed; every other call removes it,
     * which does nothing if the item is absent.
     */
    private void updateSelection(int position, boolean selected) {
        CollectionDetails detail = list.get(position);
        if (selected && !selectedDetails.contains(detail)) {
            selectedDetails.add(list.get(position));
        } else {
            selectedDetails.remove(list.get(position));
        }
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setListener(CollectionActionListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the views of both halves of one row; left fields come from the ids ending in 0 and
     * right fields from those ending in 1.
     */
    static class CollectionViewHolder {
        private LinearLayout leftLayout;
        private ImageView leftLogo;
        private TextView leftTitle;
        private TextView leftContent;
        private TextView leftOther;
        private TextView leftLocation;
        private TextView leftSelect;

        private LinearLayout rightLayout;
        private ImageView rightLogo;
        private TextView rightTitle;
        private TextView rightContent;
        private TextView rightOther;
        private TextView rightLocation;
        private TextView rightSelect;
    }

    /**
     * Click positions are row indices, and column 0 or 1 tells left from right; a long press gives
     * the item index.
     */
    public interface CollectionActionListener {

        void onLongPress(int position);

        void onItemClick(int pos, int column);
    }

}
