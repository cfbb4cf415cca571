/*
 * Shows the attendance exception list of another employee, whose ID and name arrive as the "EmpID"
 * and "Name" intent extras. Every load goes through the refresh layout: initData and the month
 * picker call beginRefreshing, which reaches onBGARefreshLayoutBeginRefreshing. That method posts
 * the signed-in user's ticket and ID, the month and the viewed employee's ID as UserEmpID. The
 * parsed records, including dksjd, replace the adapter contents, and a failure clears them. The
 * title text itself opens the month picker, the emp view only shows the name, and load-more is
 * declined.
 */
package kaoqin;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kaoqin.adapter.KqDataErrorAdapter;
import kaoqin.model.KqDataInfo;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.alert.DialogUnit;
import tools.pick.PickMonthDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

public class KqDataErrorMasterActivity extends BaseActivity implements BaseImplements, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private ListView listView;
    private TextView title, emp;

    private PickMonthDialog dialog;
    private KqDataErrorAdapter adapter;

    //当前的时间
    private Date nowDay = new Date();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
    /**
     * Both come from the launching intent and are null when the extra is missing. A null EmpID is
     * formatted into the request as the text "null".
     */
    private String EmpID;
    private String Name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kqdata_error_master_layout);
        // The extras are read before initViews because initViews writes Name into the emp view.
        EmpID = getIntent().getStringExtra("EmpID");
        Name = getIntent().getStringExtra("Name");
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        title = (TextView) findViewById(R.id.title);
        emp = (TextView) findViewById(R.id.emp);
        adapter = new KqDataErrorAdapter(this);
        listView.setAdapter(adapter);
        dialog = new PickMonthDialog(this);
        dialog.setOnMonthDialogClickListener(new PickMonthDialog.OnPickMonthDialogClickListener() {
            @Override
            public void onButtonClick(int whichButton, Date date) {
                nowDay = date;
                title.setText(dateFormat.format(nowDay));
                mRefreshLayout.beginRefreshing();
            }
        });
        // Here the emp view is a label showing the viewed employee's name and has no click action.
        emp.setText(Name);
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
        // This layout has no separate title container, so the title TextView is the click target.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                DialogUnit.setBottomDialog(dialog);
            }
        });

    }

    @Override
    public void initData() {
        title.setText(dateFormat.format(nowDay));
        // The delegate was set in initListener, which runs before this method, so this refresh
        // reaches the request below.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // EmpID in the body is the signed-in user from empinfo. The viewed employee's ID goes in
        // UserEmpID.
        String JSONString = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"Date\":\"%s\",\"UserEmpID\":\"%s\"}",empinfo.getTicketID(),empinfo.getEmpID(),df.format(nowDay),EmpID);
        AsyncHttpClientPost.post(this, AsyncHttpApi.KqDataDealListYcMaster, JSONString, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    List<KqDataInfo> tList=new ArrayList<>();
                    for(int i=0;i<data.length();i++){
                        JSONObject json=data.getJSONObject(i);
                        KqDataInfo tInfo=new KqDataInfo();
                        tInfo.Day=json.getString("Day");
                        tInfo.EveryDay=json.getString("EveryDay");
                        tInfo.WeekDay=json.getString("WeekDay");
                        tInfo.Sbqd1=json.getString("Sbqd1");
                        tInfo.Xbqd1=json.getString("Xbqd1");
                        tInfo.Sbqd2=json.getString("Sbqd2");
                        tInfo.Xbqd2=json.getString("Xbqd2");
                        tInfo.FlagSign=json.getString("FlagSign");
                        tInfo.flagResualt=json.getString("flagResualt");
                        tInfo.DayProperty=json.getString("DayProperty");
                        tInfo.sbsjduan=json.getString("sbsjduan");
                        tInfo.cdsj=json.getString("cdsj");
                        tInfo.ztsj=json.getString("ztsj");
                        tInfo.jbsctotal=json.getString("jbsctotal");
                        tInfo.dksjd=json.getString("dksjd");
                        tList.add(tInfo);
                    }
                    // Any missing key, including "dksjd", skips this call; the catch empties the
                    // list.
                    adapter.setKqDataInfo(tList);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing on failure keeps another month's rows from showing under the newly
                    // chosen title.
                    adapter.setKqDataInfo(new ArrayList<KqDataInfo>());
                }
            }
            @Override
            public void onFinish() {
                // The refresh ends here, so a parse error in onSuccess does not leave the
                // indicator running.
                mRefreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Load-more is always declined; the whole month comes in one response.
        return false;
    }
}
