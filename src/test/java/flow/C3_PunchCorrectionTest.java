/*
 * Robolectric tests of punch correction requests. A submitted correction reaches the list with its
 * type and time, and the server stores the approver id. A correction saved without choosing
 * approvers shows as not yet submitted. Its edit screen then repeats the create screen's checks: a
 * reason is required, with a message naming 补卡, and attachments are limited to two.
 */
package flow;

import android.app.Dialog;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C3_PunchCorrectionTest {

    /**
     * A clock-in correction sent to one approver, who is stored by id.
     */
    @Test
    public void punchCorrectionGoesForApproval() throws Exception {
        HrServer server = App.reset();
        BuKaCreateActivity create = App.tile("E001", R.id.buka);
        Steps.choose(create, R.id.QJTypeLayout, "上班补卡");
        Steps.time(create, R.id.StartDateLayout, Steps.weekday(0) + " 08:30");
        App.type(create, R.id.Reason, "忘记打卡");
        Dialog before = ShadowDialog.getLatestDialog();
        App.click(create, R.id.Submit);
        Steps.approvers(before, "陈主管");
        BuKaListActivity list = App.next(create);
        Steps.rows(list, 1);
        assertEquals("上班补卡", Steps.text(Steps.row(list, 0), R.id.JQTypeName));
        // The list shows the correction's date together with the time that was picked.
        assertEquals(Steps.weekday(0) + " 08:30", Steps.text(Steps.row(list, 0), R.id.Times));
        // 陈主管 is stored as approver id "5", the same id used in the leave test.
        assertEquals(Collections.singletonList("5"), Steps.request(server, 0).getJSONArray("approvers"));
    }

    /** The edit screen of a draft takes two photos at most and names 补卡 in its messages. */
    @Test
    public void editScreenKeepsTheRules() throws Exception {
        App.reset();
        BuKaCreateActivity create = App.tile("E001", R.id.buka);
        Steps.choose(create, R.id.QJTypeLayout, "下班补卡");
        App.type(create, R.id.Reason, "外出");
        Dialog before = ShadowDialog.getLatestDialog();
        App.click(create, R.id.Submit);
        // Given no names, the request is saved without going to anyone, so the list shows 未提交审核.
        Steps.approvers(before);
        App.click(create, R.id.history);
        BuKaListActivity list = App.next(create);
        Steps.rows(list, 1);
        assertEquals("未提交审核", Steps.text(Steps.row(list, 0), R.id.IsCheckName));

        BuKaEditActivity edit = Steps.tap(list, 0);
        App.type(edit, R.id.Reason, "");
        App.click(edit, R.id.submit);
        // Emptying the reason on the edit screen blocks submit, and the message names 补卡.
        assertEquals("请填写您的补卡理由", App.toast());
        Steps.photo(edit);
        Steps.photo(edit);
        App.click(edit, R.id.iv_addpic);
        assertEquals("附件限两张", App.toast());
        // The third add-picture click starts no picker.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }
}
