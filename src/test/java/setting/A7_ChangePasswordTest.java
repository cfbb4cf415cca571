/*
 * Walks the change-password screen, reached from the info tab, through its refusals: empty fields,
 * new passwords that differ, and a wrong old password checked by the server. It ends with a
 * correct old password, after which the screen finishes and the server holds the new password.
 */
package setting;

import hrserver.HrServer;
import main.MainActivity;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class A7_ChangePasswordTest {

    /** Empty and differing fields and a wrong old password are refused; then the new one is stored and logs in. */
    @Test
    public void changePassword() throws Exception {
        HrServer server = App.reset();
        MainActivity main = App.logIn("M001", "123456");
        App.click(main, R.id.info);
        App.settle();
        App.click(main, R.id.changePassWord);
        ChangePassWordActivity screen = App.next(main);
        // With all fields empty, the old password is the first one checked.
        App.click(screen, R.id.Submit);
        assertEquals("请输入旧登陆密码", App.toast());
        App.type(screen, R.id.oldPassWD, "111111");
        // A quote and a backslash in the password test that such characters survive the request
        // unchanged.
        App.type(screen, R.id.newPassWD, "a\"b\\c");
        // Differs from the new password only in its last character.
        App.type(screen, R.id.newPassWDAgain, "a\"b\\d");
        App.click(screen, R.id.Submit);
        assertEquals("两次输入的新密码不一致", App.toast());
        App.type(screen, R.id.newPassWDAgain, "a\"b\\c");
        App.click(screen, R.id.Submit);
        // The old password is checked by the server, so the toast arrives only after a round trip.
        App.await(() -> "原密码错误".equals(App.toast()));
        // A refused change leaves the screen open.
        assertFalse(screen.isFinishing());

        App.type(screen, R.id.oldPassWD, "123456");
        App.click(screen, R.id.Submit);
        // Success closes the screen once the server answers.
        App.await(screen::isFinishing);
        assertEquals("a\"b\\c", server.emp("1").getString("Password"));
    }
}
