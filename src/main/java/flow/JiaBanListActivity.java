/*
 * Shows a list of records from the GetJiaBanList endpoint for a chosen date range and employee,
 * and reloads it through the BGARefreshLayout. Every reload goes through
 * mRefreshLayout.beginRefreshing(): the first load, a new range from the picker, and a return from
 * the edit screen or the employee picker. That call reaches onBGARefreshLayoutBeginRefreshing,
 * which posts the range and ids, replaces the adapter's rows on success and ends the refresh in
 * onFinish. StartDate, EndDate and UserEmpID are state shared by these paths and are read when
 * each request is built. onCreate runs initViews before initListener and initData, because both
 * use the views, adapter and dialog that initViews creates.
 */
package flow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;
import database.ResultCode;

import empinfo.EmpDataActivity;

import flow.adapter.JiaBanAdapter;
import flow.model.JiaBanInfo;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.alert.DialogUnit;
import tools.pick.PickDoubleTimeDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;
import tools.util.DateUtil;

public class JiaBanListActivity extends BaseActivity implements BaseImplements, BGARefreshLayout.BGARefreshLayoutDelegate{
    private PickDoubleTimeDialog dialog;
    /**
     * The initial range comes from DateUtil. The picker replaces both ends, and every request
     * sends them again.
     */
    private Date StartDate = DateUtil.GetFirstDayOfMonth();
    private Date EndDate = DateUtil.GetLastDayOfMonth();
    /**
     * One formatter serves both the visible range label and the posted dates, so what the user
     * sees matches what is sent. Time of day is dropped.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private JiaBanAdapter adapter;
    /**
     * Employee whose records are requested. It starts from the UserEmpID intent extra (0 when
     * absent) and is replaced by the employee chosen in EmpDataActivity.
     */
    private int UserEmpID;
    private ListView listview;
    private BGARefreshLayout mRefreshLayout;
    private TextView dateRange,emp;
    private ViewGroup choseTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_jiaban_list_layout);
        UserEmpID = getIntent().getIntExtra("UserEmpID",0);
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        emp = (TextView) findViewById(R.id.emp);
        listview = (ListView) findViewById(R.id.listview);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        dateRange = (TextView) findViewById(R.id.dateRange);
        choseTime = (ViewGroup) findViewById(R.id.choseTime);
        // The label joins both ends with "~", and the picker callback rebuilds it the same way.
        dateRange.setText(dateFormat.format(StartDate) + "~" + dateFormat.format(EndDate));
        // The adapter gets the same empinfo whose TicketID and EmpID go into every request.
        adapter = new JiaBanAdapter(this, empinfo);
        listview.setAdapter(adapter);
        dialog = new PickDoubleTimeDialog(this, 1);
        // The picker is limited to these bounds, given as "yyyy-MM-dd HH:mm" strings.
        dialog.setMaxMinDate("2014-01-01 00:00", "2050-01-01 00:00");
        dialog.setOnDoubleTimeDialogClickListener(new PickDoubleTimeDialog.OnPickDoubleTimeDialogClickListener() {
            @Override
            public void onButtonClick(Date StartTime, Date EndTime) {
                // A pick replaces both ends and the label, then starts a refresh. Without
                // beginRefreshing, the list would keep the rows of the old range.
                StartDate = StartTime;
                EndDate = EndTime;
                dateRange.setText(dateFormat.format(StartDate) + "~" + dateFormat.format(EndDate));
                mRefreshLayout.beginRefreshing();
            }
        });

        // For role ID "-99" the employee switcher is hidden, so requests keep the UserEmpID from
        // the intent.
        if (empinfo.getRoleID().equals("-99")){
            emp.setVisibility(View.GONE);
        }


    }

    @Override
    public void initListener() {
        // With this activity as delegate, each beginRefreshing call ends up in
        // onBGARefreshLayoutBeginRefreshing.
        mRefreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);

        moocStyleRefreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        // 设置原始图片资源
        moocStyleRefreshViewHolder.setOriginalImage(R.drawable.yzt_gray_logo);

        moocStyleRefreshViewHolder.setSpringDistanceScale(0.2f);

        // 设置正在加载更多时的文本
        moocStyleRefreshViewHolder.setLoadingMoreText("正在加载更多");

        mRefreshLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);



        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JiaBanInfo jiaBanInfo = adapter.getItem(position);
                // Rows whose status text means not submitted for review, sent back, or withdrawn
                // open the edit screen with every field. Other rows open the review view only when
                // they have an FIndex; otherwise the tap does nothing.
                if (jiaBanInfo.IsCheckName.equals("未提交审核") || jiaBanInfo.IsCheckName.equals("被回退") || jiaBanInfo.IsCheckName.equals("撤销")){
                    Intent intent = new Intent(JiaBanListActivity.this,JiaBanEditActivity.class);
                    intent.putExtra("Name",jiaBanInfo.EmpName);
                    intent.putExtra("JQTypeName",jiaBanInfo.JQTypeName);
                    intent.putExtra("JQType",jiaBanInfo.JQType);
                    intent.putExtra("ID",jiaBanInfo.ID);
                    intent.putExtra("StartDate",jiaBanInfo.StartDateTime);
                    intent.putExtra("EndDate",jiaBanInfo.EndDateTime);
                    intent.putExtra("Days",jiaBanInfo.Days);
                    intent.putExtra("Hours",jiaBanInfo.Hours);
                    intent.putExtra("Reason",jiaBanInfo.Reason);
                    intent.putExtra("TiaoXiu",jiaBanInfo.ZhuanWeiTiaoXiu);
                    intent.putExtra("EmpID",jiaBanInfo.EmpID);
                    intent.putExtra("IsCheckName",jiaBanInfo.IsCheckName);
                    // Request code EDIT_JIABAN makes onActivityResult reload the list after a successful
                    // edit.
                    startActivityForResult(intent,ResultCode.EDIT_JIABAN);
                } else if (!TextUtils.isEmpty(jiaBanInfo.FIndex)){
                    Intent intent = new Intent(JiaBanListActivity.this,JiaBanCheckInfoActivity.class);
                    intent.putExtra("Name",jiaBanInfo.EmpName);
                    // On this path the JQType extra carries the type name, not the type code.
                    intent.putExtra("JQType",jiaBanInfo.JQTypeName);
                    intent.putExtra("ID",jiaBanInfo.ID);
                    intent.putExtra("StartDate",jiaBanInfo.StartDateTime);
                    intent.putExtra("EndDate",jiaBanInfo.EndDateTime);
                    intent.putExtra("Days",jiaBanInfo.Days);
                    intent.putExtra("Hours",jiaBanInfo.Hours);
                    intent.putExtra("Reason",jiaBanInfo.Reason);
                    intent.putExtra("FIndex",jiaBanInfo.FIndex);
                    intent.putExtra("ZhuanWeiTiaoXiu",jiaBanInfo.ZhuanWeiTiaoXiu);
                    intent.putExtra("EmpID",jiaBanInfo.EmpID);
                    startActivity(intent);
                }
            }
        });

        choseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is seeded with the current range, so reopening it shows the last
                // pick. setBottomDialog is applied after show().
                dialog.setTime(StartDate, EndDate);
                dialog.show();
                DialogUnit.setBottomDialog(dialog);
            }
        });



        emp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JiaBanListActivity.this, EmpDataActivity.class);
                // The picker is started with fromActivity "ChosePeople". onActivityResult reads
                // its choice from the EmpID string extra.
                intent.putExtra("fromActivity","ChosePeople");
                // Request code CHOSEPEOPLE is handled in onActivityResult as a change of employee.
                startActivityForResult(intent, ResultCode.CHOSEPEOPLE);
            }
        });


    }

    @Override
    public void initData() {
        // The first load also goes through the refresh layout, so the same indicator shows and
        // onFinish stops it.
        mRefreshLayout.beginRefreshing();


    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        String TicketID = empinfo.getTicketID();
        String EmpID = empinfo.getEmpID();
        // The JSON body is built by hand. UserEmpID is written as a quoted string (12 becomes
        // "12"), and both dates use yyyy-MM-dd.
        String postString = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\",\"StartDate\":\"%s\",\"EndDate\":\"%s\"}", TicketID, EmpID,UserEmpID, dateFormat.format(StartDate), dateFormat.format(EndDate));
        AsyncHttpClientPost.post(JiaBanListActivity.this, AsyncHttpApi.GetJiaBanList, postString, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Every field is read with getString, so a missing key throws. The catch below
                    // then skips setJiaBanInfo and the old rows stay. An empty data array passes
                    // an empty list.
                    JSONArray data = response.getJSONArray("data");
                    List<JiaBanInfo> jiaBanInfoList = new ArrayList<JiaBanInfo>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jb = data.getJSONObject(i);
                        JiaBanInfo jiaBanInfo = new JiaBanInfo();
                        jiaBanInfo.JQTypeName = jb.getString("JQTypeName");
                        jiaBanInfo.JQType = jb.getString("JQType");
                        jiaBanInfo.GangWei = jb.getString("GangWei");
                        jiaBanInfo.EmpName = jb.getString("EmpName");
                        jiaBanInfo.Reason = jb.getString("Reason");
                        jiaBanInfo.FlowNum = jb.getString("FlowNum");
                        jiaBanInfo.StartDateTime = jb.getString("StartDateTime");
                        jiaBanInfo.EndDateTime = jb.getString("EndDateTime");
                        jiaBanInfo.DeptName = jb.getString("DeptName");
                        jiaBanInfo.Hours = jb.getString("Hours");
                        jiaBanInfo.Days = jb.getString("Days");
                        jiaBanInfo.FIndex = jb.getString("FIndex");
                        jiaBanInfo.IsCheckName = jb.getString("IsCheckName");
                        jiaBanInfo.ID = jb.getString("ID");
                        jiaBanInfo.ZhuanWeiTiaoXiu = jb.getString("ZhuanWeiTiaoXiu");
                        jiaBanInfo.EmpID = jb.getString("EmpID");
                        jiaBanInfoList.add(jiaBanInfo);
                    }
                    // The whole list is handed over at once, replacing rather than appending.
                    adapter.setJiaBanInfo(jiaBanInfoList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // The refresh is ended in onFinish, not in onSuccess, so the exception path above
                // also ends it.
                mRefreshLayout.endRefreshing();
            }
        });


    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns off load-more: every record in the range comes in the single
        // refresh request.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns are ignored, so the employee and the list stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ResultCode.EDIT_JIABAN:
                    mRefreshLayout.beginRefreshing();
                    break;
                case ResultCode.CHOSEPEOPLE:
                    // The picker returns EmpID as a string. It is parsed to an int before the
                    // reload, and a non-numeric value would throw NumberFormatException.
                    UserEmpID = Integer.parseInt(data.getStringExtra("EmpID"));
                    mRefreshLayout.beginRefreshing();
                    break;
            }
        }
    }
}
