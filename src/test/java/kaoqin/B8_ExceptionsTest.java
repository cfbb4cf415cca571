/*
 * Checks the exceptions list. Last month gets one late weekday and one on-time weekday, so every
 * other weekday is an exception. The counter set at login must drop to zero when the screen opens.
 * The current month's list must hold as many rows as that counter. Last month's list must start
 * with the late day.
 */
package kaoqin;

import android.app.Activity;

import hrserver.HrServer;
import jpush.JPushShortcutBadger;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class B8_ExceptionsTest {

    /** The exception counter set at login is cleared on opening; the list holds the month's exception days. */
    @Test
    public void myExceptions() throws Exception {
        HrServer server = App.reset();
        YearMonth last = YearMonth.now().minusMonths(1);
        LocalDate late = Kq.weekday(last, 0);
        Kq.punch(server, "2", late, "09:00");
        Kq.punch(server, "2", late, "17:30");
        // 08:00 to 18:00 covers the whole shift, so this day is not an exception.
        Kq.punch(server, "2", Kq.weekday(last, 1), "08:00");
        Kq.punch(server, "2", Kq.weekday(last, 1), "18:00");
        Activity main = App.logIn("E001", "123456");
        // Lets the work started by login finish before the counter is read.
        App.quiet();
        int counted = JPushShortcutBadger.iniJPushNotify(main).getKqYc();
        KqDataErrorActivity exceptions = Kq.tap(main, R.id.kqyc);
        assertEquals(0, JPushShortcutBadger.iniJPushNotify(main).getKqYc());
        // The current month's row count must match the counter that login set.
        Kq.rows(exceptions, counted);

        Kq.month(exceptions, R.id.titleLayout, last);
        // Every weekday except the on-time one is an exception; with 22 weekdays, that means 21
        // rows.
        Kq.rows(exceptions, Kq.weekdays(last) - 1);
        // The date is in ISO form, and the day's punch times are joined by a comma.
        assertEquals(late + " 迟到 09:00,17:30", Kq.text(Kq.row(exceptions, 0), R.id.EveryDay) + " "
                + Kq.text(Kq.row(exceptions, 0), R.id.flagResualt) + " " + Kq.text(Kq.row(exceptions, 0), R.id.dksjd));
    }
}
