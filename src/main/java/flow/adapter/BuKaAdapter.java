/*
 * Binds a list of BuKaInfo records to rows built from flow_buka_list_item_layout. Callers replace
 * the whole data set through setBuKaInfo, which also triggers a redraw. getView inflates a row
 * only when none is recycled, caches its child views in a Holder stored as the view's tag, and
 * fills those views from the item at that position on every call. The status text chooses one of
 * four background drawables by exact string match, and the avatar comes from the Empinfo passed to
 * the constructor, not from the row item.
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

import flow.model.BuKaInfo;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import tools.image.ImageLoader;

/*
 * 我的流程--补卡Adapter
 */
public class BuKaAdapter extends BaseAdapter {
    private Context mContxt;
    /**
     * Created once and only ever cleared and refilled, so the list object handed to setBuKaInfo is
     * copied from, never kept.
     */
    private ArrayList<BuKaInfo> list;
    private Empinfo empinfo;

    public BuKaAdapter(Activity activity, Empinfo empinfo) {
        this.mContxt = activity;
        this.empinfo = empinfo;
        list = new ArrayList<BuKaInfo>();
    }

    /**
     * Replaces rather than appends: old rows are cleared before the new ones are copied in, and
     * observers are then notified. A null argument throws from addAll, and an empty list leaves
     * zero rows.
     */
    public void setBuKaInfo(List<BuKaInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BuKaInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only identifies a row until the next
        // setBuKaInfo call.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContxt, R.layout.flow_buka_list_item_layout, null);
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
            holder.Times = (TextView) convertView.findViewById(R.id.Times);
            // 流程编号
            holder.FlowNum = (TextView) convertView.findViewById(R.id.FlowNum);
            // Storing the Holder as the tag lets the else branch recover the cached views when
            // this row is recycled, skipping the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every view below is rewritten for this item, including the avatar, so a recycled row
        // keeps nothing from the item it showed before.
        BuKaInfo item = list.get(position);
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
        // 流程编号
        holder.FlowNum.setText(item.FlowNum);
        /** 补卡 **/
        holder.Times.setText(item.StartDateTime);
        // 审核流程状态
        if (item.IsCheckName.equals("通过")) {
            // The match is exact, so a status such as "通过 " with a trailing space falls through to
            // the orange default. A null IsCheckName throws NullPointerException before any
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
        return convertView;
    }

    public class Holder {
        /**
         * 通用
         **/
        ImageView headimgurl;
        TextView name;
        TextView IsCheckName;
        TextView Reason, JQTypeName, Times, FlowNum;

    }
}
