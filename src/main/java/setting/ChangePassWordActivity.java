/*
 * Screen for changing the login password. Tapping Submit runs initData, which checks the three
 * fields in order and shows a toast for the first problem found: empty old password, empty new
 * password, empty confirmation, then a mismatch. Only when all checks pass does it show a loading
 * HUD and post the ticket, employee id and both passwords to the change-password endpoint; success
 * shows a confirmation HUD whose dismissal closes the screen.
 */
package setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import base.BaseImplements;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import net.e7hr.www.E7HRS.R;

import org.json.JSONObject;

import tools.hud.SimpleHUD;

@SuppressWarnings("deprecation")
public class ChangePassWordActivity extends BaseActivity implements BaseImplements {

    private EditText oldPassWD, newPassWD, newPassWDAgain;
    private TextView Submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);
        initBackLayout();
        initViews();
        initListener();
    }

    @Override
    public void initViews() {
        oldPassWD = (EditText) findViewById(R.id.oldPassWD);
        newPassWD = (EditText) findViewById(R.id.newPassWD);
        newPassWDAgain = (EditText) findViewById(R.id.newPassWDAgain);
        Submit = (TextView) findViewById(R.id.Submit);
    }

    @Override
    public void initListener() {
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        // Checks run in this order, so at most one toast appears per tap; e.g. with the old
        // password filled and both new fields empty, only the new-password prompt shows.
        if (TextUtils.isEmpty(oldPassWD.getText().toString())) {
            Toast.makeText(ChangePassWordActivity.this, "请输入旧登陆密码",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPassWD.getText().toString())) {
            Toast.makeText(ChangePassWordActivity.this, "请输入新登陆密码",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils
                .isEmpty(newPassWDAgain.getText().toString())) {
            Toast.makeText(ChangePassWordActivity.this, "请再次输入新登陆密码",
                    Toast.LENGTH_SHORT).show();
        } else if (!newPassWD.getText().toString()
                .equals(newPassWDAgain.getText().toString())) {
            Toast.makeText(ChangePassWordActivity.this, "两次输入的新密码不一致",
                    Toast.LENGTH_SHORT).show();
        } else {
            SimpleHUD.showLoadingMessage(ChangePassWordActivity.this, "载入中...", true);
            // passwords are quoted and escaped so that any character stays valid JSON
            String json = String.format(
                    "{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"oldPass\":%s,\"newPass\":%s}",
                    empinfo.getTicketID(),
                    empinfo.getEmpID(),
                    JSONObject.quote(oldPassWD.getText().toString()),
                    JSONObject.quote(newPassWD.getText().toString()));
            AsyncHttpClientPost.post(ChangePassWordActivity.this,
                    AsyncHttpApi.ChangePW, json,
                    new AsyncHttpClientPost.OnHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // finish is deferred to the HUD's dismiss callback so the user sees
                            // the success message before the screen closes.
                            SimpleHUD.showSuccessMessage(ChangePassWordActivity.this, "修改成功", new SimpleHUD.OnHunCloseListener() {
                                @Override
                                public void onDismiss() {
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFinish() {
                            // Dismisses the loading HUD shown before the post.
                            SimpleHUD.dismiss();
                        }
                    });
        }
    }
}
