/*
 * Shows KqJlInfo day records as a flat list under one fixed group: getGroupCount is always 1, and
 * each day is a child row. Each row shows the day of month taken from a yyyy-MM-dd date and the
 * week text. It also shows that day's record times, handed to StringUtil.convertListToString with
 * ',' as the separator argument. setKqJlInfo swaps the data while collapsing and then expanding
 * group 0, so the single group stays open across the change.
 */
package kaoqin.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kaoqin.model.KqJlDetail;
import kaoqin.model.KqJlInfo;

import net.e7hr.www.E7HRS.R;

import tools.util.StringUtil;

public class KqJlEasyAdapter extends BaseExpandableListAdapter {
    private ArrayList<KqJlInfo> list = new ArrayList<>();
    private Context mContent;

    /**
     * dateFormat parses each day's date and df prints only its day of month, so a date ending in
     * -07 shows as 07.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat df = new SimpleDateFormat("dd");

    public KqJlEasyAdapter(Context context) {
        this.mContent = context;
    }

    public void setKqJlInfo(List<KqJlInfo> data, ExpandableListView mListView) {
        // Group 0 always exists, so the collapse and expand need no bounds check. An empty list
        // leaves an open group with no children.
        mListView.collapseGroup(0);
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
        mListView.expandGroup(0);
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
     * Observers are dropped rather than stored, so notifyDataSetChanged in setKqJlInfo reaches
     * none of them. The collapse and expand there are the calls that act on the list view.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per day record. The group itself carries no data, which is why getGroup
        // returns null.
        return list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children index straight into the list and ignore groupPosition, since there is only one
        // group.
        return list.get(childPosition);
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
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        if (view == null) {
            groupHolder = new GroupHolder();
            view = View.inflate(mContent, R.layout.kqjl_easy_head_item_layout, null);
            groupHolder.time = (TextView) view.findViewById(R.id.time);

            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildHolder childHolder;
        if (view == null) {
            childHolder = new ChildHolder();
            view = View.inflate(mContent, R.layout.kqjl_easy_item_layout, null);
            childHolder.time = (TextView) view.findViewById(R.id.time);
            childHolder.date = (TextView) view.findViewById(R.id.date);
            childHolder.week = (TextView) view.findViewById(R.id.week);

            view.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) view.getTag();
        }

        KqJlInfo kqJlInfo = list.get(childPosition);
        List<String> times = new ArrayList<>();
        // Times are collected in the order of the day's data list. A day with no records gives an
        // empty list.
        for (KqJlDetail detail : kqJlInfo.data) {
            times.add(detail.time);
        }

        // If the date fails to parse, the exception is printed and the date view keeps its
        // previous text. On a recycled row that text is the earlier day's number.
        try {
            Date date = dateFormat.parse(kqJlInfo.date);
            childHolder.date.setText(df.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        childHolder.week.setText(kqJlInfo.week);
        childHolder.time.setText(StringUtil.convertListToString(times, ','));
        return view;
    }

    @Override
    public boolean isEmpty() {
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
        TextView time, date, week;
    }
}
