/*
 * Runs the records screen against a freshly reset test server after doors have been opened through
 * the door screens. The first test opens a door as M001 and looks for it in today's records. The
 * second opens a door 21 times as E001 to get past one page, then narrows the rows by a staff
 * number and then by the previous day.
 */
package door;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Date;
import java.time.LocalDate;
import java.util.Arrays;

import support.App;
import tools.pick.PickTimeDialog;
import tools.pick.TimeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class D3_DoorRecordsTest {

    /** A door a manager opened remotely is in today's records, with his department and the door. */
    @Test
    public void remoteOpenIsInTodaysRecords() throws Exception {
        App.reset();
        Activity main = Taps.logIn("M001");
        OnlineDoorActivity doors = Taps.open(main, R.id.entranceguard);
        ((GridView) doors.findViewById(R.id.gv_item)).performItemClick(null, 1, 1);
        App.await(() -> "行政楼大门已开门".equals(App.toast()));
        doors.finish();

        OnlineDoor3Activity records = Taps.open(main, R.id.entranceguard3);
        GridView rows = records.findViewById(R.id.gv_item);
        assertTrue(Taps.rows(rows, R.id.tv_name).containsAll(Arrays.asList("姓名:张经理", "姓名:王工程师")));
        assertTrue(Taps.rows(rows, R.id.tv_DeviceName).contains("设备:行政楼大门"));
        assertTrue(Taps.rows(rows, R.id.tv_DeptName).contains("部门:研发部"));
    }

    /** Pages of 20 load on reaching the end; a number filter and another day narrow the records. */
    @Test
    public void pagesFilterAndDay() throws Exception {
        HrServer server = App.reset();
        Activity main = Taps.logIn("E001");
        OnlineDoor2Activity doors = Taps.open(main, R.id.entranceguard2);
        // The log holds two entries after a reset, so the i-th opening brings it to 2 + i; each
        // tap waits for its entry before the next one.
        for (int i = 1; i <= 21; i++) {
            ((GridView) doors.findViewById(R.id.gv_item)).performItemClick(null, 0, 0);
            int opened = 2 + i;
            App.await(() -> server.list("doorLog").size() == opened);
        }
        App.quiet();
        doors.finish();

        OnlineDoor3Activity records = Taps.open(main, R.id.entranceguard3);
        GridView rows = records.findViewById(R.id.gv_item);
        // Only the first page of 20 records is loaded at first.
        assertEquals(20, rows.getAdapter().getCount());
        // Showing the last loaded row is what asks for the next page.
        rows.setSelection(19);
        App.quiet();
        // Today has 22 records in all, so the second page adds the last two.
        assertEquals(22, rows.getAdapter().getCount());

        App.click(records, R.id.search_edit);
        App.click(records, R.id.bt_gonghao);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The number is typed in lower case and still finds 王工程师's record.
        Taps.find(ask.getWindow().getDecorView(), EditText.class).setText("e002");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.quiet();
        assertEquals(Arrays.asList("姓名:王工程师"), Taps.rows(rows, R.id.tv_name));
        assertEquals(LocalDate.now() + " 07:55:00", Taps.rows(rows, R.id.tv_CheckTime).get(0));

        App.click(records, R.id.title);
        PickTimeDialog day = (PickTimeDialog) ShadowDialog.getLatestDialog();
        ((TimeView) day.findViewById(R.id.timeView)).setTime(Date.valueOf(LocalDate.now().minusDays(1)));
        day.findViewById(R.id.accept).performClick();
        App.quiet();
        // The day filter leaves a single record, at 08:27.
        assertEquals(Arrays.asList(LocalDate.now().minusDays(1) + " 08:27:00"), Taps.rows(rows, R.id.tv_CheckTime));
    }
}
