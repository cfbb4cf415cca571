/*
 * Shows the steps of one approval flow as list rows. setCheckInfo replaces the stored CheckInfo
 * records and redraws. getView inflates flow_checkinfo_item_layout only for rows that are not
 * recycled, caches the text views in a Holder kept as the tag, and copies each step's status, step
 * name, approver, remark and date into them. The status text also picks one of four background
 * drawables by exact string comparison.
 */
package flow.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import flow.model.CheckInfo;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

/*
* 流程步骤适配类
* */
public class CheckInfoAdapter extends BaseAdapter {
    private Context mContxt;
    private ArrayList<CheckInfo> list;

    public CheckInfoAdapter(Activity activity) {
        this.mContxt = activity;
        list = new ArrayList<CheckInfo>();
    }

    /**
     * Replaces, not appends: earlier steps are cleared before the new ones are copied in, then
     * observers are notified so the list redraws. A null argument throws from addAll.
     */
    public void setCheckInfo(List<CheckInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CheckInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContxt, R.layout.flow_checkinfo_item_layout, null);
            // 状态
            holder.FlowStatusName = (TextView) convertView.findViewById(R.id.FlowStatusName);
            // 审批人步骤
            holder.CurStepNOName = (TextView) convertView.findViewById(R.id.CurStepNOName);
            // 审批人
            holder.EmpName = (TextView) convertView.findViewById(R.id.EmpName);
            // 意见
            holder.Remark = (TextView) convertView.findViewById(R.id.Remark);
            // 日期
            holder.CheckDate = (TextView) convertView.findViewById(R.id.CheckDate);
            // Tagging the row with its Holder lets a recycled convertView skip the findViewById
            // lookups in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CheckInfo item = list.get(position);
        // 状态
        holder.FlowStatusName.setText(item.FlowStatusName);
        // 审批人步骤
        holder.CurStepNOName.setText(item.CurStepNOName);
        // 审批人
        holder.EmpName.setText(item.EmpName);
        // 意见
        holder.Remark.setText(item.Remark);
        // 日期
        holder.CheckDate.setText(item.CheckDate);
        // 状态
        if (item.FlowStatusName.equals("同意")) {
            // Only the exact string "同意" gets green. "不同意" fails this test and is caught by the
            // next branch. A null FlowStatusName throws NullPointerException before any branch
            // runs.
            holder.FlowStatusName.setBackgroundResource(R.drawable.flow_checkinfo_green);
        } else if (item.FlowStatusName.equals("不同意") || item.FlowStatusName.equals("被撤销")) {
            holder.FlowStatusName.setBackgroundResource(R.drawable.flow_checkinfo_red);
        } else if (item.FlowStatusName.equals("回退到申请人")) {
            holder.FlowStatusName.setBackgroundResource(R.drawable.flow_checkinfo_blue);
        } else {
            // Fallback for every other status, so each bind resets the background and a recycled
            // row never shows the previous step's colour.
            holder.FlowStatusName.setBackgroundResource(R.drawable.flow_checkinfo_orange);
        }
        return convertView;
    }

    /**
     * Per-row cache of child views, filled once when a row is inflated and reused on every later
     * bind of that row.
     */
    public class Holder {
        TextView FlowStatusName;//状态
        TextView CurStepNOName;//审批人步骤
        TextView EmpName;//审批人
        ImageView EmpUrl;//审批人头像
        TextView Remark;//意见
        TextView CheckDate;//日期

    }
}
