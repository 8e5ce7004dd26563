/*
 * Abstract base for panels that render a StoreDetail into an activity. It holds the activity and
 * an integer type, which is set at construction and can be changed through setType.
 */
package app.storedetail;

import android.app.Activity;
import android.widget.LinearLayout;

import com.belrilin.wang.model.StoreDetail;

public abstract class StoreDetailPanel {
    protected Activity activity;
    protected int type = 0;

    public StoreDetailPanel(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Subclasses decide how a new type is stored; the base class assigns the field only in its
     * constructor.
     */
    public abstract void setType(int type);

    public abstract void bindDetail(StoreDetail detail);

    public abstract void bindDetailWithLayout(StoreDetail detail, LinearLayout viewLayout);

    public abstract void bindFooter(StoreDetail detail);
}
