/*
 * Adapts a list of GongZi key/value rows for a grid. setGongZi swaps in a new list and notifies
 * the grid, and getView binds each row's key and value to two TextViews. The views it finds are
 * kept in a ViewHolder on each reused item view's tag.
 */
package wsqm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import wsqm.model.GongZi;

public class GongZiAdapter extends BaseAdapter {
	private List<GongZi> list=new ArrayList<GongZi>();
	private Context mContent;
	
	public GongZiAdapter(Context context) {
		mContent=context;
	}
	
	public void setGongZi(List<GongZi> item){
		// Copies the rows, so later changes to the caller's list do not reach the grid.
		list.clear();
		list.addAll(item);
		// Pads to an even count with an empty row: 5 rows become 6, while 4 stay 4.
		if(list.size()%2!=0){
			list.add(new GongZi());
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GongZi getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder=new ViewHolder();
				convertView=View.inflate(mContent, R.layout.wsqm_gongzi_item_layout, null);
				mViewHolder.Name=(TextView) convertView.findViewById(R.id.Name);
				mViewHolder.Value=(TextView) convertView.findViewById(R.id.Value);
				convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		GongZi item=list.get(position);
		mViewHolder.Name.setText(item.key);
		mViewHolder.Value.setText(item.value);
		return convertView;
	}
	
	 public class ViewHolder {
		 TextView Name;
		 TextView Value;
    }

}
