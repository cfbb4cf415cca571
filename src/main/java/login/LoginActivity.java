/*
 * Collects a company code, username and password, checks them against the stored server mode, and
 * posts a JSON login request. The reply is turned into an Empinfo object and saved under the key
 * empinfo before MainActivity opens. onCreate binds the views, then the listeners, then reads
 * ServerInfo to choose whether the company field or the settings button beside the username is
 * shown. Both settings buttons open ServerActivity with the same request code, and a RESULT_OK
 * reply re-runs initData so the layout follows the new mode.
 */
package login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import base.BaseImplements;

import cn.jpush.android.api.JPushInterface;

import database.Empinfo;
import database.ObjectHelper;
import database.ResultCode;
import database.ServerInfo;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import main.MainActivity;

import net.e7hr.www.E7HRS.R;

import org.json.JSONObject;

import tools.hud.SimpleHUD;

import yuan.SPUtils;

//
// 登录
//
public class LoginActivity extends BaseActivity implements BaseImplements {

    private ViewGroup company_layout;
    private Button company_settings;
    private Button username_settings;
    private EditText lgoin_company;
    private EditText lgoin_username;
    private EditText login_password;
    private TextView login_btn;

    /**
     * Read in initData and again after the server screen returns; onLoginClick branches on its
     * cloud flag and host.
     */
    private ServerInfo serverInfo;
    /**
     * Refreshed from Settings.Secure on each login attempt and sent as udid.
     */
    private String udid;
    /**
     * Kept so the anonymous response handler can pass this activity to SPUtils.
     */
    private LoginActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        mContext = this;
        // Order matters: the listeners and initData both touch the views, so findViewById must run
        // first.
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        company_settings = (Button) findViewById(R.id.company_settings);
        username_settings = (Button) findViewById(R.id.username_settings);
        company_layout = (ViewGroup) findViewById(R.id.company_layout);
        lgoin_company = (EditText)findViewById(R.id.lgoin_company);
        lgoin_username= (EditText)findViewById(R.id.lgoin_username);
        login_password= (EditText)findViewById(R.id.login_password);
        login_btn= (TextView)findViewById(R.id.login_btn);
    }

    @Override
    public void initListener() {

        // Both settings buttons open the same screen with ResultCode.SERVER_SET, so
        // onActivityResult handles their results the same way.
        company_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,ServerActivity.class);
                startActivityForResult(intent, ResultCode.SERVER_SET);
            }
        });
        username_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,ServerActivity.class);
                startActivityForResult(intent, ResultCode.SERVER_SET);
            }
        });
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
    }

    @Override
    public void initData() {
        serverInfo = iniServerInfo();
        // A null ServerInfo is treated like cloud mode: the company code field shows and the
        // settings button beside the username is hidden.
        if (serverInfo == null || serverInfo.getIsCloud() == 1) {
            company_layout.setVisibility(View.VISIBLE);
            username_settings.setVisibility(View.GONE);
        } else {
            company_layout.setVisibility(View.GONE);
            username_settings.setVisibility(View.VISIBLE);
        }
    }

    //登录
    private void onLoginClick() {

        // Checks run in order and stop at the first failure with a toast: company code (cloud
        // only), host (self-hosted only), username, then password.
        if (serverInfo.getIsCloud() == 1 && TextUtils.isEmpty(lgoin_company.getText().toString())) {
            Toast.makeText(LoginActivity.this, "请填写企业代码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (serverInfo.getIsCloud() == 0 && TextUtils.isEmpty(serverInfo.getHost())) {
            Toast.makeText(LoginActivity.this, "请填点击右侧设置服务器地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(lgoin_username.getText().toString())) {
            Toast.makeText(LoginActivity.this, "请填写用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(login_password.getText().toString())) {
            Toast.makeText(LoginActivity.this, "请填写登录密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading HUD stays up until the handler's onFinish dismisses it.
        SimpleHUD.showLoadingMessage(LoginActivity.this,"登陆中...",false);
        String version = getPackageInfo(this).versionName;
        String phoneVersion = Build.VERSION.RELEASE;
        String jPushId = JPushInterface.getRegistrationID(this);
        String phoneName = Build.MODEL;
        udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Typed fields are quoted and escaped as JSON strings. ecode is sent even in self-hosted
        // mode, where the company field is hidden but keeps its text.
        String paramet = String.format("{\"gonghao\":%s,\"password\":%s,\"ecode\":%s," +
                        "\"platform\":\"android(%s)\",\"version\":\"%s\",\"model\":\"%s\",\"registrationid\":\"%s\"," +
                        "\"udid\":\"%s\"}",
                JSONObject.quote(lgoin_username.getText().toString()), JSONObject.quote(login_password.getText().toString()),
                JSONObject.quote(lgoin_company.getText().toString()),phoneVersion, version, phoneName, jPushId, udid);

        Log.e("onLoginClick", AsyncHttpApi.LoginUser);
        // The body is built by String.format; for example a username a"b becomes "gonghao":"a\"b",
        // while the version, model, registration ID and udid go between quotes without escaping,
        // and platform reads like android(13).
        AsyncHttpClientPost.post(this, AsyncHttpApi.LoginUser, paramet,
                new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {

                try {
                    // Any key missing for these getString calls throws JSONException, which the
                    // catch below only prints, so no profile is saved and the screen stays on
                    // login.
                    JSONObject data = result.getJSONObject("data");
                    Empinfo empObject = new Empinfo();
                    empObject.setName(data.getString("Name"));
                    empObject.setKaoqinhao(data.getString("Kaoqinhao"));
                    empObject.setGonghao(data.getString("GongHao"));
                    empObject.setShoujiHaoma(data.getString("ShoujiHaoma"));
                    empObject.setXingbie(data.getString("Xingbie"));
                    empObject.setNianling(data.getString("Nianling"));
                    empObject.setChushengRq(data.getString("ChushengRq"));
                    empObject.setJiatingDz(data.getString("JiatingDz"));
                    empObject.setDeptName(data.getString("DeptName"));
                    empObject.setGangWei(data.getString("GangWei"));
                    empObject.setSafePassword(data.getString("SafePassword"));
                    empObject.setCheckTimeType(data.getString("CheckTimeType"));
                    empObject.setTicketID(data.getString("TicketID"));
                    empObject.setEmpID(data.getString("EmpID"));
                    empObject.setVersion(data.getString("Version"));
                    empObject.setRoleID(data.getString("RoleID"));

                    // The photo is stored on the profile and also in SPUtils under Photo, and only
                    // when it is non-empty.
                    if(!TextUtils.isEmpty(data.getString("Photo"))){
                        empObject.setHeadImg(data.getString("Photo"));
                        SPUtils.setString(mContext,"Photo",data.getString("Photo"));
                    }

                    // isNull is true both for an absent key and for a JSON null, so either case
                    // defaults the flag to "1".
                    if (data.isNull("ImageSelf")) {
                        empObject.setImageSelf("1");
                    } else {
                        empObject.setImageSelf(data.getString("ImageSelf"));
                    }

                    // Same default rule as ImageSelf.
                    if (data.isNull("ImageManage")) {
                        empObject.setImageManage("1");
                    } else {
                        empObject.setImageManage(data.getString("ImageManage"));
                    }
                    // WebCustom is optional; when absent the setter is skipped and Empinfo keeps
                    // its own default.
                    if (data.has("WebCustom")) {
                        empObject.setWebCustom(data.getString("WebCustom"));
                    }

                    // Stored under empinfo, the same key ServerActivity deletes after a server
                    // change.
                    ObjectHelper.saveObject("empinfo", empObject, LoginActivity.this);

                    // 登录成功回调
                    SimpleHUD.showSuccessMessage(LoginActivity.this, "登陆成功",
                            new SimpleHUD.OnHunCloseListener() {
                        @Override
                        public void onDismiss() {
                            // Navigation waits until the success HUD is dismissed, and finish
                            // removes the login screen from the back stack.
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade, R.anim.hold);
                            finish();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                // Dismisses the loading HUD once the request ends.
                SimpleHUD.dismiss();
            }

        });

    }

    /**
     * 服务器设置回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the current settings and layout untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ResultCode.SERVER_SET:
                // Re-reads ServerInfo so the company field and settings button follow the new
                // mode.
                initData();
                break;

        }

    }
}
