/*
 * Feeds an ExpandableListView from a list of FlowTemplate objects, where each template is a group
 * headed by its Name and each of its Emps entries is a child row. Child rows show the employee
 * Name and Gonghao, plus a marker that is visible only while IsSelected is true. setFlowTemplate
 * swaps in new data and expands each group that has employees. The FlowTemplate and FlowEmpInfo
 * objects held here are the caller's own instances, so IsSelected flags toggled elsewhere appear
 * here on the next redraw of the rows.
 */
package tools.pick;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import flow.model.FlowEmpInfo;
import flow.model.FlowTemplate;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

public class PickFlowAdapter extends BaseExpandableListAdapter {

	/**
	 * The adapter owns this list object, and setFlowTemplate refills it instead of replacing it,
	 * so a reference returned by getFlowTemplate stays current.
	 */
	private List<FlowTemplate> list = new ArrayList<FlowTemplate>();
	private Context mContext;
	
	public PickFlowAdapter(Context c) {
		this.mContext = c;
	}
	
	
	/**
	 * 设置数据
	*/
	public void setFlowTemplate(List<FlowTemplate> templist, ExpandableListView expandableListView) {
		// Groups are collapsed using the old size, before the list is cleared, so that no position
		// left expanded from the old data carries over onto a new group at that index.
		for(int i = 0; i < list.size(); i++ ) {
			expandableListView.collapseGroup(i);
		}
		list.clear();
		// A null templist throws here, from addAll.
		list.addAll(templist);
		notifyDataSetChanged();
		for(int i = 0; i < list.size(); i++ ) {
			// Groups with an empty Emps list stay collapsed, and Emps must not be null. For
			// example, templates with 2, 0 and 3 employees expand groups 0 and 2 only.
			if(list.get(i).Emps.size() > 0)
				expandableListView.expandGroup(i);
		}
	}
	
	/**
	 * 得到数据
	*/
	public List<FlowTemplate> getFlowTemplate() {
		return list;
	}
	
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public FlowEmpInfo getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).Emps.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so they are stable only while the list is not changed.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		// A row is inflated only when none is recycled, and its holder is stored in the tag so
		// later calls skip the findViewById lookups.
		if(convertView == null) {
			holder = new ChildHolder();
			convertView = View.inflate(mContext, R.layout.pick_flow_item_layout, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.name);
			holder.gonghao = (TextView) convertView
					.findViewById(R.id.gonghao);
			holder.selected = (ImageView) convertView
					.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		FlowEmpInfo item = list.get(groupPosition).Emps.get(childPosition);
		holder.name.setText(item.Name);
		holder.gonghao.setText("工号:" + item.Gonghao);
		// Both branches set the visibility, because a recycled row may still show the state of the
		// employee it displayed before.
		if(item.IsSelected) {
			holder.selected.setVisibility(View.VISIBLE);
		} else {
			holder.selected.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).Emps.size();
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		// Every combined id, child or group, is returned as 0.
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	@Override
	public FlowTemplate getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if(convertView == null) {
			holder = new GroupHolder();
			convertView = View.inflate(mContext, R.layout.pick_flow_head_item_layout, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		FlowTemplate item = list.get(groupPosition);
		holder.name.setText(item.Name);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean isEmpty() {
		// This reports not empty even when the list has no groups.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	public class GroupHolder {
		TextView name;		
	}
	
	public class ChildHolder {
		TextView name;
		TextView gonghao;
		ImageView selected;
	}

}
