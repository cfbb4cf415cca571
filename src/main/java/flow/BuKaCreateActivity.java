/*
 * Lets a user fill in and send a 补卡 request: a type fetched from the server, a start time, a
 * reason of up to 1000 characters and up to two photo attachments sent as Base64. Sending takes
 * two server steps. onSubmitClick posts the form and stores the returned source ID in SourceID.
 * The reply then either ends with a message or opens a flow-template picker, and onSubmitFlow
 * posts the chosen template with that same SourceID. While SourceID is non-zero, leaving the
 * screen or changing applicant goes through finishClick, which posts a FlowCallback and resets
 * SourceID to 0 once the server answers.
 */
package flow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import base.BaseImplements;

import database.ResultCode;

import empinfo.EmpDataActivity;

import flow.model.FlowEmpInfo;
import flow.model.FlowTemplate;
import flow.model.QJTypeModel;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.alert.ActionDialog;
import tools.alert.DialogUnit;
import tools.camera.TakePhotoActivity;
import tools.hud.SimpleHUD;
import tools.pick.PickFlowDialog;
import tools.pick.PickTimeDialog;
import tools.util.StringUtil;

public class BuKaCreateActivity extends BaseActivity implements BaseImplements {

	/**
	 * Set to this in onCreate and used as the Context for toasts and for the thumbnail ImageViews
	 * built in configImage.
	 */
	private BuKaCreateActivity mContext;
	private ViewGroup chosePeople, StartDateLayout, QJTypeLayout;
	private TextView history, Name, StartDate, Submit, QJType, ReasonCount;
	private EditText Reason;
	/**
	 * Stays 0 until an applicant is picked through the CHOSEPEOPLE result. It is sent as UserEmpID
	 * in initData and onSubmitClick, and passed on to BuKaListActivity.
	 */
	private int UserEmpID; //申请人EmpID
	/**
	 * 0 means no server-side source exists. onSubmitClick replaces it with the returned soureceid,
	 * onSubmitFlow and finishClick send it back, and finishClick resets it to 0 after its request
	 * succeeds.
	 */
	private int SourceID; //申请流程ID
	/**
	 * Type chosen in onShowQJType. Its ID is sent as QJType on submit, and onSubmitClick refuses
	 * to post while it is null.
	 */
	private QJTypeModel qjTypeModel;
	/**
	 * Null until the first type fetch succeeds; after that, onQJTypeClick reuses it instead of
	 * asking the server again.
	 */
	private List<QJTypeModel> qjTypeList; //请假类型数组
	//图片
	private ImageView iv_addpic; //添加图片
	private LinearLayout ll_pic; //选择的图片 （最多2张）
	private String imageBase64String; //选择的图片的Base64数据
	/**
	 * Base64 strings of the attached images in the order they were added. Its size drives the
	 * two-image limit, and each entry becomes one element of Files on submit.
	 */
	ArrayList<String> listbs =new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_buka_layout);
		mContext = this;
		// Views must be bound before initListener attaches handlers to them and before initData
		// writes the default start date into StartDate.
		initViews();
		initListener();
		initData();
	}

	@Override
	public void initViews()
	{
		StartDateLayout = (ViewGroup) findViewById(R.id.StartDateLayout);
		StartDate = (TextView) findViewById(R.id.StartDate);
		QJTypeLayout = (ViewGroup) findViewById(R.id.QJTypeLayout);
		QJType = (TextView) findViewById(R.id.QJType);
		history = (TextView) findViewById(R.id.history);
		Name = (TextView) findViewById(R.id.Name);
		Name.setText(empinfo.getName());
		chosePeople = (ViewGroup) findViewById(R.id.chosePeople);
		Reason = (EditText) findViewById(R.id.Reason);
		ReasonCount = (TextView) findViewById(R.id.ReasonCount);
		Submit = (TextView) findViewById(R.id.Submit);
		iv_addpic=findViewById(R.id.iv_addpic);
		ll_pic=findViewById(R.id.ll_pic);
	}

	@Override
	public void initListener()
	{
		// For role ID -99 no listener is attached, so the applicant row does nothing and UserEmpID
		// stays 0.
		if (!empinfo.getRoleID().equals("-99"))
		{
			chosePeople.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(BuKaCreateActivity.this, EmpDataActivity.class);
					intent.putExtra("fromActivity", "ChosePeople");
					// Request code CHOSEPEOPLE is handled in onActivityResult as the applicant pick.
					// TAKE_PHOTO is the photo.
					startActivityForResult(intent, ResultCode.CHOSEPEOPLE);
				}
			});
		}
		QJTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				onQJTypeClick();
			}
		});
		StartDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				onStartDateClick();
			}
		});
		Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				onSubmitClick();
			}
		});
		Reason.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Setting the truncated text fires afterTextChanged again. That second pass sees
				// exactly 1000 characters and takes the else branch, so the cut happens once. For
				// example, pasting up to 1005 characters keeps the first 1000 and shows a count of
				// 1000.
				String temp = Reason.getText().toString();
				if (temp.length() > 1000)
				{
					String str = temp.substring(0, 1000);
					Reason.setText(str);
					ReasonCount.setText("1000");
				} else
				{
					ReasonCount.setText("" + temp.length());
				}
			}
		});
		((ViewGroup) findViewById(R.id.back_layout)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finishClick(true);
			}
		});
		history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(BuKaCreateActivity.this, BuKaListActivity.class);
				startActivity(intent);
			}
		});
		//添加图片
		iv_addpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

					// The count is checked before the camera screen is launched, so no third image
					// can be added from here.
					if(listbs.size()>=2){
						Toast.makeText(mContext,"附件限两张",Toast.LENGTH_SHORT).show();
					}else {
						Intent intent = new Intent(BuKaCreateActivity.this, TakePhotoActivity.class);
						// Asks TakePhotoActivity for Base64 output, which onActivityResult then
						// reads back from ResultCode.base64String.
						intent.putExtra("base64",true);
						startActivityForResult(intent, ResultCode.TAKE_PHOTO);
						overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
					}
			}
		});
	}
	@Override
	public void initData()
	{
		SimpleHUD.showLoadingMessage(this, "载入中...", false);
		// UserEmpID is still 0 here, because onCreate runs this before any applicant result can
		// arrive.
		String post = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), UserEmpID);
		AsyncHttpClientPost.post(this, AsyncHttpApi.KqJiaQinDefaultTime, post, new AsyncHttpClientPost.OnHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response)
			{
				try
				{
					JSONObject data = response.getJSONObject("data");
					// A missing key or parse error is caught and printed, which leaves StartDate
					// empty so the user must pick a time.
					StartDate.setText(data.getString("startdate"));
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish()
			{
				SimpleHUD.dismiss();
			}
		});
	}

	private void onQJTypeClick()
	{
		if (qjTypeList != null)
		{
			onShowQJType();
		} else
		{
			SimpleHUD.showLoadingMessage(this, "载入中...", false);
			String post = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID());
			AsyncHttpClientPost.post(this, AsyncHttpApi.KqBuKaTypeData, post, new AsyncHttpClientPost.OnHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response)
				{
					try
					{
						// Each element needs a string ID and Name. The order of the list is kept,
						// so dialog indexes map straight back into qjTypeList.
						JSONArray data = response.getJSONArray("data");
						qjTypeList = new ArrayList<>();
						for (int i = 0; i < data.length(); i++)
						{
							JSONObject temp = data.getJSONObject(i);
							QJTypeModel qjType = new QJTypeModel();
							qjType.ID = temp.getString("ID");
							qjType.Name = temp.getString("Name");
							qjTypeList.add(qjType);
						}
						onShowQJType();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish()
				{
					SimpleHUD.dismiss();
				}
			});

		}
	}
	private void onShowQJType()
	{
		List<ActionDialog.buttonInfo> info = new ArrayList<>();
		for (QJTypeModel qjType : qjTypeList)
		{
			ActionDialog.buttonInfo button = new ActionDialog.buttonInfo();
			button.title = qjType.Name;
			info.add(button);
		}

		ActionDialog mDialog = new ActionDialog(this, R.style.VersionAlert);
		mDialog.setButton(info);
		mDialog.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
			@Override
			public void onButtonClick(int index)
			{
				// index is the position of the tapped button. It matches qjTypeList because the
				// buttons were added in that same order.
				qjTypeModel = qjTypeList.get(index);
				QJType.setText(qjTypeModel.Name);
			}
		});
		mDialog.show();
		DialogUnit.setBottomDialog(mDialog);
	}
	private void onStartDateClick()
	{
		Date date = new Date();
		// The picker starts at the shown time when that text parses as yyyy-MM-dd HH:mm. On empty
		// text or a parse failure it starts at the current time.
		if (!TextUtils.isEmpty(StartDate.getText().toString()))
		{
			SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try
			{
				date = simpleFormatter.parse(StartDate.getText().toString());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		PickTimeDialog mDialog = new PickTimeDialog(this, 0);
		mDialog.setMaxMinDate("2014-01-01 00:00", "2050-01-01 00:00");
		mDialog.setTime(date);
		mDialog.setTitle("选择开始时间");
		mDialog.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
			@Override
			public void onButtonClick(int which, Date responseDate)
			{
				SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// Written back with the same pattern the opener parses, so reopening the picker
				// starts at this value.
				StartDate.setText(simpleFormatter.format(responseDate));
			}
		});
		mDialog.show();
		DialogUnit.setBottomDialog(mDialog);
	}
	private void onSubmitClick()
	{
		// Checks run in the order type, time, reason, and only the first missing field is
		// reported.
		if (qjTypeModel == null || TextUtils.isEmpty(QJType.getText().toString()))
		{
			Toast.makeText(this, "请选择补卡类型", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(StartDate.getText().toString()))
		{
			Toast.makeText(this, "请选择补卡时间", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(Reason.getText().toString()))
		{
			Toast.makeText(this, "请填写您的补卡理由", Toast.LENGTH_SHORT).show();
			return;
		}
		//创建JsonArray
		com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
		//遍历图片的Base64数据并构建JsonObject对象并放入JSONArray中
		for (int i=0;i<listbs.size();i++){
			com.alibaba.fastjson.JSONObject jImg = new com.alibaba.fastjson.JSONObject();
			String bs = listbs.get(i);
			jImg.put("name","请假附件"+i);// 图片文件名，不需要与服务器端真实名称一样.
			jImg.put("base64",bs);
			jsonArray.add(jImg);
		}
		SimpleHUD.showLoadingMessage(this, "载入中...", false);
		// Reason 为用户输入，需转义后再拼入 JSON
		String post = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\",\"StartDate\":\"%s\"," +
						"\"Reason\":%s,\"QJType\":\"%s\",\"FlowName\":\"补卡流程\",\"SourceID\":\"%s\",\"Files\":%s}",
				empinfo.getTicketID(), empinfo.getEmpID(), UserEmpID,
				StartDate.getText().toString(), JSONObject.quote(Reason.getText().toString()), qjTypeModel.ID, SourceID,jsonArray);
		// Files goes in as raw JSON from the fastjson array's toString, so the server gets an
		// array, not a quoted string. SourceID is 0 on a first submit and holds the earlier
		// soureceid on a repeat.
		AsyncHttpClientPost.post(this, AsyncHttpApi.GetFlowListForEmp, post, new AsyncHttpClientPost.OnHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response)
			{
				try
				{
					// The returned ID is stored first, so later calls such as finishClick on back
					// refer to it even when no template list follows.
					SourceID = response.getInt("soureceid");
					// A msg reply ends the exchange: the message is shown, and only a positive
					// SourceID moves on to the history list and closes this screen. Otherwise the
					// user stays on the form.
					if (response.has("msg"))
					{
						Toast.makeText(BuKaCreateActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
						if (SourceID > 0)
						{
							Intent intent = new Intent(BuKaCreateActivity.this, BuKaListActivity.class);
							intent.putExtra("UserEmpID", UserEmpID);
							startActivity(intent);
							finish();
						}
						return;
					}
					// Without msg, data lists the flow templates, each with its candidate
					// approvers under emps. PickFlowDialog shows them and hands the chosen
					// template and approvers to onSubmitFlow.
					List<FlowTemplate> list = new ArrayList<>();
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i < data.length(); i++)
					{
						FlowTemplate flow = new FlowTemplate();
						JSONObject temp = data.getJSONObject(i);
						flow.Name = temp.getString("name");
						flow.TemplateID = temp.getString("templateid");
						JSONArray emps = temp.getJSONArray("emps");
						for (int j = 0; j < emps.length(); j++)
						{
							JSONObject t = emps.getJSONObject(j);
							FlowEmpInfo info = new FlowEmpInfo();
							info.Name = t.getString("name");
							info.EmpID = t.getString("empid");
							info.Gonghao = t.getString("gonghao");
							flow.Emps.add(info);
						}
						list.add(flow);
					}

					PickFlowDialog mDialog = new PickFlowDialog(BuKaCreateActivity.this);
					mDialog.setData(list);
					mDialog.setOnPickFlowDialogClickListener(new PickFlowDialog.OnPickFlowDialogClickListener() {
						@Override
						public void onButtonClick(String templateID, List<FlowEmpInfo> list)
						{
							onSubmitFlow(templateID, list);
						}
					});
					mDialog.show();
					DialogUnit.setBottomDialog(mDialog);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish()
			{
				SimpleHUD.dismiss();
			}
		});
	}
	private void onSubmitFlow(String templateID, List<FlowEmpInfo> list)
	{
		SimpleHUD.showLoadingMessage(this, "载入中...", false);
		// IDs and names are collected in the same order, so the two comma-joined strings line up
		// by position; for example, IDs 12,34 go with names A,B.
		List<String> eids = new ArrayList<>();
		List<String> enames = new ArrayList<>();
		for (FlowEmpInfo temp : list)
		{
			eids.add(temp.EmpID);
			enames.add(temp.Name);
		}
		String post = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"SourceID\":\"%s\"," +
				"\"TemplateID\":\"%s\",\"EmpIDs\":\"%s\",\"EmpNames\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(),
				SourceID, templateID, StringUtil.convertListToString(eids, ','), StringUtil.convertListToString(enames, ','));
		AsyncHttpClientPost.post(this, AsyncHttpApi.SubmitFlow, post, new AsyncHttpClientPost.OnHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response)
			{
				// Navigation waits for the success HUD to close. UserEmpID is passed so the
				// history list opens for the same applicant.
				SimpleHUD.showSuccessMessage(BuKaCreateActivity.this, "提交成功", new SimpleHUD.OnHunCloseListener() {
					@Override
					public void onDismiss()
					{
						Intent intent = new Intent(BuKaCreateActivity.this, BuKaListActivity.class);
						intent.putExtra("UserEmpID", UserEmpID);
						startActivity(intent);
						finish();
					}
				});
			}

			@Override
			public void onFinish()
			{
				SimpleHUD.dismiss();
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, which leaves the current applicant and images
		// unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == ResultCode.CHOSEPEOPLE)
		{
			//取消掉上次的流程
			finishClick(false);
			// This runs right after finishClick(false) posts its request, so the new applicant is
			// set while that request may still be in flight.
			UserEmpID = Integer.parseInt(data.getStringExtra("EmpID"));
			Name.setText(data.getStringExtra("Name"));
		}
		if (requestCode == ResultCode.TAKE_PHOTO) {
			//取图片返回的Base64数据
			if (ResultCode.base64String != null) {
				// The Base64 data comes through a static field on ResultCode, not the Intent. A
				// null value means no image came back, and nothing is added.
				imageBase64String = ResultCode.base64String;
				configImage();
			}
		}
	}
	private void configImage() {
		// Decoding only builds a thumbnail. The original Base64 string, not the scaled bitmap, is
		// what gets stored in listbs and uploaded.
		byte[] decode = Base64.decode(imageBase64String, Base64.DEFAULT);
		Bitmap bitmap= BitmapFactory.decodeByteArray(decode, 0, decode.length);
		bitmap=changeBitmapSize(bitmap);
		listbs.add(imageBase64String);
		//这就是要显示图片的view哦
		ImageView LL = new ImageView(mContext);
		//这里设置显示图片的位置和大小
		LL.setImageBitmap(bitmap);
		LL.setMaxHeight(60);
		LL.setMaxWidth(60);
		// Each thumbnail is 120 pixels tall, fills the width of ll_pic and has a 15-pixel left
		// margin.
		LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				120);
		lpImage.setMargins(15, 0,0, 0); //各个像素值
		LL.setLayoutParams(lpImage);
		ll_pic.addView(LL);
	}
	/**
	 * 图片缩放
	 * @param bitmap 待缩放的图片对象
	 * @return 缩放后的图片对象
	 */
	private Bitmap changeBitmapSize(Bitmap bitmap) {
		//让图片的大小改变一下
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Log.e("width","width:" + width);
		Log.e("height", "height:" + height);

		// Scale factors are worked out per axis, so the aspect ratio is not kept. A 480x240 image
		// gets factors 0.25 and 0.5 and comes out 120x120.
		float newWidth=120;
		float newHeight=120;
		Matrix matrix = new Matrix();
		matrix.postScale(newWidth / width,newHeight / height);
		Bitmap scaled=Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		int scaledWidth=scaled.getWidth();
		int scaledHeight=scaled.getHeight();
		Log.e("newWidth","newWidth"+scaledWidth);
		Log.e("newHeight", "newHeight"+scaledHeight);
		return scaled;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through finishClick, so an open source is called back before
		// the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishClick(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void finishClick(final boolean siFinish)
	{
		// With no source there is nothing to call back, so the screen closes at once when siFinish
		// asks for it.
		if (SourceID == 0)
		{
			if (siFinish) finish();
			return;
		}
		SimpleHUD.showLoadingMessage(this, "载入中...", false);
		String post = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"FlowName\":\"补卡流程\",\"SourceID\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(),
				SourceID);
		AsyncHttpClientPost.post(this, AsyncHttpApi.FlowCallback, post, new AsyncHttpClientPost.OnHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response)
			{
				// SourceID is cleared and the screen closed only inside onSuccess, after the
				// server has answered the FlowCallback request.
				SourceID = 0;
				if (siFinish) finish();
			}

			@Override
			public void onFinish()
			{
				SimpleHUD.dismiss();
			}
		});
	}
}
