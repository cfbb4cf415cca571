/*
 * Searches employees by text and lets the user replace a found employee's photo, either with the
 * camera or from the album. Nothing loads when the screen opens; the keyboard's search action
 * posts the text and fills the list, or shows the help layout when nothing matches. Tapping a row
 * stores the employee in the static ResultCode.mEmpData, and the camera, picker and cropper
 * results lead to onEmpPhoto, which uploads the image and sets isChange. On leaving, by cancel or
 * by back, the static selection is cleared, and RESULT_OK is returned only if an upload succeeded.
 */
package empinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import base.BaseImplements;

import database.ResultCode;

import empinfo.adapter.DeptInfoSearchAdapter;
import empinfo.model.EmpData;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.alert.ActionDialog;
import tools.alert.DialogUnit;
import tools.camera.CropperActivity;
import tools.camera.TakePhotoActivity;
import tools.hud.SimpleHUD;
import tools.takepic.TakePictureActivity;

public class DeptInfoSearchActivity extends BaseActivity implements BaseImplements{

	private ListView listview;
	private EditText search_edit;
	private DeptInfoSearchAdapter adapter;
	private TextView cancel;
	private ViewGroup helpLayout;
	/**
	 * Set after a successful upload; it decides whether finishClick returns RESULT_OK so that the
	 * calling screen reloads its employees.
	 */
	private boolean isChange;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deptinfo_search_layout);
		initViews();
		initListener();
		initData();
	}
	
	@Override
	public void initViews() {
		listview=(ListView) findViewById(R.id.listview);
		helpLayout=(ViewGroup) findViewById(R.id.help_layout);
		cancel=(TextView) findViewById(R.id.cancel);
		search_edit = (EditText) findViewById(R.id.search_edit);
		adapter=new DeptInfoSearchAdapter(this);
		listview.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishClick();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored before the dialog opens, because the upload reads it later, after the
				// camera or picker returns.
				ResultCode.mEmpData=adapter.getItem(position);
				final ActionDialog dialog = new ActionDialog(DeptInfoSearchActivity.this, R.style.VersionAlert);
				dialog.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
					@Override
					public void onButtonClick(int buttonIndex) {
						dialog.dismiss();
						// Button indexes follow the order of the list built below: 0 is the camera
						// and 1 is the album.
						if(buttonIndex == 0){
							Intent intent = new Intent(DeptInfoSearchActivity.this,TakePhotoActivity.class);
							// The camera screen gets the same 25:35 aspect that the cropper
							// applies to picked images.
							intent.putExtra("aspectratiox",25);
							intent.putExtra("aspectratioy",35);
							startActivityForResult(intent, ResultCode.TAKE_PHOTO);
							overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
						}
						else if(buttonIndex == 1){
							Intent intent = new Intent(DeptInfoSearchActivity.this,TakePictureActivity.class);
							// Only one image may be picked, since only the first one is cropped.
							intent.putExtra("pickcount", 1);
							startActivityForResult(intent, ResultCode.PICK_PHOTO);
							overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
						}
					}
				});
				List<ActionDialog.buttonInfo> buttons = new ArrayList<ActionDialog.buttonInfo>();
				ActionDialog.buttonInfo info = new ActionDialog.buttonInfo();
				info.title = "拍照";
				buttons.add(info);
				ActionDialog.buttonInfo info1 = new ActionDialog.buttonInfo();
				info1.title = "从手机相册选择";
				buttons.add(info1);
				dialog.setButton(buttons);
				dialog.show();
				DialogUnit.setBottomDialog(dialog);
			}
			});
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action runs a query, and returning true consumes it;
				// any other action falls through to the default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					onSearchEmpData(search_edit.getText().toString());
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Nothing is loaded until the first search.
	 */
	@Override
	public void initData() {
		
	}
	
	private void onSearchEmpData(String search){
		SimpleHUD.showLoadingMessage(this, "载入中...", true);
		// the search text is user input, so it is quoted and escaped as a JSON string
		String sData=String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"Search\":%s}", empinfo.getTicketID(),empinfo.getEmpID(),JSONObject.quote(search));
		// Uses the same endpoint as the department employee list, with Search in place of DeptID.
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
						if (obj.has("GangWei")) {
							data.Gangwei = obj.getString("GangWei");
						}
						data.HasPhoto = obj.getInt("HasPhoto");
						list.add(data);
					}
					// When nothing matches, the list is only hidden, not cleared, so earlier rows
					// stay in the adapter.
					if(list.size()>0){
						adapter.setEmpData(list);
						listview.setVisibility(View.VISIBLE);
						helpLayout.setVisibility(View.GONE);
					}
					else{
						listview.setVisibility(View.GONE);
						helpLayout.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// A parse error is logged and leaves the list and the help layout as they
					// were.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				SimpleHUD.dismiss();
			}
		});
	}
	
	private void finishClick(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
		// Clears the shared statics so that no old selection carries into the calling screen.
		ResultCode.empDatas = null;
		ResultCode.mEmpData = null;
		// Without setResult the caller gets RESULT_CANCELED and ignores the return.
		if(isChange){
			setResult(RESULT_OK,this.getIntent());
		}
		this.finish();
		overridePendingTransition(0,0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishClick so the same cleanup and result apply, and returning true
		// stops the default finish.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finishClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void onEmpPhoto(String filepath){
		SimpleHUD.showLoadingMessage(this, "上传中...", true);
		// Expects ResultCode.mEmpData to have been set by the row tap.
		String sData=String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\"}", empinfo.getTicketID(),empinfo.getEmpID(),ResultCode.mEmpData.EmpID);
		AsyncHttpClientPost.post(this, AsyncHttpApi.GetEmpSavePic, filepath,sData, new AsyncHttpClientPost.OnFileUploadResponseHandler() {

			
			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONObject json = response.getJSONObject("data");
					ResultCode.mEmpData.Url = json.getString("url");
					adapter.refEmpData(ResultCode.mEmpData);
					ResultCode.mEmpData = null;
					// Marks the caller's employee list as out of date.
					isChange = true;
					Toast.makeText(DeptInfoSearchActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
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
				Toast.makeText(DeptInfoSearchActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode !=RESULT_OK){
			return;
		}
		if(requestCode == ResultCode.EMPFACE){
			// Only redraws the rows; no new search is run.
			adapter.notifyDataSetChanged();
		}
		else if(requestCode==ResultCode.TAKE_PHOTO){
			// The path comes from the shared ResultCode.imageUri rather than from the result
			// Intent.
			onEmpPhoto(ResultCode.imageUri);
		}
		else if(requestCode == ResultCode.PICK_PHOTO){
			// Only the first picked image is cropped, at 25:35, and it returns as TAKE_PHOTO so
			// that it gets uploaded; an empty list does nothing.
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
