/*
 * Pages through KqDataInfo records, one full-size page per record, with thirteen text fields bound
 * from it. Pages removed by destroyItem are parked in mCaches, and instantiateItem reuses them
 * before inflating. As a result, no more layouts are inflated than the pager ever holds at once.
 * instantiateItem returns the page View itself as its key object, which is why isViewFromObject
 * compares by identity.
 */
package kaoqin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kaoqin.model.KqDataInfo;

import net.e7hr.www.E7HRS.R;

public class KqDataAdapter extends PagerAdapter {

    /**
     * Views of destroyed pages waiting for reuse. Each still carries its ViewHolder tag.
     */
    LinkedList<View> mCaches = new LinkedList<>();

    private List<KqDataInfo> list = new ArrayList<>();
    private Context mContent;

    public KqDataAdapter(Context context) {
        this.mContent = context;
    }

    /**
     * No notifyDataSetChanged here, since nothing can observe the adapter while it is still being
     * constructed.
     */
    public KqDataAdapter(Context context, List<KqDataInfo> data) {
        this.mContent = context;
        list.clear();
        list.addAll(data);
    }

    /**
     * Replaces the records with a copy of the caller's list.
     */
    public void setKqDataInfo(List<KqDataInfo> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default answer is POSITION_UNCHANGED. Pages already instantiated therefore keep
        // their bound text after setKqDataInfo until they are destroyed and rebuilt.
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 销毁条目
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The view is removed from the container before caching, so a reused view has no parent
        // when instantiateItem adds it again.
        mCaches.add(view);
    }

    /**
     * 初始化条目
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        ViewHolder viewHolder = null;
        //取缓存
        if (mCaches.size() == 0) {
            // With nothing cached, a new page is inflated and its holder built. Otherwise the
            // oldest cached view is reused, with the holder from its tag.
            view = View.inflate(mContent, R.layout.kqdata_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.EveryDay = view.findViewById(R.id.EveryDay);
            viewHolder.WeekDay = view.findViewById(R.id.WeekDay);
            viewHolder.DayProperty = view.findViewById(R.id.DayProperty);
            viewHolder.Sbqd1 = view.findViewById(R.id.Sbqd1);
            viewHolder.Xbqd1 = view.findViewById(R.id.Xbqd1);
            viewHolder.Sbqd2 = view.findViewById(R.id.Sbqd2);
            viewHolder.Xbqd2 = view.findViewById(R.id.Xbqd2);
            viewHolder.FlagSign = view.findViewById(R.id.FlagSign);
            viewHolder.flagResualt = view.findViewById(R.id.flagResualt);
            viewHolder.sbsjduan = view.findViewById(R.id.sbsjduan);
            viewHolder.cdsj = view.findViewById(R.id.cdsj);
            viewHolder.ztsj = view.findViewById(R.id.ztsj);
            viewHolder.jbsctotal = view.findViewById(R.id.jbsctotal);

            view.setTag(viewHolder);
        } else {
            view = mCaches.removeFirst();
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every field is bound again, so nothing from a recycled page's earlier record survives.
        KqDataInfo info = list.get(position);
        viewHolder.EveryDay.setText(info.EveryDay);
        viewHolder.WeekDay.setText(info.WeekDay);
        viewHolder.DayProperty.setText(info.DayProperty);
        viewHolder.Sbqd1.setText(info.Sbqd1);
        viewHolder.Xbqd1.setText(info.Xbqd1);
        viewHolder.Sbqd2.setText(info.Sbqd2);
        viewHolder.Xbqd2.setText(info.Xbqd2);
        viewHolder.FlagSign.setText(info.FlagSign);
        viewHolder.flagResualt.setText(info.flagResualt);
        viewHolder.sbsjduan.setText(info.sbsjduan);
        viewHolder.cdsj.setText(info.cdsj);
        viewHolder.ztsj.setText(info.ztsj);
        viewHolder.jbsctotal.setText(info.jbsctotal);

        // The page was inflated without a parent, so it gets MATCH_PARENT size here when it is
        // added to the container.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    private class ViewHolder {
        TextView EveryDay, WeekDay, DayProperty, Sbqd1, Xbqd1, Sbqd2, Xbqd2, FlagSign, flagResualt, sbsjduan, cdsj, ztsj, jbsctotal;
    }
}
