/*
 * Sign-in tests against the stub server: each resets it, sets a location fix, logs in and opens
 * the sign-in screen, then checks the in-range indicator and the punch records the server
 * received. The fixes put the employee inside a fence, outside all fences, or with no fence and
 * fixes of differing precision. Two further tests cover the location permission request and the
 * background thread the screen starts, which must end once the screen is destroyed.
 */
package qiandao;

import android.Manifest;
import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import hrserver.HrServer;
import kaoqin.Kq;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.baidu.location.LocationClient;
import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class B1_SignInTest {

    /** Inside the fence, with a photo and a note: signs in; the next one signs out. */
    @Test
    public void signInThenOut() throws Exception {
        HrServer server = App.reset();
        Kq.locate(Kq.LAT + 0.001, Kq.LNG, 20);
        Activity main = App.logIn("E001", "123456");
        QinDaoMainActivity sign = Kq.qiandao(main);
        assertTrue(Kq.shown(sign, R.id.ts_success));
        App.photo(sign, R.id.addimage);
        App.type(sign, R.id.et_note, "拜访\"客户\"");
        assertEquals("签到成功", Kq.accept(sign));

        JSONArray punches = server.list("punches");
        JSONObject punch = punches.getJSONObject(punches.size() - 1);
        assertEquals("外勤签到", punch.getString("checktype"));
        assertEquals("拜访\"客户\"", punch.getString("Note"));
        assertEquals("true", punch.getString("InArea"));
        // The punch's photo field is a server path; fetching it from the stub server shows the
        // upload was stored.
        try (InputStream photo = new URL("http://127.0.0.1:" + server.port() + punch.getString("photo")).openStream()) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored file is a JPEG.
            assertEquals(0xFF, photo.read());
            assertEquals(0xD8, photo.read());
        }
        // A second sign on the same day, from a freshly opened screen, must come back as a
        // sign-out.
        assertEquals("签退成功", Kq.accept(Kq.qiandao(main)));
        assertEquals("外勤签退", punches.getJSONObject(punches.size() - 1).getString("checktype"));
    }

    /** Away from every fence of the employee: out of range, and sent as such. */
    @Test
    public void outsideAllFences() throws Exception {
        HrServer server = App.reset();
        Kq.locate(39.95, 116.50, 20);
        QinDaoMainActivity sign = Kq.qiandao(App.logIn("E001", "123456"));
        assertTrue(Kq.shown(sign, R.id.ts_fail));
        // The punch is still sent when out of range; only its InArea value differs.
        Kq.accept(sign);
        JSONArray punches = server.list("punches");
        assertEquals("false", punches.getJSONObject(punches.size() - 1).getString("InArea"));
    }

    /** No fence: any fix within the radius rule is in range; a coarser one, after a refresh, is not. */
    @Test
    public void noFenceRadiusRule() throws Exception {
        App.reset();
        Kq.locate(39.95, 116.50, 80);
        QinDaoMainActivity sign = Kq.qiandao(App.logIn("E002", "123456"));
        assertTrue(Kq.shown(sign, R.id.ts_success));
        Kq.locate(39.95, 116.50, 150);
        App.click(sign, R.id.reflocation);
        // The refresh works asynchronously, so the test polls until the fail indicator shows.
        App.await(() -> Kq.shown(sign, R.id.ts_fail));
        // The two indicators must not show at once.
        assertFalse(Kq.shown(sign, R.id.ts_success));
    }

    /** Location not yet granted: the screen asks, and once granted it locates. */
    @Test
    public void asksForLocationThenLocates() throws Exception {
        App.reset();
        LocationClient.setAgreePrivacy(false);
        Activity main = App.logIn("E001", "123456");
        QinDaoMainActivity sign = Kq.tap(main, R.id.qiandao);
        // The screen asked the system for permissions, and fine location must be the first of
        // them.
        String[] asked = shadowOf(sign).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        Kq.locate(Kq.LAT, Kq.LNG, 20);
        // A new int array holds zeros and PackageManager.PERMISSION_GRANTED is 0, so every
        // requested permission is reported granted.
        sign.onRequestPermissionsResult(shadowOf(sign).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        App.await(() -> Kq.shown(sign, R.id.ts_success));
    }

    /** Leaving the screen stops its clock. */
    @Test
    public void clockStopsOnLeave() throws Exception {
        App.reset();
        Kq.locate(Kq.LAT, Kq.LNG, 20);
        App.logIn("E001", "123456");
        // Waits out login's requests and HUD so their threads are gone before the snapshot is
        // taken.
        App.quiet();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Built directly instead of through a tile, which keeps the controller so the lifecycle
        // can be driven below.
        ActivityController<QinDaoMainActivity> sign = Robolectric.buildActivity(QinDaoMainActivity.class).setup();
        // Lets the screen's first requests finish so only lasting threads remain.
        App.quiet();
        // A new thread counts only if its stack, at the moment of sampling, runs code of
        // QinDaoMainActivity or of one of its inner classes, whose names start with the same text.
        List<Thread> clocks = Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t)
                && Arrays.toString(t.getStackTrace()).contains("QinDaoMainActivity")).collect(Collectors.toList());
        assertEquals(1, clocks.size());
        sign.pause().stop().destroy();
        // join returns after at most 3 s even if the thread still runs; the next line turns that
        // into a failure.
        clocks.get(0).join(3000);
        assertFalse(clocks.get(0).isAlive());
    }
}
