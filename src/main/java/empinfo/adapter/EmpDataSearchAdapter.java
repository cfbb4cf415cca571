/*
 * Shows a flat list of employee search results, each row giving Name, then Gangwei with Gonghao in
 * brackets. setEmpData clears and refills one internal list and redraws, and getView reuses rows
 * through the holder.
 */
package empinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import empinfo.model.EmpData;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

public class EmpDataSearchAdapter extends BaseAdapter{

	private List<EmpData> list = new ArrayList<EmpData>();
	private Context mContent;
	
	public EmpDataSearchAdapter(Context context)
	{
		mContent = context;
	}

	/**
	 * Replaces all rows rather than appending; an empty list leaves the adapter with none.
	 */
	public void setEmpData(List<EmpData> list)
	{
		this.list.clear();
		this.list.addAll(list);		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public EmpData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(mContent, R.layout.empdata_item_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		EmpData data = list.get(position);
		holder.name.setText(data.Name);
		// Uses the same text as the expandable list's child rows, e.g. "Clerk(1024)".
		holder.desc.setText(data.Gangwei+"("+data.Gonghao+")");
		return convertView;
	}

	
	public class ViewHolder
	{
		TextView desc;
		TextView name;
	}
}
