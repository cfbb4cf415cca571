/*
 * Checks who may see another person's punch records. A manager who picks 李员工 through the employee
 * switch sees her 07:59 punch from today. A plain employee who opens the team screen directly with
 * another EmpID gets a permission toast.
 */
package kaoqin;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class B5_TeamPunchRecordsTest {

    /** A manager picks a member of his team and sees her records. */
    @Test
    public void teamMembersRecords() throws Exception {
        HrServer server = App.reset();
        // Adds today's 07:59 punch for EmpID "2", so the picked member has a known entry.
        Kq.punch(server, "2", LocalDate.now(), "07:59");
        KqJlMasterActivity records = Kq.team(App.tile("M001", R.id.kqjl), "李员工");
        assertEquals("李员工", Kq.text(records.findViewById(R.id.emp)));
        ExpandableListView list = records.findViewById(R.id.listview);
        ExpandableListAdapter easy = list.getExpandableListAdapter();
        // The last child of the first group holds the newest punch.
        assertEquals("07:59", Kq.text(easy.getChildView(0, easy.getChildrenCount(0) - 1, true, null, list), R.id.time));
    }

    /** A plain employee's request for someone else's records is refused. */
    @Test
    public void othersRecordsRefused() throws Exception {
        App.reset();
        App.logIn("E001", "123456");
        // Bypasses the switch and starts the team screen with EmpID "3", since a plain employee
        // has no switch to tap.
        App.open(KqJlMasterActivity.class, new Intent().putExtra("EmpID", "3").putExtra("Name", "王工程师"));
        // The refusal toast is awaited, because it appears only after the request returns.
        App.await(() -> "没有查看该员工考勤的权限".equals(App.toast()));
    }
}
