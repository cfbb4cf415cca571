/*
 * Checks the announcements screen. A stored badge counter of two must drop to zero when the list
 * opens. The newest notice must come first, with its title and yesterday's date. Tapping it must
 * open a web page that the stub server serves.
 */
package kaoqin;

import android.app.Activity;

import database.JPushNotify;
import database.ObjectHelper;
import hrserver.HrServer;
import jpush.JPushShortcutBadger;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Scanner;

import safari.SafariActivity;
import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class B14_AnnouncementsTest {

    /** Opening the announcements clears their counter; the newest comes first and opens its page. */
    @Test
    public void announcements() throws Exception {
        HrServer server = App.reset();
        Activity main = App.logIn("E003", "123456");
        JPushNotify notify = JPushShortcutBadger.iniJPushNotify(main);
        // Stores a nonzero announcement count under "jpushnotify", so there is a counter for
        // opening the screen to clear.
        notify.setGonggao(2);
        ObjectHelper.saveObject("jpushnotify", notify, main);
        GongGaoActivity list = Kq.tap(main, R.id.gonggaoLayout);
        // Reloading the notify object from storage proves the reset was saved, not just shown.
        assertEquals(0, JPushShortcutBadger.iniJPushNotify(main).getGonggao());
        Kq.rows(list, 2);
        // The date comes out in MM月dd日 form, so a notice from yesterday shows only its month and
        // day, each as two digits.
        assertEquals("元旦放假通知 " + LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("MM月dd日")),
                Kq.text(Kq.row(list, 0), R.id.title) + " " + Kq.text(Kq.row(list, 0), R.id.time));
        Kq.row(list, 0).findViewById(R.id.rootview).performClick();
        SafariActivity page = App.next(list);
        String url = page.getIntent().getStringExtra("url");
        // Passing the URL as the message puts the actual address in any failure.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/AppWebpage/"));
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the Scanner read the whole page as one token before the body
            // text is checked.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("元旦放假一天"));
        }
    }
}
