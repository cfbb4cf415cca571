package kaoqin;

import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class B13_TeamMonthlySummaryTest {

    /** A manager picks a member of his team and sees her figures of this month. */
    @Test
    public void teamMembersFigures() throws Exception {
        App.reset();
        KqMonthDataMasterActivity summary = Kq.team(App.tile("M001", R.id.kqyb), "李员工");
        assertEquals("李员工", Kq.text(summary.findViewById(R.id.emp)));
        assertEquals(String.valueOf(Kq.weekdays(YearMonth.now())), Kq.figure(summary, "应出勤天数"));
    }
}
