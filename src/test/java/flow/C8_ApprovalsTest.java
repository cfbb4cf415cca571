/*
 * Checks the manager's approvals screen after E001 files a leave to 张经理. Logging in as M001 raises
 * the stored approvals counter to 1, and opening the approvals tile resets it to 0. The one
 * waiting request shows its applicant's name. A date range that starts a month ahead empties the
 * list.
 */
package flow;

import android.app.Activity;

import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import jpush.JPushShortcutBadger;
import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class C8_ApprovalsTest {

    /** The manager's waiting approvals: counted at login, cleared on opening, listed by date range. */
    @Test
    public void approvalsWaitingForMe() throws Exception {
        App.reset();
        Steps.leave(App.tile("E001", R.id.jiaqin), "事假", Steps.weekday(0), "搬家", "张经理");
        Activity main = App.logIn("M001", "123456");
        // Polled, since the count is only in place some time after login.
        App.await(() -> JPushShortcutBadger.iniJPushNotify(main).getFlow() == 1);
        App.click(main, R.id.flow);
        FlowActivity flows = App.next(main);
        assertEquals(0, JPushShortcutBadger.iniJPushNotify(flows).getFlow());
        Steps.rows(flows, 1);
        assertEquals("李员工", Steps.text(Steps.row(flows, 0), R.id.name));
        LocalDate next = LocalDate.now().plusMonths(1);
        Steps.range(flows, next.toString(), next.plusDays(5).toString());
        Steps.rows(flows, 0);
    }
}
