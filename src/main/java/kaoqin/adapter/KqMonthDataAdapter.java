/*
 * Feeds KqMonthData name/value pairs to the activity's grid, one cell per pair. setKqMonthData
 * copies the data and pads an odd count with one empty KqMonthData, so getCount is always even.
 * getView binds Name and Value to a recycled or newly inflated cell.
 */
package kaoqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kaoqin.model.KqMonthData;

import net.e7hr.www.E7HRS.R;

public class KqMonthDataAdapter extends BaseAdapter {
    private List<KqMonthData> list = new ArrayList<>();
    private Context mContent;

    public KqMonthDataAdapter(Context context) {
        this.mContent = context;
    }

    public void setKqMonthData(List<KqMonthData> data) {
        list.clear();
        // The caller's list is copied first, so the padding item goes only into the adapter's own
        // list and never into the caller's. For 5 pairs the count becomes 6, while 0 or 4 stay
        // unchanged.
        list.addAll(data);
        // pad to an even count so the two-column grid has no gap
        if (list.size() % 2 != 0) {
            list.add(new KqMonthData());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public KqMonthData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContent, R.layout.kqmonth_data_item_layout, null);
            viewHolder.Name = view.findViewById(R.id.Name);
            viewHolder.Value = view.findViewById(R.id.Value);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        KqMonthData info = list.get(position);
        viewHolder.Name.setText(info.Name);
        viewHolder.Value.setText(info.Value);

        return view;
    }

    public class ViewHolder {
        TextView Name, Value;
    }
}
