/*
 * Checks that the leave list filters by start date and by employee. E001 files one leave on the
 * month's first weekday. Moving the range to start the next day empties the list, while a range of
 * that single day shows the row again, so both ends are inclusive. A manager then opens the
 * history list and picks employee 2.
 */
package flow;

import android.app.Activity;
import android.content.Intent;

import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import support.App;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C5_RequestListsTest {

    /** A list holds the requests of the chosen employee that start in its date range, both ends included. */
    @Test
    public void listFollowsRangeAndEmployee() throws Exception {
        App.reset();
        String day = Steps.weekday(0);
        JiaQinListActivity mine = Steps.leave(App.tile("E001", R.id.jiaqin), "事假", day, "办证", "张经理");
        Steps.rows(mine, 1);
        // Starts one day after the request's day, so the request must drop out.
        Steps.range(mine, LocalDate.parse(day).plusDays(1).toString(), LocalDate.parse(day).plusMonths(1).toString());
        Steps.rows(mine, 0);
        Steps.range(mine, day, day);
        Steps.rows(mine, 1);

        JqQinCreateActivity create = App.tile("M001", R.id.jiaqin);
        App.click(create, R.id.history);
        JiaQinListActivity list = App.next(create);
        App.quiet();
        App.click(list, R.id.emp);
        // The picker screen is never run; its result is handed straight back with the EmpID and
        // Name it would return.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("EmpID", "2").putExtra("Name", "李员工"));
        Steps.rows(list, 1);
    }
}
