/*
 * Robolectric tests of the home screen. Each test resets the stub server and stored settings
 * through App.reset and logs in through the real login screen. It then checks the visibility of
 * four section layouts and where the tiles lead. Account M001 sees every section, and each tile
 * click is matched against the class name of the activity it starts. E003 sees none and is refused
 * the photo tile with a toast, while E002 sees only the first section.
 */
package main;

import android.content.Intent;
import android.view.View;

import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class A5_HomeTilesTest {

    /** 张经理 (Version "2", salary customer, photo manager): every section and every tile. */
    @Test
    public void everyTileOpensItsScreen() throws Exception {
        App.reset();
        MainActivity main = App.logIn("M001", "123456");
        // Arguments follow the helper's order: base, flow, door, salary.
        sections(main, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        // Each row pairs a tile's view id with the package-qualified class name that its click
        // must start.
        Object[][] tiles = {{R.id.qiandao, "qiandao.QinDaoMainActivity"}, {R.id.kqjl, "kaoqin.KqJlMainActivity"},
                {R.id.kqrb, "kaoqin.KqDataActivity"}, {R.id.kqyc, "kaoqin.KqDataErrorActivity"},
                {R.id.kqyctj, "kaoqin.KqDataErrorTjActivity"}, {R.id.kqyb, "kaoqin.KqMonthDataActivity"},
                {R.id.jiaqin, "flow.JqQinCreateActivity"}, {R.id.jiaban, "flow.JiaBanCreateActivity"},
                {R.id.buka, "flow.BuKaCreateActivity"}, {R.id.flow, "flow.FlowActivity"},
                {R.id.myflow, "flow.MyFlowActivity"}, {R.id.entranceguard, "door.OnlineDoorActivity"},
                {R.id.entranceguard2, "door.OnlineDoor2Activity"}, {R.id.entranceguard3, "door.OnlineDoor3Activity"},
                {R.id.gonggaoLayout, "kaoqin.GongGaoActivity"}, {R.id.wsqmGongZi, "wsqm.GongZiActivity"},
                {R.id.empPhoto, "empinfo.DeptInfoActivity"}, {R.id.ll_personmanage, "empinfo.PerManageMainActivity"}};
        for (Object[] tile : tiles) {
            App.click(main, (Integer) tile[0]);
            // getNextStartedActivity takes the intent off the shadow's queue, so each click is
            // checked against its own intent; a tile that started nothing gives null, and the next
            // line then fails with a NullPointerException.
            Intent started = shadowOf(main).getNextStartedActivity();
            // The started screen is never opened, so every click is made on the same main screen.
            assertEquals(tile[1], started.getComponent().getClassName());
        }
    }

    /** Version "0" hides the sections, "1" keeps attendance only; no photo management without ImageManage. */
    @Test
    public void sectionsByVersion() throws Exception {
        App.reset();
        MainActivity clerk = App.logIn("E003", "123456");
        sections(clerk, View.GONE, View.GONE, View.GONE, View.GONE);
        App.click(clerk, R.id.empPhoto);
        assertEquals("当前用户不允许修改头像，请联系管理员", App.toast());
        // Null here means the refused tap queued no intent at all.
        assertNull(shadowOf(clerk).getNextStartedActivity());
        // There is no reset between the two logins, so the server keeps whatever state the first
        // login left.
        sections(App.logIn("E002", "123456"), View.VISIBLE, View.GONE, View.GONE, View.GONE);
    }

    /**
     * Each expected value is a View visibility constant such as VISIBLE or GONE, compared with one
     * layout in turn.
     */
    private static void sections(MainActivity main, int base, int flow, int door, int salary) {
        assertEquals(base, main.findViewById(R.id.signBaseLayout).getVisibility());
        assertEquals(flow, main.findViewById(R.id.signFlowLayout).getVisibility());
        assertEquals(door, main.findViewById(R.id.entranceguard_Layout).getVisibility());
        assertEquals(salary, main.findViewById(R.id.signWebCustomLayout).getVisibility());
    }
}
