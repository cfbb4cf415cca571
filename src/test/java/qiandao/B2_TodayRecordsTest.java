package qiandao;

import android.app.Activity;

import kaoqin.Kq;
import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class B2_TodayRecordsTest {

    /** Today's records list the punch just signed in. */
    @Test
    public void todaysRecords() throws Exception {
        HrServer server = App.reset();
        Kq.locate(Kq.LAT, Kq.LNG, 20);
        Activity main = App.logIn("E001", "123456");
        String now = Kq.signIn(server, main);
        KaoQinActivity records = Kq.tap(Kq.qiandao(main), R.id.statistics);
        Kq.rows(records, 1);
        assertEquals(now, Kq.text(Kq.row(records, 0), R.id.time));
    }
}
