/*
 * Shows workflow records for a date range in two tabs, flow and myflow, fetching each tab
 * separately and caching its rows in flowList or myflowList. Opening the screen sets the MyFlow
 * counter of the stored JPush notify object to 0, saves it and applies the badge count. A tab
 * change slides the underline; when the slide ends, it shows that tab's cached rows, or refreshes
 * if the cache is empty. Refreshing posts FlowType 2 while flow is checked and 3 otherwise. A
 * range confirmed in the picker empties both caches and reloads. Tapping a row opens the detail
 * screen that matches its FlowName.
 */
package flow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;

import database.JPushNotify;
import database.ObjectHelper;

import flow.adapter.FlowAdapter;
import flow.model.FlowInfo;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jpush.JPushShortcutBadger;

import main.view.MyRadioButton;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.alert.DialogUnit;
import tools.pick.PickDoubleTimeDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;
import tools.util.DateUtil;
import tools.util.SystemUtils;

/**
 * 流程中心
 */
public class MyFlowActivity extends BaseActivity implements BaseImplements, BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView listview;
    private TextView dateRange;
    private BGARefreshLayout mRefreshLayout;
    private MyRadioButton flowRadio;
    private MyRadioButton myflow;
    private RadioGroup tab_group;
    /**
     * Range sent with each request, initialised from DateUtil and replaced as a pair when the
     * picker is confirmed.
     */
    private Date StartDate = DateUtil.GetLastMonthFirstDayOfMonth(), EndDate = DateUtil.GetLastDayOfMonth();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private FlowAdapter adapter;
    private ViewGroup choseTime;
    private PickDoubleTimeDialog dialog;
    /**
     * Rows last loaded for the flow tab (FlowType 2); an empty list means the tab is fetched again
     * when next selected.
     */
    private List<FlowInfo> flowList = new ArrayList<FlowInfo>();
    /**
     * Same cache for the myflow tab (FlowType 3).
     */
    private List<FlowInfo> myflowList = new ArrayList<FlowInfo>();

    private View tab_line;
    /**
     * Slot where the underline rests, 0 for flow and 1 for myflow; each slide starts from this
     * slot.
     */
    private int lastLineIndex = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myflow_layout);
        JPushNotify jPushNotify = iniJPushNotify(this);
        // The reset counter is saved under "jpushnotify" before JPushShortcutBadger.applyCount
        // runs.
        jPushNotify.setMyFlow(0);
        ObjectHelper.saveObject("jpushnotify",jPushNotify,this);
        JPushShortcutBadger.applyCount(this);
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        listview = (ListView) findViewById(R.id.listview);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        dateRange = (TextView) findViewById(R.id.dateRange);
        choseTime = (ViewGroup) findViewById(R.id.choseTime);
        tab_line = findViewById(R.id.tab_line);
        flowRadio = findViewById(R.id.flow);
        myflow = findViewById(R.id.myflow);
        tab_group = findViewById(R.id.tab_group);

        dateRange.setText(dateFormat.format(StartDate) + "~" + dateFormat.format(EndDate));
        adapter = new FlowAdapter(MyFlowActivity.this, empinfo);
        listview.setAdapter(adapter);
        dialog = new PickDoubleTimeDialog(this, 1);
        // Limits the picker to the span between these two yyyy-MM-dd HH:mm strings.
        dialog.setMaxMinDate("2014-01-01 00:00", "2050-01-01 00:00");
        dialog.setOnDoubleTimeDialogClickListener(new PickDoubleTimeDialog.OnPickDoubleTimeDialogClickListener() {
            @Override
            public void onButtonClick( Date StartDate, Date EndDate) {
                // The qualified this is needed because the parameters shadow the fields.
                MyFlowActivity.this.StartDate = StartDate;
                MyFlowActivity.this.EndDate = EndDate;
                dateRange.setText(dateFormat.format(MyFlowActivity.this.StartDate) + "~" + dateFormat.format(MyFlowActivity.this.EndDate));
                // Both caches are emptied because their rows belong to the old range; the tab not
                // on screen then reloads when next selected.
                flowList = new ArrayList<FlowInfo>();
                myflowList = new ArrayList<FlowInfo>();
                mRefreshLayout.beginRefreshing();
            }
        });
    }

    @Override
    public void initListener() {
        mRefreshLayout.setDelegate(MyFlowActivity.this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(MyFlowActivity.this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        moocStyleRefreshViewHolder.setOriginalImage(R.drawable.yzt_gray_logo);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.2f);
        moocStyleRefreshViewHolder.setLoadingMoreText("正在加载更多");
        mRefreshLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent,  View view, int position, long id) {
                FlowInfo item = adapter.getItem(position);
                Intent intent = new Intent();
                // The detail screen is chosen by exact FlowName text, and all three receive the
                // same extras.
                if(item.FlowName.equals("请假申请")){
                    intent = new Intent(MyFlowActivity.this, JiaQinCheckInfoActivity.class);
                }else if(item.FlowName.equals("加班申请")){
                    intent = new Intent(MyFlowActivity.this, JiaBanCheckInfoActivity.class);
                }else if(item.FlowName.equals("补卡申请")){
                    intent = new Intent(MyFlowActivity.this, BuKaCheckInfoActivity.class);
                }
                intent.putExtra("JQTypeName", item.JQTypeName);
                // JQType carries the type name, the same value as JQTypeName; EmpName and Name
                // likewise carry one value under two keys.
                intent.putExtra("JQType", item.JQTypeName);
                intent.putExtra("StartDate", item.StartDateTime);
                intent.putExtra("EndDate", item.EndDateTime);
                intent.putExtra("Days", item.Days);
                intent.putExtra("Hours", item.Hours);
                intent.putExtra("Reason", item.Reason);
                intent.putExtra("ZhuanWeiTiaoXiu", item.ZhuanWeiTiaoXiu);
                intent.putExtra("EmpName", item.EmpName);
                intent.putExtra("Name", item.EmpName);
                intent.putExtra("DeptName", item.DeptName);
                intent.putExtra("EmpPhoto", item.EmpPhoto);
                intent.putExtra("GangWei", item.GangWei);
                intent.putExtra("FIndex", item.FIndex);
                intent.putExtra("FlowNum", item.FlowNum);
                intent.putExtra("FlowName", item.FlowName);
                intent.putExtra("FlowStatusName", item.FlowStatusName);
                startActivity(intent);
            }
        });
        choseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setTime(StartDate, EndDate);
                dialog.show();
                DialogUnit.setBottomDialog(dialog);
            }
        });
        tab_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId) {
                // checkedId is the view id of the checked radio button, which setTabSelection
                // compares with R.id.flow and R.id.myflow.
                setTabSelection(checkedId);
            }
        });
    }

    @Override
    public void initData() {
        // Checks the flow tab first, so the refresh below reads it as checked and asks for
        // FlowType 2.
        flowRadio.performClick();
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing( BGARefreshLayout refreshLayout) {
        // The tab is read once, when the request starts; type is kept for the callback so a late
        // answer is filed under the tab that asked for it. For example, with flow checked the type
        // is 2 and the rows go to flowList.
        int type = flowRadio.isChecked() ? 2 : 3;
        String postString = "{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"StartDate\":\"%s\",\"EndDate\":\"%s\",\"FlowType\":\"%s\"}";
        // FlowType goes as a string, e.g. "FlowType":"3" for myflow, like every other value in the
        // body.
        postString = String.format(postString, empinfo.getTicketID(), empinfo.getEmpID(), dateFormat.format(StartDate), dateFormat.format(EndDate), type);
        AsyncHttpClientPost.post(this, AsyncHttpApi.GetFlowInfo, postString, new AsyncHttpClientPost.OnHttpResponseHandler() {

            @Override
            public void onSuccess( JSONObject response) {
                Log.e("MyFlowActivity", response.toString());
                try {
                    JSONArray data = response.getJSONArray("data");
                    List<FlowInfo> flowInfos = new ArrayList<FlowInfo>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json_data = data.getJSONObject(i);
                        FlowInfo flowInfo = new FlowInfo();
                        flowInfo.JQTypeName = json_data.getString("JQTypeName");
                        flowInfo.GangWei = json_data.getString("GangWei");
                        flowInfo.EmpName = json_data.getString("EmpName");
                        flowInfo.Reason = json_data.getString("Reason");
                        flowInfo.FlowNum = json_data.getString("FlowNum");
                        flowInfo.StartDateTime = json_data.getString("StartDateTime");
                        flowInfo.EndDateTime = json_data.getString("EndDateTime");
                        flowInfo.EmpPhoto = json_data.getString("EmpPhoto");
                        flowInfo.FlowName = json_data.getString("FlowName");
                        flowInfo.DeptName = json_data.getString("DeptName");
                        flowInfo.Days = json_data.getString("Days");
                        flowInfo.Hours = json_data.getString("Hours");
                        flowInfo.FIndex = json_data.getString("FIndex");
                        flowInfo.FlowStatusName = json_data.getString("FlowStatusName");
                        flowInfo.ZhuanWeiTiaoXiu = json_data.getString("ZhuanWeiTiaoXiu");
                        flowInfos.add(flowInfo);
                    }
                    // The rows are shown only while the tab they were asked for is still checked,
                    // and are cached under that tab.
                    if ((type == 2) == flowRadio.isChecked()) {
                        adapter.setFlowInfo(flowInfos);
                    }
                    if(type == 2){
                        flowList= flowInfos;
                    }else {
                        myflowList= flowInfos;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An answer that does not parse leaves no rows from another range on screen.
                    if ((type == 2) == flowRadio.isChecked()) {
                        adapter.setFlowInfo(new ArrayList<FlowInfo>());
                    }
                }
            }

            @Override
            public void onFinish() {
                // The only place the refresh indicator stops; neither branch of onSuccess ends it.
                mRefreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore( BGARefreshLayout refreshLayout) {
        // Returning false refuses load-more, so each tab's range arrives in one request.
        return false;
    }

    private void setTabSelection(final int index) {
        // Each tab owns half the screen width, which is one slot of the underline's travel.
        int tab_lineLeft = ScreenWidth / 2;
        // The underline is 80dp wide and centred in its half, so its x is slot * tab_lineLeft +
        // (tab_lineLeft - tab_lineWidth) / 2. With ScreenWidth 1080 and dip2px giving 240,
        // tab_lineLeft is 540, so flow sits at 150 and myflow at 690.
        int tab_lineWidth = SystemUtils.dip2px(this, 80);
        ObjectAnimator tab_line_translationX = null;
        if (index == R.id.flow) {
            // Slides from the slot in lastLineIndex to slot 0.
            tab_line_translationX = ObjectAnimator.ofFloat(tab_line, "translationX", tab_lineLeft * lastLineIndex + (tab_lineLeft - tab_lineWidth) / 2, tab_lineLeft * 0 + (tab_lineLeft - tab_lineWidth) / 2);
        } else if (index == R.id.myflow) {
            // Slides from the slot in lastLineIndex to slot 1; selecting the tab already in place
            // animates from and to the same x.
            tab_line_translationX = ObjectAnimator.ofFloat(tab_line, "translationX", tab_lineLeft * lastLineIndex + (tab_lineLeft - tab_lineWidth) / 2, tab_lineLeft * 1 + (tab_lineLeft - tab_lineWidth) / 2);
        }
        // The tab's rows change only after this 300 ms slide ends.
        tab_line_translationX.setDuration(300);
        tab_line_translationX.start();
        tab_line_translationX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd( Animator animation) {
                super.onAnimationEnd(animation);
                if (index == R.id.flow) {
                    // lastLineIndex is updated only at the end of the slide, so the next slide
                    // starts from the slot reached.
                    lastLineIndex = 0;
                    // An empty cache triggers a request; an answer with no rows is also cached as
                    // empty, so such a tab is fetched again on every switch.
                    if(flowList.size()==0){
                        mRefreshLayout.beginRefreshing();
                    }else {
                        adapter.setFlowInfo(flowList);
                    }
                } else if (index == R.id.myflow) {
                    lastLineIndex = 1;
                    // Same rule for the myflow cache.
                    if(myflowList.size()==0){
                        mRefreshLayout.beginRefreshing();
                    }else {
                        adapter.setFlowInfo(myflowList);
                    }
                }
            }
        });
    }
}
