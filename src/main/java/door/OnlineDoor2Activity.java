/*
 * Lists the doors the server returns for the signed-in employee, and opens one when its grid cell
 * is tapped. onCreate starts GetOnlineDoor. Its callback rebuilds the shared list of doorBean and
 * refreshes both the list view and the grid, because both adapters read that one list by position.
 * A grid tap takes the bean at that position and posts it to the self-open-door endpoint, then
 * shows the server's "msg" text as a toast. Requests carry the ticket and employee IDs from
 * empinfo, which is inherited from BaseActivity.
 */
package door;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineDoor2Activity extends BaseActivity {
	private OnlineDoor2Activity mContext;
	private ListView lv_item;
	private Dooradapter adapter;
	/**
	 * This list is the only data source for both adapters, so position N in either view is
	 * list.get(N).
	 */
	private List<doorBean> list = new ArrayList<doorBean>();
	private GridView gv_item;
	private Dooradapter2 adapter2;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinedoor_layout2);
		mContext=this;
		initBackLayout();
		// The request starts before intiView creates the adapters, and its callback calls
		// notifyDataSetChanged on both, so it relies on the response arriving after onCreate has
		// finished.
		intiData();
		intiView();
	}
	private void intiView() {
		lv_item=(ListView) findViewById(R.id.lv_item);
		adapter=new Dooradapter();
		lv_item.setAdapter(adapter);
		
		gv_item=(GridView) findViewById(R.id.gv_item);
		adapter2=new Dooradapter2();
		gv_item.setAdapter(adapter2);
		
		gv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Grid positions match list indexes because Dooradapter2 counts and renders list
				// directly.
				doorBean bean=list.get(position);
				OnlineOpenDoor(bean);
			}
		});
	}
	
	private void intiData() {
		GetOnlineDoor();
	}
	
	private void OnlineOpenDoor(doorBean bean) {
		// The door key joins type, ID and door number with underscores: Type "A", ID "3" and drno
		// "1" give "A_3_1".
		String Door= bean.getType()+"_"+bean.getID()+"_"+bean.drno;
		String msg=String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"Door\":\"%s\"}",
				empinfo.getTicketID(),empinfo.getEmpID(),Door);
		Log.e("OnlineOpenDoor", msg);
		AsyncHttpClientPost.post(mContext, AsyncHttpApi.GetOnlineSelfOpenDoor,msg, new AsyncHttpClientPost.OnHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonobj) {
				Log.e("OnlineOpenDoor", jsonobj.toString());
				try {
					// If the response has no "msg" key, getString throws, the toast is skipped and
					// the exception is only printed.
					Toast.makeText(mContext, jsonobj.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
			}
		});
	}
	
	private void GetOnlineDoor() {
		String msg=String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}",
				empinfo.getTicketID(),empinfo.getEmpID());
		Log.e("GetOnlineDoor", msg);
		AsyncHttpClientPost.post(mContext, AsyncHttpApi.GetOnlineDoor,msg, new AsyncHttpClientPost.OnHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonobj) {
				// The list is cleared before parsing, so each successful response replaces the
				// previous set instead of adding to it.
				list.clear();
				Log.e("GetOnlineDoor", jsonobj.toString());
				try {
					// A missing or non-array "data" throws here and leaves the list empty.
					JSONArray dataArray =jsonobj.getJSONArray("data");
					Log.e("GetOnlineDoor", dataArray.length()+"");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataobj=dataArray.getJSONObject(i);
						doorBean bean=new doorBean();
						// Each of the five keys is required: getString throws on a missing key,
						// which stops the loop at that record and keeps only the beans read before
						// it.
						bean.Type=dataobj.getString("Type");
						bean.ID=dataobj.getString("ID");
						bean.SN=dataobj.getString("SN");
						bean.drname=dataobj.getString("drname");
						bean.drno=dataobj.getString("drno");
						list.add(bean);
					}
					
					adapter.notifyDataSetChanged();
					adapter2.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					// Both views are also notified on failure, so they stay in step with the
					// cleared or partly filled list.
					adapter.notifyDataSetChanged();
					adapter2.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFinish() {
			}
		});
	}
	/**
	 * Each ListView row shows all five bean fields, and a new row is inflated on every call.
	 */
	class Dooradapter extends BaseAdapter{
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
			doorBean bean=list.get(position);
			View view =getLayoutInflater().inflate(R.layout.lv_dooritem,null);
			TextView tv_Type=(TextView) view.findViewById(R.id.tv_Type);
			tv_Type.setText(bean.getType());
			TextView tv_ID=(TextView) view.findViewById(R.id.tv_ID);
			tv_ID.setText(bean.getID());
			TextView tv_SN=(TextView) view.findViewById(R.id.tv_SN);
			tv_SN.setText(bean.getSN());
			TextView tv_drname=(TextView) view.findViewById(R.id.tv_drname);
			tv_drname.setText(bean.getDrname());
			TextView tv_drno=(TextView) view.findViewById(R.id.tv_drno);
			tv_drno.setText(bean.getDrno());
			
			return view;
		}
	}
	
	/**
	 * Each grid cell shows the door name with an icon drawn above the text.
	 */
	class Dooradapter2 extends BaseAdapter{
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
			doorBean bean=list.get(position);
			View view =getLayoutInflater().inflate(R.layout.lv_dooritem2,null);
			TextView tv_drname=(TextView) view.findViewById(R.id.tv_drname);
			// Door icons cycle with the item position
			Drawable nav_icon = null;
			// Position 7 gives 7 % 5 = 2, so ic_door3; position 5 wraps back to ic_door1.
			switch (position%5) {
			case 0:
				nav_icon=getResources().getDrawable(R.drawable.ic_door1);
				break;
			case 1:
				nav_icon=getResources().getDrawable(R.drawable.ic_door2);
				break;
			case 2:
				nav_icon=getResources().getDrawable(R.drawable.ic_door3);
				break;
			case 3:
				nav_icon=getResources().getDrawable(R.drawable.ic_door4);
				break;
			case 4:
				nav_icon=getResources().getDrawable(R.drawable.ic_door5);
				break;
			case 5:
				nav_icon=getResources().getDrawable(R.drawable.ic_door6);
				break;
			}
			// setCompoundDrawables uses the bounds already set on the drawable, so they are set to
			// its intrinsic size first; without this the icon has empty bounds and does not
			// appear.
			nav_icon.setBounds(0, 0, nav_icon.getIntrinsicWidth(), nav_icon.getIntrinsicHeight());
			tv_drname.setText(bean.getDrname());
			// Putting the icon in the top slot places it above the name.
			tv_drname.setCompoundDrawables(null, nav_icon, null, null);
			return view;
		}
	}
}
