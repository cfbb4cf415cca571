/*
 * Checks login. A good account stores the employee's name, department, ID and a nonempty ticket,
 * and saves a photo URL on the stub server. A password containing a quote and a backslash still
 * logs in. Missing fields and a wrong password are refused with toasts, and nothing is stored or
 * started.
 */
package login;

import android.content.Intent;

import database.Empinfo;
import database.ObjectHelper;
import hrserver.HrServer;
import main.MainActivity;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;
import yuan.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class A3_LogInTest {

    /**
     * The manager account M001 maps to EmpID "1" in 研发部.
     */
    @Test
    public void logIn() throws Exception {
        HrServer server = App.reset();
        MainActivity main = App.logIn("M001", "123456");
        Empinfo emp = (Empinfo) ObjectHelper.getObject("empinfo", main);
        assertEquals("张经理", emp.getName());
        assertEquals("研发部", emp.getDeptName());
        assertEquals("1", emp.getEmpID());
        // The photo path is turned into a full URL on the stub server and saved under "Photo".
        assertEquals("http://127.0.0.1:" + server.port() + "/files/photos/m001.png", SPUtils.getString(main, "Photo", ""));
        assertTrue(emp.getTicketID().length() > 0);
    }

    /** A password holding a quote and a backslash goes to the server as typed. */
    @Test
    public void passwordWithQuote() throws Exception {
        // The Java literal stands for 12"34\56. It is set as the stored password of EmpID "1" and
        // typed in unchanged, so any quoting problem in the request would break the login.
        App.reset().emp("1").put("Password", "12\"34\\56");
        Empinfo emp = (Empinfo) ObjectHelper.getObject("empinfo", App.logIn("M001", "12\"34\\56"));
        assertEquals("张经理", emp.getName());
    }

    @Test
    public void refused() throws Exception {
        App.reset();
        LoginActivity login = App.open(LoginActivity.class, new Intent());
        // Empty fields are checked in order, username first and then password, each with its own
        // toast.
        App.click(login, R.id.login_btn);
        assertEquals("请填写用户名", App.toast());
        App.type(login, R.id.lgoin_username, "M001");
        App.click(login, R.id.login_btn);
        assertEquals("请填写登录密码", App.toast());
        App.type(login, R.id.login_password, "654321");
        App.click(login, R.id.login_btn);
        // A wrong password is refused only after the server answers, so this is awaited.
        App.await(() -> "用户名或密码错误".equals(App.toast()));
        // A refused login starts no activity and stores no employee.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(ObjectHelper.getObject("empinfo", login));
    }
}
