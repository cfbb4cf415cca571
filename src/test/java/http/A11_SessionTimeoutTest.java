/*
 * Simulates a server that forgets the session ticket while the user stays logged in. M001 logs in
 * and reaches the About screen through the info tab, and then the stub server is reset. The next
 * call from About brings up the timeout dialog. Accepting it starts the login screen, finishes
 * both open screens and clears the stored employee record.
 */
package http;

import android.widget.TextView;

import database.ObjectHelper;
import hrserver.HrServer;
import login.LoginActivity;
import main.MainActivity;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import setting.AboutActivity;
import support.App;
import tools.alert.LoginTimeOutDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class A11_SessionTimeoutTest {

    /** The server restarts and forgets the ticket: the next call answers success 2, a dialog, then the login screen. */
    @Test
    public void unknownTicket() throws Exception {
        HrServer server = App.reset();
        MainActivity main = App.logIn("M001", "123456");
        App.click(main, R.id.info);
        // Lets the tab switch complete before the About row inside it is tapped.
        App.settle();
        App.click(main, R.id.aboutLayout);
        AboutActivity about = App.next(main);
        // Only the server is reset, so the app still sends a ticket the server no longer knows.
        server.reset();
        App.click(about, R.id.version_layout);
        App.await(() -> ShadowDialog.getLatestDialog() instanceof LoginTimeOutDialog);
        LoginTimeOutDialog dialog = (LoginTimeOutDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.accept).performClick();
        assertTrue(App.next(about) instanceof LoginActivity);
        assertTrue(main.isFinishing() && about.isFinishing());
        assertNull(ObjectHelper.getObject("empinfo", main));
    }
}
