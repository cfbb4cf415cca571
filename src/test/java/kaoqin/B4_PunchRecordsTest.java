/*
 * Signs in at the fence, then opens the punch records. The easy tab's last entry for the first
 * group must carry today's day and the stored time. After switching to the detail tab, the last
 * group must be today's date, and its first punch must be a field sign-in.
 */
package kaoqin;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class B4_PunchRecordsTest {

    /** The month's records end with today's sign-in: its times in the easy tab, its kind in the detail tab. */
    @Test
    public void monthOfRecords() throws Exception {
        HrServer server = App.reset();
        // Grants location permission and puts a GPS fix with 20 m accuracy at the fence, so the
        // sign-in screen accepts the place.
        Kq.locate(Kq.LAT, Kq.LNG, 20);
        Activity main = App.logIn("E001", "123456");
        String now = Kq.signIn(server, main);
        KqJlMainActivity records = Kq.tap(main, R.id.kqjl);
        // A plain employee gets no employee switch; the team tests rely on it being shown for a
        // manager.
        assertEquals(View.GONE, records.findViewById(R.id.emp).getVisibility());
        ExpandableListView list = records.findViewById(R.id.listview);
        ExpandableListAdapter easy = list.getExpandableListAdapter();
        // The last child of group 0 is the newest entry, which is the sign-in just made.
        View today = easy.getChildView(0, easy.getChildrenCount(0) - 1, true, null, list);
        // The day is zero-padded, so the 5th is expected as "05".
        assertEquals(String.format("%02d", LocalDate.now().getDayOfMonth()) + " " + now,
                Kq.text(today, R.id.date) + " " + Kq.text(today, R.id.time));

        App.click(records, R.id.detail);
        // The detail tab replaces the adapter, so the wait is on the adapter object changing.
        App.await(() -> list.getExpandableListAdapter() != easy);
        ExpandableListAdapter detail = list.getExpandableListAdapter();
        // Groups run in date order, so the last group is expected to be today.
        int last = detail.getGroupCount() - 1;
        assertEquals(LocalDate.now().toString(), Kq.text(detail.getGroupView(last, true, null, list), R.id.time));
        assertEquals("外勤签到", Kq.text(detail.getChildView(last, 0, true, null, list), R.id.checktype));
    }
}
