/*
 * Drives the door screens as users E001 and M001 against a freshly reset test server. The first
 * test opens the only door shown to E001 and then looks for his row on the records screen. The
 * second removes the serial number from the third door and checks what the door screen still
 * lists.
 */
package door;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class D2_SelfOpenDoorTest {

    /** An employee opens his door himself; today's door records then show him there. */
    @Test
    public void openedDoorShowsInTheRecords() throws Exception {
        App.reset();
        Activity main = Taps.logIn("E001");
        OnlineDoor2Activity doors = Taps.open(main, R.id.entranceguard2);
        GridView grid = doors.findViewById(R.id.gv_item);
        assertEquals(Arrays.asList("研发中心正门"), Taps.rows(grid, R.id.tv_drname));
        grid.performItemClick(null, 0, 0);
        App.await(() -> "研发中心正门已开门".equals(App.toast()));
        doors.finish();

        OnlineDoor3Activity records = Taps.open(main, R.id.entranceguard3);
        GridView rows = records.findViewById(R.id.gv_item);
        // indexOf gives -1 when no row carries his name, which fails the next check.
        int mine = Taps.rows(rows, R.id.tv_name).indexOf("姓名:李员工");
        assertTrue(mine >= 0);
        // The row is drawn anew from the adapter so its other fields can be read.
        View row = rows.getAdapter().getView(mine, null, rows);
        assertEquals("设备:研发中心正门", Taps.text(row, R.id.tv_DeviceName));
        assertEquals("部门:前端组", Taps.text(row, R.id.tv_DeptName));
        // LocalDate.toString gives yyyy-MM-dd, so this checks only that the record is from today.
        assertTrue(Taps.text(row, R.id.tv_CheckTime).startsWith(LocalDate.now().toString()));
    }

    /** A door with no serial number on record: the doors read before it show in the list and the grid. */
    @Test
    public void doorWithoutSerialNumber() throws Exception {
        HrServer server = App.reset();
        // Index 2 is the third door, so two doors come before it.
        server.list("doors").getJSONObject(2).remove("SN");
        OnlineDoor2Activity doors = Taps.open(Taps.logIn("M001"), R.id.entranceguard2);
        assertEquals(2, ((ListView) doors.findViewById(R.id.lv_item)).getCount());
        assertEquals(2, ((GridView) doors.findViewById(R.id.gv_item)).getCount());
    }
}
