/*
 * Group-level version of the cart check listener: one tap ticks or unticks all of a store's items.
 * It uses the same per-item bookkeeping and the same final redraw as the single-item listener.
 */
package listener;

import android.app.Activity;
import android.view.View;

import com.belrilin.wang.R;
import com.belrilin.wang.model.CartGroup;
import com.belrilin.wang.model.ProductItem;
import com.belrilin.wang.ui.Adapter.ShopCartExpandableAdapter;

import java.util.Map;

import app.waste.CartController;

/**
 * Ticks every item of a store's group when its check box is tapped, or unticks them all when all
 * were ticked. The view carries the group position under R.id.cb_parent.
 */
public class ShopCheckListener extends GoodsCheckListener {

    public ShopCheckListener(Activity activity, ShopCartExpandableAdapter adapter,
                             CartController presenter, Map<Integer, Boolean> checkedStates) {
        super(activity, adapter, presenter, checkedStates);
    }

    @Override
    public void onClick(View v) {
        Object groupTag = v.getTag(R.id.cb_parent);
        if (!(groupTag instanceof Integer)) {
            return;
        }
        CartGroup group = adapter.getGroups().get((Integer) groupTag);
        // With two of three items ticked, a tap ticks all three. Only when all three are already
        // ticked does a tap untick them.
        boolean checked = !allChecked(group);
        for (ProductItem item : group.getItems()) {
            // Items already in the target state leave the totals unchanged, because setChecked
            // updates the totals only on a real change.
            setChecked(item, checked);
        }
        updateGroup(group);
        finish();
    }
}
