/*
 * Lists key/value rows for one chosen month in a grid. nowDay holds the month, and initData and
 * the month dialog both set the title from it and call beginRefreshing. The delegate callback then
 * posts the ticket ID, employee ID and month to AsyncHttpApi.XinZi and turns the reply's data
 * array into GongZi rows for the adapter. onFinish ends the refresh, and load-more is never
 * offered.
 */
package wsqm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.alert.DialogUnit;
import tools.pick.PickMonthDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

import wsqm.adapter.GongZiAdapter;
import wsqm.model.GongZi;

public class GongZiActivity extends BaseActivity
		implements BaseImplements, BGARefreshLayout.BGARefreshLayoutDelegate {
	private BGARefreshLayout mRefreshLayout;
	private GridView gridView;
	private GongZiAdapter adapter;
	/**
	 * Only the year and month of nowDay reach the title and the request.
	 */
	private Date nowDay = new Date();
	private PickMonthDialog dialog;
	private TextView title;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
	/**
	 * Zero-padded year and month, the form sent as Monmth in the request body.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");// 设置日期格式

	private ViewGroup titleLayout;
	
	/**
	 * Order matters: initListener uses views found in initViews, and initData starts a refresh
	 * that needs the delegate set in initListener.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsqm_gongzi_layout);
        initBackLayout();
        initViews();
        initListener();
        initData();
    }
    
	@Override
	public void initViews() {
		gridView = (GridView) findViewById(R.id.gridview);
		mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
		titleLayout = (ViewGroup) findViewById(R.id.titleLayout);
		title = (TextView) findViewById(R.id.title);
		adapter = new GongZiAdapter(this);
		gridView.setAdapter(adapter);
		dialog = new PickMonthDialog(this);
		dialog.setOnMonthDialogClickListener(
				new PickMonthDialog.OnPickMonthDialogClickListener() {

					@Override
					public void onButtonClick(int which, Date date) {
						nowDay=date;
						title.setText(dateFormat.format(nowDay));
						mRefreshLayout.beginRefreshing();
					}
				});
	}

	@Override
	public void initListener() {
		mRefreshLayout.setDelegate(this);
		BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(
				this, true);
		moocStyleRefreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
		moocStyleRefreshViewHolder
				.setOriginalImage(R.drawable.yzt_gray_logo);
		moocStyleRefreshViewHolder.setSpringDistanceScale(0.2f);
		moocStyleRefreshViewHolder.setLoadingMoreText("正在加载更多");
		mRefreshLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
		
		
		titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Key names, Monmth included, go to the server exactly as written here.
		String json=String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"Monmth\":\"%s\"}",
				empinfo.getTicketID(),empinfo.getEmpID(),df.format(nowDay));		
		AsyncHttpClientPost.post(GongZiActivity.this,
				AsyncHttpApi.XinZi, json, new AsyncHttpClientPost.OnHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						// If "data" is missing or not an array, getJSONArray throws as well, and
						// the same catch empties the grid.
						try {
							// Every element needs "key" and "value". If one is missing, getString
							// throws and is caught, and the grid is emptied.
							JSONArray jsonArray=response.getJSONArray("data");
							List<GongZi> list=new ArrayList<GongZi>();
							for(int i=0;i<jsonArray.length();i++){
								JSONObject object=jsonArray.getJSONObject(i);
								GongZi gongZi=new GongZi();
								gongZi.key=object.getString("key");
								gongZi.value=object.getString("value");
								list.add(gongZi);
							}
							// Rows go to the adapter only after every element has parsed, so a
							// partial list is never shown.
							adapter.setGongZi(list);
						} catch (Exception e) {
							e.printStackTrace();
							// Emptying rather than keeping the old rows stops the previous month's
							// rows from sitting under the new title.
							adapter.setGongZi(new ArrayList<GongZi>());
						}
					}
					@Override
					public void onFinish() {
						mRefreshLayout.endRefreshing();
					}
				});
	}
	
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		// Returning false declines load-more, because each load replaces the whole month.
		return false;
	}
}
