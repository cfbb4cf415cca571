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

/**
 * Expandable list with one group per date and that date's records as children. Groups that have
 * records are expanded after each data load.
 */
public class KqJlAdapter extends BaseExpandableListAdapter {

    private ArrayList<KqJlInfo> list = new ArrayList<>();
    private Context mContent;

    public KqJlAdapter(Context context) {
        this.mContent = context;
    }

    /**
     * Collapse uses the old group count before the list is replaced, because expansion state is
     * kept by group index. It would otherwise carry over to whatever new group lands at the same
     * index.
     */
    public void setKqJlInfo(List<KqJlInfo> data, ExpandableListView mListView) {
        for (int i = 0; i < list.size(); i++) {
            mListView.collapseGroup(i);
        }

        list.clear();
        list.addAll(data);
        notifyDataSetChanged();

        for (int i = 0; i < list.size(); i++) {
            // Groups with no records stay collapsed.
            if (list.get(i).data.size() > 0) {
                mListView.expandGroup(i);
            }
        }

    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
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
    public int getChildrenCount(int i) {
        return list.get(i).data.size();
    }

    @Override
    public Object getGroup(int i) {
        return list.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return list.get(i).data.get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        if (view == null) {
            groupHolder = new GroupHolder();
            view = View.inflate(mContent, R.layout.kqjl_head_item_layout, null);
            groupHolder.time = (TextView) view.findViewById(R.id.time);

            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }

        KqJlInfo info = list.get(i);
        groupHolder.time.setText(info.date);

        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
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

        // i selects the date group and i1 selects a record within that group's data.
        KqJlDetail detail = list.get(i).data.get(i1);
        childHolder.time.setText(detail.time);
        childHolder.checktype.setText(detail.checktype);
        childHolder.address.setText(detail.address);

        return view;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int i) {

    }

    @Override
    public void onGroupCollapsed(int i) {

    }

    @Override
    public long getCombinedChildId(long l, long l1) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long l) {
        return 0;
    }


    public class GroupHolder {
        TextView time;
    }

    public class ChildHolder {
        TextView time, checktype, address;
    }
}
