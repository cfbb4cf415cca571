/*
 * Shows one level of a department tree and, where allowed, that department's employees, and lets
 * the user replace an employee's photo. The root screen is started without a "deptnum" extra; it
 * fetches the whole department list once and caches it in DeptDataList. Nested screens are opened
 * by tapping a department; they read their children from that cache and fetch only employees.
 * Tapping an employee stores it in the static ResultCode.mEmpData and opens FaceUniActivity, and
 * the returned activity results then drive either the upload in onEmpPhoto or a reload of the
 * employee list.
 */
package empinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import base.BaseImplements;

import database.ResultCode;

import empinfo.adapter.DeptInfoAdapter;
import empinfo.model.DeptData;
import empinfo.model.DeptDataList;
import empinfo.model.EmpData;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.camera.CropperActivity;
import tools.hud.SimpleHUD;

public class DeptInfoActivity extends BaseActivity implements BaseImplements{

	private TextView mTitle,mRouteTitle;
	private SearchEditText mSearchEditText;
	private ViewGroup routeLayout;
	private ListView mListView;
	private DeptInfoAdapter adapter;
	/**
	 * Shared by every employee tap: the same Intent is reused, so extras set for an earlier launch
	 * stay on it.
	 */
	private Intent intent = new Intent();
	/**
	 * mDeptNum is null only on the root screen, and initData and onActivityResult use that to
	 * choose between the server and the cache.
	 */
	private String mDeptNum,mDeptID;
	private boolean mDeptEnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deptinfo_layout);
		mDeptNum=getIntent().getStringExtra("deptnum");
		mDeptID=getIntent().getStringExtra("deptid");
		mDeptEnable=getIntent().getBooleanExtra("enable",false);
		// The order matters: initViews creates the adapter that initListener and initData use, and
		// initData's callbacks write to the title views.
		initBackLayout();
		initViews();
		initListener();
		initData();
	}
	
	@Override
	public void initViews() {
		mTitle=(TextView) findViewById(R.id.title);
		mRouteTitle=(TextView) findViewById(R.id.routeTitle);
		mSearchEditText=(SearchEditText) findViewById(R.id.search_edit);
		routeLayout=(ViewGroup) findViewById(R.id.routeLayout);
		mListView=(ListView) findViewById(R.id.listview);
		mTitle.setText(getIntent().getStringExtra("title"));
		mRouteTitle.setText(getIntent().getStringExtra("routetitle"));
		adapter=new DeptInfoAdapter(this);
		mListView.setAdapter(adapter);	
	}

	@Override
	public void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Object obj = adapter.getItem(position);
				// The adapter mixes DeptData and EmpData rows, so the exact class picks the
				// branch; any row that is not a DeptData is cast as an employee.
				if(obj.getClass() == DeptData.class){
					DeptData deptdata = (DeptData)obj;
					// Departments with no people are not opened.
					if(deptdata.RenShu > 0){
						Intent intent = new Intent(DeptInfoActivity.this,DeptInfoActivity.class);
						intent.putExtra("deptnum", deptdata.DeptNum);
						intent.putExtra("deptid", deptdata.DeptID);
						intent.putExtra("title", deptdata.DeptName);
						// Access is inherited downward: once a parent is enabled every child
						// screen is enabled, and otherwise the child's own Enable flag applies.
						if(mDeptEnable){
							intent.putExtra("enable", mDeptEnable);
						}
						else {
							intent.putExtra("enable", deptdata.Enable);
						}
						// Builds the breadcrumb: with an empty route and department Sales the
						// child gets "Sales", and with route "HQ" it gets "HQ > Sales".
						if(TextUtils.isEmpty(mRouteTitle.getText().toString())){
							intent.putExtra("routetitle", deptdata.DeptName);
						}
						else{
							intent.putExtra("routetitle", mRouteTitle.getText().toString()+" > "+deptdata.DeptName);
						}
						startActivity(intent);
					}
				}
				else {
					// The chosen employee goes into a static so that onEmpPhoto can read its EmpID
					// when the result comes back, and the request code TAKE_PHOTO routes that
					// result to the upload.
					ResultCode.mEmpData=(EmpData)obj;
					intent.putExtra("Url", ResultCode.mEmpData.Url);
					intent.setClass(DeptInfoActivity.this, FaceUniActivity.class);
					startActivityForResult(intent, ResultCode.TAKE_PHOTO);
				}
			}
		});
		mSearchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeptInfoActivity.this,DeptInfoSearchActivity.class);
				// Requested as EMP_PHOTO_REF, so a RESULT_OK from the search screen, which it
				// sends only after an upload there, reloads this screen's employees.
				startActivityForResult(intent, ResultCode.EMP_PHOTO_REF);
				overridePendingTransition(0,0);
			}
		});
	}

	@Override
	public void initData() {
		// Only the root screen calls the server; child screens take from the list cached in
		// DeptDataList, keyed by their own deptnum.
		if (mDeptNum == null) {
			initDeptData();
		} else {
			List<DeptData> list = DeptDataList.GetDeptData(mDeptNum);
			adapter.addDeptData(list);
			if (mDeptEnable) {
				// Passing true shows the loading HUD here, since no other request is running on a
				// child screen.
				initEmpData(mDeptID,true);
			}
		}
	}
	
	private void initDeptData(){
		SimpleHUD.showLoadingMessage(this, "载入中...", true);
		String sData=String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}", empinfo.getTicketID(),empinfo.getEmpID());
		AsyncHttpClientPost.post(this, AsyncHttpApi.GetDeptInfo, sData, new AsyncHttpClientPost.OnHttpResponseHandler() {
			
			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray array = response.getJSONArray("data");
					List<DeptData> datalist = new ArrayList<DeptData>();
					for(int i=0; i<array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						DeptData data = new DeptData();
						data.DeptName = obj.getString("DeptName");
						data.DeptNum = obj.getString("DeptNum");
						data.DeptID = obj.getString("DeptID");
						// getString, getInt and getBoolean throw if a key is missing or has the
						// wrong type; the catch below then leaves the cache and the adapter
						// untouched for the whole response.
						data.RenShu = obj.getInt("RenShu");
						data.Enable = obj.getBoolean("Enable");
						datalist.add(data);
						// The entry with an empty DeptNum is taken as the root: it names the
						// screen and starts the route. If it is enabled, its employees are loaded
						// with false, because the HUD is already showing.
						if(data.DeptNum.equals("")){
							mTitle.setText(data.DeptName);
							mRouteTitle.setText(data.DeptName);
							if(data.Enable){
								initEmpData(data.DeptID,false);
							}
						}
					}
					// The cache is replaced only after every entry has parsed; the top level is
					// then read back from it with an empty key.
					DeptDataList.dataList = new ArrayList<DeptData>();
					DeptDataList.dataList.addAll(datalist);
					
					List<DeptData> list = DeptDataList.GetDeptData("");
					adapter.addDeptData(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				// Runs after success or failure, so the HUD is hidden either way; when two
				// requests are in flight, the first one to finish hides it.
				SimpleHUD.dismiss();
			}
		});
	}
	
	/**
	 * The dismiss flag decides whether the HUD is shown; onFinish always hides it.
	 */
	private void initEmpData(String deptid,boolean dismiss){
		if(dismiss){
			SimpleHUD.showLoadingMessage(this, "载入中...", true);
		}
		String sData=String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"DeptID\":\"%s\"}", empinfo.getTicketID(),empinfo.getEmpID(),deptid);
		AsyncHttpClientPost.post(this, AsyncHttpApi.GetEmpRenPic, sData, new AsyncHttpClientPost.OnHttpResponseHandler() {
			
			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray array = response.getJSONArray("data");
					List<EmpData> list = new ArrayList<EmpData>();
					for(int i=0; i<array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						EmpData data = new EmpData();
						data.EmpID = obj.getString("EmpID");
						data.Name = obj.getString("Name");
						data.Url = obj.getString("Url");
						// GangWei is optional and stays unset when absent, while the other keys
						// are required.
						if (obj.has("GangWei")) {
							data.Gangwei = obj.getString("GangWei");
						}
						data.HasPhoto = obj.getInt("HasPhoto");
						list.add(data);
					}
					adapter.addEmpData(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				SimpleHUD.dismiss();
			}
		});
	}
	
	/**
	 * Expects ResultCode.mEmpData to have been set by the employee tap; its EmpID names whose
	 * photo is replaced.
	 */
	private void onEmpPhoto(String filepath){
		SimpleHUD.showLoadingMessage(this, "上传中...", true);
		String sData=String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\"}", empinfo.getTicketID(),empinfo.getEmpID(),ResultCode.mEmpData.EmpID);
		AsyncHttpClientPost.post(this, AsyncHttpApi.GetEmpSavePic, filepath,sData, new AsyncHttpClientPost.OnFileUploadResponseHandler() {

			
			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONObject json = response.getJSONObject("data");
					// The server's new url replaces the employee's Url so the adapter row can show
					// the new photo, and the shared selection is then cleared.
					ResultCode.mEmpData.Url = json.getString("url");
					adapter.refEmpData(ResultCode.mEmpData);
					ResultCode.mEmpData = null;
					Toast.makeText(DeptInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onProgress(float progress) {
				
			}
			
			@Override
			public void onFinish() {
				SimpleHUD.dismiss();
			}
			
			@Override
			public void onError(String message) {
				Toast.makeText(DeptInfoActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed child screen changes nothing.
		if(resultCode !=RESULT_OK){
			return;
		}
		if(requestCode==ResultCode.EMPFACE||requestCode==ResultCode.EMP_PHOTO_REF){
			if(mDeptNum == null){
				// The root screen has no mDeptID, so a fixed id is sent in its place.
				initEmpData("0",true);
			}
			else{
				initEmpData(mDeptID,true);
			}
		}
		else if(requestCode==ResultCode.TAKE_PHOTO){
			// The image path comes from the shared ResultCode.imageUri, not from the result
			// Intent.
			onEmpPhoto(ResultCode.imageUri);
		}
		else if(requestCode == ResultCode.PICK_PHOTO){
			// Only the first picked image is used, and an empty list does nothing. The image is
			// cropped at a fixed 25:35 aspect, and the crop result comes back as TAKE_PHOTO, which
			// then uploads it.
			List<String> puclist = (List<String>) data.getSerializableExtra("imagelist");
			if(puclist.size()>0){
				Intent intent1 = new Intent(this, CropperActivity.class);
				intent1.putExtra("uri", "file://"+puclist.get(0));
				intent1.putExtra("base64", false);
				intent1.putExtra("fixedAspectratio", true);
				intent1.putExtra("aspectratiox", 25);
				intent1.putExtra("aspectratioy", 35);
				startActivityForResult(intent1, ResultCode.TAKE_PHOTO);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
			}
		}
	}
}
