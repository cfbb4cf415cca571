/*
 * Shows one month of day-by-day attendance records for the employee passed in the Intent. A
 * scrolling strip of day tabs is kept in step with a ViewPager. initData posts the chosen month to
 * KqDataDealListMaster and parses each day into tList. It then rebuilds one tab per entry, selects
 * the first and gives the list to KqDataAdapter. Tapping a tab or swiping the pager both go
 * through setTabSelection, which slides the underline, scrolls the strip, recolors the tabs and,
 * for taps only, turns the pager. Tapping the month title opens a month picker that reloads
 * everything for the picked month.
 */
package kaoqin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kaoqin.adapter.KqDataAdapter;
import kaoqin.model.KqDataInfo;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.alert.DialogUnit;
import tools.hud.SimpleHUD;
import tools.pick.PickMonthDialog;
import tools.util.SystemUtils;

public class KqDataMasterActivity extends BaseActivity implements BaseImplements {
    //选择月份拾取
    private PickMonthDialog dialog;

    //viewpager上面标签
    private HorizontalScrollView mHorizontalScrollView;
    //标签下面划线
    private View lines;
    //viewpager上面的标签布局
    private ViewGroup scrollView;
    //日期标题
    private TextView title;
    //主页面viewpager
    private ViewPager viewPager;
    //当前日期
    private Date nowDay = new Date();
    /**
     * Used only for the title label. The request uses df's yyyy-MM form of the same nowDay.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
    //员工姓名
    private TextView emp;

    //查询时间
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");

    //需要查询的员工工号和姓名
    private String EmpID, Name;

    //定义划线最后X轴位置
    private int lastLineIndex = 0;

    /**
     * Holds the days of the last successful load. scrollView has exactly one child tab per entry,
     * and setTabSelection relies on that when it loops over tList.size() children.
     */
    private List<KqDataInfo> tList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kqdata_master_layout);
        // The employee from the Intent is sent as UserEmpID, the one being looked up. The
        // logged-in empinfo supplies EmpID and TicketID.
        EmpID = getIntent().getStringExtra("EmpID");
        Name = getIntent().getStringExtra("Name");
        initBackLayout();
        // initViews must come first because initListener attaches listeners to the pager and title
        // it finds. initData runs last, once the tab container and HUD host exist.
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        lines = (View) findViewById(R.id.lines);
        scrollView = (ViewGroup) findViewById(R.id.type_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        title = (TextView) findViewById(R.id.title);
        emp = (TextView) findViewById(R.id.emp);
        emp.setText(Name);
        title.setText(dateFormat.format(nowDay));
        dialog = new PickMonthDialog(this);
        dialog.setOnMonthDialogClickListener(new PickMonthDialog.OnPickMonthDialogClickListener() {
            @Override
            public void onButtonClick(int which, Date date) {
                // Changing the month replaces nowDay and the title, then refetches. The reply
                // rebuilds tabs and pager from scratch.
                nowDay = date;
                title.setText(dateFormat.format(nowDay));
                initData();
            }
        });
    }

    @Override
    public void initListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe moves the tab selection with isViewPager false, so the pager is not told
                // to move again.
                setTabSelection(scrollView.getChildAt(position), false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                DialogUnit.setBottomDialog(dialog);
            }
        });

    }

    @Override
    public void initData() {
        // The loading HUD stays up until onFinish dismisses it.
        SimpleHUD.showLoadingMessage(this, "载入中...", true);
        //请求拼装
        String json = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"Date\":\"%s\",\"UserEmpID\":\"%s\"}",
                empinfo.getTicketID(), empinfo.getEmpID(), df.format(nowDay), EmpID);

        AsyncHttpClientPost.post(KqDataMasterActivity.this, AsyncHttpApi.KqDataDealListMaster, json,
                new AsyncHttpClientPost.OnHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // A fresh list per reply, so days from a previously viewed month never
                            // mix in.
                            tList = new ArrayList<KqDataInfo>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject obj = jsonArray.getJSONObject(j);
                                KqDataInfo info = new KqDataInfo();
                                // getString throws if any key is missing, so one incomplete day
                                // sends the whole reply to the catch block and nothing is shown.
                                info.Day = obj.getString("Day");
                                info.EveryDay = obj.getString("EveryDay");
                                info.WeekDay = obj.getString("WeekDay");
                                info.Sbqd1 = obj.getString("Sbqd1");
                                info.Xbqd1 = obj.getString("Xbqd1");
                                info.Sbqd2 = obj.getString("Sbqd2");
                                info.Xbqd2 = obj.getString("Xbqd2");
                                info.FlagSign = obj.getString("FlagSign");
                                info.flagResualt = obj.getString("flagResualt");
                                info.DayProperty = obj.getString("DayProperty");
                                info.sbsjduan = obj.getString("sbsjduan");
                                info.cdsj = obj.getString("cdsj");
                                info.ztsj = obj.getString("ztsj");
                                info.jbsctotal = obj.getString("jbsctotal");

                                tList.add(info);
                            }

                            //布局位置
                            final int verticalMargin = SystemUtils.dip2px(KqDataMasterActivity.this, 10);
                            final int horizontalMargin = SystemUtils.dip2px(KqDataMasterActivity.this, 5);
                            //tab高度
                            final int tabHeight = SystemUtils.dip2px(KqDataMasterActivity.this, 25);

                            //初始化布局
                            scrollView.removeAllViews();

                            for (int i = 0; i < tList.size(); i++) {
                                KqDataInfo info = tList.get(i);
                                TextView textView = new TextView(KqDataMasterActivity.this);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tabHeight);
                                layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
                                textView.setLayoutParams(layoutParams);
                                // The padding is in raw pixels, unlike the margins above.
                                textView.setPadding(30, 0, 30, 0);
                                textView.setGravity(Gravity.CENTER);
                                textView.setText(info.Day);
                                textView.setTextSize(15);
                                textView.setTextColor(getResources().getColor(R.color.black));
                                //绑定一个标记
                                textView.setTag(i);
                                //设置点击监听
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setTabSelection(v, true);
                                    }
                                });
                                scrollView.addView(textView);
                            }

                            //初始化tab点中
                            if (tList.size() > 0) {
                                //初始化第一个选中
                                setTabSelection(scrollView.getChildAt(0), true);
                                viewPager.setAdapter(new KqDataAdapter(KqDataMasterActivity.this, tList));
                                mHorizontalScrollView.setVisibility(View.VISIBLE);
                                viewPager.setVisibility(View.VISIBLE);
                            } else {
                                // With no days, the strip and pager are hidden, leaving only the
                                // title and name.
                                mHorizontalScrollView.setVisibility(View.GONE);
                                viewPager.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // As with no days: no tabs, nothing to show.
                            tList = new ArrayList<KqDataInfo>();
                            scrollView.removeAllViews();
                            mHorizontalScrollView.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFinish() {
                        SimpleHUD.dismiss();
                    }
                });
    }

    /**
     * 设置当前第几天界面被点选中
     *
     * @param view        被点选的标签
     * @param isViewPager 是否同时滚动viewPager
     */
    private void setTabSelection(final View view, final boolean isViewPager) {

        //计算点中view的偏移量
        final int index = view.getLeft() + view.getWidth() / 2 - SystemUtils.dip2px(this, 20) / 2;
        int tago = 89;  //最小偏移量
        // Clamps the position to at least 89 px. Example: a first tab with left 10 and width 60
        // gives 10 + 30 - 20 = 20, which becomes 89.
        final int index_ = index <= tago ? tago : index;  //左边有留空区域，最小只能偏移89
        // Slides from the last stored position. lastLineIndex is updated only when the animation
        // ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(lines, "translationX", lastLineIndex, index_);
        animator.setDuration(300);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //刷新最后划线X位置
                lastLineIndex = index_;
                //获得View当前屏幕坐标X轴
                int[] locations = new int[2];
                view.getLocationOnScreen(locations);

                //自动移动
                if (locations[0] > ScreenWidth / 2) {
                    mHorizontalScrollView.smoothScrollBy(view.getWidth(), 0);
                } else if (locations[0] <= view.getWidth()) {
                    mHorizontalScrollView.smoothScrollBy(-1 * view.getWidth(), 0);
                }

                //改变所有文字颜色
                for (int i = 0; i < tList.size(); i++) {
                    TextView tView = (TextView) scrollView.getChildAt(i);
                    tView.setTextColor(getResources().getColor(R.color.black_light));
                    //将背景色；改为透明
                    tView.setBackgroundResource(R.color.clear);
                }
                //改变字体颜色
                ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                //绘制选中的日期样式
                ((TextView) view).setBackgroundResource(R.drawable.day_selected_background);
                // When a tap moves the pager to a new page, onPageSelected runs setTabSelection
                // again with false for that same tab, so the second pass only re-applies the
                // highlight.
                if (isViewPager) //viewPager整体滚动到选中的Page位置
                    onRefreshViewPager((Integer) view.getTag());
            }
        });
    }

    /**
     * 刷新移动viewPager当前Page
     */
    private void onRefreshViewPager(final int index) {
        // Changes the page only; all tab styling happens in setTabSelection.
        viewPager.setCurrentItem(index);
    }

}
