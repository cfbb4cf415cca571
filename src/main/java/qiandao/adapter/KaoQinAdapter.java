/*
 * Feeds attendance records to a list view: setKaoQinInfo replaces the adapter's own list and
 * triggers a redraw, and getView binds each record's bitmap or check-type icon, time and address
 * to a recycled row whose child views are cached in a Holder.
 */
package qiandao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import qiandao.model.KaoQinInfo;

public class KaoQinAdapter extends BaseAdapter {

	private Context mContxt;
	private ArrayList<KaoQinInfo> list;

	public KaoQinAdapter(Activity mContxt) {
		this.mContxt = mContxt;
		this.list = new ArrayList<KaoQinInfo>();
	}

	/**
	 * Copies the records into the adapter's own list after clearing it, so later changes to the
	 * caller's list don't show until this is called again.
	 */
	public void setKaoQinInfo(List<KaoQinInfo> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public KaoQinInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setKaoQinInfo calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hold = null;
		// A row is inflated only when no recycled view is offered; its Holder tag spares
		// findViewById on reuse.
		if (convertView == null) {
			hold = new Holder();
			convertView = View.inflate(mContxt, R.layout.kaoqin_list_item_layout, null);
			hold.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			hold.address = (TextView) convertView.findViewById(R.id.address);
			hold.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}
		KaoQinInfo info = list.get(position);
		if (info.imageUrl != null) {
			hold.imageView.setImageBitmap(info.imageUrl);
		}
		else {
			// Clears the image a recycled row last showed, so a check type matching none of the
			// four strings leaves it empty, not stale.
			hold.imageView.setImageDrawable(null);
			if (info.checktype.equals("密码")) {
				hold.imageView.setImageResource(R.drawable.image_checktype_0);
			} else if (info.checktype.equals("指纹")) {
				hold.imageView.setImageResource(R.drawable.image_checktype_1);
			} else if (info.checktype.equals("刷卡")) {
				hold.imageView.setImageResource(R.drawable.image_checktype_2);
			}else if (info.checktype.equals("脸型")) {
				hold.imageView.setImageResource(R.drawable.image_checktype_4);
			}
		}
		hold.time.setText(info.time);
		hold.address.setText(info.address);

		return convertView;
	}

	public class Holder {
		ImageView imageView;
		TextView address, time;
	}

}
