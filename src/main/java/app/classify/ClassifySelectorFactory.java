/*
 * Creates a selector for a type code: codes 3, 12, 14, 15 and 16 get a WasteClassifySelector using
 * the factory's activity, and any other code returns null.
 */
package app.classify;

import android.app.Activity;

import com.belrilin.wang.ui.widget.RadioLayout;

public class ClassifySelectorFactory {
    private Activity activity;

    public ClassifySelectorFactory(Activity activity) {
        this.activity = activity;
    }

    public ClassifySelector create(int type, RadioLayout[] layouts) {
        ClassifySelector selector = null;
        switch (type) {
            case 3:
            case 12:
            case 14:
            case 15:
            case 16:
                selector = new WasteClassifySelector(activity, type, layouts);
                break;
        }
        return selector;
    }
}
