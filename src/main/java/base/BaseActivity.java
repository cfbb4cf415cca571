package base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import database.ActivityList;
import database.Empinfo;
import database.JPushNotify;
import database.ObjectHelper;
import database.ResultCode;
import database.ServerInfo;

import jpush.JPushShortcutBadger;

import net.e7hr.www.E7HRS.R;

import tools.util.PermissionCallback;
import tools.util.SystemUtils;

/**
 * Base of every screen. It registers the screen in ActivityList, so logout and timeout can close
 * it, and loads the stored employee before the subclass builds its views.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * The logged-in employee; null before login.
     */
    protected Empinfo empinfo;
    /**
     * Screen width in pixels.
     */
    protected int ScreenWidth;
    /**
     * Called once the permissions asked by PermissionUtil are all granted.
     */
    protected PermissionCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityList.list.add(this);
        empinfo = (Empinfo) ObjectHelper.getObject("empinfo", this);
        ScreenWidth = SystemUtils.getScreenWidth(this);
    }

    @Override
    protected void onDestroy() {
        ActivityList.list.remove(this);
        super.onDestroy();
    }

    /**
     * The title bar's back_layout closes the screen. Call it after setContentView.
     */
    protected void initBackLayout() {
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The stored server setting, or the default one when none is stored.
     */
    protected ServerInfo iniServerInfo() {
        Object obj = ObjectHelper.getObject("serverinfo", this);
        if (obj != null) {
            return (ServerInfo) obj;
        }
        return new ServerInfo();
    }

    protected PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected JPushNotify iniJPushNotify(Context context) {
        return JPushShortcutBadger.iniJPushNotify(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != ResultCode.PERMISSION_REQUEST_CODE || permissionCallback == null
                || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        permissionCallback.onSuccess();
    }
}
