/*
 * Shows one month's attendance figures for the signed-in employee as a grid of name and value
 * cells. onCreate sets up views and listeners, then initData starts a pull-to-refresh whose
 * callback posts ticket, employee ID and month to the KqMonthData endpoint. The reply's data array
 * becomes KqMonthData items handed to the single grid adapter attached in initViews. The month
 * dialog resets nowDay and the title and refreshes again.
 */
package kaoqin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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

import kaoqin.adapter.KqMonthDataAdapter;
import kaoqin.model.KqMonthData;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.alert.DialogUnit;
import tools.pick.PickMonthDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

/**
 * 月度数据
 */

public class KqMonthDataActivity extends BaseActivity implements BaseImplements, BGARefreshLayout.BGARefreshLayoutDelegate {

    private GridView gridView;
    private BGARefreshLayout mRefreshLayout;

    /**
     * Month whose figures are shown; dateFormat formats it for the title and df for the request's
     * Date field.
     */
    private Date nowDay = new Date();
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy年MM月");
    private SimpleDateFormat df=new SimpleDateFormat("yyyy-MM");

    private TextView title,emp;
    private ViewGroup titleLayout;

    private KqMonthDataAdapter adapter;

    private PickMonthDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kqmonth_data_layout);

        initBackLayout();
        initViews();
        initListener();
        // initData must follow initListener, since the refresh it starts calls back only through
        // the delegate registered there.
        initData();
    }

    @Override
    public void initViews() {
        // 1.RefreshLayout
        gridView = (GridView) findViewById(R.id.gridview);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);

        titleLayout = (ViewGroup) findViewById(R.id.titleLayout);
        title = (TextView) findViewById(R.id.title);

        emp = (TextView) findViewById(R.id.emp);

        adapter = new KqMonthDataAdapter(this);
        // The adapter is attached once; later refreshes only replace its contents through
        // setKqMonthData.
        gridView.setAdapter(adapter);

        dialog = new PickMonthDialog(this);
        dialog.setOnMonthDialogClickListener(new PickMonthDialog.OnPickMonthDialogClickListener() {
            @Override
            public void onButtonClick(int which, Date date) {
                // The button index is ignored; beginRefreshing leads to a request that reads this
                // new nowDay.
                KqMonthDataActivity.this.nowDay = date;
                title.setText(dateFormat.format(nowDay));
                mRefreshLayout.beginRefreshing();
            }
        });

        // A role ID of -99 hides the employee entry, so its click listener below cannot be
        // reached.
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
                Intent intent = new Intent(KqMonthDataActivity.this, EmpDataActivity.class);
                // Opens the employee list, passing KqMonthData under the fromActivity extra.
                intent.putExtra("fromActivity", "KqMonthData");
                startActivity(intent);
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
        // The JSON body is formatted by hand from the signed-in user's ticket and ID plus the
        // month from df.
        String param = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"Date\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), df.format(nowDay));
        AsyncHttpClientPost.post(KqMonthDataActivity.this, AsyncHttpApi.KqMonthData, param, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONArray data = json.getJSONArray("data");
                    // A new list per response; if any element lacks Name or Value the exception is
                    // caught before setKqMonthData, so the grid keeps its previous contents.
                    List<KqMonthData> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        KqMonthData item = new KqMonthData();
                        item.Name = jsonObject.getString("Name");
                        item.Value = jsonObject.getString("Value");
                        list.add(item);
                    }
                    adapter.setKqMonthData(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                // Stops the refresh indicator started by beginRefreshing.
                mRefreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, since one request returns the whole month's figures.
        return false;
    }
}
