/*
 * Shows one request's details, passed in as intent extras, and loads its review history from
 * GetFlowCheckInfoList using the FIndex extra. Each returned record becomes a CheckInfo row in the
 * adapter. Images listed in a record's Files field are added to the shared listimage and drawn
 * into ll_pic by intimage. initViews must run before initData, because the request needs FIndex
 * and the callback fills the adapter and ll_pic that initViews sets up. A loading HUD covers the
 * request until onFinish dismisses it.
 */
package flow;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;

import com.alibaba.fastjson.JSON;

import flow.adapter.CheckInfoAdapter;
import flow.model.CheckInfo;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.hud.SimpleHUD;
import tools.image.ImageLoader;

import yuan.imageUrlBean;

public class JiaQinCheckInfoActivity extends BaseActivity implements BaseImplements{
    private ListView listview;
    private TextView StartDate,EndDate,QJType,Reason,Name,Hours;
    private CheckInfoAdapter adapter;
    private String FIndex;
    private JiaQinCheckInfoActivity mContext;
    private LinearLayout ll_pic;
    /**
     * Collects the images of every record in the response together. Nothing here clears it, so
     * ll_pic ends up showing all records' images in one row.
     */
    ArrayList<imageUrlBean> listimage = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_jiaqin_checkinfo_layout);
        mContext = this;
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        listview = (ListView) findViewById(R.id.listview);
        StartDate = (TextView) findViewById(R.id.StartDate);
        EndDate = (TextView) findViewById(R.id.EndDate);
        Hours = (TextView) findViewById(R.id.Hours);
        QJType = (TextView) findViewById(R.id.QJType);
        Reason = (TextView) findViewById(R.id.Reason);
        Name = (TextView) findViewById(R.id.Name);
        adapter = new CheckInfoAdapter(this);
        listview.setAdapter(adapter);


        // FIndex selects the flow whose review records initData requests. The other extras are
        // only displayed.
        FIndex = getIntent().getStringExtra("FIndex");
        StartDate.setText(getIntent().getStringExtra("StartDate"));
        EndDate.setText(getIntent().getStringExtra("EndDate"));
        QJType.setText(getIntent().getStringExtra("JQType"));
        Reason.setText(getIntent().getStringExtra("Reason"));
        Name.setText(getIntent().getStringExtra("Name"));
        // Days and hours are joined into one line, e.g. "1" and "8" give 1天，合计8小时 (1 day, 8 hours
        // in total).
        Hours.setText(getIntent().getStringExtra("Days") + "天，合计" + getIntent().getStringExtra("Hours") + "小时");
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
    }

    @Override
    public void initData() {
        // The false argument is passed to SimpleHUD, and onFinish dismisses the HUD.
        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        String TicketID = empinfo.getTicketID();
        String EmpID = empinfo.getEmpID();
        // Only the ticket, the current employee and FIndex are posted; the details shown come from
        // the extras, not from this request.
        String postString = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"FIndex\":\"%s\"}", TicketID, EmpID, FIndex);
        AsyncHttpClientPost.post(JiaQinCheckInfoActivity.this, AsyncHttpApi.GetFlowCheckInfoList, postString, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    List<CheckInfo> checkInfoList = new ArrayList<CheckInfo>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);
                        CheckInfo checkInfo = new CheckInfo();
                        checkInfo.FlowStatusName = c.getString("FlowStatusName");
                        checkInfo.CurStepNOName = c.getString("CurStepNOName");
                        checkInfo.EmpName = c.getString("EmpName");
                        checkInfo.Remark = c.getString("Remark");
                        checkInfo.EmpUrl = c.getString("EmpUrl");
                        checkInfo.CheckDate = c.getString("CheckDate");
                        // Files holds a JSON array in text form, parsed with fastjson into image
                        // beans (null for an empty or null value: no images). Every record's
                        // images join the same listimage.
                        String images = c.getString("Files");
                        List<imageUrlBean> urlbeen = JSON.parseArray(images, imageUrlBean.class);
                        if (urlbeen != null) {
                            listimage.addAll(urlbeen);
                        }
                        // intimage runs once per record and redraws every image gathered so far,
                        // so after the last record the row holds all of them.
                        intimage();
                        checkInfoList.add(checkInfo);
                    }
                    // Rows reach the adapter only when the loop finishes without an exception. A
                    // bad record drops the whole list, though images added before it were already
                    // drawn.
                    adapter.setCheckInfo(checkInfoList);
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
     * 动态加载
     */
    private void intimage() {
        // listimage accumulates across calls, so rebuild the image row from scratch
        ll_pic.removeAllViews();
        for (int i = 0; i < listimage.size(); i++) {
            imageUrlBean imageUrlBeen = listimage.get(i);
            ImageView iv = new ImageView(mContext);
            iv.setMaxHeight(60);
            iv.setMaxWidth(60);
            Log.e("response", imageUrlBeen.getUrl());
            ImageLoader.ImageRoundLoader(mContext, imageUrlBeen.getUrl(), iv, 10, R.drawable.headimgurl_card_black_background);
            // Each image is 120 px tall with its width wrapped. The 15 px left margin spaces the
            // images apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 120);
            params.setMargins(15, 0, 0, 0);
            iv.setLayoutParams(params);
            ll_pic.addView(iv);
        }
    }

    @Override
    public void initListener() {

    }
}
