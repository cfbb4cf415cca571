/*
 * Hosts the three main tabs in one container and keeps one of them visible: each switch hides
 * every tab fragment it holds, then shows the chosen one or adds it under a tag on first use.
 * onCreate recovers tagged fragments, wires the radio group, shows the home tab and posts the app
 * version to the server. Positive counts in the reply are added onto the counters stored under
 * "jpushnotify", and the home tab's onResume is then called to redraw its badges. A FileUrl in the
 * reply opens an update dialog. Two back presses within two seconds end the process.
 */
package main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import base.BaseActivity;

import database.JPushNotify;
import database.ObjectHelper;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import main.fragment.HomeFragment;
import main.fragment.InfoFragment;
import main.fragment.MessageFragment;
import main.view.MyRadioButton;

import net.e7hr.www.E7HRS.R;

import org.json.JSONObject;

import setting.AppVer;

public class MainActivity extends BaseActivity {
    private MyRadioButton home, info, message;
    private FragmentManager fragmentManager;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet, so
     * the first press always shows the hint.
     */
    private long exitTime = 0;
    /**
     * Tab fragments stay null until first shown or recovered by tag in onCreate; setTabSelection
     * and hideAllFragment test for null before use.
     */
    private HomeFragment homeFragment;
    private MessageFragment messageFragment;
    private InfoFragment infoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        fragmentManager = getSupportFragmentManager();
        // After a rotation or a restore the manager brings back the tabs it held; reuse them.
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
        messageFragment = (MessageFragment) fragmentManager.findFragmentByTag("message");
        infoFragment = (InfoFragment) fragmentManager.findFragmentByTag("info");
        initViews();
        // The home tab is shown here explicitly, because the performClick in initViews fires
        // before the group listener is set and so switches nothing.
        setTabSelection(0);
        intiversion();
    }

    private void initViews() {
        home = (MyRadioButton) findViewById(R.id.home);
        message = (MyRadioButton) findViewById(R.id.message);
        info = (MyRadioButton) findViewById(R.id.info);
         /*  默认选中首页选项卡  */
        home.performClick();
        // The message tab starts hidden and is shown only when the employee's version string is
        // exactly "4".
        message.setVisibility(View.GONE);
        if (empinfo.getVersion().equals("4"))
            message.setVisibility(View.VISIBLE);

        Drawable drawable1 = getResources().getDrawable(R.drawable.tabbar_home_background);
        Drawable drawable2 = getResources().getDrawable(R.drawable.tabbar_message_background);
        Drawable drawable4 = getResources().getDrawable(R.drawable.tabbar_info_background);

        // Multiplying before dividing keeps integer precision: a 720 px wide screen gives 60 * 720
        // = 43200, / 1080 = 40 px square icons, and a 1080 px screen gives 60 px.
        drawable1.setBounds(0, 0, 60 * ScreenWidth / 1080, 60 * ScreenWidth / 1080);//第一0是距左边距离，第二0是距上边距离，60 * ScreenWidth / 1080,长度,宽度
        drawable2.setBounds(0, 0, 60 * ScreenWidth / 1080, 60 * ScreenWidth / 1080);
        drawable4.setBounds(0, 0, 60 * ScreenWidth / 1080, 60 * ScreenWidth / 1080);

        home.setCompoundDrawables(null, drawable1, null, null);//只放上面
        message.setCompoundDrawables(null, drawable2, null, null);//只放上面
        info.setCompoundDrawables(null, drawable4, null, null);//只放上面

        RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.tab_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.home:
                        setTabSelection(0);
                        break;
                    case R.id.message:
                        setTabSelection(1);
                        break;
                    case R.id.info:
                        setTabSelection(2);
                        break;
                }
            }
        });
    }

    /**
     * One transaction per switch hides everything, then shows or creates the target. For example,
     * the first switch from home to info hides home and adds a new InfoFragment under the tag
     * "info", so a later restore finds it by that tag.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragment(transaction);
        switch (index) {
            case 0:
                if (null == homeFragment) {
                    homeFragment = HomeFragment.Init(empinfo);
                    transaction.add(R.id.homecontent, homeFragment, "home");
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                if (null == messageFragment) {
                    messageFragment = MessageFragment.Init(empinfo);
                    transaction.add(R.id.homecontent, messageFragment, "message");
                } else {
                    transaction.show(messageFragment);
                }
                break;
            case 2:
                if (null == infoFragment) {
                    infoFragment = InfoFragment.Init(empinfo);
                    transaction.add(R.id.homecontent, infoFragment, "info");
                } else {
                    transaction.show(infoFragment);
                }
                break;
        }
        // commit is asynchronous, so the fragment is attached after this method returns, not
        // during it.
        transaction.commit();
    }

    private void hideAllFragment(FragmentTransaction transaction) {
        if (null != homeFragment) {
            transaction.hide(homeFragment);
        }
        if (null != messageFragment) {
            transaction.hide(messageFragment);
        }
        if (null != infoFragment) {
            transaction.hide(infoFragment);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //上报版本信息，获取提醒数量和更新地址
    private void intiversion() {
        PackageInfo packageInfo = getPackageInfo(this);
        // The request body is JSON text with the ticket, the employee id, the installed
        // versionName and a fixed platform "android".
        String sJsonObject = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"Version\":\"%s\",\"Platform\":\"android\"}", empinfo.getTicketID()
                , empinfo.getEmpID(), packageInfo.versionName);
        Log.e("intiversion", AsyncHttpApi.GetServerMessage);
        AsyncHttpClientPost.post(MainActivity.this, AsyncHttpApi.GetServerMessage, sJsonObject, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("response", jsonObject.toString());
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Each count defaults to 0 when its key is absent, so a reply without them
                    // changes no counters.
                    int execptionData = 0;
                    if (data.has("ExecptionData"))
                        execptionData = data.getInt("ExecptionData");
                    int flowCheckInfo = 0;
                    if (data.has("FlowCheckInfo"))
                        flowCheckInfo = data.getInt("FlowCheckInfo");
                    // Counts are added to the stored ones, not replaced: stored KqYc 2 plus
                    // ExecptionData 3 saves 5, while MyFlow gains 0 and stays as it was.
                    if (execptionData > 0 || flowCheckInfo > 0) {
                        JPushNotify jPushNotify = iniJPushNotify(MainActivity.this);
                        jPushNotify.setKqYc(jPushNotify.getKqYc() + execptionData);
                        jPushNotify.setMyFlow(jPushNotify.getMyFlow() + 0);
                        jPushNotify.setFlow(jPushNotify.getFlow() + flowCheckInfo);
                        ObjectHelper.saveObject("jpushnotify", jPushNotify, MainActivity.this);
                        homeFragment.onResume();
                    }

                    // The presence of a FileUrl key alone decides whether the update dialog shows;
                    // its value is passed to AppVer as is.
                    if (data.has("FileUrl")) {
                        AppVer appVer = new AppVer(MainActivity.this, data.getString("FileUrl"));
                        appVer.onDialogShow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before forwarding, so the info tab only sees
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 交给信息页处理
        if (requestCode == 1) {
            infoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Example: a press at t shows the hint and records t. A second press before t + 2000
            // ms finishes the activity and ends the process, while one at t + 2500 shows the hint
            // again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default finish never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
