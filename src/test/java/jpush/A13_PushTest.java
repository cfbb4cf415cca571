/*
 * Drives the push receiver through real broadcasts. M001 logs in through the login screen, and the
 * main screen is built from the intent it starts, with the approvals badge hidden. A received 流程审批
 * push with count 2 sets the stored approvals counter to 2, and the badge then shows after a pause
 * and resume. An opened push starts the approvals screen. A received 系统登出 push removes the stored
 * employee and push records.
 */
package jpush;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import database.ObjectHelper;
import login.LoginActivity;
import main.MainActivity;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class A13_PushTest {

    /** Broadcasts to the manifest's receiver. ShortcutBadger finds no launcher here: the counters stand for the badge. */
    @Test
    public void pushes() throws Exception {
        App.reset();
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = App.open(LoginActivity.class, new Intent());
        App.type(login, R.id.lgoin_username, "M001");
        App.type(login, R.id.login_password, "123456");
        App.click(login, R.id.login_btn);
        Intent[] started = new Intent[1];
        // Captures the intent the login screen starts, polling until the login call has returned.
        App.await(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        // setup takes the main screen through create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
        App.settle();
        assertEquals(View.GONE, main.get().findViewById(R.id.flowNotify).getVisibility());

        Intent received = push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "流程审批");
        // Confirms that the manifest's E7HRReceiver matches this intent.
        assertTrue(shadowOf(app).getReceiversForIntent(received).stream().anyMatch(r -> r instanceof E7HRReceiver));
        App.await(() -> JPushShortcutBadger.iniJPushNotify(app).getFlow() == 2);
        // The badge is read after a pause and resume cycle rather than straight after the
        // broadcast.
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.flowNotify).getVisibility());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "流程审批");
        Intent[] opened = new Intent[1];
        App.await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("flow.FlowActivity", opened[0].getComponent().getClassName());
        assertTrue(App.open(flow.FlowActivity.class, opened[0]).findViewById(R.id.listview).isShown());

        assertNotNull(ObjectHelper.getObject("empinfo", app));
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "系统登出");
        App.await(() -> ObjectHelper.getObject("empinfo", app) == null);
        assertNull(ObjectHelper.getObject("jpushnotify", app));
    }

    /** Sends the broadcast the push service would send to this app. */
    private static Intent push(String action, String type) {
        Application app = RuntimeEnvironment.getApplication();
        // Package and category both name this app; the extras JSON carries the push type and a
        // count of 2.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"count\":\"2\"}");
        app.sendBroadcast(intent);
        return intent;
    }
}
