/*
 * Checks the exception statistics screen for M001 over last month. Twenty-one extra departments,
 * each with one employee, are added to the stub server, so the first page holds 20 rows and
 * scrolling loads the rest. Filtering by 前端 first clears the list and then shows one department. A
 * name that matches nothing leaves the list empty with its empty view shown.
 */
package kaoqin;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class B10_ExceptionStatsTest {

    /** The manager's departments over last month, 20 a page; the name filter narrows them, to 暂无数据 when none matches. */
    @Test
    public void departmentStats() throws Exception {
        HrServer server = App.reset();
        // The 21 added groups plus the server's own departments give the 24 rows seen after
        // scrolling, so the server brings 3 of its own.
        for (int i = 0; i < 21; i++) {
            server.list("depts").add(new JSONObject().fluentPut("DeptID", "g" + i).fluentPut("DeptNum", "01" + (10 + i))
                    .fluentPut("DeptName", "项目组" + i));
            server.list("emps").add(new JSONObject().fluentPut("EmpID", "p" + i).fluentPut("DeptID", "g" + i).fluentPut("Name", "组员" + i)
                    .fluentPut("GongHao", "P" + i));
        }
        YearMonth last = YearMonth.now().minusMonths(1);
        KqDataErrorTjActivity stats = Kq.stats("M001", last.atDay(1), last.atEndOfMonth());
        Kq.rows(stats, 20);
        Kq.scrollDown(stats);
        Kq.rows(stats, 24);
        App.type(stats, R.id.search_edit, "前端");
        App.click(stats, R.id.bt_item);
        // Right after the filter tap the old rows are already gone, before the filtered page
        // arrives.
        assertEquals(0, ((ListView) stats.findViewById(R.id.listview)).getCount());
        Kq.rows(stats, 1);
        assertEquals("易七科技/研发部/前端组 1/1", Kq.text(Kq.row(stats, 0), R.id.tv_depfullname) + " "
                + Kq.text(Kq.row(stats, 0), R.id.tv_rsyctotal));
        App.type(stats, R.id.search_edit, "无此部门");
        App.click(stats, R.id.bt_item);
        App.quiet();
        Kq.rows(stats, 0);
        assertTrue(((ListView) stats.findViewById(R.id.listview)).getEmptyView().isShown());
    }
}
