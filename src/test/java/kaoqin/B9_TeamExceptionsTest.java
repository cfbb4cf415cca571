package kaoqin;

import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class B9_TeamExceptionsTest {

    /** A manager picks a member of his team: two months ago she has no punch, so every workday is absent. */
    @Test
    public void teamMembersExceptions() throws Exception {
        App.reset();
        KqDataErrorMasterActivity exceptions = Kq.team(App.tile("M001", R.id.kqyc), "李员工");
        YearMonth month = YearMonth.now().minusMonths(2);
        Kq.month(exceptions, R.id.title, month);
        Kq.rows(exceptions, Kq.weekdays(month));
        assertEquals("旷工", Kq.text(Kq.row(exceptions, 0), R.id.flagResualt));
    }
}
