/*
 * Click listener for one cart row's check box. It reads the group and child positions from the
 * view's tags, flips that item, recounts its group, then redraws the list and reports whether
 * every item in the cart is ticked. The item flag, the shared checked map and the CartController
 * totals are all changed together in setChecked. ShopCheckListener reuses setChecked, updateGroup
 * and finish, in that same order.
 */
package listener;

import android.app.Activity;
import android.view.View;

import com.belrilin.wang.R;
import com.belrilin.wang.model.CartGroup;
import com.belrilin.wang.model.ProductItem;
import com.belrilin.wang.ui.Adapter.ShopCartExpandableAdapter;

import java.util.List;
import java.util.Map;

import app.waste.CartController;

/**
 * Ticks or unticks one cart item when its check box is tapped: the item's flag and the shared
 * checked map change, the cart's count and price follow, and the group is ticked when all its items
 * are. The view carries the group position under R.id.cb_parent and the child position under
 * R.id.cb_child.
 */
public class GoodsCheckListener implements View.OnClickListener {

    protected final Activity activity;
    protected final ShopCartExpandableAdapter adapter;
    protected final CartController presenter;
    /**
     * Shared with the caller. It is keyed by item id and records the latest tick state of every
     * item touched here.
     */
    protected final Map<Integer, Boolean> checkedStates;

    public GoodsCheckListener(Activity activity, ShopCartExpandableAdapter adapter,
                              CartController presenter, Map<Integer, Boolean> checkedStates) {
        this.activity = activity;
        this.adapter = adapter;
        this.presenter = presenter;
        this.checkedStates = checkedStates;
    }

    @Override
    public void onClick(View v) {
        Object groupTag = v.getTag(R.id.cb_parent);
        Object childTag = v.getTag(R.id.cb_child);
        // A view that lacks either integer tag is ignored, and nothing changes.
        if (!(groupTag instanceof Integer) || !(childTag instanceof Integer)) {
            return;
        }
        CartGroup group = adapter.getGroups().get((Integer) groupTag);
        ProductItem item = group.getItems().get((Integer) childTag);
        setChecked(item, !item.isChecked());
        updateGroup(group);
        finish();
    }

    /**
     * Changes one item's flag, and the cart's count and price when the flag really changes.
     */
    protected void setChecked(ProductItem item, boolean checked) {
        if (item.isChecked() != checked) {
            String type = checked ? "TYPE_ADD" : "TYPE_REMOVE";
            // The totals move only when the flag really changes, so no item's price is ever added
            // or taken away twice.
            presenter.updateCount(type, 0);
            presenter.updatePrice(type, item.getTotalPrice());
            item.setSelected(checked);
        }
        // Written even when the flag already had the requested value.
        checkedStates.put(item.getId(), checked);
    }

    /**
     * The group is ticked when each of its items is, and its quantity is the number ticked.
     */
    protected void updateGroup(CartGroup group) {
        int checkedCount = 0;
        for (ProductItem item : group.getItems()) {
            if (item.isChecked()) {
                checkedCount++;
            }
        }
        group.setQuantity(checkedCount);
        // Three items with two ticked give quantity 2 and an unticked group. A group with no items
        // counts as ticked, since 0 equals 0.
        group.setChecked(checkedCount == group.getItems().size());
    }

    protected static boolean allChecked(CartGroup group) {
        for (ProductItem item : group.getItems()) {
            if (!item.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Redraws the list and reports the totals, with "all selected" when every item is ticked.
     */
    protected void finish() {
        // Stays true when there are no groups. The loop stops at the first group that has an
        // unticked item.
        boolean all = true;
        List<CartGroup> groups = adapter.getGroups();
        for (CartGroup group : groups) {
            if (!allChecked(group)) {
                all = false;
                break;
            }
        }
        adapter.notifyDataSetChanged();
        presenter.notifyTotalChanged(all);
    }
}
