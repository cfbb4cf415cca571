/*
 * Robolectric test of an overtime request kept for time off. The form works out hours and days
 * from the times. The first Submit only asks whether the overtime is for time off. The answer is
 * given through the TiaoXiu2 list dialog, and the second Submit goes to the approver dialog. The
 * 转为调休 tag is then checked in the employee's list, in the manager's approvals and on the batch
 * screen.
 */
package flow;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;

import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class C2_CreateOvertimeTest {

    /** Overtime kept for time off carries the 转为调休 tag in the employee's list, the approvals and the batch screen. */
    @Test
    public void overtimeForTimeOffIsTagged() throws Exception {
        App.reset();
        JiaBanCreateActivity create = App.tile("E001", R.id.jiaban);
        Steps.choose(create, R.id.QJTypeLayout, "工作日加班");
        Steps.time(create, R.id.StartDateLayout, Steps.weekday(1) + " 18:00");
        Steps.time(create, R.id.EndDateLayout, Steps.weekday(1) + " 20:00");
        assertEquals("2", Steps.text(create, R.id.Hours));
        // 18:00 to 20:00 gives 2 hours, shown as 0.25 days, which is 2 of 8 hours.
        assertEquals("0.25", Steps.text(create, R.id.Days));
        App.type(create, R.id.Reason, "版本上线");
        App.click(create, R.id.Submit);
        // A first Submit without the time-off answer shows this prompt instead of submitting.
        assertEquals("是否用于调休", App.toast());
        App.click(create, R.id.TiaoXiu2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Dialog before = ShadowDialog.getLatestDialog();
        App.click(create, R.id.Submit);
        Steps.approvers(before, "张经理");
        JiaBanListActivity list = App.next(create);
        Steps.rows(list, 1);
        assertEquals(View.VISIBLE, Steps.row(list, 0).findViewById(R.id.ZhuanWeiTiaoXiu).getVisibility());

        FlowActivity flows = App.tile("M001", R.id.flow);
        Steps.rows(flows, 1);
        assertEquals(View.VISIBLE, Steps.row(flows, 0).findViewById(R.id.ZhuanWeiTiaoXiu).getVisibility());
        App.click(flows, R.id.batch);
        FlowBatchActivity batch = App.next(flows);
        Steps.rows(batch, 1);
        assertEquals(View.VISIBLE, Steps.row(batch, 0).findViewById(R.id.ZhuanWeiTiaoXiu).getVisibility());
    }
}
