/*
 * Serves an expandable list from two parallel lists, groups and children, where child list i
 * belongs to group i. Ids are positions, so they change when rows move.
 */
package app.list;

import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An expandable list over a list of groups and, at the same index, the list of each group's
 * children; a subclass gives the group and child views.
 */
public abstract class ExpandableListBaseAdapter extends BaseExpandableListAdapter {

    protected List groups;
    protected List<List> children;

    public ExpandableListBaseAdapter(List groups, List<List> children) {
        this.groups = groups != null ? groups : new ArrayList();
        // Null arguments become empty lists, so the counts start at zero.
        this.children = children != null ? children : new ArrayList<List>();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no child list at its index, or with a null one, counts 0 children. Example:
        // three groups and two child lists give group 2 no children.
        if (groupPosition >= children.size() || children.get(groupPosition) == null) {
            return 0;
        }
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this has no guard; it relies on the list view asking only for
        // positions below getChildrenCount.
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group: the first child of every group has id 0.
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
}
