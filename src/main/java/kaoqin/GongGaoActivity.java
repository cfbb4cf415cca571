/*
 * Shows the announcement list. Opening the screen zeroes the stored announcement counter and
 * recomputes the launcher badge. It then starts a pull-to-refresh that posts the ticket and
 * employee IDs and hands the parsed items to GongGaoAdapter. There is no paging: loading more is
 * refused.
 */
package kaoqin;

import android.os.Bundle;
import android.widget.ListView;

import base.BaseActivity;
import base.BaseImplements;

import database.JPushNotify;
import database.ObjectHelper;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jpush.JPushShortcutBadger;

import kaoqin.adapter.GongGaoAdapter;
import kaoqin.model.GongGaoInfo;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

public class GongGaoActivity extends BaseActivity implements BaseImplements, BGARefreshLayout.BGARefreshLayoutDelegate {

    private ListView listview;
    private BGARefreshLayout mRefreshLayout;
    private GongGaoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gonggao_layout);

        //清空角标信息
        JPushNotify jPushNotify=iniJPushNotify(this);
        // Only the announcement counter is reset and the others stay, so the badge then shows what
        // is left; for example, flow 2 and myFlow 1 give 3 when kqYc is 0.
        jPushNotify.setGonggao(0);
        ObjectHelper.saveObject("jpushnotify",jPushNotify,this);

        JPushShortcutBadger.applyCount(this);
        
        // initViews must run first, since initListener configures mRefreshLayout; initData comes
        // last because beginRefreshing relies on the delegate set in initListener.
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        listview = (ListView) findViewById(R.id.listview);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        adapter = new GongGaoAdapter(this, empinfo);
        listview.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        mRefreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);

        refreshViewHolder.setOriginalImage(R.drawable.yzt_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    public void initData() {
        mRefreshLayout.beginRefreshing();
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        // Each refresh fetches the whole list with only the login identity; no page or filter is
        // sent.
        String params = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID());

        AsyncHttpClientPost.post(this, AsyncHttpApi.GetAnnInfoList, params, new AsyncHttpClientPost.OnHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                try {

                    // Each "Time" must match yyyy-MM-dd. It is reparsed and shown in the "MM月dd日"
                    // pattern, which drops the year.
                    SimpleDateFormat smf = new SimpleDateFormat("MM月dd日");
                    SimpleDateFormat smfs = new SimpleDateFormat("yyyy-MM-dd");

                    JSONArray jsonArray = response.getJSONArray("data");
                    List<GongGaoInfo> gongGaoInfos = new ArrayList<>();
                    // Items go into a new list handed over only after all of them parse. A bad
                    // field or date throws before setGongGaoInfo, and the adapter keeps its
                    // previous items.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobj = jsonArray.getJSONObject(i);
                        GongGaoInfo gongGaoInfo = new GongGaoInfo();
                        gongGaoInfo.ID = jsonobj.getString("ID");
                        gongGaoInfo.Title = jsonobj.getString("Title");
                        gongGaoInfo.Remark = jsonobj.getString("Remark");
                        gongGaoInfo.Url = jsonobj.getString("Url");
                        gongGaoInfo.Time = smf.format(smfs.parse(jsonobj.getString("Time")));
                        gongGaoInfos.add(gongGaoInfo);
                    }
                    adapter.setGongGaoInfo(gongGaoInfos);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Stops the spinner started by initData or by a pull.
                mRefreshLayout.endRefreshing();
            }
        });

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false here with no request means pulling up never loads anything.
        return false;
    }
}
