/*
 * Feeds a list view with leave records: setJiaQinInfo replaces the adapter's own copy of the rows
 * and triggers a redraw, and getView fills a recycled row layout from each JiaQinInfo. Every row
 * shows the same avatar, taken from the Empinfo given at construction, and the status label is
 * coloured by its exact text.
 */
package flow.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import database.Empinfo;

import flow.model.JiaQinInfo;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import tools.image.ImageLoader;

public class JiaQinAdapter extends BaseAdapter {

    private Context mContxt;
    /**
     * Owned by the adapter; callers' lists are copied in, so later changes to them show only after
     * setJiaQinInfo is called again.
     */
    private ArrayList<JiaQinInfo> list;
    private Empinfo empinfo;

    public JiaQinAdapter(Activity context, Empinfo empinfo){
        this.mContxt = context;
        this.empinfo = empinfo;
        this.list = new ArrayList<JiaQinInfo>();
    }

    /**
     * Replaces all rows instead of appending, so an empty list clears the view;
     * notifyDataSetChanged must follow the copy so the list re-reads getCount and getView.
     */
    public void setJiaQinInfo(List<JiaQinInfo> flowInfos) {
        this.list.clear();
        this.list.addAll(flowInfos);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public JiaQinInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        View itemView;
        // Only a new row is inflated and its child views cached in a Holder; a recycled
        // convertView already carries that Holder as its tag, which saves repeated findViewById
        // calls.
        if (convertView == null) {
            holder = new Holder();
            itemView = View.inflate(mContxt, R.layout.flow_jiaqin_list_item_layout, null);
            holder.headimgurl = (ImageView) itemView.findViewById(R.id.headimgurl);
            holder.name = (TextView) itemView.findViewById(R.id.name);
            holder.IsCheckName = (TextView) itemView.findViewById(R.id.IsCheckName);
            holder.Reason = (TextView) itemView.findViewById(R.id.Reason);
            holder.JQTypeName = (TextView) itemView.findViewById(R.id.JQTypeName);
            holder.Hours = (TextView) itemView.findViewById(R.id.Hours);
            holder.Times = (TextView) itemView.findViewById(R.id.Times);
            holder.FlowNum = (TextView) itemView.findViewById(R.id.FlowNum);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (Holder) itemView.getTag();
        }

        JiaQinInfo item = list.get(position);
        // The avatar comes from the employee passed to the constructor, not from the row item, so
        // each row loads the same image.
        String headimgurl = empinfo.getHeadImg();
        ImageLoader.ImageRoundLoader(mContxt,headimgurl,holder.headimgurl,10, R.drawable.headimgurl_black_background);
        Log.e("empinfo",empinfo.getHeadImg());

        holder.name.setText(item.EmpName);
        holder.IsCheckName.setText(item.IsCheckName);
        holder.Reason.setText(item.Reason);
        holder.JQTypeName.setText(item.JQTypeName);
        // Days "1" and Hours "8" give "1天,合计8小时"; the fields are joined as given, so a null field
        // prints as "null".
        String Hours = item.Days + "天,合计" + item.Hours + "小时";
        holder.Hours.setText(Hours);
        holder.FlowNum.setText(item.FlowNum);
        holder.Times.setText(item.StartDateTime+" 至 "+item.EndDateTime);
        // Exact-text match: "通过" gets green, "驳回" or "不同意" red, "无需审核" blue, anything else orange;
        // every branch sets a background, so a recycled label never keeps an old colour.
        if (item.IsCheckName.equals("通过")){
            holder.IsCheckName.setBackgroundResource(R.drawable.trial_green);
        }else if (item.IsCheckName.equals("驳回")||item.IsCheckName.equals("不同意")){
            holder.IsCheckName.setBackgroundResource(R.drawable.trial_red);
        }else if (item.IsCheckName.equals("无需审核")){
            holder.IsCheckName.setBackgroundResource(R.drawable.trial_blue);
        }else
            holder.IsCheckName.setBackgroundResource(R.drawable.trial_orange);

        return itemView;
    }

    public class Holder{
        ImageView headimgurl;
        TextView name,IsCheckName,Reason,JQTypeName,
                Hours,Times,FlowNum;
    }
}
