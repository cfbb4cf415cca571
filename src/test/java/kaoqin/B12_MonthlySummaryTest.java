/*
 * Checks the monthly summary for a month two months back: EmpID "2" gets a single late day, and
 * the summary that E001 opens must count that day and treat every other weekday as absent.
 */
package kaoqin;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class B12_MonthlySummaryTest {

    /** The figures of a month two months ago: one late day, every other workday absent. */
    @Test
    public void monthlyFigures() throws Exception {
        HrServer server = App.reset();
        YearMonth month = YearMonth.now().minusMonths(2);
        // Kq.weekday counts from 0, so this is the month's fourth weekday.
        LocalDate day = Kq.weekday(month, 3);
        Kq.punch(server, "2", day, "08:45");
        Kq.punch(server, "2", day, "17:30");
        KqMonthDataActivity summary = App.tile("E001", R.id.kqyb);
        Kq.month(summary, R.id.titleLayout, month);
        int workdays = Kq.weekdays(month);
        // The five figures are joined into one string so that a failure shows all of them. In a
        // month with 22 weekdays it expects "22 1 1 15 21", where 15 is 08:45 measured from 08:30,
        // the start time B6 treats as on time.
        assertEquals(workdays + " 1 1 15 " + (workdays - 1), Kq.figure(summary, "应出勤天数") + " " + Kq.figure(summary, "出勤天数")
                + " " + Kq.figure(summary, "迟到次数") + " " + Kq.figure(summary, "迟到分钟") + " " + Kq.figure(summary, "旷工天数"));
    }
}
