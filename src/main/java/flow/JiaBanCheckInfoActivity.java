/*
 * Shows one flow record read-only: header fields come from intent extras, and the check history
 * and its attached images are loaded from the GetFlowCheckInfoList endpoint into a list adapter
 * and an image row. There are no approval controls, so initListener is empty. The images from all
 * records collect in listimage and are redrawn by intimage.
 */
package flow;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class JiaBanCheckInfoActivity extends BaseActivity implements BaseImplements {

    /**
     * This activity, kept as the Context for the image views built in intimage.
     */
    private JiaBanCheckInfoActivity mContext;
    private ListView listview;
    private TextView StartDate, EndDate, Hours, QJType, Reason, Name;
    private TextView ZhuanWeiTiaoXiu;

    private CheckInfoAdapter adapter;
    /**
     * Flow id from the intent, sent as FIndex in the check-history request.
     */
    private String FIndex;
    private LinearLayout ll_pic;
    /**
     * Image beans from all check records, drawn into ll_pic by intimage.
     */
    ArrayList<imageUrlBean> listimage = new ArrayList<imageUrlBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the adapter are set up before initData, whose callback fills them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_jiaban_checkinfo_layout);
        mContext = this;
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        listview = findViewById(R.id.listview);
        StartDate = findViewById(R.id.StartDate);
        EndDate = findViewById(R.id.EndDate);
        Hours = findViewById(R.id.Hours);
        QJType = findViewById(R.id.QJType);
        Reason = findViewById(R.id.Reason);
        Name = findViewById(R.id.Name);
        ZhuanWeiTiaoXiu = findViewById(R.id.ZhuanWeiTiaoXiu);

        adapter = new CheckInfoAdapter(this);
        listview.setAdapter(adapter);

        FIndex = getIntent().getStringExtra("FIndex");
        StartDate.setText(getIntent().getStringExtra("StartDate"));
        EndDate.setText(getIntent().getStringExtra("EndDate"));
        QJType.setText(getIntent().getStringExtra("JQType"));
        Reason.setText(getIntent().getStringExtra("Reason"));
        Name.setText(getIntent().getStringExtra("Name"));
        // Days and Hours extras are joined, e.g. "1" and "8" give "1天，合计8小时"; a missing extra
        // shows as "null".
        Hours.setText(getIntent().getStringExtra("Days") + "天，合计" + getIntent().getStringExtra("Hours") + "小时");
        // The ZhuanWeiTiaoXiu extra must be present, since equals is called on it; only "1" shows
        // the label.
        if (getIntent().getStringExtra("ZhuanWeiTiaoXiu").equals("1")) {
            ZhuanWeiTiaoXiu.setVisibility(View.VISIBLE);
        } else {
            ZhuanWeiTiaoXiu.setVisibility(View.GONE);
        }
        // Must be set before the initData callback calls intimage.
        ll_pic = findViewById(R.id.ll_pic);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        // The JSON body is built by hand from the inherited empinfo's ticket and employee id plus
        // FIndex.
        String para = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"FIndex\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), FIndex);
        AsyncHttpClientPost.post(this, AsyncHttpApi.GetFlowCheckInfoList, para, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // A record missing any key makes getString throw; the catch skips
                    // setCheckInfo, so the list stays empty.
                    JSONArray array = data.getJSONArray("data");
                    List<CheckInfo> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        CheckInfo obj = new CheckInfo();
                        obj.FlowStatusName = json.getString("FlowStatusName");
                        obj.CurStepNOName = json.getString("CurStepNOName");
                        obj.EmpName = json.getString("EmpName");
                        obj.Remark = json.getString("Remark");
                        obj.EmpUrl = json.getString("EmpUrl");
                        obj.CheckDate = json.getString("CheckDate");

                        // Images from every record accumulate in one list; an empty or null Files
                        // parses to null and adds none. The row is redrawn after each record, so
                        // all of them end up shown.
                        List<imageUrlBean> files = JSON.parseArray(json.getString("Files"), imageUrlBean.class);
                        if (files != null) {
                            listimage.addAll(files);
                        }
                        intimage();
                        list.add(obj);
                    }
                    // The adapter gets the full list once, after every record has parsed.
                    adapter.setCheckInfo(list);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }
        });
    }
    /**
     * Adds one ImageView per bean in listimage order, each 120 px tall with a 15 px left margin,
     * loaded with the card background drawable as placeholder.
     */
    private void intimage() {
        // 每次重建全部图片，避免重复添加
        ll_pic.removeAllViews();
        for (int i = 0; i < listimage.size(); i++) {
            final imageUrlBean bean = listimage.get(i);
            final ImageView imageView = new ImageView(mContext);
            imageView.setMaxHeight(60);//高度
            imageView.setMaxWidth(60);//宽度
            Log.e("response", bean.getUrl());
            ImageLoader.ImageRoundLoader(mContext, bean.getUrl(), imageView, 10, R.drawable.headimgurl_card_black_background);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 120);
            layoutParams.setMargins(15, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            ll_pic.addView(imageView);
        }
    }
}
