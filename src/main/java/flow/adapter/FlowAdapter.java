/*
 * Lists flow records with the applicant's photo, name, flow name, reason, type, number, post and
 * department. setFlowInfo replaces the data and redraws. getView inflates flow_item_layout once
 * per row, keeps the looked-up views in a Holder tag, and rebinds all of them for the item at each
 * position. The flow name decides the layout: "请假申请" and "加班申请" show a start-to-end range and a
 * days-and-hours line with a green or red badge. Any other name shows only the start time, hides
 * the hours views and uses orange.
 */
package flow.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import database.Empinfo;

import flow.model.FlowInfo;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import tools.image.ImageLoader;

/*
 * 我的流程主页流程列表
 */
public class FlowAdapter extends BaseAdapter {
    private Context mContxt;
    private ArrayList<FlowInfo> list;
    private Empinfo empinfo;

    public FlowAdapter(Activity activity, Empinfo empinfo) {
        this.mContxt = activity;
        this.empinfo = empinfo;
        list = new ArrayList<FlowInfo>();
    }

    /**
     * Clears and refills the adapter's own list, then notifies observers. A null argument throws
     * from addAll, and an empty list gives an empty view.
     */
    public void setFlowInfo(List<FlowInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FlowInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so it changes whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContxt, R.layout.flow_item_layout, null);
            holder.headimgurl = (ImageView) convertView.findViewById(R.id.headimgurl);
            // 姓名
            holder.name = (TextView) convertView.findViewById(R.id.name);
            // 流程名称
            /*
             * 流程名称背景
             * 请假申请: 绿色 trial_green, 显示时长
             * 加班申请: 红色 trial_red, 显示时长
             * 其他: 橙色 trial_orange, 隐藏时长
             */
            holder.FlowName = (TextView) convertView.findViewById(R.id.FlowName);
            // 事由
            holder.Reason = (TextView) convertView.findViewById(R.id.Reason);
            // 类型
            holder.JQTypeName = (TextView) convertView.findViewById(R.id.JQTypeName);
            // 时间(文字)
            holder.HoursTitle = (TextView) convertView.findViewById(R.id.HoursTitle);
            // 时间
            holder.Hours = (TextView) convertView.findViewById(R.id.Hours);
            // 日期
            holder.Times = (TextView) convertView.findViewById(R.id.Times);
            // 流程编号
            holder.FlowNum = (TextView) convertView.findViewById(R.id.FlowNum);
            // 转为调休
            holder.ZhuanWeiTiaoXiu = (TextView) convertView.findViewById(R.id.ZhuanWeiTiaoXiu);
            // 所属部门
            holder.DeptName = (TextView) convertView.findViewById(R.id.DeptName);
            // Only freshly inflated rows run the lookups above; the else branch reads them back
            // from this tag.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The avatar URL comes from each item's EmpPhoto, so every row shows its own applicant.
        // The department line is GangWei and DeptName joined with "-".
        FlowInfo item = list.get(position);
        // 加载图片
        ImageLoader.ImageRoundLoader(mContxt, item.EmpPhoto, holder.headimgurl, 10,
                R.drawable.headimgurl_black_background);
        // 姓名
        holder.name.setText(item.EmpName);
        // 流程名称
        holder.FlowName.setText(item.FlowName);
        // 事由
        holder.Reason.setText(item.Reason);
        // 类型
        holder.JQTypeName.setText(item.JQTypeName);
        // 流程编号
        holder.FlowNum.setText(item.FlowNum);
        // 所属部门
        holder.DeptName.setText(item.GangWei + "-" + item.DeptName);
        // 加班或者请假申请
        if (item.FlowName.equals("请假申请")) {
            // Both hours views are made visible again because a recycled row may come from the
            // else branch that hid them.
            holder.Hours.setVisibility(View.VISIBLE);//可见
            holder.HoursTitle.setVisibility(View.VISIBLE);//可见
            // Plain concatenation: a start of "A" and an end of "B" give "A~B", and a null field
            // prints as "null".
            holder.Times.setText(item.StartDateTime + "~" + item.EndDateTime);
            // For example, Days 1 and Hours 8 give "1天,合计8小时".
            holder.Hours.setText(item.Days + "天,合计" + item.Hours + "小时");
            //***流程名称背景***
            holder.FlowName.setBackgroundResource(R.drawable.trial_green);
        } else if (item.FlowName.equals("加班申请")) {
            holder.Hours.setVisibility(View.VISIBLE);//可见
            holder.HoursTitle.setVisibility(View.VISIBLE);//可见
            holder.Times.setText(item.StartDateTime + "~" + item.EndDateTime);
            holder.Hours.setText(item.Days + "天,合计" + item.Hours + "小时");
            //***流程名称背景***
            holder.FlowName.setBackgroundResource(R.drawable.trial_red);
        } else {
            // Other flow names show only the start time. The hours views become GONE, so they take
            // no space in the row.
            holder.Times.setText(item.StartDateTime);
            holder.Hours.setVisibility(View.GONE);//隐藏
            holder.HoursTitle.setVisibility(View.GONE);//隐藏
            //***流程名称背景***
            holder.FlowName.setBackgroundResource(R.drawable.trial_orange);
        }
        //转为调休
        if (item.ZhuanWeiTiaoXiu.equals("1")) {
            // ZhuanWeiTiaoXiu "1" shows the tag. Both branches set visibility
            // so recycled rows never keep the old state, and a null field throws.
            holder.ZhuanWeiTiaoXiu.setVisibility(View.VISIBLE);
        } else {
            holder.ZhuanWeiTiaoXiu.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Cached child views of one row, filled once at inflation and reused for every later bind.
     */
    public class Holder {
        /**
         * 通用
         **/
        ImageView headimgurl;
        TextView name;
        TextView FlowName, Reason, JQTypeName, HoursTitle, Hours, Times, FlowNum, ZhuanWeiTiaoXiu;
        /**
         * 所属部门
         **/
        TextView DeptName;

    }
}
