/*
 * Checks the main screen for a manager. A request waiting on EmpID "1" and a newer server version
 * produce a flow counter of one with its red dot, and an update prompt that can be cancelled. The
 * info and home tabs swap which views are shown. A second login adds to the counter only for
 * requests the server had not reported before. The second test rebuilds the screen and expects
 * exactly one home and one info fragment.
 */
package main;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import hrserver.HrServer;
import jpush.JPushShortcutBadger;
import main.fragment.HomeFragment;
import main.fragment.InfoFragment;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import support.App;
import tools.alert.AlertIOSDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class A4_MainTabsTest {

    /** An approval waits and a newer version is out: the red dot and the update prompt; then the tabs. */
    @Test
    public void countersPromptAndTabs() throws Exception {
        HrServer server = App.reset();
        // The approvers list holds "1", M001's EmpID, and step 0 points at that first approver, so
        // the request waits on this manager.
        JSONObject waiting = new JSONObject().fluentPut("ID", "90").fluentPut("FlowName", "请假流程")
                .fluentPut("EmpID", "2").fluentPut("IsCheckName", "审批中")
                .fluentPut("approvers", new JSONArray().fluentAdd("1")).fluentPut("step", 0);
        server.list("requests").add(waiting);
        // The stub server now reports version 1.0.1, which triggers the update prompt.
        server.data.getJSONObject("app").put("version", "1.0.1");
        MainActivity main = App.logIn("M001", "123456");
        App.await(() -> ShadowDialog.getLatestDialog() instanceof AlertIOSDialog);
        AlertIOSDialog prompt = (AlertIOSDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否立即更新？", ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        // Cancelling only dismisses the prompt; the test then goes on with the same main screen.
        prompt.findViewById(R.id.cancel).performClick();
        assertFalse(prompt.isShowing());
        App.await(() -> main.findViewById(R.id.flowNotify).getVisibility() == View.VISIBLE);
        // Exactly one waiting request gives a flow counter of 1.
        assertEquals(1, JPushShortcutBadger.iniJPushNotify(main).getFlow());

        // M001 has no message tab, unlike E001 in A14.
        assertEquals(View.GONE, main.findViewById(R.id.message).getVisibility());
        App.click(main, R.id.info);
        App.settle();
        assertEquals("张经理", ((TextView) main.findViewById(R.id.name)).getText().toString());
        // With the info tab showing, home's sign-in button is not on screen.
        assertFalse(main.findViewById(R.id.qiandao).isShown());
        App.click(main, R.id.home);
        App.settle();
        assertTrue(main.findViewById(R.id.qiandao).isShown());
        assertFalse(main.findViewById(R.id.name).isShown());

        // a later start adds only what the server has not told yet
        App.logIn("M001", "123456");
        App.quiet();
        // Logging in again with the same single request leaves the counter at 1 rather than 2.
        assertEquals(1, JPushShortcutBadger.iniJPushNotify(main).getFlow());
        // A clone with a new ID counts as a second request that the server has not yet reported.
        server.list("requests").add(((JSONObject) waiting.clone()).fluentPut("ID", "91"));
        App.logIn("M001", "123456");
        // The counter rises only by the new request, from 1 to 2.
        App.await(() -> JPushShortcutBadger.iniJPushNotify(main).getFlow() == 2);
    }

    /** Rebuilt after a rotation, the screen reuses the tabs it restores and shows one at a time. */
    @Test
    public void recreatedKeepsOneOfEachTab() throws Exception {
        App.reset();
        App.logIn("M001", "123456");
        App.quiet();
        // Builds a fresh main screen directly, relying on the session that the login above stored.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        App.click(main.get(), R.id.info);
        // Recreating the activity makes it restore its fragments from saved state, as after a
        // rotation.
        main.recreate();
        App.quiet();
        App.click(main.get(), R.id.home);
        App.settle();
        List<Fragment> tabs = main.get().getSupportFragmentManager().getFragments();
        // Exactly one of each type means the restored fragments were reused, not added a second
        // time.
        assertEquals(1, tabs.stream().filter(f -> f instanceof HomeFragment).count());
        assertEquals(1, tabs.stream().filter(f -> f instanceof InfoFragment).count());
        // After switching back, only home's views are on screen.
        assertTrue(main.get().findViewById(R.id.qiandao).isShown());
        assertFalse(main.get().findViewById(R.id.name).isShown());
    }
}
