/*
 * Checks TimeView and the two picker dialogs, using dates parsed in the default time zone.
 * TimeView must keep any value between its bounds, whether set in code, turned by the user or
 * null, in both the date-time form and the date-only form, and the latter drops the time of day.
 * The dialogs must report the accepted date to the listener set last. The month dialog must report
 * the first moment of the current month when nothing was chosen.
 */
package tools.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.NumberPicker;

import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private Date told;

    /**
     * Parses with the date-time pattern when the text is longer than 10 characters: "2020-02-29
     * 13:45" has 16, while "2020-02-29" has 10.
     */
    private static Date at(String text) throws Exception {
        return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(text);
    }

    @Test
    public void timeViewKeepsItsBoundsInBothForms() throws Exception {
        TimeView view = new TimeView(activity, null);
        view.setMaxMinDate("2020-02-01 08:00", "2020-03-31 18:00");
        // 2020-02-29 is a leap day inside the bounds, so it reads back unchanged.
        view.setTime(at("2020-02-29 13:45"));
        assertEquals(at("2020-02-29 13:45"), view.getTime());
        ((NumberPicker) view.getChildAt(1)).setValue(1); // the user turns the month to January
        // Any January 2020 moment lies before the minimum 2020-02-01 08:00, so the value clamps to
        // the minimum.
        assertEquals(at("2020-02-01 08:00"), view.getTime());
        view.setTime(at("2031-01-01 00:00"));
        // 2031 is past the maximum, so the maximum comes back.
        assertEquals(at("2020-03-31 18:00"), view.getTime());
        view.setTime(null);
        // A null time reads back as the minimum.
        assertEquals(at("2020-02-01 08:00"), view.getTime());

        // Type 1 is the date-only form, and its bounds are plain dates.
        view.setDateType(1);
        view.setMaxMinDate("2019-12-30", "2020-01-02");
        view.setTime(at("2019-12-31 13:45"));
        // The time of day is dropped, leaving midnight of 2019-12-31.
        assertEquals(at("2019-12-31"), view.getTime());
        view.setTime(at("2001-05-05"));
        // 2001-05-05 is before 2019-12-30 and clamps to it.
        assertEquals(at("2019-12-30"), view.getTime());
    }

    @Test
    public void acceptTellsTheListenerSetLastAPickedDate() throws Exception {
        PickTimeDialog dialog = new PickTimeDialog(activity, 0);
        dialog.setMaxMinDate("2014-01-01 00:00", "2050-01-01 00:00");
        // 1970 lies before the minimum, so the dialog holds 2014-01-01 00:00.
        dialog.setTime(new Date(0));
        dialog.setOnTimeDialogClickListener((which, date) -> told = new Date(-1));
        dialog.show();
        // Replaces the listener after show; had the first one been called, told would be Date(-1).
        dialog.setOnTimeDialogClickListener((which, date) -> told = date);
        dialog.findViewById(R.id.accept).performClick();
        assertEquals(at("2014-01-01 00:00"), told);
        assertFalse(dialog.isShowing());

        told = null;
        PickMonthDialog month = new PickMonthDialog(activity);
        month.show();
        month.setOnMonthDialogClickListener((which, date) -> told = date);
        month.findViewById(R.id.cancel).performClick();
        // Cancel leaves told null, so no date reached the listener.
        assertNull(told);
        month.show();
        // No date was set, so accept reports the default checked below.
        month.findViewById(R.id.accept).performClick();
        Calendar first = Calendar.getInstance();
        first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 0, 0, 0);
        // Calendar.set leaves the milliseconds as they were, so they are cleared separately.
        first.set(Calendar.MILLISECOND, 0);
        assertEquals(first.getTime(), told);
    }
}
