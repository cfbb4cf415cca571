/*
 * Calls the ServerTime SOAP method directly through HttpClient with the session's ticket and
 * employee id. A valid ticket returns a table whose first row carries a time within a minute of
 * the local clock. Ticket 0 makes the call fail with the timeout message.
 */
package http;

import database.Empinfo;
import database.ObjectHelper;
import main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class F1_SoapTest {

    /** ServerTime with the session's ticket gives the server's clock; a bad ticket gives its ErrorMessage. */
    @Test
    public void serverTime() throws Exception {
        App.reset();
        MainActivity main = App.logIn("M001", "123456");
        Empinfo emp = (Empinfo) ObjectHelper.getObject("empinfo", main);
        // LinkedHashMap keeps the parameters in insertion order, TicketID then EmpID.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("TicketID", emp.getTicketID());
        params.put("EmpID", emp.getEmpID());
        SoapObject table = (SoapObject) call(main, params);
        String time = ((SoapObject) table.getProperty(0)).getProperty("time").toString();
        // The skew is in milliseconds, so the 60000 bound allows one minute either way.
        long skew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() - System.currentTimeMillis();
        assertTrue(time, Math.abs(skew) < 60000);

        // Only the ticket changes; EmpID stays valid, so the failure comes from the ticket alone.
        params.put("TicketID", "0");
        assertEquals("登录已失效，请重新登录", call(main, params));
    }

    /**
     * Turns the callbacks into a return value. Slot 0 marks onFinish, and slot 1 holds either the
     * SOAP result or the error text. The caller polls until both are set, so a result is never
     * returned before onFinish has run.
     */
    private static Object call(MainActivity main, Map<String, String> params) {
        Object[] got = new Object[2];
        HttpClient.onHttpClient(main, "ServerTime", params, new HttpClient.OnHttpResponseHandler() {
            @Override
            public void onSuccess(SoapObject result) {
                got[1] = result;
            }

            @Override
            public void onFail(String errMsg) {
                got[1] = errMsg;
            }

            @Override
            public void onFinish() {
                got[0] = true;
            }
        });
        App.await(() -> got[0] != null && got[1] != null);
        return got[1];
    }
}
