/*
 * Tests logging out from the info tab: a confirmation dialog, the login screen started, the main
 * screen finishing and the stored employee record removed. It then writes the old record back and
 * reopens the main screen, so only the server is left to reject the session, which the test sees
 * as a LoginTimeOutDialog.
 */
package main;

import android.content.Intent;
import android.widget.TextView;

import database.Empinfo;
import database.ObjectHelper;
import login.LoginActivity;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.App;
import tools.alert.AlertIOSDialog;
import tools.alert.LoginTimeOutDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class A6_LogOutTest {

    /** Confirmed log out: the login screen, the main screen closed, and the ended ticket no longer accepted. */
    @Test
    public void logOut() throws Exception {
        App.reset();
        MainActivity main = App.logIn("M001", "123456");
        // Kept so it can be written back after logging out.
        Empinfo old = (Empinfo) ObjectHelper.getObject("empinfo", main);
        App.click(main, R.id.info);
        // Runs the main looper in forty 50 ms steps so the tab switch and any HUD timers finish
        // before the next tap.
        App.settle();
        App.click(main, R.id.loginOut);
        AlertIOSDialog confirm = (AlertIOSDialog) ShadowDialog.getLatestDialog();
        assertEquals("亲，确认退出当前账号吗？", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.accept).performClick();
        assertTrue(App.next(main) instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertNull(ObjectHelper.getObject("empinfo", main));

        ObjectHelper.saveObject("empinfo", old, main);
        App.open(MainActivity.class, new Intent());
        // Polls for up to 10 s while running the main looper, since the refusal arrives from an
        // HTTP request.
        App.await(() -> ShadowDialog.getLatestDialog() instanceof LoginTimeOutDialog);
    }
}
