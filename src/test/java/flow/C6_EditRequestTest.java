package flow;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;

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
        assertEquals("3", Steps.text(edit, R.id.Hours));
        assertEquals("0.38", Steps.text(edit, R.id.Days));
        before = ShadowDialog.getLatestDialog();
        App.click(edit, R.id.submit);
        Steps.approvers(before, "张经理");
        App.await(edit::isFinishing);
        Steps.result(edit, list);
        App.await(() -> Steps.text(Steps.row(list, 0), R.id.IsCheckName).equals("审批中"));
        assertEquals(Steps.weekday(4) + " 09:00 至 " + Steps.weekday(4) + " 12:00", Steps.text(Steps.row(list, 0), R.id.Times));
    }
}
