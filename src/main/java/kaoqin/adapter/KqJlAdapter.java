/*
 * Shows records grouped by date in an ExpandableListView. Each KqJlInfo is a group headed by its
 * date, and its data list supplies child rows with time, checktype and address. setKqJlInfo is the
 * only way data enters, and it also drives the list's expansion state, which is why callers pass
 * the ExpandableListView that shows this adapter. Group and child ids are their positions, and
 * both row kinds reuse inflated views through holders kept in their tags.
 */
package kaoqin.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kaoqin.model.KqJlDetail;
import kaoqin.model.KqJlInfo;

import net.e7hr.www.E7HRS.R;

public class KqJlAdapter extends BaseExpandableListAdapter {

    private ArrayList<KqJlInfo> list = new ArrayList<>();
    private Context mContent;

    public KqJlAdapter(Context context) {
        this.mContent = context;
    }

    public void setKqJlInfo(List<KqJlInfo> data, ExpandableListView mListView) {
        // The collapse loop uses the old list's size before the list is cleared, so each group
        // opened for the previous data is closed by its old index.
        for (int i = 0; i < list.size(); i++) {
            mListView.collapseGroup(i);
        }

        list.clear();
        list.addAll(data);
        // Expansion comes only after the new data is in place and announced, so each expanded
        // index refers to a new group.
        notifyDataSetChanged();

        for (int i = 0; i < list.size(); i++) {
            // Only groups with at least one record are opened. A group whose data is empty stays
            // collapsed and shows just its date header.
            if (list.get(i).data.size() > 0) {
                mListView.expandGroup(i);
            }
        }

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Observers are stored, so notifyDataSetChanged in setKqJlInfo reaches the list view even when
     * no group is expanded.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        super.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        super.unregisterDataSetObserver(dataSetObserver);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).data.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the KqJlDetail from the group's data, the same object getChildView binds.
        return list.get(groupPosition).data.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The stable ids here are just positions, which hold only until setKqJlInfo replaces the
        // list.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        // A header is inflated only when the list offers none to reuse. Recycled headers carry
        // their GroupHolder in the tag.
        if (view == null) {
            groupHolder = new GroupHolder();
            view = View.inflate(mContent, R.layout.kqjl_head_item_layout, null);
            groupHolder.time = (TextView) view.findViewById(R.id.time);

            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }

        KqJlInfo info = list.get(groupPosition);
        // The header shows the group's date string exactly as received.
        groupHolder.time.setText(info.date);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildHolder childHolder;
        if (view == null) {
            childHolder = new ChildHolder();
            view = View.inflate(mContent, R.layout.kqjl_item_layout, null);
            childHolder.time = (TextView) view.findViewById(R.id.time);
            childHolder.checktype = (TextView) view.findViewById(R.id.checktype);
            childHolder.address = (TextView) view.findViewById(R.id.address);

            view.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) view.getTag();
        }

        // groupPosition selects the date group and childPosition a record in that group's data.
        KqJlDetail detail = list.get(groupPosition).data.get(childPosition);
        childHolder.time.setText(detail.time);
        childHolder.checktype.setText(detail.checktype);
        childHolder.address.setText(detail.address);

        return view;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when there are zero groups.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }


    public class GroupHolder {
        TextView time;
    }

    public class ChildHolder {
        TextView time, checktype, address;
    }
}
