package door;

import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import support.App;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class D1_RemoteOpenDoorTest {

    /** A manager sees his three doors and opens one remotely; the server logs it under his name. */
    @Test
    public void managerOpensOneOfHisDoors() throws Exception {
        HrServer server = App.reset();
        OnlineDoorActivity doors = Taps.open(Taps.logIn("M001"), R.id.entranceguard);
        GridView grid = doors.findViewById(R.id.gv_item);
        assertEquals(Arrays.asList("研发中心正门", "行政楼大门", "机房"), Taps.rows(grid, R.id.tv_drname));
        grid.performItemClick(null, 2, 2);
        App.await(() -> "机房已开门".equals(App.toast()));
        JSONArray log = server.list("doorLog");
        JSONObject opened = log.getJSONObject(log.size() - 1);
        assertEquals("1", opened.getString("EmpID"));
        assertEquals("3", opened.getString("Door"));
    }

    /** A plain employee (RoleID -99) may not open a door remotely, not even his own. */
    @Test
    public void plainEmployeeIsRefused() throws Exception {
        HrServer server = App.reset();
        OnlineDoorActivity doors = Taps.open(Taps.logIn("E001"), R.id.entranceguard);
        GridView grid = doors.findViewById(R.id.gv_item);
        assertEquals(Arrays.asList("研发中心正门"), Taps.rows(grid, R.id.tv_drname));
        grid.performItemClick(null, 0, 0);
        App.await(() -> "没有远程开门的权限".equals(App.toast()));
        assertEquals(2, server.list("doorLog").size());
    }

    /** A door with no serial number on record: the doors read before it show in the list and the grid. */
    @Test
    public void doorWithoutSerialNumber() throws Exception {
        HrServer server = App.reset();
        server.list("doors").getJSONObject(2).remove("SN");
        OnlineDoorActivity doors = Taps.open(Taps.logIn("M001"), R.id.entranceguard);
        assertEquals(2, ((ListView) doors.findViewById(R.id.lv_item)).getCount());
        assertEquals(2, ((GridView) doors.findViewById(R.id.gv_item)).getCount());
    }
}
