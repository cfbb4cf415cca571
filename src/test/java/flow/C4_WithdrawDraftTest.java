/*
 * Robolectric tests that leave the leave-request create screen holding an unsubmitted draft and
 * check what the stub server keeps afterwards. The shared draft helper opens E001's leave tile,
 * fills a type and a reason, and accepts the approver picker with nobody ticked. The server then
 * holds one request marked 未提交审核, and the screen stays open. Each test then taps back and waits
 * for the screen to finish.
 */
package flow;

import android.app.Dialog;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class C4_WithdrawDraftTest {

    /** The approver picker accepted with nobody ticked submits nothing; leaving the screen withdraws the draft. */
    @Test
    public void leavingWithdrawsTheDraft() throws Exception {
        HrServer server = App.reset();
        JqQinCreateActivity create = draft(server);
        App.click(create, R.id.back_layout);
        App.await(create::isFinishing);
        // The draft was the only stored request, so an empty list shows it was withdrawn rather
        // than kept.
        assertTrue(Steps.requests(server).isEmpty());
    }

    /** A draft submitted meanwhile from its edit screen stays in approval, and the screen still closes. */
    @Test
    public void leavingAfterTheDraftWasSubmittedElsewhere() throws Exception {
        HrServer server = App.reset();
        JqQinCreateActivity create = draft(server);
        // Writing the status straight into the stored request stands for a submission made from
        // the edit screen before back is tapped.
        Steps.request(server, 0).put("IsCheckName", "审批中");
        App.click(create, R.id.back_layout);
        App.await(create::isFinishing);
        assertEquals("审批中", Steps.request(server, 0).getString("IsCheckName"));
    }

    private static JqQinCreateActivity draft(HrServer server) {
        JqQinCreateActivity create = App.tile("E001", R.id.jiaqin);
        Steps.choose(create, R.id.QJTypeLayout, "病假");
        App.type(create, R.id.Reason, "发烧");
        // Taken before the submit tap, so the picker helper waits for a dialog newer than this
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        App.click(create, R.id.Submit);
        Steps.approvers(before);
        App.quiet();
        assertEquals("未提交审核", Steps.request(server, 0).getString("IsCheckName"));
        assertFalse(create.isFinishing());
        return create;
    }
}
