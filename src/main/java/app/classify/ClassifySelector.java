/*
 * Abstract base for category selectors: subclasses fill rows of label and value maps, and
 * getAdapter shows them in item_classify views. Subclasses also bind an incoming ClassifyInfo,
 * react to row clicks and picked entities, and submit the result.
 */
package app.classify;

import android.app.Activity;
import android.widget.SimpleAdapter;

import com.belrilin.wang.R;
import com.belrilin.wang.model.classify.ClassifyInfo;
import com.belrilin.wang.model.NamedEntity;
import com.belrilin.wang.ui.widget.RadioLayout;

import java.util.HashMap;
import java.util.List;

/**
 * 物品、服务分类选择基类
 */
public abstract class ClassifySelector {

    /**
     * Map key for a row's displayed value; keyName is the key for the row's label.
     */
    public static final String VALUE_KEY = "TYPE_VALUE";
    protected final String keyName = "TYPE_KEY";
    protected Activity activity;
    protected List<HashMap<String, String>> rows;

    protected int type;
    protected RadioLayout[] layouts;
    protected String[] items;

    private SimpleAdapter adapter;

    public ClassifySelector(Activity activity, int type, RadioLayout[] layouts) {
        this.activity = activity;
        this.type = type;
        this.layouts = layouts;
    }

    public List<HashMap<String, String>> getRows() {
        return rows;
    }

    /**
     * Builds the rows through buildRows on the first call only, binding keyName to tv_key and
     * VALUE_KEY to tv_value. Later calls return the same adapter, so rows changed in place show up
     * after notifyDataSetChanged.
     */
    public SimpleAdapter getAdapter() {
        if (adapter == null) {
            buildRows();
            adapter = new SimpleAdapter(activity, rows, R.layout.item_classify,
                    new String[]{keyName, VALUE_KEY}, new int[]{R.id.tv_key,
                    R.id.tv_value});
        }
        return adapter;
    }

    abstract void buildRows();

    public abstract void reset();

    public abstract void onItemClick(int step);

    public abstract void bindClassify(ClassifyInfo classifyInfo);

    public abstract void onPicked(NamedEntity namedEntity);

    public abstract void submit();
}
