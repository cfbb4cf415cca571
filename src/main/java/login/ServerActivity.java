/*
 * Edits the stored ServerInfo. A selectable switch picks cloud or self-hosted mode, and the host
 * field holds the address for either one. Selecting the switch fills a preset cloud address, and
 * clearing it restores the saved host. Saving writes serverinfo; when the HUD is dismissed, the
 * code drops the HTTP client reference and the saved empinfo profile, calls
 * ActivityList.finishActivity and opens LoginActivity.
 */
package login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import base.BaseImplements;

import database.ActivityList;
import database.ObjectHelper;
import database.ServerInfo;

import http.AsyncHttpClientPost;

import net.e7hr.www.E7HRS.R;

import tools.hud.SimpleHUD;

//
// 服务器地址设置
//

public class ServerActivity extends BaseActivity implements BaseImplements {
    private EditText host;
    private TextView save;
    private TextView switchs;
    private ViewGroup serverLayout;
    /**
     * Loaded in onCreate and read by initData and the switch listener for the host and cloud flag.
     */
    private ServerInfo serverInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_layout);
        // Must load before initData and the listeners, both of which read it.
        serverInfo = iniServerInfo();
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        switchs = findViewById(R.id.switchs);
        host = findViewById(R.id.host);
        save = findViewById(R.id.save);
        serverLayout = findViewById(R.id.serverLayout);
    }

    @Override
    public void initListener() {
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });
        switchs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected switch means cloud mode. Toggling only changes the text field;
                // nothing is saved until onSaveClick.
                if (switchs.isSelected()) {
                    switchs.setSelected(false);
                    // Restores the host last saved, not any text typed before the switch was
                    // toggled.
                    host.setText(serverInfo.getHost());
                    serverLayout.setVisibility(View.VISIBLE);
                } else {
                    switchs.setSelected(true);
                    host.setText("www.attendance-cloud.example:82");
                    serverLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void initData() {
        host.setText(serverInfo.getHost());
        // Moves the cursor to the end of the prefilled address.
        host.setSelection(host.getText().length());
        if (serverInfo.getIsCloud() == 1) {
            switchs.setSelected(true);
            serverLayout.setVisibility(View.VISIBLE);
        } else {
            switchs.setSelected(false);
            serverLayout.setVisibility(View.VISIBLE);
        }

    }

    private void onSaveClick() {
        // An empty host is rejected in either mode.
        if (TextUtils.isEmpty(host.getText().toString())) {
            Toast.makeText(ServerActivity.this, "请填写您的服务器地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both modes store the host the same way: full-width colons become ASCII, so host：8080 is
        // saved as host:8080.
        if (switchs.isSelected()) {
            serverInfo.setIsCloud(1);
            serverInfo.setHost(host.getText().toString().replace("：", ":"));
        } else {
            serverInfo.setIsCloud(0);
            serverInfo.setHost(host.getText().toString().replace("：", ":"));
        }
        // Persisted before the success HUD appears.
        ObjectHelper.saveObject("serverinfo", serverInfo, ServerActivity.this);
        SimpleHUD.showSuccessMessage(ServerActivity.this, "保存成功", new SimpleHUD.OnHunCloseListener() {
            @Override
            public void onDismiss() {

                // Clears the shared httpAdmin reference and the stored login profile, so no saved
                // login from the old server remains.
                AsyncHttpClientPost.httpAdmin = null;
                ObjectHelper.delObject("empinfo", ServerActivity.this);
                ActivityList.finishActivity();
                // Opens a fresh LoginActivity instead of returning a result, so the login screen
                // is rebuilt from the saved settings.
                Intent intent = new Intent(ServerActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);

            }
        });
    }

}
