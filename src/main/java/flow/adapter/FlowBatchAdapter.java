/*
 * Binds the same flow rows as the plain flow list, with an added selection state for batch
 * approval. Each row's checked_layout and body_layout carry the bound FlowInfo as their tag. A tap
 * on either flips that item's checked flag through onItemClick, redraws the list, and hands the
 * full backing list to the registered OnCheckBoxClickListener. getView reads the flag to pick the
 * selected or normal icon, so selection lives in the FlowInfo objects themselves and survives row
 * recycling. setFlowInfo replaces the data, and getList exposes that same list so callers can read
 * which items are checked.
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
 * 我的流程主页批量审核流程列表
 */
public class FlowBatchAdapter extends BaseAdapter {
    private Context mContxt;
    private ArrayList<FlowInfo> list;
    private Empinfo empinfo;

    public FlowBatchAdapter(Activity activity, Empinfo empinfo) {
        this.mContxt = activity;
        this.empinfo = empinfo;
        list = new ArrayList<FlowInfo>();
    }

    /**
     * Replaces the list and redraws. Selection is whatever checked value each incoming FlowInfo
     * already carries.
     */
    public void setFlowInfo(List<FlowInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    //获取list
    public List<FlowInfo> getList() {
        // Returns the adapter's own list object, not a copy, so the checked flags read here are
        // the live ones. Changes made through it show only after the next notifyDataSetChanged.
        return list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContxt, R.layout.flow_batch_item_layout, null);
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
            //checked
            holder.checked = (ImageView) convertView.findViewById(R.id.checked);
            //checked_layout
            holder.checked_layout = (ViewGroup) convertView.findViewById(R.id.checked_layout);
            //body_layout
            holder.body_layout = (ViewGroup) convertView.findViewById(R.id.body_layout);
            //点击选中按钮
            holder.checked_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached once per inflated row, so it cannot capture an
                    // item. It reads the FlowInfo that getView put on the view's tag at bind time,
                    // which keeps taps correct after recycling.
                    FlowInfo flowInfo = (FlowInfo) v.getTag();
                    onItemClick(flowInfo);
                }
            });
            //点击body_layout
            holder.body_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row body toggles selection exactly like a tap on the check
                    // area.
                    FlowInfo flowInfo = (FlowInfo) v.getTag();
                    onItemClick(flowInfo);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        FlowInfo item = list.get(position);
        // These tags must be refreshed on every bind. Otherwise a tap on a reused row would toggle
        // the item that was previously shown there.
        holder.checked_layout.setTag(item);
        holder.body_layout.setTag(item);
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
            // Re-shown here because a recycled row may have been hidden by the else branch below.
            holder.Hours.setVisibility(View.VISIBLE);//可见
            holder.HoursTitle.setVisibility(View.VISIBLE);//可见
            holder.Times.setText(item.StartDateTime + "~" + item.EndDateTime);
            // For example, Days 2 and Hours 16 give "2天,合计16小时".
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
            holder.Times.setText(item.StartDateTime);
            holder.Hours.setVisibility(View.GONE);//隐藏
            holder.HoursTitle.setVisibility(View.GONE);//隐藏
            //***流程名称背景***
            holder.FlowName.setBackgroundResource(R.drawable.trial_orange);
        }
        //转为调休
        if (item.ZhuanWeiTiaoXiu.equals("1")) {
            // Only the value "1" shows the tag. Any other value hides it, and a null value throws
            // NullPointerException at equals.
            holder.ZhuanWeiTiaoXiu.setVisibility(View.VISIBLE);
        } else {
            holder.ZhuanWeiTiaoXiu.setVisibility(View.GONE);
        }
        // The icon follows the item's checked field, which onItemClick toggles, so there is no
        // separate selection set to keep in sync.
        if (item.checked) {//选中状态true
            holder.checked.setImageResource(R.drawable.ic_select_tea_meet_selected);
        } else {
            holder.checked.setImageResource(R.drawable.ic_item_normal);
        }

        return convertView;
    }

    //点击事件
    private void onItemClick(FlowInfo item) {
        // Flips the flag: an unchecked item becomes checked on the first tap and unchecked again
        // on the second.
        if (item.checked) {//想取消
            item.checked = false;
        } else {
            item.checked = true;
        }
        // The redraw comes first, so icons already match the new flags when the listener runs. The
        // listener receives the whole list, not the tapped item, and must filter on checked
        // itself.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onClick(list);
        }
    }

    /*向外提供监听*/
    public interface OnCheckBoxClickListener {
        //实现点击
        public void onClick(List<FlowInfo> list);
    }

    /**
     * Optional. It stays null until setOnCheckBoxClickListener is called, and until then a tap
     * only toggles and redraws.
     */
    private OnCheckBoxClickListener listener;

    //set
    public void setOnCheckBoxClickListener(OnCheckBoxClickListener listener) {
        this.listener = listener;
    }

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
        /**
         * 是否选中
         **/
        ImageView checked;
        /**
         * The tap targets: both hold the bound FlowInfo in their tag and route clicks to
         * onItemClick.
         */
        ViewGroup checked_layout;
        ViewGroup body_layout;

    }
}
