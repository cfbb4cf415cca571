/*
 * Two edit flows on requests that are not yet in approval. The first files an overtime draft with
 * no approvers, opens it from the history list, changes its times, and checks the recomputed hours
 * and days before submitting to 张经理. The second files a leave and rewrites the stored copy as a
 * whole-day request. M001 then sends it back to the employee. The edit screen refuses an end day
 * before the start day but accepts an end day equal to it.
 */
package flow;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class C6_EditRequestTest {

    /** A draft overtime request is opened from the list, given new times (duration recomputed) and submitted. */
    @Test
    public void draftIsEditedAndSubmitted() throws Exception {
        App.reset();
        JiaBanCreateActivity create = App.tile("E001", R.id.jiaban);
        Steps.choose(create, R.id.QJTypeLayout, "休息日加班");
        App.type(create, R.id.Reason, "值班");
        App.click(create, R.id.TiaoXiu2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Dialog before = ShadowDialog.getLatestDialog();
        App.click(create, R.id.Submit);
        Steps.approvers(before);
        App.click(create, R.id.history);
        JiaBanListActivity list = App.next(create);
        Steps.rows(list, 1);
        assertEquals("未提交审核", Steps.text(Steps.row(list, 0), R.id.IsCheckName));

        JiaBanEditActivity edit = Steps.tap(list, 0);
        assertEquals("否", Steps.text(edit, R.id.TiaoXiu2));
        Steps.time(edit, R.id.StartDateLayout, Steps.weekday(4) + " 09:00");
        Steps.time(edit, R.id.EndDateLayout, Steps.weekday(4) + " 12:00");
        // From 09:00 to 12:00 is 3 hours, and the days figure 0.38 is 3 divided by 8, which is
        // 0.375, rounded to two places.
        assertEquals("3", Steps.text(edit, R.id.Hours));
        assertEquals("0.38", Steps.text(edit, R.id.Days));
        before = ShadowDialog.getLatestDialog();
        App.click(edit, R.id.submit);
        Steps.approvers(before, "张经理");
        App.await(edit::isFinishing);
        // The finished edit screen's result is passed back by hand; the list is then polled until
        // row 0 reads 审批中.
        Steps.result(edit, list);
        App.await(() -> Steps.text(Steps.row(list, 0), R.id.IsCheckName).equals("审批中"));
        assertEquals(Steps.weekday(4) + " 09:00 至 " + Steps.weekday(4) + " 12:00", Steps.text(Steps.row(list, 0), R.id.Times));
    }

    /** A whole-day leave sent back to its applicant: an end day before the start day is refused, as in hour mode. */
    @Test
    public void wholeDayLeaveMustEndAfterItStarts() throws Exception {
        HrServer server = App.reset();
        Steps.leave(App.tile("E001", R.id.jiaqin), "事假", Steps.weekday(2), "看病", "张经理");
        // Turns the stored request, filed in hour mode, into a day-mode one (DayOrHours 1) that
        // starts and ends on the same weekday.
        Steps.request(server, 0).fluentPut("DayOrHours", "1").fluentPut("StartDate", Steps.weekday(2)).fluentPut("EndDate", Steps.weekday(2));
        Steps.decide(Steps.approval("M001"), R.id.FallbackToEmp, null);
        JqQinCreateActivity create = App.tile("E001", R.id.jiaqin);
        App.click(create, R.id.history);
        JiaQinListActivity list = App.next(create);
        Steps.rows(list, 1);
        JqQinEditActivity edit = Steps.tap(list, 0);
        assertEquals("按天", Steps.text(edit, R.id.QJModel));
        // weekday(1) falls before weekday(2), so this end precedes the start.
        Steps.time(edit, R.id.EndDateLayout, Steps.weekday(1) + " 00:00");
        App.click(edit, R.id.submit);
        assertEquals("结束时间必须大于开始时间", App.toast());
        // one whole day still goes
        Steps.time(edit, R.id.EndDateLayout, Steps.weekday(2) + " 00:00");
        App.click(edit, R.id.submit);
        App.await(edit::isFinishing);
        assertEquals("审批中", Steps.request(server, 0).getString("IsCheckName"));
    }
}
