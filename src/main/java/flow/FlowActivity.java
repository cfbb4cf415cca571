/*
 * Shows a pull-to-refresh list of flow records for the logged-in employee over a date range, and
 * opens a detail screen for any tapped row. onCreate first zeroes the flow counter in the stored
 * JPushNotify object, saves it and reapplies the launcher badge, then builds the views, wires the
 * listeners and starts the first load. Every reload goes through mRefreshLayout.beginRefreshing,
 * whose callback posts the range to GetFlowInfo and fills FlowAdapter. StartDate and EndDate are
 * shared by the date dialog, the request and the batch screen. A RESULT_OK from the detail or
 * batch screen triggers a reload.
 */
package flow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;
import database.ResultCode;

import database.JPushNotify;
import database.ObjectHelper;

import flow.adapter.FlowAdapter;
import flow.model.FlowInfo;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jpush.JPushShortcutBadger;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.alert.DialogUnit;
import tools.pick.PickDoubleTimeDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;
import tools.util.DateUtil;

public class FlowActivity extends BaseActivity implements BaseImplements,
		BGARefreshLayout.BGARefreshLayoutDelegate {
	private BGARefreshLayout mRefreshLayout;
	private ListView listview;
	private FlowAdapter adapter;
	private ViewGroup choseTime;
	private PickDoubleTimeDialog dialog;

	/**
	 * Unlike the BuKa list, the start default comes from DateUtil.GetLastMonthFirstDayOfMonth,
	 * while the end default still comes from GetLastDayOfMonth.
	 */
	private Date StartDate = DateUtil.GetLastMonthFirstDayOfMonth(), EndDate = DateUtil
			.GetLastDayOfMonth();

	private TextView dateRange;
	private TextView batch;

	/**
	 * Formats the header text, the request JSON and the extras passed to FlowBatchActivity, so all
	 * three work with the same day-only values.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_layout);
		// Runs on each creation of the screen. The flow count is set to 0 and saved under the
		// "jpushnotify" key before the launcher badge count is reapplied.
		JPushNotify notify = iniJPushNotify(this);
		notify.setFlow(0);
		ObjectHelper.saveObject("jpushnotify", notify, FlowActivity.this);
		JPushShortcutBadger.applyCount(FlowActivity.this);
		initBackLayout();
		initViews();
		initListener();
		initData();
	}

	@Override
	public void initViews() {
		listview = (ListView) findViewById(R.id.listview);
		mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
		dateRange = (TextView) findViewById(R.id.dateRange);
		choseTime = (ViewGroup) findViewById(R.id.choseTime);
		batch = (TextView) findViewById(R.id.batch);

		dateRange.setText(dateFormat.format(StartDate) + "~"
				+ dateFormat.format(EndDate));
		adapter = new FlowAdapter(this, empinfo);
		listview.setAdapter(adapter);

		dialog = new PickDoubleTimeDialog(this, 1);
		dialog.setMaxMinDate("2014-01-01 00:00", "2050-01-01 00:00");
		// As in the BuKa list, the callback stores both bounds, updates the header text and
		// reloads through the refresh layout.
		dialog.setOnDoubleTimeDialogClickListener(new PickDoubleTimeDialog.OnPickDoubleTimeDialogClickListener() {

			@Override
			public void onButtonClick(Date stime, Date etime) {
				StartDate = stime;
				EndDate = etime;
				dateRange.setText(dateFormat.format(StartDate) + "~"
						+ dateFormat.format(EndDate));
				mRefreshLayout.beginRefreshing();
			}
		});
	}

	@Override
	public void initListener() {
		// Setting the delegate here must precede initData; otherwise the first beginRefreshing
		// would have no callback to run the load.
		mRefreshLayout.setDelegate(this);
		BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(
				this, true);
		moocStyleRefreshViewHolder
				.setUltimateColor(R.color.custom_imoocstyle);
		moocStyleRefreshViewHolder
				.setOriginalImage(R.drawable.yzt_gray_logo);
		moocStyleRefreshViewHolder.setSpringDistanceScale(0.2f);
		moocStyleRefreshViewHolder.setLoadingMoreText("正在加载更多");
		
		mRefreshLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every tapped row opens the detail screen, with no branching on status. The
				// extras copy the row's fields so the detail screen needs no extra lookup.
				FlowInfo info = adapter.getItem(position);

				Intent intent = new Intent(FlowActivity.this,
						FlowCheckInfoActivity.class);
				intent.putExtra("JQTypeName", info.JQTypeName);
				intent.putExtra("JQType", info.JQTypeName);
				intent.putExtra("StartDate", info.StartDateTime);
				intent.putExtra("EndDate", info.EndDateTime);
				intent.putExtra("Days", info.Days);
				intent.putExtra("Hours", info.Hours);
				intent.putExtra("Reason", info.Reason);
				intent.putExtra("ZhuanWeiTiaoXiu", info.ZhuanWeiTiaoXiu);
				intent.putExtra("EmpName", info.EmpName);
				intent.putExtra("DeptName", info.DeptName);
				intent.putExtra("EmpPhoto",info.EmpPhoto);
				intent.putExtra("GangWei", info.GangWei);
				intent.putExtra("FIndex", info.FIndex);
				intent.putExtra("FlowNum", info.FlowNum);
				intent.putExtra("FlowName", info.FlowName);
				intent.putExtra("FlowStatusName", info.FlowStatusName);
				// Request code EDIT_FLOW reloads the list when the detail screen returns RESULT_OK.
				startActivityForResult(intent, ResultCode.EDIT_FLOW);
			}
		});
		choseTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reseeding with the current range makes the dialog open on the last applied
				// range, not on its own defaults.
				dialog.setTime(StartDate, EndDate);
				dialog.show();
				DialogUnit.setBottomDialog(dialog);
			}
		});

		batch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The batch screen receives the list's range as formatted strings, so it covers
				// the same days. Returning RESULT_OK under BATCH_FLOW reloads this list.
				Intent intent = new Intent(FlowActivity.this,
						FlowBatchActivity.class);
				intent.putExtra("StartDate", dateFormat.format(StartDate));
				intent.putExtra("EndDate", dateFormat.format(EndDate));
				startActivityForResult(intent,ResultCode.BATCH_FLOW);
			}
		});


	}

	@Override
	public void initData() {
		// Starts the header animation and, through the delegate, the first request.
		mRefreshLayout.beginRefreshing();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Only the logged-in EmpID from empinfo is sent, and FlowType is always "1".
		String sendJson = String
				.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"StartDate\":\"%s\",\"EndDate\":\"%s\",\"FlowType\":\"1\"}",
						empinfo.getTicketID(), empinfo.getEmpID(),
						dateFormat.format(StartDate),
						dateFormat.format(EndDate));

		AsyncHttpClientPost.post(FlowActivity.this,
				AsyncHttpApi.GetFlowInfo, sendJson,
				new AsyncHttpClientPost.OnHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject data) {
						try {
							// A missing "data" array or a row lacking any key throws and is only
							// logged below. The adapter is not reset, so rows from the previous
							// load stay on screen.
							JSONArray jarr = data.getJSONArray("data");
							List<FlowInfo> list = new ArrayList<FlowInfo>();
							for (int i = 0; i < jarr.length(); i++) {
								JSONObject obj = jarr.getJSONObject(i);
								FlowInfo info = new FlowInfo();
								info.JQTypeName = obj.getString("JQTypeName");
								info.GangWei = obj.getString("GangWei");
								info.EmpName = obj.getString("EmpName");
								info.Reason = obj.getString("Reason");
								info.FlowNum = obj.getString("FlowNum");
								info.StartDateTime = obj
										.getString("StartDateTime");
								info.EndDateTime = obj
										.getString("EndDateTime");
								info.EmpPhoto=obj.getString("EmpPhoto");
								info.FlowName = obj.getString("FlowName");
								info.DeptName = obj.getString("DeptName");
								info.Days = obj
										.getString("Days");
								info.Hours = obj
										.getString("Hours");
								info.FIndex = obj
										.getString("FIndex");
								info.FlowStatusName = obj.getString("FlowStatusName");
								info.ZhuanWeiTiaoXiu = obj.getString("ZhuanWeiTiaoXiu");
								list.add(info);
							}
							// Reached only when every row parsed. A reply with an empty array
							// hands the adapter an empty list.
							adapter.setFlowInfo(list);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFinish() {
						// Stops the header that beginRefreshing started, so the list can be pulled
						// again.
						mRefreshLayout.endRefreshing();
					}
				});
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		// Returning false declines load-more, so one request covers the whole range.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Both request codes lead to the same reload, and the returned Intent is not read.
			// Other codes and non-OK results are ignored.
			if (requestCode == ResultCode.EDIT_FLOW) {
				mRefreshLayout.beginRefreshing();
			}else if(requestCode==ResultCode.BATCH_FLOW){
				mRefreshLayout.beginRefreshing();
			}
		}
	}
}
