/*
 * Walks the server setting screen from login into cloud mode. The own-server host is prefilled,
 * and the switch fills in a cloud host. An empty host is refused. Saving a host written with a
 * full-width colon stores it with an ASCII colon and marks cloud mode. The reopened login screen
 * then requires a valid company code before it reaches the main screen.
 */
package login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import database.ObjectHelper;
import database.ServerInfo;
import hrserver.HrServer;
import main.MainActivity;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class A2_ServerSettingTest {

    /** To cloud mode: an empty host is refused; the saved one reopens login, which asks the company code. */
    @Test
    public void switchToCloudMode() throws Exception {
        HrServer server = App.reset();
        LoginActivity login = App.open(LoginActivity.class, new Intent());
        App.click(login, R.id.username_settings);
        ServerActivity setting = App.next(login);
        TextView host = setting.findViewById(R.id.host);
        // In own-server mode the field starts with the stub server's address and port.
        assertEquals("127.0.0.1:" + server.port(), host.getText().toString());
        assertFalse(setting.findViewById(R.id.switchs).isSelected());

        App.click(setting, R.id.switchs);
        // Selecting the switch replaces the host with a cloud default.
        assertEquals("www.attendance-cloud.example:82", host.getText().toString());
        App.type(setting, R.id.host, "");
        App.click(setting, R.id.save);
        // The empty host is checked on the spot, so the toast is asserted without waiting.
        assertEquals("请填写您的服务器地址", App.toast());

        App.type(setting, R.id.host, "127.0.0.1：" + server.port());
        App.click(setting, R.id.save);
        LoginActivity cloud = App.next(setting);
        // Saving finishes both the old login screen and the setting screen, leaving only the new
        // login.
        assertTrue(login.isFinishing() && setting.isFinishing());
        ServerInfo saved = (ServerInfo) ObjectHelper.getObject("serverinfo", cloud);
        assertEquals(1, saved.getIsCloud());
        assertEquals("127.0.0.1:" + server.port(), saved.getHost());
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.company_layout).getVisibility());

        App.type(cloud, R.id.lgoin_username, "M001");
        App.type(cloud, R.id.login_password, "123456");
        App.click(cloud, R.id.login_btn);
        // A missing company code is refused at once; the unknown code below is awaited because it
        // is refused only after the server answers.
        assertEquals("请填写企业代码", App.toast());
        App.type(cloud, R.id.lgoin_company, "NOPE");
        App.click(cloud, R.id.login_btn);
        App.await(() -> "企业代码不存在".equals(App.toast()));
        // Only this company code gets through to the main screen.
        App.type(cloud, R.id.lgoin_company, "E7HR");
        App.click(cloud, R.id.login_btn);
        assertTrue(App.next(cloud) instanceof MainActivity);
    }
}
