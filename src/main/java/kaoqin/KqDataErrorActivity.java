/*
 * Lists the signed-in employee's attendance exception records for a chosen month in a
 * pull-to-refresh list. Opening the screen zeroes the stored kqYc notification count, saves it and
 * updates the launcher badge. Every load goes through the refresh layout: initData and the month
 * picker call beginRefreshing, which reaches onBGARefreshLayoutBeginRefreshing. That method posts
 * the ticket, employee ID and month to the exception endpoint and fills the adapter with the
 * parsed records; onFinish ends the refresh. Load-more is always declined.
 */
package kaoqin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;

import database.JPushNotify;
import database.ObjectHelper;

import empinfo.EmpDataActivity;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jpush.JPushShortcutBadger;

import kaoqin.adapter.KqDataErrorAdapter;
import kaoqin.model.KqDataInfo;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.alert.DialogUnit;
import tools.pick.PickMonthDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

public class KqDataErrorActivity extends BaseActivity implements BaseImplements, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private ListView listView;
    private TextView title, emp;
    private ViewGroup titleLayout;

    private PickMonthDialog dialog;

    private KqDataErrorAdapter adapter;

    //当前的时间
    private Date nowDay = new Date();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kqdata_error_layout);
        // The exception count is set to 0 and saved under "jpushnotify" before
        // JPushShortcutBadger.applyCount runs, so the badge update comes after the stored count
        // changes.
        JPushNotify notity = iniJPushNotify(KqDataErrorActivity.this);
        notity.setKqYc(0);
        ObjectHelper.saveObject("jpushnotify", notity, this);
        JPushShortcutBadger.applyCount(this);
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        titleLayout = (ViewGroup) findViewById(R.id.titleLayout);
        title = (TextView) findViewById(R.id.title);
        emp = (TextView) findViewById(R.id.emp);
        // The adapter is attached empty and only filled by setKqDataInfo after a response.
        adapter = new KqDataErrorAdapter(this);
        listView.setAdapter(adapter);
        dialog = new PickMonthDialog(this);
        dialog.setOnMonthDialogClickListener(new PickMonthDialog.OnPickMonthDialogClickListener() {
            @Override
            public void onButtonClick(int whichButton, Date date) {
                nowDay = date;
                title.setText(dateFormat.format(nowDay));
                // Reloads through beginRefreshing instead of calling the request directly, so the
                // refresh indicator shows and the delegate does the fetch.
                mRefreshLayout.beginRefreshing();
            }
        });
        if(empinfo.getRoleID().equals("-99")){
            emp.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        // The delegate must be set before initData calls beginRefreshing. That is why onCreate
        // runs initListener before initData.
        mRefreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        moocStyleRefreshViewHolder.setOriginalImage(R.drawable.yzt_gray_logo);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.2f);
        moocStyleRefreshViewHolder.setLoadingMoreText("正在加载更多");
        mRefreshLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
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
                Intent intent=new Intent(KqDataErrorActivity.this, EmpDataActivity.class);
                intent.putExtra("fromActivity","KqDataError");
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        // The title is first set here rather than in initViews, and later updated by the picker.
        title.setText(dateFormat.format(nowDay));
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // The request body carries TicketID, EmpID and the month in df's year-dash-month form.
        String JSONString = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"Date\":\"%s\"}",empinfo.getTicketID(),empinfo.getEmpID(),df.format(nowDay));
        AsyncHttpClientPost.post(this, AsyncHttpApi.KqDataDealList_YC, JSONString, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    // Each record also needs "dksjd". One missing key aborts the whole response,
                    // and the list is emptied.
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
                    // Replaces the adapter's records with this month's list.
                    adapter.setKqDataInfo(tList);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the list is cleared, so the previous month's rows never sit
                    // under the newly chosen month's title.
                    adapter.setKqDataInfo(new ArrayList<KqDataInfo>());
                }
            }
            @Override
            public void onFinish() {
                // The refresh is ended in onFinish, so a parse error inside onSuccess does not
                // leave the indicator running.
                mRefreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false declines load-more; each month arrives whole in one response.
        return false;
    }
}
