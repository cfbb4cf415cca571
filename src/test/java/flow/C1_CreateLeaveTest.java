/*
 * Robolectric tests of the leave request form. In the first test a manager files for an employee.
 * The people picker is skipped by answering its intent directly. The form fills in the duration
 * from the chosen times, and the submitted request ends up on the server with the ticked
 * approvers' ids and a JPEG attachment. The second test checks the order of the client-side
 * checks, the two-attachment limit, and that 调休 is stored without any approval step.
 */
package flow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C1_CreateLeaveTest {

    /** A manager applies for an employee: type, times and their duration, a photo, two approvers. */
    @Test
    public void leaveGoesToTheTickedApprovers() throws Exception {
        HrServer server = App.reset();
        JqQinCreateActivity create = App.tile("M001", R.id.jiaqin);
        App.click(create, R.id.chosePeople);
        Intent pick = shadowOf(create).getNextStartedActivity();
        // The pick result is faked with EmpID "2" and its name, which is what the directory would
        // return.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("EmpID", "2").putExtra("Name", "李员工"));
        Steps.choose(create, R.id.QJTypeLayout, "年假");
        Steps.time(create, R.id.StartDateLayout, Steps.weekday(0) + " 08:30");
        Steps.time(create, R.id.EndDateLayout, Steps.weekday(1) + " 12:30");
        // From 08:30 on the first weekday to 12:30 on the next the form shows 12 hours, which it
        // reports as 1.5 days of 8 hours each.
        assertEquals("1.5", Steps.text(create, R.id.Days));
        assertEquals("12", Steps.text(create, R.id.Hours));
        assertEquals("5", Steps.text(create, R.id.et_Nj));
        Steps.photo(create);
        App.type(create, R.id.Reason, "探亲");
        // The latest dialog is recorded before Submit and handed to Steps.approvers together with
        // the approver names to tick.
        Dialog before = ShadowDialog.getLatestDialog();
        App.click(create, R.id.Submit);
        Steps.approvers(before, "张经理", "陈主管");

        JiaQinListActivity list = App.next(create);
        Steps.rows(list, 1);
        View row = Steps.row(list, 0);
        assertEquals("李员工", Steps.text(row, R.id.name));
        assertEquals("年假", Steps.text(row, R.id.JQTypeName));
        assertEquals("审批中", Steps.text(row, R.id.IsCheckName));
        JSONObject stored = Steps.request(server, 0);
        assertEquals("2", stored.getString("EmpID"));
        // The two ticked names are stored as approver ids "1" and "5", in the order ticked.
        assertEquals(Arrays.asList("1", "5"), stored.getJSONArray("approvers"));
        try (InputStream photo = new URL(stored.getJSONArray("Files").getJSONObject(0).getString("Url")).openStream()) {
            assertEquals(0xFF, photo.read());
            // The attachment URL serves a JPEG, which starts with 0xFF 0xD8.
            assertEquals(0xD8, photo.read());
        }
    }

    /** Type, reason and times are checked before anything is sent; two photos at most; 调休 needs no approval. */
    @Test
    public void checksBeforeSubmitting() throws Exception {
        HrServer server = App.reset();
        JqQinCreateActivity create = App.tile("E001", R.id.jiaqin);
        App.click(create, R.id.Submit);
        assertEquals("请选择请假类型", App.toast());
        Steps.choose(create, R.id.QJTypeLayout, "调休");
        App.click(create, R.id.Submit);
        assertEquals("请填写您的请假理由", App.toast());
        App.type(create, R.id.Reason, "调休一天");
        Steps.time(create, R.id.StartDateLayout, Steps.weekday(3) + " 08:30");
        Steps.time(create, R.id.EndDateLayout, Steps.weekday(2) + " 17:30");
        App.click(create, R.id.Submit);
        // The checks run in this order: type, then reason, then an end time after the start time.
        // The server still holds no request.
        assertEquals("结束时间必须大于开始时间", App.toast());
        assertTrue(Steps.requests(server).isEmpty());

        Steps.photo(create);
        Steps.photo(create);
        App.click(create, R.id.iv_addpic);
        // A third attachment is refused with a toast, and no picker is started.
        assertEquals("附件限两张", App.toast());
        assertNull(shadowOf(create).getNextStartedActivity());

        Steps.time(create, R.id.EndDateLayout, Steps.weekday(3) + " 17:30");
        App.click(create, R.id.Submit);
        JiaQinListActivity list = App.next(create);
        // With 调休 the request is stored as needing no approval, and no approver dialog is shown.
        assertEquals("无需审核", App.toast());
        Steps.rows(list, 1);
        assertEquals("无需审核", Steps.text(Steps.row(list, 0), R.id.IsCheckName));
        assertEquals(2, Steps.request(server, 0).getJSONArray("Files").size());
    }
}
