/*
 * Lists one department's attendance-exception rows over a date range, page by page, in a
 * pull-to-refresh list. onCreate reads the department and dates from the launching intent, builds
 * the views, then requests page 1. getycryInfo posts a query built from the search box and date
 * buttons, and appends the answer's rows to list, which YCRYadapter reads. A refresh, from a pull
 * or the query button, resets to page 1 and clears the list first; loading more raises PageIndex
 * and appends. The requests counter keeps stale answers out.
 */
package kaoqin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

import kaoqin.model.YcRyBean;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.pick.PickTimeDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

/**
 * 全部部门考勤 统计异常人员
 */
public class DeptKqYcRyTotalActivity extends BaseActivity  implements  BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {


    private DeptKqYcRyTotalActivity mContext;
    private BGARefreshLayout mRefreshLayout;
    private Intent intent;
    private String endtime;
    private String starttime;
    private String DeptID;
    private Button bt_start, bt_end, bt_item;
    /**
     * One picker serves both date buttons. Each click replaces its listener, so the chosen date
     * goes to the button clicked last.
     */
    private PickTimeDialog dialog;
    private SimpleDateFormat df;
    private EditText search_edit;
    private YCRYadapter adapter;
    private int PageIndex = 1;
    private int PageSize = 20;
    private ListView lv_item;
    /**
     * Shared by getycryInfo, which appends, the refresh handler, which clears, and the adapter,
     * which reads it.
     */
    private List<YcRyBean> list = new ArrayList<>();
    // Counts the requests sent; only the answer to the latest one fills the list.
    private int requests = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kqdata_error_tjry_layout);
        mContext = this;
        df = new SimpleDateFormat("yyyy-MM-dd");
        dialog = new PickTimeDialog(mContext, 1);
        initBackLayout();
        // Order matters: intiView copies starttime and endtime into the buttons, and getycryInfo
        // reads those buttons and the search box, so each must already exist.
        intiData();
        intiView();
        getycryInfo();
    }

    private void intiData() {
        intent = getIntent();
        endtime = intent.getStringExtra("endtime");
        starttime = intent.getStringExtra("starttime");
        DeptID = intent.getStringExtra("DeptID");
    }

    private void getycryInfo() {
        // Start and End come from the button text, so a date picked in the dialog overrides the
        // intent's value. Only Name goes through JSONObject.quote, which escapes quotes in the
        // search text. Paging numbers are sent as strings; for example, page 2 gives
        // "PageIndex":"2","PageSize":"20".
        String Msg = "{\"EmpID\":\"" + empinfo.getEmpID() + "\",\"TicketID\":\"" + empinfo.getTicketID() + "\",\"DeptID\":\"" + DeptID + "\",\"Name\":" + JSONObject.quote(search_edit.getText().toString()) + ",\"Start\":\"" + bt_start.getText() + "\",\"End\":\"" + bt_end.getText() + "\",\"PagerParam\":{\"PageIndex\":\"" + PageIndex + "\",\"PageSize\":\"" + PageSize + "\"}}";
        Log.e("getycryInfo",Msg);
        // Example: a refresh sends request 3 while request 2 is still pending; when 2 answers,
        // requests is already 3, so its rows are dropped.
        final int request = ++requests;
        AsyncHttpClientPost.post(mContext, AsyncHttpApi.DeptKqYcRyTotal, Msg, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.e("getycryInfo",object.toString());
                if (request != requests) {
                    // A refresh was sent after this request; its answer replaces these rows.
                    return;
                }
                try {
                    // A missing "data" array or row field throws JSONException. Rows added before
                    // it stay in the list, and the catch still notifies so they appear.
                    JSONArray jsonArray = object.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jb = jsonArray.getJSONObject(i);
                        YcRyBean bean = new YcRyBean();
                        bean.EmpName = jb.getString("EmpName");
                        bean.EveryDay = jb.getString("EveryDay");
                        bean.flagResualt = jb.getString("flagResualt");
                        bean.dksjd = jb.getString("dksjd");
                        bean.WeekDay = jb.getString("WeekDay");
                        bean.sbsjduan = jb.getString("sbsjduan");
                        list.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // Runs for dropped answers too, since the staleness check sits inside onSuccess,
                // so the spinner still stops.
                mRefreshLayout.endRefreshing();
            }
        });

    }

    private void intiView() {
        bt_start = (Button) findViewById(R.id.bt_start);
        bt_start.setText(starttime);
        bt_start.setOnClickListener(this);
        bt_end = (Button) findViewById(R.id.bt_end);
        bt_end.setText(endtime);
        bt_end.setOnClickListener(this);
        bt_item = (Button) findViewById(R.id.bt_item);
        bt_item.setOnClickListener(this);
        search_edit = (EditText) findViewById(R.id.search_edit);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        mRefreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        mRefreshLayout.setPullDownRefreshEnable(true);
        refreshViewHolder.setOriginalImage(R.drawable.yzt_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        lv_item = (ListView) findViewById(R.id.listview);
        adapter = new YCRYadapter();
        lv_item.setAdapter(adapter);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        //刷新
        PageIndex = 1;
        // Clearing and notifying before the request empties the screen at once, since getCount
        // reads list.size(); page 1 rows then arrive into an empty list.
        list.clear();
        adapter.notifyDataSetChanged();
        getycryInfo();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The next page is appended to the rows already in list.
        PageIndex += 1;
        getycryInfo();
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_end) {
            // The picker is bounded from "2014-01-01 00:00" to today and opens on today, not on
            // the button's current date. Picking only changes the button text; nothing is fetched
            // until bt_item is pressed.
            dialog.setMaxMinDate("2014-01-01 00:00", df.format(new Date()));
            dialog.setTime(new Date());
            dialog.setTitle("选择日期");
            dialog.show();
            dialog.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
                @Override
                public void onButtonClick(int which, Date time) {
                    bt_end.setText(df.format(time));

                }
            });
        } else if (id == R.id.bt_item) {
            // Goes through the refresh layout, so its delegate callback resets the page and clears
            // the list before the new query.
            mRefreshLayout.beginRefreshing();
        } else if (id == R.id.bt_start) {
            dialog.setMaxMinDate("2014-01-01 00:00", df.format(new Date()));
            dialog.setTime(new Date());
            dialog.setTitle("选择日期");
            dialog.show();
            dialog.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
                @Override
                public void onButtonClick(int which, Date time) {
                    bt_start.setText(df.format(time));

                }
            });
        }
    }


    class YCRYadapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows the shared list, so every append or clear needs
            // notifyDataSetChanged to show.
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
            YcRyBean ycrybean = list.get(position);
            // A new row view is inflated for each position and filled from the bean at that index.
            View view = getLayoutInflater().inflate(R.layout.lv_kqycryitem, null);
            ((TextView) view.findViewById(R.id.tv_EmpName)).setText(ycrybean.getEmpName());
            ((TextView) view.findViewById(R.id.tv_EveryDay)).setText(ycrybean.getEveryDay());
            ((TextView) view.findViewById(R.id.tv_dksjd)).setText(ycrybean.getDksjd());
            ((TextView) view.findViewById(R.id.tv_flagResualt)).setText(ycrybean.getFlagResualt());
            ((TextView) view.findViewById(R.id.tv_WeekDay)).setText(ycrybean.getWeekDay());
            ((TextView) view.findViewById(R.id.tv_sbsjduan)).setText(ycrybean.getSbsjduan());
            return view;
        }
    }
}
