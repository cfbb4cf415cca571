/*
 * Lists leave records for one employee over a date range, loading them from the server each time
 * the refresh layout begins refreshing. Every reload path calls mRefreshLayout.beginRefreshing():
 * the first display, a range confirmed in the picker, an OK return from the edit screen, and an
 * employee picked in the chooser. Its delegate callback posts the ticket, the signed-in employee,
 * UserEmpID and the formatted range, then replaces the adapter's rows with the parsed answer.
 * StartDate, EndDate and UserEmpID are the state each request reads. Tapping a row opens an edit
 * screen for records in three editable statuses and otherwise a read-only detail screen.
 */
package flow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;
import database.ResultCode;

import empinfo.EmpDataActivity;

import flow.adapter.JiaQinAdapter;
import flow.model.JiaQinInfo;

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

/**
 * Description: 请假列表
 */
public class JiaQinListActivity extends BaseActivity implements BaseImplements, BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView listview;
    private TextView dateRange,emp;
    /**
     * Pull-to-refresh container; calling beginRefreshing on it is the single trigger for every
     * load, through the delegate set in initListener.
     */
    private BGARefreshLayout mRefreshLayout;
    /**
     * Range sent with each request, initialised from DateUtil and replaced as a pair only when the
     * picker is confirmed.
     */
    private Date StartDate = DateUtil.GetFirstDayOfMonth(), EndDate = DateUtil.GetLastDayOfMonth();
    /**
     * One pattern formats both the on-screen label and the request dates, so the range shown is
     * the range sent.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private JiaQinAdapter adapter;
    private ViewGroup choseTime;
    /**
     * Built once in initViews and reused; each opening is preset to the range in use.
     */
    private PickDoubleTimeDialog dialog;
    /**
     * Employee whose records are listed: the intent's UserEmpID extra, or 0 when the extra is
     * absent, until an employee is chosen through emp.
     */
    private int UserEmpID ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_jiaqin_list_layout);
        // Read before initData so the first request already carries it.
        UserEmpID = getIntent().getIntExtra("UserEmpID",0);
        initBackLayout();
        // initViews runs before initListener because the listeners are attached to the views it
        // finds, and initData runs last so the delegate is set before refreshing begins.
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        listview = (ListView) findViewById(R.id.listview);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        dateRange = (TextView) findViewById(R.id.dateRange);
        this.emp = ((TextView) findViewById(R.id.emp));
        choseTime = (ViewGroup) findViewById(R.id.choseTime);
        // The label reads start~end, with both dates in yyyy-MM-dd.
        dateRange.setText(dateFormat.format(StartDate) + "~" + dateFormat.format(EndDate));
        adapter = new JiaQinAdapter(JiaQinListActivity.this, empinfo);
        listview.setAdapter(adapter);
        dialog = new PickDoubleTimeDialog(this, 1);
        // Limits what the picker offers to the span between these two yyyy-MM-dd HH:mm strings.
        dialog.setMaxMinDate("2014-01-01 00:00", "2050-01-01 00:00");
        dialog.setOnDoubleTimeDialogClickListener(new PickDoubleTimeDialog.OnPickDoubleTimeDialogClickListener() {
            @Override
            public void onButtonClick( Date StartDate, Date EndDate) {
                // The parameters shadow the fields, so the qualified this is required; a bare
                // StartDate = StartDate would leave the range unchanged.
                JiaQinListActivity.this.StartDate = StartDate;
                JiaQinListActivity.this.EndDate = EndDate;
                dateRange.setText(dateFormat.format(JiaQinListActivity.this.StartDate) + "~" + dateFormat.format(JiaQinListActivity.this.EndDate));
                // Reloads with the new range through onBGARefreshLayoutBeginRefreshing.
                mRefreshLayout.beginRefreshing();
            }
        });
        // For role ID "-99" the chooser is hidden, so the list stays on the UserEmpID taken from
        // the intent.
        if(empinfo.getRoleID().equals("-99")){
            this.emp.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        // Without this delegate, beginRefreshing would not reach onBGARefreshLayoutBeginRefreshing
        // and nothing would load.
        mRefreshLayout.setDelegate(JiaQinListActivity.this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(JiaQinListActivity.this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        moocStyleRefreshViewHolder.setOriginalImage(R.drawable.yzt_gray_logo);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.2f);
        moocStyleRefreshViewHolder.setLoadingMoreText("正在加载更多");
        mRefreshLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final JiaQinInfo item = adapter.getItem(position);
                // The branch is picked by comparing the server's status text exactly; a row in any
                // of these three statuses opens the edit screen with all its fields.
                if(item.IsCheckName.equals("未提交审核")||item.IsCheckName.equals("被回退")||item.IsCheckName.equals("撤销")){
                    Intent intent = new Intent(JiaQinListActivity.this, JqQinEditActivity.class);
                    intent.putExtra("Name",item.EmpName);
                    intent.putExtra("JQTypeName",item.JQTypeName);
                    intent.putExtra("JQType",item.JQType);
                    intent.putExtra("ID",item.ID);
                    intent.putExtra("StartDate",item.StartDateTime);
                    intent.putExtra("EndDate",item.EndDateTime);
                    intent.putExtra("Days",item.Days);
                    intent.putExtra("Hours",item.Hours);
                    intent.putExtra("Reason",item.Reason);
                    intent.putExtra("EmpID",item.EmpID);
                    intent.putExtra("DayOrHoursName",item.DayOrHoursName);
                    intent.putExtra("IsCheckName",item.IsCheckName);
                    // Request code EDIT_JIAQIN is matched in onActivityResult to reload the list after an
                    // edit.
                    startActivityForResult(intent,ResultCode.EDIT_JIAQIN);
                }else {
                    // Any other status opens the detail screen only when FIndex is non-empty; a
                    // row without it does nothing on tap.
                    if (!TextUtils.isEmpty(item.FIndex)) {
                        Intent intent = new Intent(JiaQinListActivity.this, JiaQinCheckInfoActivity.class);
                        intent.putExtra("Name", item.EmpName);
                        // Unlike the edit branch, the JQType extra here carries the type name, not
                        // the JQType value.
                        intent.putExtra("JQType", item.JQTypeName);
                        intent.putExtra("ID", item.ID);
                        intent.putExtra("StartDate", item.StartDateTime);
                        intent.putExtra("EndDate", item.EndDateTime);
                        intent.putExtra("Days", item.Days);
                        intent.putExtra("Hours", item.Hours);
                        intent.putExtra("Reason", item.Reason);
                        intent.putExtra("FIndex", item.FIndex);
                        intent.putExtra("EmpID", item.EmpID);
                        startActivity(intent);
                    }
                }
            }
        });
        choseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presets the picker to the range now in use.
                dialog.setTime(StartDate,EndDate);
                dialog.show();
                DialogUnit.setBottomDialog(dialog);
            }
        });
        emp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(JiaQinListActivity.this, EmpDataActivity.class);
                i.putExtra("fromActivity", "ChosePeople");
                // Request code CHOSEPEOPLE is matched in onActivityResult to take the chosen employee.
                startActivityForResult(i,ResultCode.CHOSEPEOPLE);
            }
        });
    }

    @Override
    public void initData() {

        // First load; the refresh indicator stays until onFinish runs.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return leaves both the list and UserEmpID as they are.
        if(resultCode!=RESULT_OK)return;
        if(requestCode==ResultCode.EDIT_JIAQIN){
            mRefreshLayout.beginRefreshing();
        }else if(requestCode==ResultCode.CHOSEPEOPLE){
            // The chooser sends EmpID as a string extra; it is parsed to the int that the next
            // request sends, and the list reloads for that employee.
            UserEmpID = Integer.parseInt(data.getStringExtra("EmpID"));
            mRefreshLayout.beginRefreshing();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing( BGARefreshLayout refreshLayout) {
        String postString = "{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\",\"StartDate\":\"%s\",\"EndDate\":\"%s\"}";
        // Every value goes as a JSON string; with UserEmpID 12 the body holds "UserEmpID":"12",
        // and both dates appear as yyyy-MM-dd.
        postString = String.format(postString, empinfo.getTicketID(), empinfo.getEmpID(), UserEmpID,dateFormat.format(StartDate) ,dateFormat.format(EndDate));
        AsyncHttpClientPost.post(this, AsyncHttpApi.GetJiaQinList, postString, new AsyncHttpClientPost.OnHttpResponseHandler() {

            @Override
            public void onSuccess( JSONObject response) {
                Log.e("empinfo",response.toString());
                try {
                    JSONArray data = response.getJSONArray("data");
                    List<JiaQinInfo> jiaQinInfos = new ArrayList<JiaQinInfo>();
                    // Every key read with getString is required. One missing key throws
                    // JSONException, which skips the rest of the loop and empties the list, so
                    // no rows of the previous range or employee stay.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json_data = data.getJSONObject(i);
                        JiaQinInfo jiaQinInfo = new JiaQinInfo();
                        jiaQinInfo.JQTypeName = json_data.getString("JQTypeName");
                        jiaQinInfo.JQType = json_data.getString("JQType");
                        jiaQinInfo.GangWei = json_data.getString("GangWei");
                        jiaQinInfo.EmpName = json_data.getString("EmpName");
                        jiaQinInfo.Reason = json_data.getString("Reason");
                        jiaQinInfo.FlowNum = json_data.getString("FlowNum");
                        jiaQinInfo.StartDateTime = json_data.getString("StartDateTime");
                        jiaQinInfo.EndDateTime = json_data.getString("EndDateTime");
                        jiaQinInfo.DeptName = json_data.getString("DeptName");
                        jiaQinInfo.Hours = json_data.getString("Hours");
                        jiaQinInfo.Days = json_data.getString("Days");
                        jiaQinInfo.FIndex = json_data.getString("FIndex");
                        jiaQinInfo.IsCheckName = json_data.getString("IsCheckName");
                        jiaQinInfo.ID = json_data.getString("ID");
                        jiaQinInfo.EmpID = json_data.getString("EmpID");
                        // DayOrHoursName is the only optional key; when it is absent the field
                        // keeps the default it has in JiaQinInfo.
                        if(json_data.has("DayOrHoursName")){
                            jiaQinInfo.DayOrHoursName=json_data.getString("DayOrHoursName");
                        }
                        jiaQinInfos.add(jiaQinInfo);
                    }
                    // The whole list is replaced, never appended, matching the single-page load.
                    adapter.setJiaQinInfo(jiaQinInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.setJiaQinInfo(new ArrayList<JiaQinInfo>());
                }
            }

            @Override
            public void onFinish() {
                // onSuccess never calls endRefreshing, so the indicator is stopped only here.
                mRefreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false refuses load-more, so each range arrives in one request.
        return false;
    }

}
