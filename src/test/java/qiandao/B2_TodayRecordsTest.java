/*
 * Checks the screen of today's records reached from the sign-in screen. A device punch is seeded
 * on the server, then a sign-in with a photo is made, and the two rows that follow are inspected.
 * The first row's icon is checked by the resource it was loaded from. The second row's time is
 * checked against the time the server stored, and its image by comparing its pixel size with the
 * uploaded photo's.
 */
package qiandao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;

import kaoqin.Kq;
import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class B2_TodayRecordsTest {

    /** Today's records: a device punch with its type icon, then the sign-in just made with its photo. */
    @Test
    public void todaysRecords() throws Exception {
        HrServer server = App.reset();
        Kq.punch(server, "2", LocalDate.now(), "00:00");
        Kq.locate(Kq.LAT, Kq.LNG, 20);
        Activity main = App.logIn("E001", "123456");
        QinDaoMainActivity sign = Kq.qiandao(main);
        App.photo(sign, R.id.addimage);
        Kq.accept(sign);
        JSONArray punches = server.list("punches");
        // The time the server recorded for the new sign-in, which row 1 must show unchanged.
        String now = punches.getJSONObject(punches.size() - 1).getString("time");
        BitmapFactory.Options sent = new BitmapFactory.Options();
        try (InputStream photo = new URL("http://127.0.0.1:" + server.port()
                + punches.getJSONObject(punches.size() - 1).getString("photo")).openStream()) {
            // decodeStream fills sent.outWidth and outHeight with the uploaded image's size, the
            // reference for the last assertion.
            BitmapFactory.decodeStream(photo, null, sent);
        }

        KaoQinActivity records = Kq.tap(Kq.qiandao(main), R.id.statistics);
        Kq.rows(records, 2);
        Drawable icon = ((ImageView) Kq.row(records, 0).findViewById(R.id.imageView)).getDrawable();
        // The shadow keeps the resource id the drawable was created from, so the icon is checked
        // without comparing pixels.
        assertEquals(R.drawable.image_checktype_1, shadowOf(icon).getCreatedFromResId());
        assertEquals(now, Kq.text(Kq.row(records, 1), R.id.time));
        // The row's image loads asynchronously; polling until the view holds a BitmapDrawable
        // avoids reading it too early.
        App.await(() -> ((ImageView) Kq.row(records, 1).findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) ((ImageView) Kq.row(records, 1).findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // Width and height are joined into one string so a mismatch shows both numbers together.
        assertEquals(sent.outWidth + "x" + sent.outHeight, shown.getWidth() + "x" + shown.getHeight());
    }
}
