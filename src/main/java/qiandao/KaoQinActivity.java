/*
 * Loads the logged-in employee's attendance punches for today from KqJlOnDay and lists them
 * through KaoQinAdapter. Each entry of the response's "data" array becomes a KaoQinInfo. Entries
 * with an "imageUrl" get their photo loaded afterwards, and the list is redrawn as each one
 * arrives. A loading HUD covers the request and is closed in onFinish.
 */
package qiandao;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import base.BaseActivity;
import base.BaseImplements;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import qiandao.adapter.KaoQinAdapter;
import qiandao.model.KaoQinInfo;

import tools.hud.SimpleHUD;

/**
 * 今日考勤记录
 */
public class KaoQinActivity extends BaseActivity implements BaseImplements {
    private ListView listView;
    private KaoQinAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaoqin_layout);
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new KaoQinAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        SimpleHUD.showLoadingMessage(this, "载入中...", true);
        // empinfo must be set here, as it comes from BaseActivity's stored login; e.g. ticket "T1"
        // and id "E2" give {"TicketID":"T1","EmpID":"E2"}.
        String params = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID());
        AsyncHttpClientPost.post(this, AsyncHttpApi.KqJlOnDay, params, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // getJSONArray and getString throw when a key is missing; the catch then drops
                    // the whole list, and the adapter keeps what it showed before.
                    JSONArray data = response.getJSONArray("data");
                    List<KaoQinInfo> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        KaoQinInfo item = new KaoQinInfo();
                        item.time = object.getString("time");
                        item.checktype = object.getString("checktype");
                        item.address = object.getString("address");
                        list.add(item);
                        // optString gives "" for a missing key, which loadPhoto skips. The item
                        // passed is the same object added to the list, so a photo that arrives
                        // later shows up in its row.
                        loadPhoto(item, object.optString("imageUrl"));
                    }
                    // The list is handed over once, after the loop, in the order the server sent
                    // it.
                    adapter.setKaoQinInfo(list);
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

    /** An outside punch's photo is shown in place of its type icon once it has loaded. */
    private void loadPhoto(final KaoQinInfo item, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Glide.with(this) ties the load to this activity, so it is dropped when the activity goes
        // away.
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                // The Bitmap is kept on the item itself, and notifyDataSetChanged makes the list
                // bind its rows again so the row shows it.
                item.imageUrl = resource;
                adapter.notifyDataSetChanged();
            }
        });
    }
}
