package flow;

import android.widget.LinearLayout;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One leave request from the employee to two managers, back to her, resubmitted, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAcrossPeopleTest {

    @Test
    public void leaveTravelsBetweenEmployeeAndManagers() throws Exception {
        HrServer server = App.reset();
        JqQinCreateActivity create = App.tile("E001", R.id.jiaqin);
        Steps.photo(create);
        JiaQinListActivity mine = Steps.leave(create, "事假", Steps.weekday(2), "看病", "张经理", "陈主管");
        Steps.rows(mine, 1);
        assertEquals("审批中", Steps.text(Steps.row(mine, 0), R.id.IsCheckName));

        // the first manager sees the photo and agrees, naming the second as the next approver
        FlowCheckInfoActivity check = Steps.approval("M001");
        assertEquals(1, ((LinearLayout) check.findViewById(R.id.ll_pic)).getChildCount());
        Steps.rows(check, 2);
        assertEquals("待审批", Steps.text(Steps.row(check, 1), R.id.FlowStatusName));
        Steps.decide(check, R.id.Agree, "陈主管");
        // the second sends it back to the employee
        Steps.decide(Steps.approval("A001"), R.id.FallbackToEmp, null);

        // she sees it returned, edits and resubmits it
        JiaQinListActivity returned = history();
        assertEquals("被回退", Steps.text(Steps.row(returned, 0), R.id.IsCheckName));
        JqQinEditActivity edit = Steps.tap(returned, 0);
        App.type(edit, R.id.Reason, "看病复查");
        App.click(edit, R.id.submit);
        App.await(edit::isFinishing);
        Steps.result(edit, returned);
        App.await(() -> Steps.text(Steps.row(returned, 0), R.id.IsCheckName).equals("审批中"));
        assertEquals("看病复查", Steps.text(Steps.row(returned, 0), R.id.Reason));

        // the first manager sends it back once more, and she deletes it
        Steps.decide(Steps.approval("M001"), R.id.FallbackToEmp, null);
        edit = Steps.tap(history(), 0);
        Steps.choose(edit, R.id.delete, "删除");
        App.await(edit::isFinishing);
        assertTrue(Steps.requests(server).isEmpty());
    }

    /** E001's leave list, from the create screen's history link. */
    private static JiaQinListActivity history() {
        JqQinCreateActivity create = App.tile("E001", R.id.jiaqin);
        App.click(create, R.id.history);
        JiaQinListActivity list = App.next(create);
        Steps.rows(list, 1);
        return list;
    }
}
