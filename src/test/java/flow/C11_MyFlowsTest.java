package flow;

import android.app.Activity;

import database.JPushNotify;
import database.ObjectHelper;
import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jpush.JPushShortcutBadger;
import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class C11_MyFlowsTest {

    /** The approver finds the flow he took part in, the applicant her own with its history; the badge is cleared. */
    @Test
    public void myFlowsInTwoTabs() throws Exception {
        HrServer server = App.reset();
        Steps.leave(App.tile("E001", R.id.jiaqin), "年假", Steps.weekday(0), "旅行", "张经理");
        Steps.decide(Steps.approval("M001"), R.id.Agree, null);
        // the decision came without attachments, its Files value empty
        Steps.request(server, 0).getJSONArray("history").getJSONObject(1).put("Files", "");
        MyFlowActivity taken = App.tile("M001", R.id.myflow);
        Steps.rows(taken, 1);
        assertEquals("李员工", Steps.text(Steps.row(taken, 0), R.id.name));
        assertEquals("请假申请", Steps.text(Steps.row(taken, 0), R.id.FlowName));

        Activity main = App.logIn("E001", "123456");
        App.quiet();
        JPushNotify pushed = new JPushNotify();
        pushed.setMyFlow(2);
        ObjectHelper.saveObject("jpushnotify", pushed, main);
        App.click(main, R.id.myflow);
        MyFlowActivity mine = App.next(main);
        assertEquals(0, JPushShortcutBadger.iniJPushNotify(mine).getMyFlow());
        App.settle();
        App.quiet();
        Steps.rows(mine, 0);
        App.click(mine, R.id.myflow);
        App.quiet();
        Steps.rows(mine, 1);
        // to the first tab and back before its answer is in: that answer stays with the first tab
        synchronized (server) {
            App.click(mine, R.id.flow);
            App.settle();
            App.click(mine, R.id.myflow);
            App.settle();
        }
        App.quiet();
        Steps.rows(mine, 1);
        JiaQinCheckInfoActivity info = Steps.tap(mine, 0);
        Steps.rows(info, 2);
        assertEquals("同意", Steps.text(Steps.row(info, 1), R.id.FlowStatusName));
    }
}
