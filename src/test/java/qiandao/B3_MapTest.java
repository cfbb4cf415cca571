/*
 * Checks the map screen opened from the place on the sign-in screen by drawing the map view onto a
 * recording canvas and inspecting what was drawn. It then checks the failure text shown once the
 * fix is cleared.
 */
package qiandao;

import android.graphics.Canvas;
import android.view.View;

import kaoqin.Kq;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class B3_MapTest {

    /** The place on the sign-in screen opens the map, centred on the fix with its marker; no fix says so. */
    @Test
    public void mapOfMyLocation() throws Exception {
        App.reset();
        Kq.locate(Kq.LAT, Kq.LNG, 20);
        QinDaoMainActivity sign = Kq.qiandao(App.logIn("E001", "123456"));
        LocationBaiduActivity map = Kq.tap(sign, R.id.address);
        View view = map.findViewById(R.id.mapview);
        // Under Robolectric a Canvas records its draw calls, which are read back through
        // ShadowCanvas.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The second circle drawn sits at the horizontal centre of the view, within half a pixel.
        assertEquals(view.getWidth() / 2f, drawn.getDrawnCircle(1).centerX, 0.5);
        // The first text drawn is the fix as latitude and longitude with six decimals.
        assertEquals("39.908700, 116.397500", drawn.getDrawnTextEvent(0).text);
        Kq.locate(0, 0, 0);
        // A new map screen is opened so that it reads the cleared fix.
        map = Kq.tap(sign, R.id.address);
        assertEquals("定位失败，请开启定位后重试", Kq.text(map.findViewById(R.id.address)));
    }
}
