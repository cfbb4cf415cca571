/*
 * Shows employees grouped by department in an expandable list and acts on a tapped employee
 * according to the "fromActivity" extra. Pulling to refresh, which initData also triggers once on
 * start, posts the ticket and employee IDs to GetEmpList, parses the nested department and
 * employee JSON, and hands it to the adapter. Tapping the search box publishes the adapter's
 * current department list through the static ResultCode.empDatas, so the search screen can filter
 * it without a second request. In the four attendance modes a tapped employee opens the matching
 * detail screen. In "ChosePeople" mode the employee's ID and name go back to the caller, either
 * directly or relayed from the search screen through onActivityResult.
 */
package empinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import base.BaseActivity;
import base.BaseImplements;

import database.ResultCode;

import empinfo.adapter.EmpDataAdapter;
import empinfo.model.DeptData;
import empinfo.model.EmpData;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.util.ArrayList;
import java.util.List;

import kaoqin.KqDataErrorMasterActivity;
import kaoqin.KqDataMasterActivity;
import kaoqin.KqJlMasterActivity;
import kaoqin.KqMonthDataMasterActivity;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

public class EmpDataActivity extends BaseActivity implements BaseImplements, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private ExpandableListView listView;
    private EmpDataAdapter adapter;
    /**
     * Mode key read from the launching intent. Callers must supply it, because both the search
     * click and the child click call equals on it directly.
     */
    private String fromActivity;
    private SearchEditText searchEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empdata_layout);
        fromActivity = getIntent().getStringExtra("fromActivity");
        initBackLayout();
        initViews();
        initListener();
        // initData has to run after initListener. It only begins refreshing, and the load happens
        // in onBGARefreshLayoutBeginRefreshing, which needs the delegate and view holder installed
        // first.
        initData();
    }

    @Override
    public void initViews() {
        listView = (ExpandableListView) findViewById(R.id.listview);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        searchEditText = (SearchEditText) findViewById(R.id.search_edit);

        adapter = new EmpDataAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        mRefreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        moocStyleRefreshViewHolder.setOriginalImage(R.drawable.yzt_gray_logo);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.2f);
        moocStyleRefreshViewHolder.setLoadingMoreText("正在加载更多");
        mRefreshLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares whatever the adapter holds at this moment through a static field. If the
                // first refresh has not finished yet, the search screen filters that partial or
                // empty data. EmpDataSearchActivity clears the field again in finishClick.
                ResultCode.empDatas = adapter.getDeptData();
                Intent intent = new Intent(EmpDataActivity.this,EmpDataSearchActivity.class);
                intent.putExtra("fromActivity",fromActivity);
                // Only picker mode waits for a result. Request code CHOSEPEOPLE is matched in
                // onActivityResult, so both places must change together.
                if(fromActivity.equals("ChosePeople")){
                    startActivityForResult(intent,ResultCode.CHOSEPEOPLE);
                }else{
                    startActivity(intent);
                }
                // Zero enter and exit animations, so the search screen appears in place over this
                // list.
                overridePendingTransition(0,0);
            }
        });


        // 屏蔽分组的点击事件,默认是点击弹出或折叠
        listView.setGroupIndicator(null);
        // Returning true consumes every group click, so ExpandableListView never toggles a group.
        // With the indicator removed, the groups act as fixed department headers.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }

        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The cast relies on the adapter's children being the EmpData objects built in
                // onSuccess.
                EmpData empData = (EmpData) adapter.getChild(groupPosition,childPosition);
                // Dispatch on the mode string. A mode matching none of the five branches leaves
                // the tap with no effect, though it is still consumed.
                if(fromActivity.equals("KqJl")){
                    Intent intent = new Intent(EmpDataActivity.this,KqJlMasterActivity.class);
                    intent.putExtra("EmpID",empData.EmpID);
                    intent.putExtra("Name",empData.Name);
                    startActivity(intent);
                }else if(fromActivity.equals("KqData")){
                    Intent intent = new Intent(EmpDataActivity.this,KqDataMasterActivity.class);
                    intent.putExtra("EmpID",empData.EmpID);
                    intent.putExtra("Name",empData.Name);
                    startActivity(intent);
                }else if(fromActivity.equals("KqDataError")){
                    Intent intent = new Intent(EmpDataActivity.this,KqDataErrorMasterActivity.class);
                    intent.putExtra("EmpID",empData.EmpID);
                    intent.putExtra("Name",empData.Name);
                    startActivity(intent);
                }else if(fromActivity.equals("KqMonthData")){
                    Intent intent = new Intent(EmpDataActivity.this,KqMonthDataMasterActivity.class);
                    intent.putExtra("EmpID",empData.EmpID);
                    intent.putExtra("Name",empData.Name);
                    startActivity(intent);
                }else if(fromActivity.equals("ChosePeople")){
                    //返回数据
                    Intent intent = getIntent();
                    intent.putExtra("EmpID",empData.EmpID);
                    intent.putExtra("Name",empData.Name);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    public void initData() {
        // Only shows the refresh header. The request itself is sent from the refresh delegate
        // callback below.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The request body is a two-field JSON object built by formatting. For example, ticket
        // "T1" and employee "E9" give {"TicketID":"T1","EmpID":"E9"}.
        String sendParam = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID());
        AsyncHttpClientPost.post(this, AsyncHttpApi.GetEmpList, sendParam, new AsyncHttpClientPost.OnHttpResponseHandler() {


            @Override
            public void onSuccess(JSONObject rspObject) {
                try {
                    // Expected shape: "data" is an array of departments, each with DeptName and
                    // its own "data" array of employees. Each employee has Gonghao, Name, EmpID,
                    // Gangwei and DeptName. Any missing key throws a JSONException, which the
                    // catch below logs, and the adapter then keeps its previous contents.
                    JSONArray departmentObjectArr = rspObject.getJSONArray("data");

                    List<DeptData> deptDatas = new ArrayList<DeptData>();
                    for (int i = 0; i < departmentObjectArr.length(); i++) {
                        JSONObject departmentObject = departmentObjectArr.getJSONObject(i);
                        DeptData deptData = new DeptData();
                        deptData.DeptName = departmentObject.getString("DeptName");
                        JSONArray empLoyeeArr = departmentObject.getJSONArray("data");
                        for (int j = 0; j < empLoyeeArr.length(); j++) {
                            JSONObject empLoyeeObject = empLoyeeArr.getJSONObject(j);
                            EmpData empData = new EmpData();
                            empData.Gonghao = empLoyeeObject.getString("Gonghao");
                            empData.Name = empLoyeeObject.getString("Name");
                            empData.EmpID = empLoyeeObject.getString("EmpID");
                            empData.Gangwei = empLoyeeObject.getString("Gangwei");
                            empData.DeptName = empLoyeeObject.getString("DeptName");
                            // Adds straight to deptData.data, relying on DeptData to create that
                            // list itself.
                            deptData.data.add(empData);
                        }
                        deptDatas.add(deptData);
                    }
                    // The adapter gets the new list only after every department has parsed, so a
                    // failure partway through never shows a half-built list.
                    adapter.setDeptData(deptDatas, listView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // The refresh header is closed in the finish callback, not in onSuccess, so
                // closing it does not depend on the response parsing without an exception.
                mRefreshLayout.endRefreshing();
            }
        });
    }

    /**
     * 返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns early. Because the search screen's finishClick
        // reports RESULT_CANCELED, closing the search leaves this list open.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }

        switch (requestCode) {
            case ResultCode.CHOSEPEOPLE:
                // Forwards the search screen's intent unchanged. It carries EmpID and Name, so the
                // original caller receives the same extras as from a direct tap in this list.
                setResult(RESULT_OK,data);
                finish(); // 搜索页选人后，直接返回结果
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines loading more, since the whole list arrives in one response.
        return false;
    }
}
