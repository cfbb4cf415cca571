/*
 * Shows a paged grid of door-access records for one day, optionally filtered by a name or staff
 * number. Three inputs change the query: the date picked from the title, the name entered in the
 * search dialog, and pull-down refresh. Each of them clears list, resets PageIndex to 1 and calls
 * postMJData, while load-more only advances PageIndex. postMJData posts the day, name and page to
 * the server and appends the returned records to list, which MJDataadapter renders. onCreate sends
 * no request; loading starts in onResume through the refresh layout.
 */
package door;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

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
import tools.image.ImageLoader;
import tools.pick.PickTimeDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

public class OnlineDoor3Activity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,View.OnClickListener{
	private OnlineDoor3Activity mContext;
	private GridView gv_item;
	private MJDataadapter adapter;
	private BGARefreshLayout mRefreshLayout;
	/**
	 * PageIndex is the 1-based page number sent with each request, and it goes back to 1 whenever
	 * the query changes.
	 */
	private int PageIndex=1;
	/**
	 * EveryDay is the day being queried, always a yyyy-MM-dd string from SimpleDateFormat;
	 * intiData sets it to today.
	 */
	private String EveryDay;
	private int PageSize=20;
	/**
	 * The list collects every page fetched since the last reset; only refresh, the name search and
	 * a date change clear it.
	 */
	private List<doorUserBean> list = new ArrayList<doorUserBean>();
	private View lay_search;
	private TextView search_edit;
	/**
	 * isshow tracks whether lay_search is visible, so it must stay in step with that visibility;
	 * onClick toggles both and a successful load resets both.
	 */
	private Boolean isshow=false;
	private View bt_name;
	private View bt_gonghao;
	/**
	 * Name is the name or staff-number filter, and an empty string sends an empty filter.
	 */
	private String Name="";
	private TextView title;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinedoor_layout3);
		mContext=this;
		initBackLayout();
		// intiData must run first because intiView writes EveryDay into the title.
		intiData();
		intiView();
	}
	private void intiView() {
		title=(TextView) findViewById(R.id.title);
		title.setOnClickListener(this);
		title.setText(EveryDay);
		mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        mRefreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        mRefreshLayout.setPullDownRefreshEnable(true);
        moocStyleRefreshViewHolder.setOriginalImage(R.drawable.yzt_gray_logo);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.2f);
        moocStyleRefreshViewHolder.setLoadingMoreText("正在加载更多");
        mRefreshLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
		gv_item=(GridView) findViewById(R.id.gv_item);
		adapter=new MJDataadapter();
		gv_item.setAdapter(adapter);
		search_edit=(TextView) findViewById(R.id.search_edit);
		search_edit.setOnClickListener(this);
		lay_search=findViewById(R.id.lay_search);
		
		bt_name=findViewById(R.id.bt_name);
		bt_name.setOnClickListener(this);
		bt_gonghao=findViewById(R.id.bt_gonghao);
		bt_gonghao.setOnClickListener(this);
	}
	
	
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// The page goes back to 1 and the grid is emptied before the request, so the fresh first
		// page is not appended after stale rows.
		PageIndex=1;
		list.clear();
		adapter.notifyDataSetChanged();
		postMJData();
	}
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		// The page number is raised before posting: after the first page, load-more requests
		// PageIndex 2 with PageSize 20 and appends those rows.
		PageIndex++;
		postMJData();
		return false;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title:
			onStartDateClick();
			break;
		case R.id.search_edit:
			// Tapping the search field only shows or hides lay_search; the filter itself is
			// entered through the two buttons.
			if(isshow){
				isshow=false;
				lay_search.setVisibility(View.GONE);
			}else{
				isshow=true;
				lay_search.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bt_name:
			// Both buttons open the same dialog, prefilled with the current search text.
			SetName(bt_name,search_edit.getText().toString());
			break;
		case R.id.bt_gonghao:
			SetName(bt_gonghao,search_edit.getText().toString());
			break;
		}
	}
	
	
	public void SetName(View view,String searchText){
	    final EditText et = new EditText(this);  
	    et.setText(searchText);
	    et.setGravity(Gravity.CENTER);
		new AlertDialog.Builder(this).setTitle("请填写姓名或工号")  
                .setView(et)  
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                       // Confirming stores the entered text as the filter, shows it in the search
                       // field and restarts from page 1; cancelling changes nothing.
                       Name = et.getText().toString();
                       search_edit.setText(Name);
                       list.clear();
                       adapter.notifyDataSetChanged();
           			   PageIndex=1;
           			   postMJData();
                    }  
                })  
                .setNegativeButton("取消", null)  
                .show();  
	}
	
	
	
	private void onStartDateClick() {
		Date mDate = new Date();
		// The picker starts on the day shown in the title; if the title is empty or cannot be
		// parsed, mDate stays at the current time.
		if (!TextUtils.isEmpty(title.getText().toString())) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				mDate = sdf.parse(title.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		PickTimeDialog dateDialog = new PickTimeDialog(mContext, 0);// 打开选择时间
		dateDialog.setMaxMinDate("2014-01-01", "2050-01-01");
		dateDialog.setTime(mDate);
		dateDialog.setTitle("选择开始时间");
		dateDialog.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
			@Override
			public void onButtonClick(int which, Date result) {
				// The title and EveryDay get the same yyyy-MM-dd string, so reopening the picker
				// parses back to the day being queried.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				title.setText(sdf.format(result));
				EveryDay=sdf.format(result);
				list.clear();
				adapter.notifyDataSetChanged();
				PageIndex=1;
				postMJData();
			}
		});
		dateDialog.show();
		DialogUnit.setBottomDialog(dateDialog);
	}
	
	
	private void intiData() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		EveryDay=sdf.format(new Date());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A refresh is started through the layout on each resume, including the first one after
		// onCreate.
		mRefreshLayout.beginRefreshing();
	}
	
	private void postMJData() {
		// JSONObject.quote adds the quotes around Name and escapes any quote or backslash in it;
		// the paging values are sent as strings, e.g. "PageIndex":"2","PageSize":"20".
		String msg="{\"EmpID\":\""+empinfo.getEmpID()+
				"\",\"TicketID\":\""+empinfo.getTicketID()+
				"\",\"EveryDay\":\""+EveryDay+
				"\",\"Name\":"+JSONObject.quote(Name)+
				",\"PagerParam\":{\"PageIndex\":\""+PageIndex+"\",\"PageSize\":\""+PageSize+"\"}}";
		Log.e("postMJData", msg);
		AsyncHttpClientPost.post(mContext, AsyncHttpApi.GetMJData,msg, new AsyncHttpClientPost.OnHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonobj) {
				Log.e("postMJData", jsonobj.toString());
				// A successful response also closes the search panel and resets isshow, so the
				// next tap on the search field opens it again.
				lay_search.setVisibility(View.GONE);
				isshow=false;
				try {
					// Records are appended, not replaced; a missing "data" array, or a record
					// lacking any of the eight keys, throws and keeps only the rows parsed before
					// it.
					JSONArray dataArray =jsonobj.getJSONArray("data");
					for (int i = 0; i < dataArray.length(); i++) {
						Log.e("postMJData", dataArray.length()+"");
						JSONObject dataobj=dataArray.getJSONObject(i);
						doorUserBean bean=new doorUserBean();
						bean.Name=dataobj.getString("Name");
						bean.DeptName=dataobj.getString("DeptName");
						bean.CheckTime=dataobj.getString("CheckTime");
						bean.DeviceName=dataobj.getString("DeviceName");
						bean.InOut=dataobj.getString("InOut");
						bean.photopath=dataobj.getString("photopath");
						bean.temperature=dataobj.getString("temperature");
						bean.temperatureStatu=dataobj.getString("temperatureStatu");
						list.add(bean);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					// The grid is notified on failure too, so it shows whatever was appended
					// before the error.
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFinish() {
				 // The refresh or load-more indicator is stopped here, not in onSuccess.
				 mRefreshLayout.endRefreshing();
			}
		});
	}
	/**
	 * Each grid cell shows the labelled name, department and device, plus the check time, the
	 * in/out value and a photo; a new cell is inflated on every call.
	 */
	class MJDataadapter extends BaseAdapter{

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
			doorUserBean bean=list.get(position);
			View view =getLayoutInflater().inflate(R.layout.gv_dooritem,null);
			TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
			tv_name.setText("姓名:"+bean.getName());
			TextView tv_DeptName=(TextView) view.findViewById(R.id.tv_DeptName);
			tv_DeptName.setText("部门:"+bean.getDeptName());
			TextView tv_DeviceName=(TextView) view.findViewById(R.id.tv_DeviceName);
			tv_DeviceName.setText("设备:"+bean.getDeviceName());
			TextView tv_CheckTime=(TextView) view.findViewById(R.id.tv_CheckTime);
			tv_CheckTime.setText(bean.getCheckTime());
			TextView tv_InOut=(TextView) view.findViewById(R.id.tv_InOut);
			tv_InOut.setText(bean.getInOut());
			ImageView iv_headimg=(ImageView) view.findViewById(R.id.iv_headimg);
			// The photo is loaded from photopath by ImageLoader into iv_headimg, with the given
			// drawable resource passed along.
			ImageLoader.ImageRoundLoader(mContext, bean.getPhotopath(), iv_headimg, 10, R.drawable.headimgurl_card_black_background);
			return view;
		}
	}
	
}
