/*
 * Shows attendance records for one team member in the same two-tab expandable list as the personal
 * record screen. The member's EmpID and Name arrive as intent extras, and each refresh posts them
 * with the signed-in user's ticket and ID and the chosen month to the KqJlMaster endpoint. Parsed
 * days land in the list field, and setTabSelection slides the underline and, after the animation,
 * gives that list to the adapter of the selected tab. Tapping the title opens the month picker,
 * which updates nowDay and refreshes.
 */
package kaoqin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;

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
 * 团队考勤 - 考勤记录
 */

public class KqJlMasterActivity extends BaseActivity implements BaseImplements, BGARefreshLayout.BGARefreshLayoutDelegate {

    private ExpandableListView listView;
    private BGARefreshLayout mRefreshLayout;

    /**
     * Month being viewed; the title shows it through dateFormat and requests send it through df as
     * four-digit year, hyphen and two-digit month.
     */
    private Date nowDay = new Date();
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy年MM月");
    private SimpleDateFormat df=new SimpleDateFormat("yyyy-MM");

    private TextView title, emp;

    private RadioGroup tab_group;
    private View tab_line;
    private MyRadioButton easy,detail;

    private KqJlAdapter adapter;
    private KqJlEasyAdapter adapterDetail;

    private PickMonthDialog dialog;
    /**
     * Replaced on each successful response; null until the first reply is parsed.
     */
    private List<KqJlInfo> list;

    /**
     * EmpID is the member being viewed and is sent as UserEmpID; Name is only displayed in emp.
     * Both are null if the launching intent lacks these extras.
     */
    private String EmpID, Name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kqjl_master_layout);
        // Extras are read before initViews, which writes Name into the emp text view.
        EmpID = getIntent().getStringExtra("EmpID");
        Name = getIntent().getStringExtra("Name");
        initBackLayout();
        initViews();
        // initListener must precede initData, because the refresh that initData starts reaches
        // onBGARefreshLayoutBeginRefreshing only through the delegate set there.
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        // 1.RefreshLayout
        listView = (ExpandableListView) findViewById(R.id.listview);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);

        title = (TextView) findViewById(R.id.title);
        emp = (TextView) findViewById(R.id.emp);
        emp.setText(Name);

        tab_line = findViewById(R.id.tab_line);
        easy = (MyRadioButton)findViewById(R.id.easy);
        detail = (MyRadioButton)findViewById(R.id.detail);
        tab_group = (RadioGroup)findViewById(R.id.tab_group);

        adapter = new KqJlAdapter(this);
        adapterDetail = new KqJlEasyAdapter(this);

        dialog = new PickMonthDialog(this);
        dialog.setOnMonthDialogClickListener(new PickMonthDialog.OnPickMonthDialogClickListener() {
            @Override
            public void onButtonClick(int which, Date date) {
                // The button index is ignored; beginRefreshing triggers a new request that reads
                // this nowDay.
                KqJlMasterActivity.this.nowDay = date;
                title.setText(dateFormat.format(nowDay));
                mRefreshLayout.beginRefreshing();
            }
        });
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

        // Without the arrow, and with every group tap consumed, day groups cannot be collapsed.
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            } // 点击分组不折叠
        });

        // On this screen the title text itself opens the month picker, and emp has no click
        // action.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                DialogUnit.setBottomDialog(dialog);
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
        // EmpID in the body is the signed-in user's; the viewed member goes in UserEmpID, and the
        // month comes from df.
        String param = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"Date\":\"%s\",\"UserEmpID\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), df.format(nowDay), EmpID);
        AsyncHttpClientPost.post(KqJlMasterActivity.this, AsyncHttpApi.KqJlMaster, param, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // Each day element holds date, week and a nested data array of punches with
                    // time, checktype and address; a missing key throws into the catch below.
                    JSONArray data = json.getJSONArray("data");
                    // Assigned before parsing, so a parse failure leaves a partial list in the
                    // field while the shown adapter still holds the previous data.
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
                    // Reapplies the current tab to push the new list into an adapter; if easy was
                    // unchecked, performClick also fires the group listener, so
                    // setTabSelection(easy) may run twice.
                    if (KqJlMasterActivity.this.detail.isChecked()) {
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
                // Ends the refresh indicator started by beginRefreshing.
                mRefreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more; one refresh returns the whole month.
        return false;
    }

    /**
     * Underline position as a tab index, 0 for easy and 1 for detail, updated only when an
     * animation ends.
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
        // Tabs are half the screen wide with the underline centred. Example: ScreenWidth 1080 and
        // a 240 px line give nowLineIndex 540 and inset 150, so easy targets 150 and detail 690,
        // starting from whichever lastLineIndex names.
        int nowLineIndex = ScreenWidth / 2;
        int lineSize = SystemUtils.dip2px(this, 80);
        if (id == R.id.easy) {
            objectAnimator = ObjectAnimator.ofFloat(tab_line, "translationX", lastLineIndex * nowLineIndex + (nowLineIndex - lineSize) / 2, nowLineIndex * 0 + (nowLineIndex - lineSize) / 2);
        } else if (id == R.id.detail) {
            objectAnimator = ObjectAnimator.ofFloat(tab_line, "translationX", lastLineIndex * nowLineIndex + (nowLineIndex - lineSize) / 2, nowLineIndex * 1 + (nowLineIndex - lineSize) / 2);
        }
        objectAnimator.setDuration(300);
        objectAnimator.start();
        // Adapter and index change only after the 300 ms slide, so content switches when the
        // underline arrives.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The easy tab uses KqJlEasyAdapter (adapterDetail) and the detail tab KqJlAdapter
                // (adapter), each installed on the list view before receiving the list field.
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
