/*
 * Opens a department's exception rows from the statistics screen, over the two months before this
 * one. The 前端 filter leaves one department, and tapping it opens its rows, 20 to a page. The first
 * row is 李员工, marked 旷工 on the first weekday of the earlier month. Scrolling loads 40 rows, and
 * filtering by 王 empties the list.
 */
package kaoqin;

import android.widget.ListView;

import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class B11_DeptExceptionRowsTest {

    /** A department's exception rows over two months, 20 a page; the name filter narrows them. */
    @Test
    public void departmentExceptionRows() throws Exception {
        App.reset();
        YearMonth first = YearMonth.now().minusMonths(2);
        KqDataErrorTjActivity stats = Kq.stats("M001", first.atDay(1), first.plusMonths(1).atEndOfMonth());
        App.type(stats, R.id.search_edit, "前端");
        App.click(stats, R.id.bt_item);
        Kq.rows(stats, 1);
        ((ListView) stats.findViewById(R.id.listview)).performItemClick(Kq.row(stats, 0), 0, 0);
        DeptKqYcRyTotalActivity rows = App.next(stats);
        Kq.rows(rows, 20);
        assertEquals("李员工 " + Kq.weekday(first, 0) + " 旷工", Kq.text(Kq.row(rows, 0), R.id.tv_EmpName) + " "
                + Kq.text(Kq.row(rows, 0), R.id.tv_EveryDay) + " " + Kq.text(Kq.row(rows, 0), R.id.tv_flagResualt));
        Kq.scrollDown(rows);
        Kq.rows(rows, 40);
        App.type(rows, R.id.search_edit, "王");
        App.click(rows, R.id.bt_item);
        // As on the statistics screen, the old rows clear at once, before the filtered result
        // arrives.
        assertEquals(0, ((ListView) rows.findViewById(R.id.listview)).getCount());
        Kq.rows(rows, 0);
    }
}
