/*
 * About screen showing the installed version name, with rows that open server-hosted function and
 * disclaimer pages in SafariActivity and a row that asks the server for a newer version. Page urls
 * are built from the host of the ServerInfo returned by iniServerInfo, and a tap does nothing when
 * that is null. The version check posts the ticket, employee id, version name and platform as
 * JSON; a FileUrl in the response's data object opens an AppVer update dialog, otherwise a toast
 * says the app is already current.
 */
package setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import base.BaseImplements;

import database.ServerInfo;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import net.e7hr.www.E7HRS.R;

import org.json.JSONObject;

import safari.SafariActivity;

import tools.hud.SimpleHUD;

@SuppressWarnings("deprecation")
public class AboutActivity extends BaseActivity implements BaseImplements {


    private ViewGroup gongneng_layout, mianze_layout, version_layout;
    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        initBackLayout();
        // initData is not called here; the version check runs only when the version row is tapped.
        initViews();
        initListener();
    }

    @Override
    public void initViews() {
        gongneng_layout = (ViewGroup) findViewById(R.id.gongneng_layout);
        mianze_layout = (ViewGroup) findViewById(R.id.mianze_layout);
        version_layout = (ViewGroup) findViewById(R.id.version_layout);
        version = (TextView) findViewById(R.id.version);
        PackageInfo pinfo = getPackageInfo(this);
        version.setText("e7考勤 版本号：" + pinfo.versionName);
    }

    @Override
    public void initListener() {
        gongneng_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerInfo serverInfo = iniServerInfo();
                // Without server info there is no host to put in the url, so the tap is ignored.
                if (serverInfo != null) {
                    Intent intent = new Intent(AboutActivity.this, SafariActivity.class);
                    intent.putExtra("title", "功能说明");
                    intent.putExtra("url", String.format("http://%s/AppWebpage/GongNeng.aspx", serverInfo.getHost()));
                    startActivity(intent);
                }
            }
        });
        mianze_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerInfo serverInfo = iniServerInfo();
                if (serverInfo != null) {
                    Intent intent = new Intent(AboutActivity.this, SafariActivity.class);
                    intent.putExtra("title", "免责声明");
                    intent.putExtra("url", String.format("http://%s/AppWebpage/MianZe.aspx", serverInfo.getHost()));
                    startActivity(intent);
                }
            }
        });
        version_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        SimpleHUD.showLoadingMessage(AboutActivity.this, "载入中...", true);
        PackageInfo pinfo = getPackageInfo(this);
        // Sends this build's versionName so the server can decide whether a newer file exists;
        // Platform is fixed to android.
        String json = String.format(
                "{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"Version\":\"%s\",\"Platform\":\"android\"}",
                empinfo.getTicketID(),
                empinfo.getEmpID(),
                pinfo.versionName);
        AsyncHttpClientPost.post(AboutActivity.this, AsyncHttpApi.GetVersion, json,
                new AsyncHttpClientPost.OnHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Log.e("response", jsonObject.toString());
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The presence of FileUrl alone decides the outcome; a missing data
                            // object throws into the catch, which only prints the trace, so
                            // neither the dialog nor the toast appears.
                            if (data.has("FileUrl")) {
                                new AppVer(AboutActivity.this, data.getString("FileUrl")).onDialogShow();
                            } else {
                                Toast.makeText(AboutActivity.this, "亲，已是最新版", Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Dismisses the loading HUD opened at the start of initData.
                        SimpleHUD.dismiss();
                    }
                }
        );
    }
}
