/*
 * Runs an attendance check-in screen: once location permission is held it loads three server
 * requests, takes a Baidu location fix, decides whether the device is inside an allowed area, and
 * posts the check-in. initData fetches the server clock, an accuracy limit and the geofence list;
 * only the geofence reply starts location, so each fix is judged against fences already stored.
 * The location listener writes latitude, longitude and radius, then posts a message to handler,
 * which runs judgeKaoqin on the main thread to show either the success or the fail banner.
 * acceptClick sends coordinates, photo, address and note, and derives the in-area flag from which
 * banner is visible. A background thread advances nowDate each second and sends the formatted text
 * through the same handler.
 */
package qiandao;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import base.BaseImplements;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import database.ResultCode;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import qiandao.model.GeoFenceInfo;

import tools.camera.TakePhotoActivity;
import tools.hud.SimpleHUD;
import tools.util.PermissionCallback;
import tools.util.PermissionUtil;
import tools.util.SystemUtils;

public class QinDaoMainActivity extends BaseActivity implements BaseImplements {
	private ViewGroup ts_success,ts_fail;
	private TextView tv_addresslll;
	private EditText et_note;
	private ImageView addimage,reflocation;
	private TextView accept,statistics,time,address;
	private ViewGroup image_layout;
	private String notehiti,imageBase64String;
	/**
	 * latitude and longitude hold the latest fix and stay 0 until one arrives, which acceptClick
	 * treats as a failed fix; locationDirection is the server's upper bound on the fix radius,
	 * where 0 turns that check off.
	 */
	private double latitude, longitude,locationDirection;// 经纬度
	/**
	 * Accuracy radius of the latest fix, from BDLocation.getRadius, compared against
	 * locationDirection.
	 */
	private float radius;
	private boolean acceptOK = true;
	/**
	 * Filled once by the geofence reply; when it stays empty, judgeKaoqin falls back to the
	 * accuracy-only rule.
	 */
	private ArrayList<GeoFenceInfo> areaItems = new ArrayList<>();
	public LocationClient mLocationClient = null;
	public GeoCoder geocode = null;
	/**
	 * Starts as device time, is replaced by server time in initTime, then is advanced by the
	 * ConfigDate thread; both that thread and the main thread write it.
	 */
	private Date nowDate=new Date();
	/**
	 * Display pattern for the clock label, used only from the ConfigDate thread.
	 */
	private SimpleDateFormat	nowFormat= new SimpleDateFormat("MM月dd日 E HH:mm:ss");
	@Override  
    protected void onCreate(Bundle saveInstanceState) {  
        super.onCreate(saveInstanceState);
		String[] permissions = {
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION};
		// Setup runs now only when both location permissions are already granted; otherwise the
		// same steps are stored in permissionCallback to run from its onSuccess.
		if(PermissionUtil.checkPermissionAllGranted(permissions, this)){

			setContentView(R.layout.qiandao_layout);
			// Privacy consent is set before initData leads to the LocationClient constructor,
			// which the Baidu SDK requires before a client is built.
			LocationClient.setAgreePrivacy(true);
			initBackLayout();
			initViews();  
			initListener();  
			initData();

		}else{
			permissionCallback = new PermissionCallback() {
				@Override
				public void onSuccess() {
					setContentView(R.layout.qiandao_layout);
					LocationClient.setAgreePrivacy(true);
					initBackLayout();
					initViews();
					initListener();
					initData();
				}
			};

		}


    }  
	@Override
	public void initViews() {
		addimage=(ImageView)findViewById(R.id.addimage);
		reflocation=(ImageView)findViewById(R.id.reflocation);
		accept=(TextView)findViewById(R.id.accept);
		address=(TextView)findViewById(R.id.address);
		statistics=(TextView)findViewById(R.id.statistics);
		time=(TextView)findViewById(R.id.time);
		image_layout=(ViewGroup)findViewById(R.id.image_layout);
		ts_success=(ViewGroup)findViewById(R.id.ts_success);
		ts_fail=(ViewGroup)findViewById(R.id.ts_fail);
		et_note=(EditText)findViewById(R.id.et_note);
		tv_addresslll=(TextView)findViewById(R.id.tv_addresslll);
	} 
	@Override
	public void initListener() {
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				acceptClick();
			}
		});
		addimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(QinDaoMainActivity.this,TakePhotoActivity.class);
				intent.putExtra("base64",true);
				startActivityForResult(intent,ResultCode.TAKE_PHOTO);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
			}
		});
		statistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(QinDaoMainActivity.this,KaoQinActivity.class);
				startActivity(intent);
			}
		});
		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(QinDaoMainActivity.this,LocationBaiduActivity.class);
				startActivity(intent);
			}
		});
		reflocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The spin runs until the listener clears it on the next fix; the client is
				// restarted because the listener stops it after every fix.
				Animation operatingAnim = AnimationUtils.loadAnimation(QinDaoMainActivity.this, R.anim.ref_location);
				operatingAnim.start();
				reflocation.startAnimation(operatingAnim);
				if (mLocationClient != null) {
					mLocationClient.start();
				}
			}
		});
	}  
	@Override
	public void initData() {
		SimpleHUD.showLoadingMessage(this,"载入中...", true);
		initTime();
		initLocationDirection();
		//获取电子围栏
		String params=String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}",
				empinfo.getTicketID(),empinfo.getEmpID());
		// The three requests run concurrently and the loading HUD is dismissed here; location
		// starts only if this reply parses, so a failed or malformed geofence reply leaves no fix
		// and both coordinates at 0.
		AsyncHttpClientPost.post(this, AsyncHttpApi.EmpKqjlGeoFence, params,new AsyncHttpClientPost.OnHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				Log.e("EmpKqjlGeoFence",response.toString());
				try {
					JSONArray jsonArray=response.getJSONArray("data");
					for (int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						GeoFenceInfo item=new GeoFenceInfo();
						item.Name=jsonObject.getString("Name");
						item.Lat=jsonObject.getDouble("Lat");
						item.Lng=jsonObject.getDouble("Lng");
						item.Range=jsonObject.getDouble("Range");
						item.Address=jsonObject.getString("Address");
						item.Remark=jsonObject.getString("Remark");
						areaItems.add(item);
					}
					// Location starts only after every fence is stored, so the first judgeKaoqin
					// already sees the full list.
					initLocation();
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
	 * Built on the main thread while the activity is constructed, so listener and clock-thread
	 * results arrive here to touch views; decode comes from the location listener and success
	 * carries the clock text from ConfigDate.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case R.id.quit:{
					acceptOK=true;
					ts_success.setVisibility(View.VISIBLE);
					ts_fail.setVisibility(View.GONE);
					break;
				}
				case R.id.fail:{
					acceptOK=true;
					ts_success.setVisibility(View.GONE);
					ts_fail.setVisibility(View.VISIBLE);
					break;
				}
				case R.id.decode:{
					judgeKaoqin();
					break;
				}
				case R.id.success:{
					time.setText(msg.obj.toString());
					break;
				}
			}
		}
	};
	/**
	 * With no fences, success needs positive coordinates and either no limit (direction 0) or a
	 * radius within the limit: direction 50 with radius 30 shows success, while radius 80 shows
	 * fail.
	 */
	private void judgeKaoqin(){
		if (areaItems.size()==0){
			if (latitude>0&&longitude>0&&(locationDirection==0||(locationDirection>0&&radius<=locationDirection))){
				acceptOK=true;
				ts_success.setVisibility(View.VISIBLE);
				ts_fail.setVisibility(View.GONE);
			}else {
				acceptOK=true;
				ts_success.setVisibility(View.GONE);
				ts_fail.setVisibility(View.VISIBLE);
			}
		}else {
			// Fences are checked in order and the first one within Range shows success and stops
			// the loop; every miss before that shows fail, so fail stays only when no fence
			// matches.
			for (GeoFenceInfo item:areaItems){
				if (GetDistance(longitude,latitude,item.Lng,item.Lat)<=item.Range){
					acceptOK=true;
					ts_success.setVisibility(View.VISIBLE);
					ts_fail.setVisibility(View.GONE);
					break;
				}else {
					acceptOK=true;
					ts_success.setVisibility(View.GONE);
					ts_fail.setVisibility(View.VISIBLE);
				}
			}
		}

	}
	private double rad(double d) {
		return d * Math.PI / 180.0;
	}
	/**
	 * Great-circle (haversine) distance in meters with Earth radius 6378137; for example two
	 * points 0.001 degrees of latitude apart at the same longitude give a = 1.745e-5 rad and about
	 * 111.32 m.
	 */
	private double GetDistance(double lng1, double lat1,double lng2, double lat2)
	{
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);

		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		// Keeps four decimal places by scaling by 10000, rounding to a long and dividing back.
		s = Math.round(s * 6378137 *10000 )/10000.0;
		return s;
	}
	private void initTime() {
		String params=String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}",
				empinfo.getTicketID(),empinfo.getEmpID());
		AsyncHttpClientPost.post(this, AsyncHttpApi.ServerTime, params,new AsyncHttpClientPost.OnHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONObject jsonObject=response.getJSONObject("data");
					String time=jsonObject.getString("time");
					// The server sends yyyy-MM-dd HH:mm:ss, while the label uses the field
					// nowFormat pattern.
					SimpleDateFormat nowFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					nowDate= nowFormat.parse(time);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				// Runs after success or failure, so the clock still starts, from device time, when
				// the request or parse fails.
				ConfigDate();
			}
		});
	}
	private void initLocationDirection() {
		String params=String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}",
				empinfo.getTicketID(),empinfo.getEmpID());
		AsyncHttpClientPost.postCallBank(this, AsyncHttpApi.GetLocationDirection, params,new AsyncHttpClientPost.OnHttpCallBackResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				Log.e("initLocationDirection",response.toString());
				try {
					// Only success 1 stores a limit; any other value shows the server's msg and
					// leaves locationDirection at 0, which disables the radius check.
					int state=response.getInt("success");
					if (state==1){
						JSONObject jsonObject=response.getJSONObject("data");
						locationDirection=jsonObject.getDouble("direction");
					}else {
						JSONObject jsonObject=response.getJSONObject("data");
						String msg=jsonObject.getString("msg");
						Toast.makeText(QinDaoMainActivity.this,msg,Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError() {

			}
		});
	}
	public class MyLocationListener extends BDAbstractLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			String addr=location.getAddrStr();    //获取详细地址信息
			String country=location.getCountry();    //获取国家
			String province=location.getProvince();    //获取省份
			String city=location.getCity();    //获取城市
			String district=location.getDistrict();    //获取区县
			String street=location.getStreet();    //获取街道信息
			String adcode=location.getAdCode();    //获取adcode
			String town=location.getTown();    //获取乡镇信息
			// Shows the full address, or the street when that is empty, or otherwise the city.
			if(!TextUtils.isEmpty(addr))
				address.setText(addr);
			else
			{
				if(!TextUtils.isEmpty(street))
					address.setText(street);
				else
					address.setText(city);
			}
			reflocation.clearAnimation();
			Log.e("MyLocationListener",location.toString());
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			radius=location.getRadius();
			Log.e("MyLocationListener",""+radius);
			Log.e("MyLocationListener",""+latitude);
			Log.e("MyLocationListener",""+longitude);
			tv_addresslll.setText("经纬度:"+latitude+","+longitude);
			// Judging goes through the handler so banners change on the main thread after the
			// coordinates above are stored.
			Message.obtain(handler, R.id.decode, null).sendToTarget();
			// Stops after the first fix despite the 1000 ms scan span; the refresh button starts
			// it again.
			mLocationClient.stop();
		}
	}
	private  void initLocation(){
		Animation operatingAnim = AnimationUtils.loadAnimation(QinDaoMainActivity.this, R.anim.ref_location);
		operatingAnim.start();
		reflocation.startAnimation(operatingAnim);
		// If construction throws, mLocationClient stays null and the method returns, so the
		// refresh button and onDestroy check it for null.
		try {
			mLocationClient = new LocationClient(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		MyLocationListener myLocationListener=new MyLocationListener();
		mLocationClient.registerLocationListener(myLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		option.setNeedNewVersionRgc(true);
		// Options set after this call take effect only through the second setLocOption call
		// further down.
		mLocationClient.setLocOption(option);
		option.setCoorType("bd09ll");

		//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;

		option.setScanSpan(1000);

		//可选，设置发起定位请求的间隔，int类型，单位ms

		//如果设置为0，则代表单次定位，即仅定位一次，默认为0

		//如果设置非0，需设置1000ms以上才有效

		option.setOpenGps(true);

		//可选，设置是否使用gps，默认false

		//使用高精度和仅用设备两种定位模式的，参数必须设置为true

		option.setLocationNotify(true);

		//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false

		option.setIgnoreKillProcess(false);

		//可选，定位SDK内部是一个service，并放到了独立进程。

		//设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

		option.SetIgnoreCacheException(false);

		//可选，设置是否收集Crash信息，默认收集，即参数为false

		option.setEnableSimulateGps(false);

		//可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// Its reverse-geocode callback replaces the address text and stops the client only when
		// the result reports no error.
		geocode = GeoCoder.newInstance();
		geocode.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					address.setText(result.getAddress());
					mLocationClient.stop();
					reflocation.clearAnimation();
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {

			}
		});

	}
	private void ConfigDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// Ticks once per second until the activity is destroyed; any exception,
					// including an interrupted sleep, ends the thread.
					while (!isDestroyed()){
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(nowDate);
						calendar.add(Calendar.SECOND, 1);
						nowDate=calendar.getTime();//修改后的时间赋值给date
						Message.obtain(handler,R.id.success , nowFormat.format(nowDate)).sendToTarget();
						Thread.sleep(1000);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void acceptClick() {
		if (!acceptOK){
			Toast.makeText(this,"当前不在考勤范围内",Toast.LENGTH_SHORT).show();
		}
		// Zero in either coordinate marks a failed fix, and the failure text is appended to the
		// user's note.
		if (latitude==0||longitude==0){
			Toast.makeText(this,"定位失败，请开启定位后重试",Toast.LENGTH_SHORT).show();
			notehiti="定位失败";
		}else{
			notehiti="";
		}
		// Reflects the latest judgeKaoqin outcome, since only that method and the handler change
		// the fail banner.
		boolean inArea=(ts_fail.getVisibility() != View.VISIBLE);
		SimpleHUD.showLoadingMessage(this,"载入中...", true);
		// Only the note goes through JSONObject.quote; other values are inserted raw, and a null
		// photo string is formatted as null inside quotes.
		String params=String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"Jingdu\":\"%s\",\"Weidu\":\"%s\",\"ImageBase64Str\":\"%s\",\"Address\":\"%s\",\"Note\":%s,\"InArea\":\"%s\"}",
				empinfo.getTicketID(),empinfo.getEmpID(), longitude+"", latitude+"",imageBase64String,address.getText().toString(),JSONObject.quote(et_note.getText().toString()+notehiti),inArea);
		AsyncHttpClientPost.post(this, AsyncHttpApi.CheckInOrOut, params,new AsyncHttpClientPost.OnHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				Log.e("acceptClick",response.toString());
				try {
					JSONObject jsonObject=response.getJSONObject("data");
					// The screen closes when the success HUD is dismissed.
					SimpleHUD.showSuccessMessage(QinDaoMainActivity.this, jsonObject.getString("msg"), new SimpleHUD.OnHunCloseListener() {
						@Override
						public void onDismiss() {
							finish();
						}
					});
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
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK returns before the request code is examined.
		switch (resultCode) {
			case RESULT_OK  : break ;
			default : 	return ;
		}
	    switch (requestCode) {
		case ResultCode.TAKE_PHOTO:
           // The photo arrives through the static ResultCode.base64String, not through the result
           // Intent.
           if(ResultCode.base64String!=null){
        	   this.imageBase64String=ResultCode.base64String;
              //更新数据
                configImage();
           }
			break;
		}
    }
   private void configImage(){
	   // Decodes the stored base64 back into a bitmap, then pads the frame by 10 dp and enlarges
	   // the preview to a 160 dp square.
	   byte[] bytes= Base64.decode(this.imageBase64String, Base64.DEFAULT);
		Bitmap bitmap=BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		addimage.setImageBitmap(bitmap);
		int p=SystemUtils.dip2px(this,10);
		int w=SystemUtils.dip2px(this,160);
		image_layout.setPadding(p, p, p, p);
		ViewGroup.LayoutParams params=addimage.getLayoutParams();
		params.height=w;
		params.width=w;
		addimage.setLayoutParams(params);
    }

	@Override  
    protected void onDestroy() {  
	    super.onDestroy();
		// Stopping and clearing the client here also makes the ConfigDate loop's isDestroyed check
		// end the clock thread.
		if (mLocationClient != null) {
			//退出时销毁定位
			mLocationClient.stop();
			mLocationClient = null;
		}
    }  
	@Override  
    protected void onResume() {  
	    super.onResume();
    }  
	@Override  
    protected void onPause() {  
	    super.onPause();
    }  
}
