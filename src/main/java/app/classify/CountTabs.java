/*
 * Controls a two-tab header inside a given root view, where each tab has a label, an underline, a
 * clickable layout and an unread badge. The views are looked up once in the constructor, so root
 * must already contain them. Callers pass LEFT_TAB or RIGHT_TAB to choose a tab, and every method
 * that takes an index ignores any other value.
 */
package app.classify;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrilin.wang.R;

/**
 * 计数标签切换组件
 */
public class CountTabs {
    private View root;
    private Activity activity;
    private TextView leftText, rightText;
    private View leftLine, rightLine;
    private RelativeLayout leftLayout, rightLayout;
    /**
     * Tab ids are compared by value and are not view ids.
     */
    public static final int LEFT_TAB = 211;
    public static final int RIGHT_TAB = 212;

    private TextView leftCount;
    private TextView rightCount;

    public CountTabs(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
        bindViews();
    }

    private void bindViews() {
        leftText = (TextView) root.findViewById(R.id.tv_left);
        rightText = (TextView) root.findViewById(R.id.tv_right);
        leftLine = root.findViewById(R.id.v_line_left);
        rightLine = root.findViewById(R.id.v_line_right);
        leftLayout = (RelativeLayout) root.findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) root.findViewById(R.id.rl_right);
        leftCount = (TextView) root.findViewById(R.id.tv_left_count);
        rightCount = (TextView) root.findViewById(R.id.tv_right_count);
    }

    /**
     * Selecting either tab deselects the other, shows only the chosen tab's underline and always
     * hides the chosen tab's own badge. Passing false inverts this: LEFT_TAB with false selects
     * the right tab.
     */
    public void setTabSelected(int index, boolean isSelected) {
        if (index == LEFT_TAB) {
            leftText.setSelected(isSelected);
            leftLine.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            rightText.setSelected(!isSelected);
            rightLine.setVisibility(isSelected ? View.GONE : View.VISIBLE);
            leftCount.setVisibility(View.GONE);
        } else if (index == RIGHT_TAB) {
            leftText.setSelected(!isSelected);
            leftLine.setVisibility(!isSelected ? View.VISIBLE : View.GONE);
            rightText.setSelected(isSelected);
            rightLine.setVisibility(!isSelected ? View.GONE : View.VISIBLE);
            rightCount.setVisibility(View.GONE);
        }
    }

    public void setTabText(int index, String text) {
        if (index == LEFT_TAB) {
            leftText.setText(text);
        } else if (index == RIGHT_TAB) {
            rightText.setText(text);
        }
    }

    public void setTabLineVisibility(int index, int visible) {
        if (index == LEFT_TAB) {
            leftLine.setVisibility(visible);
        } else if (index == RIGHT_TAB) {
            rightLine.setVisibility(visible);
        }
    }

    /**
     * One listener serves both tabs, so it has to tell them apart by the clicked view.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        leftLayout.setOnClickListener(clickListener);
        rightLayout.setOnClickListener(clickListener);
    }

    /**
     * LEFT_TAB shows the count on the right badge and hides the left one, and RIGHT_TAB does the
     * opposite. The text comes from the unread_count format string with count as its argument.
     */
    public void setUnreadCount(int index, int count) {
        //而这里序号反着来的呀
        if (index == LEFT_TAB) {
            rightCount.setVisibility(View.VISIBLE);
            leftCount.setVisibility(View.GONE);
            rightCount.setText(activity.getString(R.string.unread_count, count));
        } else if (index == RIGHT_TAB) {
            leftCount.setVisibility(View.VISIBLE);
            rightCount.setVisibility(View.GONE);
            leftCount.setText(activity.getString(R.string.unread_count, count));
        }
    }
}
