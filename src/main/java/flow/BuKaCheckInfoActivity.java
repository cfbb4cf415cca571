/*
 * Shows one request's details taken from the launching intent, then posts a query for its check
 * records and displays them. onCreate runs the steps in a fixed order: initViews binds the views,
 * creates the adapter and reads the intent values, and initData then relies on that adapter,
 * FIndex and ll_pic. A loading indicator stays up while the post runs. onSuccess turns each
 * returned record into a CheckInfo for the list and gathers the attached files of every record,
 * which intimage then renders as rounded thumbnails in ll_pic.
 */
package flow;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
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

public class BuKaCheckInfoActivity extends BaseActivity implements BaseImplements{

    private BuKaCheckInfoActivity mContext;
    private ListView listview;
    private TextView StartDate,QJType,Reason,Name;
    private String FIndex;
    private CheckInfoAdapter adapter;
    private LinearLayout ll_pic;
    /**
     * intimage renders whatever this list holds, so it has to be filled for all records before
     * that call.
     */
    ArrayList<imageUrlBean> listimage = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_buka_checkinfo_layout);
        mContext = this;
        initBackLayout();
        initViews();
        initListener();
        // initData must run last because it reads FIndex and uses the adapter and ll_pic that
        // initViews sets up.
        initData();
    }

    @Override
    public void initViews() {
        listview = (ListView) findViewById(R.id.listview);
        StartDate = (TextView) findViewById(R.id.StartDate);
        QJType = (TextView) findViewById(R.id.QJType);
        Reason = (TextView) findViewById(R.id.Reason);
        Name = (TextView) findViewById(R.id.Name);
        adapter = new CheckInfoAdapter(this);
        listview.setAdapter(adapter);
        // FIndex selects the request whose check records initData fetches.
        FIndex = getIntent().getStringExtra("FIndex");

        // A missing extra gives null, which the TextView shows as empty text.
        QJType.setText(getIntent().getStringExtra("JQType"));
        Reason.setText(getIntent().getStringExtra("Reason"));
        Name.setText(getIntent().getStringExtra("Name"));
        StartDate.setText(getIntent().getStringExtra("StartDate"));

        ll_pic = (LinearLayout)findViewById(R.id.ll_pic);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The indicator cannot be cancelled by the user; onFinish below dismisses it.
        SimpleHUD.showLoadingMessage(BuKaCheckInfoActivity.this,"载入中...", false);
        // The body sends three JSON strings, e.g. FIndex 12 gives
        // {"TicketID":"…","EmpID":"…","FIndex":"12"}.
        String json=String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"FIndex\":\"%s\"}",
                empinfo.getTicketID(),empinfo.getEmpID(),FIndex);
        AsyncHttpClientPost.post(BuKaCheckInfoActivity.this, AsyncHttpApi.GetFlowCheckInfoList, json, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // A missing key or bad element jumps to the catch below. Neither the list nor
                    // the thumbnails are then updated, but files gathered before the failure stay
                    // in listimage.
                    JSONArray data = json.getJSONArray("data");
                    List<CheckInfo> list = new ArrayList<>();
                    // Example: three records, two of them with one file each, give three list rows
                    // and two thumbnails.
                    for (int i = 0; i < data.length(); i++) {

                        JSONObject object = data.getJSONObject(i);
                        CheckInfo info = new CheckInfo();
                        // getString throws when a key is absent, so every record needs these six
                        // fields plus Files.
                        info.FlowStatusName = object.getString("FlowStatusName");
                        info.CurStepNOName = object.getString("CurStepNOName");
                        info.EmpName = object.getString("EmpName");
                        info.Remark = object.getString("Remark");
                        info.EmpUrl = object.getString("EmpUrl");
                        info.CheckDate=object.getString("CheckDate");
                        // Files from every check record go into one shared list; it is never
                        // cleared, so repeated loads would add the same images again. An empty or
                        // null Files parses to null and adds none.
                        List<imageUrlBean> files = JSON.parseArray(object.getString("Files"),imageUrlBean.class);
                        if (files != null) {
                            listimage.addAll(files);
                        }

                        list.add(info);
                    }
                    // build the image views once, after all files are collected
                    intimage() ;
                    adapter.setCheckInfo(list);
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
     * Appends one image view per entry in listimage to ll_pic without removing any existing views.
     */
    private void intimage() {
        for (int i = 0; i < listimage.size(); i++) {
            imageUrlBean imageUrlBean = listimage.get(i) ;
            ImageView iv = new ImageView(mContext) ;
            iv.setMaxHeight(60);
            iv.setMaxWidth(60);
            Log.e("response",imageUrlBean.getUrl());
            ImageLoader.ImageRoundLoader(mContext,imageUrlBean.getUrl(),iv,10,R.drawable.headimgurl_card_black_background);
            // The height is fixed at 120 pixels and the width wraps the image. The 15-pixel left
            // margin spaces the thumbnails apart.
            LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 120);
            pa.setMargins(15, 0, 0, 0);
            iv.setLayoutParams(pa);
            ll_pic.addView(iv) ;
        }
    }

}
