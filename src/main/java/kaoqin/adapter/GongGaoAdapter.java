/*
 * Lists notice items and opens a tapped notice's page in SafariActivity. setGongGaoInfo replaces
 * the whole list and refreshes. getView binds the title, time and remark of each row, reusing
 * inflated rows through a Holder kept in the row's tag. The clicked item is found through the tag
 * on rootview, which is set again on every getView, so recycled rows open the item they currently
 * show.
 */
package kaoqin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import database.Empinfo;

import java.util.ArrayList;
import java.util.List;

import kaoqin.model.GongGaoInfo;

import net.e7hr.www.E7HRS.R;

import safari.SafariActivity;

public class GongGaoAdapter extends BaseAdapter {
    private ArrayList<GongGaoInfo> list;
    private Context mContxt;
    /**
     * Supplies TicketID and EmpID, read when a notice is opened rather than when its row is bound.
     */
    private Empinfo mEmpinfo;

    public GongGaoAdapter(Activity context, Empinfo empinfo) {
        this.mContxt = context;
        this.mEmpinfo = empinfo;
        this.list = new ArrayList<>();
    }

    public void setGongGaoInfo(List<GongGaoInfo> data) {
        // Copies data into the adapter's own list, so later changes to the caller's list don't
        // show until the next call.
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GongGaoInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = View.inflate(mContxt, R.layout.gonggao_item_layout, null);
            holder.rootview = view.findViewById(R.id.rootview);
            holder.imageUri = view.findViewById(R.id.imageUri);
            holder.title = view.findViewById(R.id.title);
            holder.time = view.findViewById(R.id.time);
            holder.remark = view.findViewById(R.id.remark);

            // Attached once per inflated row. It reads the item from the tag at click time, so it
            // stays correct after the row is recycled. Inside onClick, view is the clicked
            // rootview, whose tag holds the GongGaoInfo.
            holder.rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GongGaoInfo info = (GongGaoInfo) view.getTag();
                    Intent intent = new Intent(mContxt, SafariActivity.class);
                    // Appends TicketID and EmpID with '&', so info.Url is expected to carry its
                    // own query string already.
                    intent.putExtra("url", String.format("%s&TicketID=%s&EmpID=%s", info.Url, mEmpinfo.getTicketID(), mEmpinfo.getEmpID()));
                    intent.putExtra("title", "公告详情");
                    mContxt.startActivity(intent);
                }
            });

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        GongGaoInfo info = list.get(position);
        holder.rootview.setTag(info);

        holder.time.setText(info.Time);
        holder.title.setText(info.Title);
        holder.remark.setText(info.Remark);

        return view;
    }

    public class Holder {
        ViewGroup rootview;
        ImageView imageUri;
        TextView title, time, remark;
    }
}
