/*
 * Shows the user's current position on a Baidu map, with an address line. initData builds a
 * LocationClient that asks for a high-accuracy GPS fix with an address in bd09ll, then starts it.
 * The first fix stops the client, centres the map and the my-location marker on that point, and
 * shows the fullest address text available. onDestroy stops the client if one was built.
 */
package qiandao;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import net.e7hr.www.E7HRS.R;

/**
 * 我的位置：地图以当前定位为中心，并显示地址
 */
public class LocationBaiduActivity extends BaseActivity implements BaseImplements {
    private BaiduMap baiduMap;
    private TextView address;
    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_baidu_layout);
        // Consent is set before initData builds the LocationClient; a failure in that constructor
        // is caught there and leaves the screen without a location.
        LocationClient.setAgreePrivacy(true);
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        address = (TextView) findViewById(R.id.address);
        baiduMap = ((MapView) findViewById(R.id.mapview)).getMap();
        // The my-location layer has to be on for setMyLocationData to show a marker.
        baiduMap.setMyLocationEnabled(true);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        try {
            mLocationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            // On failure mLocationClient stays null, which onDestroy checks for.
            return;
        }
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The client is stopped on the first callback, so only one fix is taken each time
                // the screen opens.
                mLocationClient.stop();
                // A latitude or longitude of exactly 0 counts as no fix; the map is left as it was
                // and only the message is shown.
                if (location.getLatitude() == 0 || location.getLongitude() == 0) {
                    address.setText("定位失败，请开启定位后重试");
                    return;
                }
                LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                baiduMap.setMyLocationData(new MyLocationData.Builder()
                        .latitude(center.latitude).longitude(center.longitude).build());
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(center));
                // Fallback order is full address, then street, then city; e.g. an empty address
                // with street "X Rd" shows "X Rd".
                if (!TextUtils.isEmpty(location.getAddrStr())) {
                    address.setText(location.getAddrStr());
                } else if (!TextUtils.isEmpty(location.getStreet())) {
                    address.setText(location.getStreet());
                } else {
                    address.setText(location.getCity());
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        // bd09ll is the Baidu map's own coordinate system, so the fix can be placed on the map
        // without conversion.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }
}
