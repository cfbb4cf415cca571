/*
 * Shows one person's monthly summary as a grid of name/value pairs and reloads it for whichever
 * month is picked. The chosen month lives in nowDay: the month dialog overwrites it and the
 * refresh callback reads it, so the title and the request always carry the same month. Every load
 * goes through the refresh layout. beginRefreshing calls onBGARefreshLayoutBeginRefreshing, which
 * posts the request and hands the parsed rows to KqMonthDataAdapter, and onFinish ends the
 * refresh. onCreate's order matters because initData starts that refresh and needs the views,
 * adapter and delegate to be set up first.
 */
package kaoqin;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;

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

public class KqMonthDataMasterActivity extends BaseActivity implements BaseImplements, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Extras from the launching Intent. EmpID is sent as UserEmpID in each request, and Name is
     * shown in the emp view. Either is null when its extra is absent.
     */
    private String EmpID, Name;

    private GridView gridView;
    private BGARefreshLayout mRefreshLayout;
    private TextView title, emp;

    private PickMonthDialog dialog;
    private KqMonthDataAdapter adapter;

    /**
     * The month currently shown. It starts at the current time and is replaced by the date from
     * the month dialog. Only its year and month reach the title and the request.
     */
    private Date nowDay = new Date();
    /**
     * dateFormat renders the title text and df renders the Date value sent to the server, both
     * from nowDay. For a day in March the title reads the year followed by 年03月, and the request
     * carries the year, a dash and 03.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kqmonth_data_master_layout);

        EmpID = getIntent().getStringExtra("EmpID");
        Name = getIntent().getStringExtra("Name");

        // initViews must run before initListener and initData, because both use the
        // mRefreshLayout, title and dialog it looks up. initData goes last because it starts the
        // first load.
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        title = (TextView) findViewById(R.id.title);
        emp = (TextView) findViewById(R.id.emp);

        emp.setText(Name);

        adapter = new KqMonthDataAdapter(this);
        gridView.setAdapter(adapter);

        dialog = new PickMonthDialog(this);

        // Picking a month stores it, updates the title, then starts a refresh, so the grid is
        // reloaded for that month through the delegate callback.
        dialog.setOnMonthDialogClickListener(new PickMonthDialog.OnPickMonthDialogClickListener() {
            @Override
            public void onButtonClick(int which, Date date) {
                nowDay = date;
                title.setText(dateFormat.format(nowDay));
                mRefreshLayout.beginRefreshing();
            }
        });
    }

    @Override
    public void initListener() {
        // The delegate must be set before initData calls beginRefreshing, since the refresh
        // reaches onBGARefreshLayoutBeginRefreshing only through this delegate.
        mRefreshLayout.setDelegate(this);

        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.yzt_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        // Tapping the month title only opens the picker. A new load happens after a month is
        // chosen in it.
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
        mRefreshLayout.beginRefreshing();
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Builds the body by string formatting. TicketID and EmpID come from empinfo, Date is
        // nowDay in yyyy-MM form, and UserEmpID is the EmpID extra, so the two IDs sent need not
        // match.
        String json = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"Date\":\"%s\",\"UserEmpID\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), df.format(nowDay), EmpID);
        AsyncHttpClientPost.post(this, AsyncHttpApi.KqMonthDataMaster, json, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A missing "data", "Name" or "Value" throws and skips this setKqMonthData;
                    // the catch empties the grid.
                    JSONArray array = jsonObject.getJSONArray("data");
                    List<KqMonthData> datas = new ArrayList<>();

                    // Each array element becomes one KqMonthData, kept in server order. An empty
                    // array yields an empty grid.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject data = array.getJSONObject(i);
                        KqMonthData kqMonthData = new KqMonthData();
                        kqMonthData.Name = data.getString("Name");
                        kqMonthData.Value = data.getString("Value");
                        datas.add(kqMonthData);
                    }
                    adapter.setKqMonthData(datas);
                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.setKqMonthData(new ArrayList<KqMonthData>());
                }
            }

            @Override
            public void onFinish() {
                // Ends the refresh state begun by beginRefreshing, so a later pull or month pick
                // can start a new load.
                mRefreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false declines load-more, so the grid only ever holds the rows of one
        // response.
        return false;
    }
}
