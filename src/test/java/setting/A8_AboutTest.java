/*
 * Checks the about screen reached from the info tab. It covers the version text and the two links
 * that start the web page screen with a title and a URL on the stub server. It also covers the
 * version check, both when the installed version is the newest and when the server offers a newer
 * one.
 */
package setting;

import android.content.Intent;
import android.widget.TextView;

import hrserver.HrServer;
import main.MainActivity;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.App;
import tools.alert.AlertIOSDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class A8_AboutTest {

    @Test
    public void about() throws Exception {
        HrServer server = App.reset();
        MainActivity main = App.logIn("M001", "123456");
        App.click(main, R.id.info);
        App.settle();
        App.click(main, R.id.aboutLayout);
        AboutActivity about = App.next(main);
        // The installed version reads 1.0.0; the server's version is raised past it further down.
        assertEquals("e7考勤 版本号：1.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        String host = "http://127.0.0.1:" + server.port();
        App.click(about, R.id.gongneng_layout);
        page(about, "功能说明", host + "/AppWebpage/GongNeng.aspx");
        App.click(about, R.id.mianze_layout);
        page(about, "免责声明", host + "/AppWebpage/MianZe.aspx");

        // With the server's seed data, the check reports that the app is up to date.
        App.click(about, R.id.version_layout);
        App.await(() -> "亲，已是最新版".equals(App.toast()));
        // Raising the version in the server's live data makes the same check offer an update,
        // shown as an AlertIOSDialog.
        server.data.getJSONObject("app").put("version", "1.0.1");
        App.click(about, R.id.version_layout);
        App.await(() -> ShadowDialog.getLatestDialog() instanceof AlertIOSDialog);
    }

    /**
     * Reads and removes the next intent the about screen started, so it must follow each click
     * once and in order.
     */
    private static void page(AboutActivity about, String title, String url) {
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals("safari.SafariActivity", page.getComponent().getClassName());
        assertEquals(title, page.getStringExtra("title"));
        assertEquals(url, page.getStringExtra("url"));
    }
}
