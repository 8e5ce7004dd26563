/*
 * Shows a shopping cart as a two-level list, with each CartGroup as a shop header and its
 * ProductItem entries as child rows. A caller-supplied map from item id to checked flag is shared
 * with the shop and goods check listeners. setGroups, selectAll and deselectAll write that map,
 * and both row builders read it to set the check boxes. Row controls carry their data or positions
 * as view tags, which ShopItemClickListener reads back on a tap to open a store or product page or
 * to request a quantity change through the action creator. A display mode read from the cache at
 * construction chooses between quantity buttons and a read-only count with a date line.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.CartGroup;
import com.belrilin.wang.model.ProductItem;
import com.belrilin.wang.model.ChopStoreDetatils;
import com.belrilin.wang.model.ComponentStoreDetails;
import com.belrilin.wang.model.StoreDetail;
import com.belrilin.wang.model.WasteStoreDetails;
import com.belrilin.wang.ui.home.waste.WasteBidDetailsActivity;
import com.belrilin.wang.ui.shoppingcar.QuantityDialog;
import app.action.ProductActionCreator;
import app.geo.CacheProvider;
import listener.GoodsCheckListener;
import listener.ShopCheckListener;
import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.session.SessionStore;
import app.session.UserSession;
import app.util.ToastUtil;
import app.waste.CartController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopCartExpandableAdapter extends BaseExpandableListAdapter {

    private static final String VERSION_CODE = "2";
    private Context context;

    /**
     * Starts empty, but setGroups may replace it with null; only getGroupCount checks for that.
     */
    private List<CartGroup> groups = new ArrayList<>();

    private LayoutInflater inflater;
    private SessionStore cartSettings;

    /**
     * Seeded from the cache's current index; changing it later through the setter does not alter
     * displayMode.
     */
    private int defaultMode;
    private CartController presenter;
    private ShopItemClickListener clickListener;
    private GoodsCheckListener goodsCheckListener;
    private ShopCheckListener shopCheckListener;
    /**
     * Keyed by ProductItem id; the same instance goes to both check listeners, so a change made
     * through any of them is seen by the others and by the row builders.
     */
    private Map<Integer, Boolean> checkedStates;
    private ProductActionCreator actionCreator;
    /**
     * Mode 2 shows the add and subtract buttons and a tappable count; any other value shows a
     * read-only "X" count and the date line.
     */
    private int displayMode;

    public ShopCartExpandableAdapter(Activity context,
                                     CartController presenter,
                                     ProductActionCreator actionCreator,
                                     Map<Integer, Boolean> checkedStates) {
        this.context = context;
        this.presenter = presenter;
        this.actionCreator = actionCreator;
        this.checkedStates = checkedStates;

        // Both listeners get this adapter and the shared map, so they work on the same state the
        // rows are drawn from.
        this.shopCheckListener = new ShopCheckListener(context, this, presenter, checkedStates);
        this.goodsCheckListener = new GoodsCheckListener(context, this, presenter, checkedStates);

        this.inflater = LayoutInflater.from(context);

        cartSettings = CacheProvider.getCache(context);
        defaultMode = cartSettings.getCurrentIndex();

        clickListener = new ShopItemClickListener();
        displayMode = defaultMode;
    }

    /**
     * Copies each item's own checked flag into the map, overwriting any older entry for the same
     * id. Entries are only added, so ids no longer in the cart keep their old values. Nothing is
     * notified here, so the caller must call notifyDataSetChanged for the rows to change.
     */
    public void setGroups(List<CartGroup> groups) {
        this.groups = groups;
        if (checkedStates != null && groups != null) {
            for (CartGroup g : groups) {
                List<ProductItem> cartItems = g.getItems();
                for (ProductItem c : cartItems) {
                    checkedStates.put(c.getId(), c.isChecked());
                }
            }
        }
    }

    public Context getContext(){
        return context;
    }

    public List<CartGroup> getGroups() {
        return groups;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    public int getDefaultMode() {
        return defaultMode;
    }

    public void setDefaultMode(int defaultMode) {
        this.defaultMode = defaultMode;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are bare positions, which matches hasStableIds returning false; child ids repeat
        // across groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean isAllChecked() {
        // Returns false at the first group that is not selected and true only when all of them
        // are. With no groups the loop never runs and the result is true. For example, groups
        // [selected, not selected] return false at index 1.
        boolean isAllChecked = false;
        for (int i = 0; i < getGroupCount(); i++) {
            if (!groups.get(i).isSelected()) {
                return isAllChecked;
            }
        }
        isAllChecked = true;
        return isAllChecked;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ShopViewHolder groupViewHolder = null;
        CartGroup group = groups.get(groupPosition);
        if (convertView == null) {
            groupViewHolder = new ShopViewHolder();
            convertView = inflater.inflate(R.layout.item_shop_parent, null);
            groupViewHolder.shopName = (TextView) convertView.findViewById(R.id.tvshopname);
            groupViewHolder.shopCheckBox = (CheckBox) convertView.findViewById(R.id.cb_parent);
            groupViewHolder.shopCheckLayout = (LinearLayout) convertView.findViewById(R.id.ll_cb_parent);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (ShopViewHolder) convertView.getTag();
        }


        if (groupViewHolder != null) {
            groupViewHolder.shopName.setText(groups.get(groupPosition).getName());
            // A weight of 0 leaves the shop name untappable; any other weight is later passed to
            // createStoreDetail as the store position.
            if (group.getWeight() != 0) {
                groupViewHolder.shopName.setTag(group);

                if (clickListener == null) {
                    clickListener = new ShopItemClickListener();
                }
                groupViewHolder.shopName.setOnClickListener(clickListener);
            } else {
                // Clearing the listener matters because a recycled header may still hold one from
                // a group with a non-zero weight.
                groupViewHolder.shopName.setOnClickListener(null);
            }

            // 一级列表的组选按钮
            groupViewHolder.shopCheckLayout.setTag(R.id.cb_parent, groupPosition);
            // ShopCheckListener reads the group position back from the cb_parent tag key.
            groupViewHolder.shopCheckLayout.setOnClickListener(shopCheckListener);

            int childrenCount = groups.get(groupPosition).getItems().size();
            // The shop box is ticked only when every item's map entry is true; a group with no
            // items stays ticked because the loop never runs. Every item id needs an entry in the
            // map, because the lookup is unboxed directly; setGroups supplies these entries.
            boolean checked = true;
            for (int i = 0; i < childrenCount; i++) {
                if (!checkedStates.get(groups.get(groupPosition).getItems().get(i).getId())) {
                    checked = false;
                    break;
                }
            }

            groupViewHolder.shopCheckBox.setChecked(checked);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ShopViewHolder childViewHolder = null;

        final ProductItem childGroup = groups.get(groupPosition).getItems().get(childPosition);

        if (convertView == null) {
            childViewHolder = new ShopViewHolder();
            convertView = inflater.inflate(R.layout.item_shop_children, null);
            childViewHolder.goodsImage = (ImageView) convertView.findViewById(R.id.ivgoods);
            childViewHolder.goodsName = (TextView) convertView.findViewById(R.id.tvgoodsname);
            childViewHolder.priceText = (TextView) convertView.findViewById(R.id.tvprice);
            childViewHolder.wasteText = (TextView) convertView.findViewById(R.id.tv_laji);
            childViewHolder.goodsCheckBox = (CheckBox) convertView.findViewById(R.id.cb_child);
            if (checkedStates != null && checkedStates.get(childGroup.getId()) != null) {
                childViewHolder.goodsCheckBox.setChecked(checkedStates.get(childGroup.getId()));
            }
            childViewHolder.otherText = (TextView) convertView.findViewById(R.id.tv_other);
            childViewHolder.goodsCheckLayout = (LinearLayout) convertView.findViewById(R.id.ll_cb_child);
            childViewHolder.countText = (TextView) convertView.findViewById(R.id.tv_count);
            childViewHolder.goodsRootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_child);
            childViewHolder.dividerImage = (ImageView) convertView.findViewById(R.id.iv_divider);
            childViewHolder.addImage = (ImageView) convertView.findViewById(R.id.iv_count_add);
            childViewHolder.subtractImage = (ImageView) convertView.findViewById(R.id.iv_count_subtract);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ShopViewHolder) convertView.getTag();
        }

        if (childViewHolder != null) {
            childViewHolder.goodsName.setText(childGroup.getName());
            // 价格格式化
            childViewHolder.priceText.setText("¥" + NumberUtils.formatAmount(childGroup.getPrice()));

            //点击二级刷选按钮;

            childViewHolder.goodsCheckLayout.setTag(R.id.cb_parent, groupPosition);
            // The group and child positions are stored under two separate tag keys so
            // GoodsCheckListener can find the item.
            childViewHolder.goodsCheckLayout.setTag(R.id.cb_child, childPosition);
            childViewHolder.goodsCheckLayout.setOnClickListener(goodsCheckListener);
            // Runs for new and recycled rows alike; when the map has no entry, the box keeps
            // whatever state the reused view had.
            if (checkedStates != null && checkedStates.get(childGroup.getId()) != null) {
                childViewHolder.goodsCheckBox.setChecked(checkedStates.get(childGroup.getId()));
            }

            // The creation time is stored as this row's tag; ShopItemClickListener reads it back
            // as a Long product id and sends it as INTENT_PRODUCT_ID.
            childViewHolder.goodsRootLayout.setTag(R.id.rl_child, childGroup.getCreateTime());

            if (clickListener == null) {
                clickListener = new ShopItemClickListener();
            }
            childViewHolder.goodsRootLayout.setOnClickListener(clickListener);

            // The buttons and the count carry the item itself as their tag, so a tap acts on this
            // row's ProductItem.
            if (displayMode == 2) {
                childViewHolder.addImage.setVisibility(View.VISIBLE);
                childViewHolder.subtractImage.setVisibility(View.VISIBLE);

                childViewHolder.addImage.setTag(R.id.iv_count_add, childGroup);
                childViewHolder.addImage.setOnClickListener(clickListener);

                childViewHolder.subtractImage.setTag(R.id.iv_count_subtract, childGroup);
                childViewHolder.subtractImage.setOnClickListener(clickListener);

                childViewHolder.countText.setText(String.valueOf(childGroup.getQuantity()));
                childViewHolder.countText.setTag(R.id.tv_count, childGroup);
                childViewHolder.countText.setOnClickListener(clickListener);
            } else {
                childViewHolder.addImage.setVisibility(View.GONE);
                childViewHolder.subtractImage.setVisibility(View.GONE);

                // Read-only modes prefix the count, so a quantity of 3 shows as "X3".
                childViewHolder.countText.setText("X" + String.valueOf(childGroup.getQuantity()));
            }

            // Mode 1 and any other value except 2 show the same date line; only mode 2 hides it.
            if (displayMode == 2) {
                childViewHolder.otherText.setVisibility(View.GONE);
            } else if (displayMode == 1) {
                childViewHolder.otherText.setVisibility(View.VISIBLE);
                childViewHolder.otherText.setText(context.getString(R.string.order_deline,
                        AppUtils.formatDate(childGroup.getAddDate())));
            } else {
                childViewHolder.otherText.setVisibility(View.VISIBLE);
                childViewHolder.otherText.setText(context.getString(R.string.order_deline,
                        AppUtils.formatDate(childGroup.getAddDate())));
            }

            ImageLoader.loadImage(context, childViewHolder.goodsImage, childGroup.getSpec());

            // The divider appears only under a group's last row: with 3 items it shows at child
            // position 2.
            if (childPosition == groups.get(groupPosition).getItems().size() - 1) {
                childViewHolder.dividerImage.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.dividerImage.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Ticks each group, sets its quantity to its item count, and reports that count to the
     * presenter once per group before marking the items. For example, groups of 2 and 3 items
     * cause two updateCount calls, first with 2 and then with 3. The map records each item's
     * isChecked() after setSelected(true), and the view is not refreshed here.
     */
    public void selectAll() {
        // Does nothing for a null or empty cart, or when no map was supplied.
        if (this.groups == null || this.groups.size() == 0 || checkedStates == null) {
            return;
        }
        for (int i = 0; i < getGroups().size(); i++) {
            CartGroup group = getGroups().get(i);
            group.setChecked(true);
            List<ProductItem> childGroups = group.getItems();
            group.setQuantity(childGroups.size());
            presenter.updateCount("TYPE_GROUPADD", childGroups.size());
            for (int j = 0; j < childGroups.size(); j++) {
                childGroups.get(j).setSelected(true);
                checkedStates.put(childGroups.get(j).getId(), childGroups.get(j).isChecked());
            }
        }
    }

    /**
     * Reverses selectAll without calling the presenter: each group's quantity is set to 0, and
     * each item's isChecked() is stored after setSelected(false).
     */
    public void deselectAll() {
        if (this.groups == null || this.groups.size() == 0 || checkedStates == null) {
            return;
        }
        for (int i = 0; i < getGroups().size(); i++) {
            getGroups().get(i).setChecked(false);
            getGroups().get(i).setQuantity(0);
            for (int j = 0; j < getGroups().get(i).getItems().size(); j++) {
                getGroups().get(i).getItems().get(j).setSelected(false);
                checkedStates.put(getGroups().get(i).getItems().get(j).getId(),
                        getGroups().get(i).getItems().get(j).isChecked());
            }
        }
    }

    /**
     * Types 1 and 2 map to their own StoreDetail kinds and any other value maps to the waste
     * store; the weight from the group header becomes the position.
     */
    private StoreDetail createStoreDetail(int type, int wasteStoreId) {
        StoreDetail store;
        if (type == 1) {
            store = new ChopStoreDetatils();
        } else if (type == 2) {
            store = new ComponentStoreDetails();
        } else {
            store = new WasteStoreDetails();
        }
        store.setPosition(wasteStoreId);
        return store;
    }

    /**
     * Shared by both row kinds: header rows fill only the shop fields and child rows only the
     * goods fields, since each layout is tagged with its own holder.
     */
    static class ShopViewHolder {
        public TextView shopName;
        public CheckBox shopCheckBox;
        public ImageView goodsImage;
        public TextView goodsName;
        public TextView priceText;
        public TextView wasteText;
        private LinearLayout shopCheckLayout;
        public CheckBox goodsCheckBox;
        public TextView countText;
        private ImageView dividerImage;
        private ImageView addImage;
        private ImageView subtractImage;
        private TextView otherText;
        private LinearLayout goodsCheckLayout;
        private RelativeLayout goodsRootLayout;
    }

    /**
     * One instance serves every tappable control; it dispatches on the view id and reads the data
     * that the row builders stored as tags.
     */
    class ShopItemClickListener implements View.OnClickListener {

        /**
         * Holds the last product id opened; each row tap overwrites it.
         */
        private long productId;

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.tvshopname) {

                CartGroup group = (CartGroup) v.getTag();

                // Shops of type 0 open nothing, even when the weight is set.
                if (group != null && group.getType() != 0) {
                    AppUtils.openStoreDetailWithUid(context, createStoreDetail(group.getType(), group.getWeight()));
                }

            } else if (v.getId() == R.id.rl_child) {
                productId = (Long) v.getTag(R.id.rl_child);

                Intent intent = new Intent(context, WasteBidDetailsActivity.class);
                intent.putExtra("INTENT_PRODUCT_ID", productId);
                context.startActivity(intent);

            } else if (v.getId() == R.id.iv_count_add) {
                // Without a login the tap is ignored, with no message shown.
                if (!UserSession.isLoggedIn(context)) {
                    return;
                }

                ProductItem c = (ProductItem) v.getTag(R.id.iv_count_add);
                int quality = c.getQuantity();
                // getStatus() acts as the ceiling: with quantity 5 and status 5 a toast is shown,
                // while quantity 4 sends 5 with "TYPE_ADD".
                if (quality >= c.getStatus()) {
                    ToastUtil.showToast(context, R.string.num_more_than_quantity);
                    return;
                }
                ++quality;
                int id = c.getId();

                actionCreator.changeProductNum(quality, id, "TYPE_ADD");
            } else if (v.getId() == R.id.iv_count_subtract) {

                if (!UserSession.isLoggedIn(context)) {
                    return;
                }

                ProductItem c = (ProductItem) v.getTag(R.id.iv_count_subtract);
                int quantity = c.getQuantity();
                // Decrement first, then check: a quantity of 1 would become 0 and is refused,
                // while 3 sends 2 with "TYPE_REMOVE".
                quantity--;
                if (quantity < 1) {
                    ToastUtil.showToast(context, R.string.num_less_than_one);
                    return;
                }

                int id = c.getId();
                actionCreator.changeProductNum(quantity, id, "TYPE_REMOVE");
            } else if (v.getId() == R.id.tv_count) {

                final ProductItem item = (ProductItem) v.getTag(R.id.tv_count);
                // The dialog receives the current quantity and the getStatus() value, and its
                // callback passes the note string as the change type.
                new QuantityDialog(context, item.getQuantity(), item.getStatus(),
                        new QuantityDialog.QuantityDialogCallback() {
                            @Override
                            public void onQuantityChanged(String note, int quantity) {
                                actionCreator.changeProductNum(quantity, item.getId(), note);
                            }
                        }).show();
            }

        }
    }
}
