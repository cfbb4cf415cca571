/*
 * Lists departments that match a name filter and a start/end date range, with two counts per
 * department, 20 rows per page. Each load posts a JSON body to DeptKqYcTotal and appends the
 * returned rows to the shared list, which the inner adapter draws. Pull-down refresh or the
 * bt_item button clears the list and fetches page 1. Load-more asks for the next page. The
 * requests counter drops any answer that is not from the latest request. Tapping a row opens
 * DeptKqYcRyTotalActivity with that department's DeptID and the chosen dates.
 */
package kaoqin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kaoqin.model.KqYcDepBean;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.pick.PickTimeDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

public class KqDataErrorTjActivity extends BaseActivity implements View.OnClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate, AdapterView.OnItemClickListener {

    private KqDataErrorTjActivity mContext;
    private Button bt_start;
    private Button bt_end;
    private Button bt_item;
    private EditText search_edit;
    private BGARefreshLayout mRefreshLayout;
    private ListView lv_item;

    // handler data
    private int PageIndex = 1;
    private int PageSize = 20;

    private Depadapter adapter;
    private PickTimeDialog dialog;

    /**
     * Formats both the button labels and the picker's upper bound. getBM sends the button text as
     * is, so this pattern is also the date format the server receives.
     */
    private SimpleDateFormat df;
    private Intent intent;
    /**
     * These mirror the button labels and are updated whenever a date is picked. onItemClick
     * forwards them to the next screen.
     */
    private String starttime;
    private String endtime;
    /**
     * Backs both the adapter and onItemClick. Answers only ever append to it; it is emptied only
     * in onBGARefreshLayoutBeginRefreshing.
     */
    private List<KqYcDepBean> list = new ArrayList<KqYcDepBean>();
    // Counts the requests sent; only the answer to the latest one fills the list.
    private int requests = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kqdata_error_tj_layout);
        mContext = this;
        df = new SimpleDateFormat("yyyy-MM-dd");
        dialog = new PickTimeDialog(mContext, 1);
        initBackLayout();
        // intiView must run before intiData, because getBM reads the search field and date buttons
        // and fills the adapter that intiView creates.
        intiView();
        intiData();

    }

    private void intiData() {
        // The launching Intent is kept so that onItemClick can reuse it, which carries its
        // existing extras on to the next screen.
        intent = this.getIntent();
        getBM();
    }

    /**
     * Builds the body by string concatenation. Only DeptName goes through JSONObject.quote, which
     * adds the surrounding quotes and escapes any quote or backslash typed into the search box.
     * Start and End are the button texts, so on first open both are today, with PageIndex "1" and
     * PageSize "20", both sent as strings.
     */
    private void getBM() {
        // 部门名称经过转义，避免破坏请求JSON
        String json = "{\"EmpID\":\"" + empinfo.getEmpID() + "\"," + "\"TicketID\":\"" + empinfo.getTicketID() + "" +
                "\",\"DeptName\":" + JSONObject.quote(search_edit.getText().toString()) + "," +
                "\"Start\":\"" + bt_start.getText() + "\"," +
                "\"End\":\"" + bt_end.getText() + "\"," +
                "\"PagerParam\":{\"PageIndex\":\"" + PageIndex + "\",\"PageSize\":\"" + PageSize + "\"}}";
        Log.e("getBM", json);
        // Example: a load-more sends request 3, then a refresh sends request 4. When answer 3
        // arrives, 3 != 4, so it is ignored and the cleared list is filled only by answer 4.
        final int request = ++requests;
        AsyncHttpClientPost.post(mContext, AsyncHttpApi.DeptKqYcTotal, json,
                new AsyncHttpClientPost.OnHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.e("getBM", response.toString());
                        if (request != requests) {
                            // A refresh was sent after this request; its answer replaces these rows.
                            return;
                        }
                        try {
                            // getString throws on a missing key, so one incomplete row stops
                            // parsing of the rest of the page; the rows read before it are shown.
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                KqYcDepBean bean = new KqYcDepBean();

                                bean.DeptFullName = obj.getString("DeptFullName");
                                bean.DeptID = obj.getString("DeptID");
                                bean.DeptNum = obj.getString("DeptNum");
                                bean.RsTotal = obj.getString("RsTotal");
                                bean.RsYcTotal = obj.getString("RsYcTotal");
                                // Rows are appended, never replacing old ones, so a load-more adds
                                // page 2's rows below page 1's.
                                list.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Notifying here as well shows any rows that were added before the
                            // failing one.
                            adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Stops the refresh header's animation once the request is done.
                        mRefreshLayout.endRefreshing();
                    }
                });
    }

    private void intiView() {
        bt_start = (Button) findViewById(R.id.bt_start);
        // Both dates default to today, so the first query covers a single day.
        bt_start.setText(df.format(new Date()));
        bt_start.setOnClickListener(this);
        starttime = bt_start.getText().toString();
        bt_end = (Button) findViewById(R.id.bt_end);
        bt_end.setText(df.format(new Date()));
        endtime = bt_end.getText().toString();
        bt_end.setOnClickListener(this);
        bt_item = (Button) findViewById(R.id.bt_item);
        bt_item.setOnClickListener(this);
        search_edit = (EditText) findViewById(R.id.search_edit);

        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        mRefreshLayout.setDelegate(this);
        // 为BGARefreshLayout 设置自定义的下拉刷新和上拉加载更多的Holder
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);         // 设置下拉刷新和上拉加载更多的风格
        mRefreshLayout.setPullDownRefreshEnable(true);
        refreshViewHolder.setOriginalImage(R.drawable.yzt_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        lv_item = (ListView) findViewById(R.id.listview);
        adapter = new Depadapter();
        lv_item.setAdapter(adapter);
        lv_item.setOnItemClickListener(this);

        // The empty view is added to the refresh layout and handed to the ListView, which shows it
        // whenever the list has no rows, e.g. right after a refresh clears it.
        View emptyView = this.getLayoutInflater().inflate(R.layout.lay_empty_layout, mRefreshLayout, false);
        mRefreshLayout.addView(emptyView);
        lv_item.setEmptyView(emptyView);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the list by position directly, because the adapter's getItem always returns null.
        KqYcDepBean bean = list.get(position);
        intent.putExtra("DeptID", bean.getDeptID());
        intent.putExtra("starttime", starttime);
        intent.putExtra("endtime", endtime);
        intent.setClass(mContext, DeptKqYcRyTotalActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                // Limits the pick to the range from 2014-01-01 00:00 up to today. setTime opens
                // the picker at today, whatever the button currently shows.
                dialog.setMaxMinDate("2014-01-01 00:00", df.format(new Date()));
                dialog.setTime(new Date());
                dialog.setTitle("选择日期");
                dialog.show();
                // One dialog serves both buttons, so its listener is replaced on every tap and a
                // pick updates only the button tapped last. Picking a date does not reload the
                // list; bt_item or a pull-down does.
                dialog.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
                    @Override
                    public void onButtonClick(int which, Date date) {
                        bt_start.setText(df.format(date));
                        starttime = bt_start.getText().toString();
                    }
                });
                break;
            case R.id.bt_end:
                dialog.setMaxMinDate("2014-01-01 00:00", df.format(new Date()));
                dialog.setTime(new Date());
                dialog.setTitle("选择日期");
                dialog.show();
                dialog.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
                    @Override
                    public void onButtonClick(int which, Date date) {
                        bt_end.setText(df.format(date));
                        endtime = bt_end.getText().toString();
                    }
                });
                break;
            case R.id.bt_item:
                // Starts the refresh layout's refresh as if the user had pulled down, which leads
                // to onBGARefreshLayoutBeginRefreshing and a fresh page-1 query with the current
                // filter and dates.
                mRefreshLayout.beginRefreshing();
                break;
        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        PageIndex = 1;
        // The old rows are cleared and the list redrawn before the request is sent, so stale rows
        // vanish at once. The answer then appends into the empty list.
        list.clear();
        adapter.notifyDataSetChanged();
        getBM();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Moves to the next page. Its rows are appended after the ones already shown, e.g. rows 21
        // to 40 after the first 20.
        PageIndex++;
        getBM();
        return false;
    }

    /**
     * Reads the activity's list directly, so its count always matches the number of rows loaded so
     * far.
     */
    class Depadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KqYcDepBean bean = list.get(position);
            // A new row view is inflated on every call and convertView is not reused.
            View etView = getLayoutInflater().inflate(R.layout.lv_kqycdep_item, null);
            TextView tv_depfullname = (TextView) etView.findViewById(R.id.tv_depfullname);
            tv_depfullname.setText(bean.getDeptFullName());
            TextView tv_rsyctotal = (TextView) etView.findViewById(R.id.tv_rsyctotal);
            // Shows the count pair as "RsYcTotal/RsTotal", e.g. 3 and 20 give "3/20".
            tv_rsyctotal.setText(bean.getRsYcTotal() + "/" + bean.getRsTotal());
            return etView;
        }
    }
}
