/*
 * Checks the daily attendance screen, which has one tab per day of the month. The first test signs
 * in and expects today's page to show that time. The second seeds last month with a late-and-early
 * day and an on-time day, then reads the result of each day, along with an absent weekday and a
 * Saturday rest day.
 */
package kaoqin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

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
public class B6_DailyAttendanceTest {

    /** Today's page shows the punch just signed in, one tab per day of the month. */
    @Test
    public void todayShowsTheSignIn() throws Exception {
        HrServer server = App.reset();
        Kq.locate(Kq.LAT, Kq.LNG, 20);
        Activity main = App.logIn("E001", "123456");
        String now = Kq.signIn(server, main);
        KqDataActivity daily = Kq.tap(main, R.id.kqrb);
        assertEquals(View.GONE, daily.findViewById(R.id.emp).getVisibility());
        // One tab per calendar day, so a 31-day month expects 31 children.
        assertEquals(YearMonth.now().lengthOfMonth(), ((ViewGroup) daily.findViewById(R.id.type_layout)).getChildCount());
        assertEquals(now, Kq.text(Kq.day(daily, LocalDate.now()), R.id.Sbqd1));
    }

    /** Last month by the shift rule: late and early leave in minutes, absent, on time, rest. */
    @Test
    public void shiftRuleOverLastMonth() throws Exception {
        HrServer server = App.reset();
        YearMonth last = YearMonth.now().minusMonths(1);
        // These are the first three weekdays of last month, counted from 0.
        LocalDate lateDay = Kq.weekday(last, 0), onTime = Kq.weekday(last, 1), absent = Kq.weekday(last, 2);
        Kq.punch(server, "2", lateDay, "08:40");
        Kq.punch(server, "2", lateDay, "12:00");
        // The page is expected to show 08:40 and 17:20, so the 12:00 punch counts as neither
        // sign-in nor sign-out.
        Kq.punch(server, "2", lateDay, "17:20");
        Kq.punch(server, "2", onTime, "08:30");
        // Exactly 08:30 and 17:30 count as on time, which fixes the shift bounds for the 10-minute
        // figures below.
        Kq.punch(server, "2", onTime, "17:30");
        KqDataActivity daily = App.tile("E001", R.id.kqrb);
        Kq.month(daily, R.id.titleLayout, last);
        // The month is zero-padded, so March shows as "03月".
        assertEquals(last.getYear() + "年" + String.format("%02d", last.getMonthValue()) + "月", Kq.text(daily.findViewById(R.id.title)));
        View page = Kq.day(daily, lateDay);
        // 08:40 is 10 minutes after 08:30, and 17:20 is 10 minutes before 17:30.
        assertEquals("迟到,早退 10 10 08:40 17:20", Kq.text(page, R.id.flagResualt) + " " + Kq.text(page, R.id.cdsj) + " "
                + Kq.text(page, R.id.ztsj) + " " + Kq.text(page, R.id.Sbqd1) + " " + Kq.text(page, R.id.Xbqd1));
        assertEquals("正常", Kq.text(Kq.day(daily, onTime), R.id.flagResualt));
        // This weekday has no punches at all.
        assertEquals("旷工", Kq.text(Kq.day(daily, absent), R.id.flagResualt));
        // Adding 6 minus the ISO day number lands on Saturday; a Tuesday (2) plus 4 days is a
        // Saturday. Because lateDay is the month's first weekday, that Saturday stays in the same
        // month.
        assertEquals("休息", Kq.text(Kq.day(daily, lateDay.plusDays(6 - lateDay.getDayOfWeek().getValue())), R.id.flagResualt));
    }
}
