/*
 * Lists KqDataInfo records, one row each, showing EveryDay, WeekDay, flagResualt, sbsjduan and
 * dksjd. setKqDataInfo replaces the list and refreshes. getView inflates a row only when none is
 * offered for reuse, and otherwise takes the ViewHolder from the row's tag.
 */
package kaoqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kaoqin.model.KqDataInfo;

import net.e7hr.www.E7HRS.R;

public class KqDataErrorAdapter extends BaseAdapter {
    private List<KqDataInfo> list = new ArrayList<>();
    private Context mContent;

    public KqDataErrorAdapter(Context context) {
        this.mContent = context;
    }

    public void setKqDataInfo(List<KqDataInfo> data) {
        // Copies the records into the adapter's own list, so the caller may reuse or change its
        // list afterwards.
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public KqDataInfo getItem(int position) {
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
            view = View.inflate(mContent, R.layout.kqdata_error_item_layout, null);
            viewHolder.EveryDay = view.findViewById(R.id.EveryDay);
            viewHolder.WeekDay = view.findViewById(R.id.WeekDay);
            viewHolder.flagResualt = view.findViewById(R.id.flagResualt);
            viewHolder.sbsjduan = view.findViewById(R.id.sbsjduan);
            viewHolder.dksjd = view.findViewById(R.id.dksjd);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // All five fields are set on every bind, so a recycled row never keeps text from the
        // record it showed before.
        KqDataInfo info = list.get(position);
        viewHolder.EveryDay.setText(info.EveryDay);
        viewHolder.WeekDay.setText(info.WeekDay);
        viewHolder.flagResualt.setText(info.flagResualt);
        viewHolder.sbsjduan.setText(info.sbsjduan);
        viewHolder.dksjd.setText(info.dksjd);

        return view;
    }

    public class ViewHolder {
        TextView EveryDay, WeekDay, flagResualt, sbsjduan, dksjd;
    }
}
