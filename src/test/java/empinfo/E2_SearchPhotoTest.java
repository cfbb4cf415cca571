/*
 * Robolectric test of the employee search inside the photo tree, ending in a photo taken from the
 * album, cropped and uploaded. The `search` helper fills the box and fires the keyboard's search
 * action. The album pick is faked: a content Uri is registered with the content resolver, holding
 * a PNG from the server's fixture data. Each screen's result is then handed back by hand: picker
 * to album, album to search, and crop to search. The test finally fetches the stored file from the
 * server and checks its first two bytes.
 */
package empinfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import door.Taps;
import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Base64;

import support.App;
import tools.camera.CropperActivity;
import tools.takepic.TakePictureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class E2_SearchPhotoTest {

    /** A name search finds only his people; one of them gets a photo from the album, cropped and uploaded. */
    @Test
    public void searchAndSetAPhotoFromTheAlbum() throws Exception {
        HrServer server = App.reset();
        DeptInfoActivity top = Taps.open(Taps.logIn("M001"), R.id.empPhoto);
        App.click(top, R.id.search_edit);
        DeptInfoSearchActivity search = App.next(top);
        search("赵", search);
        // A name he does not manage gives no rows, and the help layout is shown.
        assertEquals(View.VISIBLE, search.findViewById(R.id.help_layout).getVisibility());
        search("王", search);
        ListView list = search.findViewById(R.id.listview);
        assertEquals(Arrays.asList("王工程师"), Taps.rows(list, R.id.name));

        // Tapping the found row opens a choice dialog, and the album option is picked from it.
        list.performItemClick(null, 0, 0);
        Taps.choose("从手机相册选择");
        TakePictureActivity album = App.next(search);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The PNG bytes come from the server's base64 "photos" fixture under the key "m001.png".
        byte[] png = Base64.getDecoder().decode(server.data.getJSONObject("photos").getString("m001.png"));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
        // The album screen's started picker intent is answered with the registered Uri, as a
        // gallery app would answer it.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        Taps.result(album, search);
        CropperActivity crop = App.next(search);
        App.click(crop, R.id.ok);
        Taps.result(crop, search);
        assertEquals("上传成功", App.toast());

        App.click(search, R.id.cancel);
        // Cancel still closes the search with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        String photo = server.emp("3").getString("Photo");
        assertTrue(photo.startsWith("e002-"));
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/files/photos/" + photo).openStream()) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG that was picked is stored as
            // a JPEG after the crop.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    private static void search(String text, DeptInfoSearchActivity search) {
        EditText box = search.findViewById(R.id.search_edit);
        box.setText(text);
        // Firing IME_ACTION_SEARCH runs the search the same way the keyboard's search key does.
        // Setting the text alone is not enough.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        App.quiet();
    }
}
