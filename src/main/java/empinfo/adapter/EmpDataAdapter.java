/*
 * Feeds an ExpandableListView, with departments as groups and each department's data list of
 * employees as children. setDeptData swaps the contents of one internal list and then drives the
 * view directly. It collapses the old groups, notifies, and expands every department that has at
 * least one employee. Group rows show DeptName; child rows show Name, then Gangwei with Gonghao in
 * brackets. Row views are reused through small holder classes.
 */
package empinfo.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import empinfo.model.DeptData;
import empinfo.model.EmpData;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

public class EmpDataAdapter extends BaseExpandableListAdapter{

	private ArrayList<DeptData> list = new ArrayList<DeptData>();
	private Context mContent;
	
	public EmpDataAdapter(Context context)
	{
		mContent = context;
	}

	/**
	 * Returns the adapter's own list, not a copy; changing it does not notify the view.
	 */
	public List<DeptData> getDeptData() {
		return list;
	}

	public void setDeptData(List<DeptData> list,ExpandableListView listView)
	{
		// Collapses by the old group count before the list is replaced, so expansion state from
		// the previous data does not carry over to new groups at the same index.
		for(int i = 0; i < this.list.size(); i++) {
			listView.collapseGroup(i);
		}
		this.list.clear();
		this.list.addAll(list);
		// Notifies before expanding, so the view has the new group count when expandGroup is
		// called.
		notifyDataSetChanged();
		// Expand every department that has employees
		for(int i=0;i<list.size();i++)
		{
			if(list.get(i).data.size()>0)
			listView.expandGroup(i);
		}
	}
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children come straight from the department's data list, indexed by childPosition.
		return list.get(groupPosition).data.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if(convertView == null)
		{
			holder = new ChildHolder();
			convertView = View.inflate(mContent, R.layout.empdata_item_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		}else{
			holder = (ChildHolder) convertView.getTag();
		}
		EmpData data = list.get(groupPosition).data.get(childPosition);
		holder.name.setText(data.Name);
		// For example, Gangwei "Clerk" with Gonghao 1024 gives "Clerk(1024)".
		holder.desc.setText(data.Gangwei+"("+data.Gonghao+")");
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).data.size();
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return super.getCombinedChildId(groupId, childId);
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return super.getCombinedGroupId(groupId);
	}

	@Override
	public Object getGroup(int groupPosition) {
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
		if(convertView == null)
		{
			holder = new GroupHolder();
			convertView = View.inflate(mContent, R.layout.empdata_head_layout, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}else{
			holder = (GroupHolder) convertView.getTag();
		}
		DeptData data = list.get(groupPosition);
		holder.title.setText(data.DeptName);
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
		// Always reports non-empty, even with zero departments.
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
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	
	
	public class GroupHolder {
		TextView title;
	}
	
	public class ChildHolder
	{
		TextView desc;
		TextView name;
	}

}
