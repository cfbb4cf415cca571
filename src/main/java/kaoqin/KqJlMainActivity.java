/*
 * Shows the signed-in employee's attendance records for one month in an expandable list with two
 * tabs. onCreate sets up views and listeners, then calls initData, which starts a pull-to-refresh.
 * The refresh callback posts the ticket, employee ID and month to the KqJl endpoint and parses the
 * reply into a list of days, each holding its punch entries. setTabSelection slides the tab
 * underline and, once the animation ends, swaps the list's adapter and hands it the shared list
 * field. Picking a month in the bottom dialog updates nowDay and the title and refreshes again.
 */
package kaoqin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;

import empinfo.EmpDataActivity;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kaoqin.adapter.KqJlAdapter;
import kaoqin.adapter.KqJlEasyAdapter;
import kaoqin.model.KqJlDetail;
import kaoqin.model.KqJlInfo;

import main.view.MyRadioButton;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.alert.DialogUnit;
import tools.pick.PickMonthDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;
import tools.util.SystemUtils;

/**
 * 考勤记录
 */

public class KqJlMainActivity extends BaseActivity implements BaseImplements, BGARefreshLayout.BGARefreshLayoutDelegate {

    private ExpandableListView listView;
    private BGARefreshLayout mRefreshLayout;

    /**
     * Month currently shown; the month dialog replaces it, and every request formats it through
     * df.
     */
    private Date nowDay = new Date();
    /**
     * dateFormat renders nowDay for the title text; df renders the same month as a four-digit
     * year, a hyphen and a two-digit month for the request's Date field.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy年MM月");
    private SimpleDateFormat df=new SimpleDateFormat("yyyy-MM");

    private TextView title,emp;
    private ViewGroup titleLayout;

    private RadioGroup tab_group;
    private View tab_line;
    private MyRadioButton easy,detail;

    private KqJlAdapter adapter;
    private KqJlEasyAdapter adapterDetail;

    private PickMonthDialog dialog;
    /**
     * Rebuilt on each successful response and read by whichever adapter a tab change installs; it
     * stays null until the first reply is parsed.
     */
    private List<KqJlInfo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kqjl_layout);

        // initListener must run before initData, because initData starts the refresh whose
        // callback reaches this activity only through the delegate set in initListener.
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        // 1.RefreshLayout
        listView = (ExpandableListView) findViewById(R.id.listview);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);

        title = (TextView) findViewById(R.id.title);
        titleLayout = (ViewGroup) findViewById(R.id.titleLayout);

        emp = (TextView) findViewById(R.id.emp);

        tab_line = findViewById(R.id.tab_line);
        easy = (MyRadioButton)findViewById(R.id.easy);
        detail = (MyRadioButton)findViewById(R.id.detail);
        tab_group = (RadioGroup)findViewById(R.id.tab_group);

        adapter = new KqJlAdapter(this);
        adapterDetail = new KqJlEasyAdapter(this);

        dialog = new PickMonthDialog(this);
        // Only the chosen date is used and the button index is ignored; beginRefreshing re-enters
        // onBGARefreshLayoutBeginRefreshing, which reads the new nowDay.
        dialog.setOnMonthDialogClickListener(new PickMonthDialog.OnPickMonthDialogClickListener() {
            @Override
            public void onButtonClick(int which, Date date) {
                KqJlMainActivity.this.nowDay = date;
                title.setText(dateFormat.format(nowDay));
                mRefreshLayout.beginRefreshing();
            }
        });

        // When the role ID equals -99 the employee entry is hidden, so its click listener cannot
        // be reached.
        if (empinfo.getRoleID().equals("-99")) {
            emp.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        // 1.RefreshLayout
        mRefreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        moocStyleRefreshViewHolder.setOriginalImage(R.drawable.yzt_gray_logo);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.2f);
        moocStyleRefreshViewHolder.setLoadingMoreText("正在加载更多");
        mRefreshLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);

        // The expand arrow is removed, and the group-click listener below consumes every tap so
        // day groups never collapse.
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            } // 点击分组不折叠
        });

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                DialogUnit.setBottomDialog(dialog);
            }
        });

        emp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the employee list and passes KqJl under the fromActivity extra.
                Intent intent = new Intent(KqJlMainActivity.this, EmpDataActivity.class);
                intent.putExtra("fromActivity", "KqJl");
                startActivity(intent);
            }
        });

        // 标签选择
        tab_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                setTabSelection(id);
            }
        });
    }

    @Override
    public void initData() {
        title.setText(dateFormat.format(nowDay));
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The JSON body is built by string formatting: ticket and employee ID of the signed-in
        // user, plus the month from df.
        String param = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"Date\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), df.format(nowDay));
        AsyncHttpClientPost.post(KqJlMainActivity.this, AsyncHttpApi.KqJl, param, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // Each element of data is one day with date, week and a nested data array of
                    // punches carrying time, checktype and address; any missing key throws and
                    // lands in the catch below.
                    JSONArray data = json.getJSONArray("data");
                    // A fresh list is assigned before parsing, so if parsing throws midway the
                    // field holds a partial list while the adapter keeps showing the previous one
                    // until the next tab change.
                    list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        KqJlInfo item = new KqJlInfo();
                        item.date = object.getString("date");
                        item.week = object.getString("week");
                        JSONArray detail = object.getJSONArray("data");
                        for (int j = 0; j < detail.length(); j++) {
                            JSONObject detailObject = detail.getJSONObject(j);
                            KqJlDetail detailItem = new KqJlDetail();
                            detailItem.time = detailObject.getString("time");
                            detailItem.checktype = detailObject.getString("checktype");
                            detailItem.address = detailObject.getString("address");
                            item.data.add(detailItem);
                        }
                        list.add(item);
                    }
                    // Reapplies the current tab so the new list reaches an adapter. If easy was
                    // not checked yet, performClick also checks it and fires the group listener,
                    // so setTabSelection(easy) can run twice for one response.
                    if (KqJlMainActivity.this.detail.isChecked()) {
                        setTabSelection(R.id.detail);
                    } else {
                        easy.performClick();
                        setTabSelection(R.id.easy);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Stops the refresh indicator that beginRefreshing started.
                mRefreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so the whole month arrives in one refresh.
        return false;
    }

    /**
     * Tab the underline sits under: 0 for easy, 1 for detail. It changes only when an animation
     * ends, so a switch made mid-animation starts from the old tab's position.
     */
    private int lastLineIndex = 0; //上一次横线的位置
    /**
     * @param id btn does the checked
     *     移动横线
     *     切换页面
     * 监听横线标题改变事件
     */
    private void setTabSelection(final int id) {
        ObjectAnimator objectAnimator = null;
        // Each tab is half the screen wide and the underline is centred in it. Example: with
        // ScreenWidth 1080 and a line of 240 px, nowLineIndex is 540 and the inset is (540-240)/2
        // = 150, so easy ends at 150 and detail at 540+150 = 690; the start is 150 or 690
        // depending on lastLineIndex.
        int nowLineIndex = ScreenWidth / 2;
        int lineSize = SystemUtils.dip2px(this, 80);
        if (id == R.id.easy) {
            objectAnimator = ObjectAnimator.ofFloat(tab_line, "translationX", lastLineIndex * nowLineIndex + (nowLineIndex - lineSize) / 2, nowLineIndex * 0 + (nowLineIndex - lineSize) / 2);
        } else if (id == R.id.detail) {
            objectAnimator = ObjectAnimator.ofFloat(tab_line, "translationX", lastLineIndex * nowLineIndex + (nowLineIndex - lineSize) / 2, nowLineIndex * 1 + (nowLineIndex - lineSize) / 2);
        }
        objectAnimator.setDuration(300);
        objectAnimator.start();
        // The list is swapped only when the 300 ms slide finishes, so new content appears after
        // the underline arrives.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The easy tab is backed by KqJlEasyAdapter (adapterDetail) and the detail tab by
                // KqJlAdapter (adapter); each gets the list view as its adapter first and then
                // receives the same list field.
                if (id == R.id.easy) {
                    lastLineIndex = 0;
                    listView.setAdapter(adapterDetail);
                    adapterDetail.setKqJlInfo(list, listView);
                } else if (id == R.id.detail) {
                    lastLineIndex = 1;
                    listView.setAdapter(adapter);
                    adapter.setKqJlInfo(list, listView);
                }
            }
        });
    }
}
