/*
 * A manager picks 李员工 through the employee switch, and her daily page for today must show the
 * 07:59 punch seeded for EmpID "2".
 */
package kaoqin;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class B7_TeamDailyAttendanceTest {

    /** A manager picks a member of his team and sees her day. */
    @Test
    public void teamMembersDay() throws Exception {
        HrServer server = App.reset();
        Kq.punch(server, "2", LocalDate.now(), "07:59");
        KqDataMasterActivity daily = Kq.team(App.tile("M001", R.id.kqrb), "李员工");
        assertEquals("07:59", Kq.text(Kq.day(daily, LocalDate.now()), R.id.Sbqd1));
    }
}
