package flow;

import com.alibaba.fastjson.JSONObject;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class C9_DecideOneTest {

    /** Agreed with a next approver named, sent back one step, then refused: the request ends refused. */
    @Test
    public void decisionsMoveTheFlow() throws Exception {
        HrServer server = App.reset();
        Steps.leave(App.tile("E001", R.id.jiaqin), "事假", Steps.weekday(0), "婚礼", "张经理", "陈主管");
        Steps.decide(Steps.approval("M001"), R.id.Agree, "陈主管");
        Steps.decide(Steps.approval("A001"), R.id.Fallback, null);
        // a decision without attachments may carry an empty Files value
        Steps.request(server, 0).getJSONArray("history").getJSONObject(1).put("Files", "");
        FlowCheckInfoActivity check = Steps.approval("M001");
        Steps.rows(check, 4);
        assertEquals("回退上一步", Steps.text(Steps.row(check, 2), R.id.Remark));
        Steps.decide(check, R.id.Disagree, null);
        JSONObject stored = Steps.request(server, 0);
        assertEquals("不同意", stored.getString("IsCheckName"));
        assertEquals("不同意", stored.getJSONArray("history").getJSONObject(3).getString("Remark"));
    }
}
