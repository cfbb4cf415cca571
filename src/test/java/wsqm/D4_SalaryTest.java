/*
 * Checks the item names and values that the salary screen's grid shows after logging in as M001,
 * for the current month and for earlier months chosen in the month dialog. Each test resets App's
 * data first, and month drives the dialog and checks the title.
 */
package wsqm;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import door.Taps;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.util.Arrays;
import java.util.Collections;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class D4_SalaryTest {

    /** This month's salary items, another month's, and none for a month without salary. */
    @Test
    public void salaryOfAMonth() throws Exception {
        App.reset();
        GongZiActivity salary = Taps.open(Taps.logIn("M001"), R.id.wsqmGongZi);
        GridView grid = salary.findViewById(R.id.gridview);
        // The three items are followed by a cell whose name and value are both empty.
        assertEquals(Arrays.asList("基本工资", "绩效奖金", "社保扣款", ""), Taps.rows(grid, R.id.Name));
        assertEquals(Arrays.asList("12000", "3000", "-1200", ""), Taps.rows(grid, R.id.Value));

        // Last month differs only in the value of its second item; two months back has no record,
        // so the grid has no cells at all.
        month(salary, YearMonth.now().minusMonths(1));
        assertEquals("2500", Taps.rows(grid, R.id.Value).get(1));
        month(salary, YearMonth.now().minusMonths(2));
        assertEquals(Collections.emptyList(), Taps.rows(grid, R.id.Name));
    }

    /** A month whose item has no value yet shows no rows, not the month shown before it. */
    @Test
    public void itemWithoutValue() throws Exception {
        // Adds a record from two months back whose only item has a key but no value.
        App.reset().list("salary").add(new JSONObject().fluentPut("EmpID", "1").fluentPut("monthsAgo", 2)
                .fluentPut("items", new JSONArray().fluentAdd(new JSONObject().fluentPut("key", "绩效奖金"))));
        GongZiActivity salary = Taps.open(Taps.logIn("M001"), R.id.wsqmGongZi);
        GridView grid = salary.findViewById(R.id.gridview);
        month(salary, YearMonth.now().minusMonths(2));
        assertEquals(Collections.emptyList(), Taps.rows(grid, R.id.Name));
    }

    /**
     * Opens the dialog from the title bar, sets the first wheel to the year and the second to the
     * month, accepts, then calls App.quiet before checking the title.
     */
    private static void month(GongZiActivity salary, YearMonth month) {
        App.click(salary, R.id.titleLayout);
        ViewGroup wheels = ShadowDialog.getLatestDialog().findViewById(R.id.monthView);
        ((NumberPicker) wheels.getChildAt(0)).setValue(month.getYear());
        ((NumberPicker) wheels.getChildAt(1)).setValue(month.getMonthValue());
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        App.quiet();
        // The month is zero-padded, so month 3 shows as 03 between 年 and 月.
        assertEquals(month.getYear() + "年" + String.format("%02d", month.getMonthValue()) + "月",
                Taps.text(salary, R.id.title));
    }
}
