/*
 * Opens a pending leave from E001's history and checks its read-only detail screen. A photo is
 * attached before the leave is submitted to 陈主管 for 08:30 to 17:30 on one weekday. The detail
 * screen reports this as 1天，合计8小时, and its photo strip holds one picture.
 */
package flow;

import android.widget.LinearLayout;

import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class C7_RequestDetailsTest {

    /** A pending request opens read-only from the list, with its history and its photo. */
    @Test
    public void pendingRequestShowsHistoryAndPhoto() throws Exception {
        App.reset();
        JqQinCreateActivity create = App.tile("E001", R.id.jiaqin);
        Steps.photo(create);
        JiaQinListActivity list = Steps.leave(create, "病假", Steps.weekday(1), "牙疼", "陈主管");
        Steps.rows(list, 1);
        JiaQinCheckInfoActivity info = Steps.tap(list, 0);
        assertEquals("1天，合计8小时", Steps.text(info, R.id.Hours));
        // Two history rows: the applicant's submission, then the approver who has yet to act.
        Steps.rows(info, 2);
        assertEquals("提交申请", Steps.text(Steps.row(info, 0), R.id.FlowStatusName));
        assertEquals("陈主管", Steps.text(Steps.row(info, 1), R.id.EmpName));
        assertEquals(1, ((LinearLayout) info.findViewById(R.id.ll_pic)).getChildCount());
    }
}
