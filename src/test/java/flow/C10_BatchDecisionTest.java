/*
 * Robolectric test of batch approval. E001 files two leave requests, and M001 opens the batch
 * screen from his approval list. There he toggles select-all twice, ticks one row and rejects it.
 * The server then shows one request rejected and the other still in approval, and the approval
 * list keeps only the undecided one.
 */
package flow;

import android.view.View;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class C10_BatchDecisionTest {

    /** Select all toggles every row; only the ticked row is decided. */
    @Test
    public void batchDecidesTickedRowsOnly() throws Exception {
        HrServer server = App.reset();
        Steps.leave(App.tile("E001", R.id.jiaqin), "事假", Steps.weekday(0), "一", "张经理");
        // The two requests differ in weekday and in reason, "一" and "二", so the rows can be told
        // apart later.
        Steps.leave(App.tile("E001", R.id.jiaqin), "病假", Steps.weekday(1), "二", "张经理");
        FlowActivity flows = App.tile("M001", R.id.flow);
        Steps.rows(flows, 2);
        App.click(flows, R.id.batch);
        FlowBatchActivity batch = App.next(flows);
        Steps.rows(batch, 2);
        // The select-all control is the parent of the checkStr label. Its label switches between
        // 反选 and 全选, and after a single tick it shows the count, 已选(1).
        View selectAll = (View) batch.findViewById(R.id.checkStr).getParent();
        selectAll.performClick();
        assertEquals("反选", Steps.text(batch, R.id.checkStr));
        selectAll.performClick();
        assertEquals("全选", Steps.text(batch, R.id.checkStr));
        Steps.row(batch, 1).findViewById(R.id.checked_layout).performClick();
        assertEquals("已选(1)", Steps.text(batch, R.id.checkStr));

        Steps.decide(batch, R.id.submit, "不同意");
        // Server request 0 is still in approval and request 1 is rejected, so only the ticked row
        // was decided.
        assertEquals("审批中", Steps.request(server, 0).getString("IsCheckName"));
        assertEquals("不同意", Steps.request(server, 1).getString("IsCheckName"));
        Steps.result(batch, flows);
        Steps.rows(flows, 1);
        // Back on the approval list only one row is left, the undecided request with reason "一".
        assertEquals("一", Steps.text(Steps.row(flows, 0), R.id.Reason));
    }
}
