/*
 * Follows an update from prompt to installer. With a newer version on the stub server, logging in
 * brings up the update dialog. Accepting it downloads the APK into the cache directory and starts
 * a view intent for the package installer through a content URI.
 */
package setting;

import android.content.Intent;

import hrserver.HrServer;
import main.MainActivity;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import support.App;
import tools.alert.AlertIOSDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class A9_UpdateTest {

    /** Yes on the prompt: the APK comes down from the server and goes to the package installer. */
    @Test
    public void downloadAndInstall() throws Exception {
        HrServer server = App.reset();
        server.data.getJSONObject("app").put("version", "1.0.1");
        MainActivity main = App.logIn("M001", "123456");
        // Because the version was raised before login, the newer version is found without any tap.
        App.await(() -> ShadowDialog.getLatestDialog() instanceof AlertIOSDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        Intent[] installer = new Intent[1];
        // The one-element array keeps the intent the lambda took off the queue, since
        // getNextStartedActivity removes it.
        App.await(() -> (installer[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The APK is shared through the app's file provider as a content URI under its apk path.
        assertEquals("content://net.e7hr.www.E7HRS.fileprovider/apk/update.apk", installer[0].getData().toString());
        byte[] apk = Files.readAllBytes(new File(main.getCacheDir(), "update.apk").toPath());
        // The stub server's download body is this text, so comparing it shows the file is what the
        // server sent.
        assertEquals("E7HRS 1.0.1", new String(apk, StandardCharsets.UTF_8));
    }
}
