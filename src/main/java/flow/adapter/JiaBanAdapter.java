/*
 * Binds JiaBanInfo records to rows of flow_jiaban_list_item_layout. setJiaBanInfo replaces the
 * data and redraws. getView inflates a row only when none is recycled, keeps the child views in a
 * Holder tag, and refills them on every call. Each row shows a days-and-hours total, a date range,
 * an IsCheckName status whose text picks one of four backgrounds, and a ZhuanWeiTiaoXiu tag shown
 * only for the value "1". The avatar comes from the Empinfo given to the constructor, so every row
 * shows the same image.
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

import flow.model.JiaBanInfo;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import tools.image.ImageLoader;

/*
 * 我的流程--加班Adapter
 */
public class JiaBanAdapter extends BaseAdapter {
    private Context mContxt;
    private ArrayList<JiaBanInfo> list;
    /**
     * Source of the single avatar URL, read through getHeadImg, that is used for every row.
     */
    private Empinfo empinfo;

    public JiaBanAdapter(Activity activity, Empinfo empinfo) {
        this.mContxt = activity;
        this.empinfo = empinfo;
        list = new ArrayList<JiaBanInfo>();
    }

    /**
     * Replaces rather than appends, then notifies observers. A null argument throws from addAll.
     */
    public void setJiaBanInfo(List<JiaBanInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public JiaBanInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids last only until the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContxt, R.layout.flow_jiaban_list_item_layout, null);
            holder.headimgurl = (ImageView) convertView.findViewById(R.id.headimgurl);
            // 姓名
            holder.name = (TextView) convertView.findViewById(R.id.name);
            /*
             * 审核流程状态
             * 通过: 绿色 trial_green
             * 不同意\驳回: 红色 trial_red
             * 无需审核: 蓝色 trial_blue
             * 其他: 橙色 trial_orange
             */
            holder.IsCheckName = (TextView) convertView.findViewById(R.id.IsCheckName);
            // 事由
            holder.Reason = (TextView) convertView.findViewById(R.id.Reason);
            // 类型
            holder.JQTypeName = (TextView) convertView.findViewById(R.id.JQTypeName);
            // 时间
            holder.Hours = (TextView) convertView.findViewById(R.id.Hours);
            // 日期
            holder.Times = (TextView) convertView.findViewById(R.id.Times);
            // 流程编号
            holder.FlowNum = (TextView) convertView.findViewById(R.id.FlowNum);
            // 转为调休
            holder.ZhuanWeiTiaoXiu = (TextView) convertView.findViewById(R.id.ZhuanWeiTiaoXiu);
            // The Holder travels with the row as its tag, so recycled rows reach their views
            // without new lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every view below is rewritten for this item. The hours line is Days + "天,合计" + Hours +
        // "小时", so Days 1 and Hours 3 give "1天,合计3小时". The dates are joined with " 至 ".
        JiaBanInfo item = list.get(position);
        // 加载图片
        ImageLoader.ImageRoundLoader(mContxt, empinfo.getHeadImg(), holder.headimgurl, 10,
                R.drawable.headimgurl_black_background);
        // 姓名
        holder.name.setText(item.EmpName);
        // 审核流程状态
        holder.IsCheckName.setText(item.IsCheckName);
        // 事由
        holder.Reason.setText(item.Reason);
        // 类型
        holder.JQTypeName.setText(item.JQTypeName);
        /** 加班 **/
        holder.Hours.setText(item.Days + "天,合计" + item.Hours + "小时");
        // 流程编号
        holder.FlowNum.setText(item.FlowNum);
        // 日期
        holder.Times.setText(item.StartDateTime + " 至 " + item.EndDateTime);
        // 审核流程状态
        if (item.IsCheckName.equals("通过")) {
            // A null IsCheckName throws NullPointerException at the first equals call, before any
            // background is set.
            holder.IsCheckName.setBackgroundResource(R.drawable.trial_green);
        } else if (item.IsCheckName.equals("驳回") || item.IsCheckName.equals("不同意")) {
            holder.IsCheckName.setBackgroundResource(R.drawable.trial_red);
        } else if (item.IsCheckName.equals("无需审核")) {
            holder.IsCheckName.setBackgroundResource(R.drawable.trial_blue);
        } else {
            // Every branch sets a background, so a recycled row never keeps the previous item's
            // colour.
            holder.IsCheckName.setBackgroundResource(R.drawable.trial_orange);
        }
        //转为调休
        if (item.ZhuanWeiTiaoXiu.equals("1")) {
            // ZhuanWeiTiaoXiu "1" shows the tag. Both branches set visibility
            // so a recycled row never keeps the old state.
            holder.ZhuanWeiTiaoXiu.setVisibility(View.VISIBLE);
        } else {
            holder.ZhuanWeiTiaoXiu.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached child views of one inflated row, reused on each bind.
     */
    public class Holder {
        /**
         * 通用
         **/
        ImageView headimgurl;
        TextView name;
        TextView IsCheckName;
        TextView Reason, JQTypeName, Hours, Times, FlowNum, ZhuanWeiTiaoXiu;

    }
}
