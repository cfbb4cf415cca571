/*
 * Shows a pull-to-refresh list of BuKa records for one employee over a chosen date range, and
 * sends taps to an editor or a review-detail screen. onCreate reads UserEmpID, builds the views,
 * wires the listeners and then starts the first load. Every reload goes through
 * mRefreshLayout.beginRefreshing, which calls back onBGARefreshLayoutBeginRefreshing; that method
 * posts the range and IDs and fills BuKaAdapter from the reply. StartDate, EndDate and UserEmpID
 * are the shared state: the date dialog changes the first two and the employee picker changes the
 * third, and each change is followed by a refresh.
 */
package flow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;
import database.ResultCode;

import empinfo.EmpDataActivity;

import flow.adapter.BuKaAdapter;
import flow.model.BuKaInfo;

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
import tools.pick.PickDoubleTimeDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;
import tools.util.DateUtil;

public class BuKaListActivity extends BaseActivity implements BaseImplements,
		BGARefreshLayout.BGARefreshLayoutDelegate {
	private BGARefreshLayout mRefreshLayout;
	private ListView listview;
	private BuKaAdapter adapter;
	private ViewGroup choseTime;
	private PickDoubleTimeDialog dialog;

	/**
	 * Both bounds go into every request as yyyy-MM-dd and are shown as "start~end" in dateRange.
	 * Only the dialog callback changes them, and it always sets both together.
	 */
	private Date StartDate = DateUtil.GetFirstDayOfMonth(), EndDate = DateUtil
			.GetLastDayOfMonth();

	private TextView dateRange;
	private TextView emp;
	/**
	 * The employee whose records are requested. It is 0 when the launching intent lacks the extra,
	 * and the employee picker's result replaces it.
	 */
	private int UserEmpID;

	/**
	 * Shared by the header text and the request JSON, so only the day is sent: a picked time on
	 * any day is reduced to that day's yyyy-MM-dd.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_buka_list_layout);
		// Read before initData, so the first refresh already asks for the passed employee.
		UserEmpID = getIntent().getIntExtra("UserEmpID", 0);
		initBackLayout();
		initViews();
		// The refresh delegate is set in initListener, so initData must run after it for the first
		// beginRefreshing to reach the load callback.
		initListener();
		initData();
	}

	@Override
	public void initViews() {
		emp = (TextView) findViewById(R.id.emp);
		listview = (ListView) findViewById(R.id.listview);
		mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
		dateRange = (TextView) findViewById(R.id.dateRange);
		choseTime = (ViewGroup) findViewById(R.id.choseTime);

		dateRange.setText(dateFormat.format(StartDate) + "~"
				+ dateFormat.format(EndDate));
		adapter = new BuKaAdapter(this, empinfo);
		listview.setAdapter(adapter);

		dialog = new PickDoubleTimeDialog(this, 1);
		dialog.setMaxMinDate("2014-01-01 00:00", "2050-01-01 00:00");
		// The callback only stores the new range and triggers a refresh; the request itself is
		// built in onBGARefreshLayoutBeginRefreshing.
		dialog.setOnDoubleTimeDialogClickListener(new PickDoubleTimeDialog.OnPickDoubleTimeDialogClickListener() {

			@Override
			public void onButtonClick(Date stime, Date etime) {
				StartDate = stime;
				EndDate = etime;
				dateRange.setText(dateFormat.format(StartDate) + "~"
						+ dateFormat.format(EndDate));
				// Reloading through the layout rather than posting directly keeps a single load
				// path and shows the refresh header.
				mRefreshLayout.beginRefreshing();
			}
		});
		// When the role ID is "-99", the employee picker is hidden, so UserEmpID keeps the value
		// passed in the intent.
		if(empinfo.getRoleID().equals("-99")){
			emp.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListener() {
		mRefreshLayout.setDelegate(this);
		// These are the refresh header settings only; load-more never triggers, because
		// onBGARefreshLayoutBeginLoadingMore returns false.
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
				BuKaInfo info = adapter.getItem(position);

				// Unsubmitted, returned or revoked records open for editing; others show review details
				if (info.IsCheckName.equals("未提交审核")
						|| info.IsCheckName.equals("被回退")
						|| info.IsCheckName.equals("撤销")) {
					Intent intent = new Intent(BuKaListActivity.this,
							BuKaEditActivity.class);
					intent.putExtra("JQTypeName", info.JQTypeName);
					intent.putExtra("JQType", info.JQType);
					intent.putExtra("ID", info.ID);
					intent.putExtra("StartDate", info.StartDateTime);
					intent.putExtra("Reason", info.Reason);
					intent.putExtra("EmpID", info.EmpID);
					intent.putExtra("Name", info.EmpName);
					intent.putExtra("IsCheckName", info.IsCheckName);
					// Request code EDIT_BUKA reloads the list when the editor returns RESULT_OK.
					startActivityForResult(intent, ResultCode.EDIT_BUKA);
				} else if (!TextUtils.isEmpty(info.FIndex)) {
					// Reached only for the other statuses that have a non-empty FIndex. A record
					// whose FIndex is null or empty ignores the tap.
					Intent intent = new Intent(BuKaListActivity.this,
							BuKaCheckInfoActivity.class);
					intent.putExtra("Name", info.EmpName);
					intent.putExtra("JQType", info.JQTypeName);
					intent.putExtra("ID", info.ID);
					intent.putExtra("StartDate", info.StartDateTime);
					intent.putExtra("Reason", info.Reason);
					intent.putExtra("FIndex", info.FIndex);
					intent.putExtra("EmpID", info.EmpID);
					startActivity(intent);
				}

			}
		});

		choseTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is reseeded with the current range on each open, so it starts from
				// the last applied range.
				dialog.setTime(StartDate, EndDate);
				dialog.show();
				DialogUnit.setBottomDialog(dialog);
			}
		});
		emp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BuKaListActivity.this,
						EmpDataActivity.class);
				intent.putExtra("fromActivity", "ChosePeople");
				// Request code CHOSEPEOPLE gets the chosen employee back as an "EmpID" string extra.
				startActivityForResult(intent, ResultCode.CHOSEPEOPLE);
			}
		});
	}

	@Override
	public void initData() {
		// beginRefreshing drives the delegate callback below, which does the actual load.
		mRefreshLayout.beginRefreshing();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Two IDs are sent: EmpID from empinfo and UserEmpID, the employee whose records are
		// listed.
		String sendJson = String
				.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\",\"StartDate\":\"%s\",\"EndDate\":\"%s\"}",
						empinfo.getTicketID(), empinfo.getEmpID(), UserEmpID,
						dateFormat.format(StartDate),
						dateFormat.format(EndDate));

		// Only onSuccess and onFinish are handled here. endRefreshing in onFinish stops the header
		// that beginRefreshing started.
		AsyncHttpClientPost.post(BuKaListActivity.this,
				AsyncHttpApi.GetBuKaList, sendJson,
				new AsyncHttpClientPost.OnHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject data) {
						try {
							// A missing key or a non-array "data" aborts the whole parse, and the
							// list is emptied, so no rows of the previous range or employee stay.
							JSONArray jarr = data.getJSONArray("data");
							List<BuKaInfo> list = new ArrayList<BuKaInfo>();
							// Each array element becomes one BuKaInfo. A row lacking any of these
							// keys throws and jumps to the catch, so none of the rows are shown.
							// For example, with three rows where the second lacks FIndex, the list
							// ends up empty.
							for (int i = 0; i < jarr.length(); i++) {
								JSONObject obj = jarr.getJSONObject(i);
								BuKaInfo info = new BuKaInfo();
								info.JQTypeName = obj.getString("JQTypeName");
								info.JQType = obj.getString("JQType");
								info.GangWei = obj.getString("GangWei");
								info.EmpName = obj.getString("EmpName");
								info.Reason = obj.getString("Reason");
								info.FlowNum = obj.getString("FlowNum");
								info.StartDateTime = obj
										.getString("StartDateTime");
								info.DeptName = obj.getString("DeptName");
								info.FIndex = obj.getString("FIndex");
								info.IsCheckName = obj.getString("IsCheckName");
								info.ID = obj.getString("ID");
								info.EmpID = obj.getString("EmpID");
								list.add(info);
							}
							adapter.setBuKaInfo(list);
						} catch (Exception e) {
							e.printStackTrace();
							adapter.setBuKaInfo(new ArrayList<BuKaInfo>());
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
		// Returning false declines load-more, so the whole date range arrives in one request.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK, such as one from a back press, leaves the list and
		// UserEmpID unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == ResultCode.EDIT_BUKA) {
				mRefreshLayout.beginRefreshing();
			} else if (requestCode == ResultCode.CHOSEPEOPLE) {
				// The picker must return "EmpID" as a decimal integer string. For example, "1024"
				// becomes 1024, and the following refresh sends it as UserEmpID.
				UserEmpID = Integer.parseInt(data.getStringExtra("EmpID"));
				mRefreshLayout.beginRefreshing();
			}
		}
	}
}
