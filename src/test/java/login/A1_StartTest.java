/*
 * Starts the app the way the launcher would, by resolving the package's launch intent and building
 * that activity. It checks that this is the login screen in own-server mode. It then draws the
 * settled window into a bitmap and writes it to target/start.png, printing the stub server's port.
 */
package login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import hrserver.HrServer;
import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start (README): the stub server, the server setting, the launcher activity, target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class A1_StartTest {

    /**
     * Needs the class-level native graphics mode, so the screen is actually drawn into the bitmap.
     */
    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        HrServer server = App.reset();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The activity comes from the manifest's launch intent, so the test follows whatever class
        // is declared as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Shows that the launch intent resolves to the login screen.
        assertTrue(start instanceof LoginActivity);
        // own-server mode: no company code, the server button beside the user name
        assertEquals(View.GONE, start.findViewById(R.id.company_layout).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.username_settings).getVisibility());
        assertTrue(start.findViewById(R.id.lgoin_username).isShown() && start.findViewById(R.id.login_btn).isShown());

        // Settles the UI first, so the window has been laid out and has a size before it is drawn.
        App.settle();
        View screen = start.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Creates the directory if needed; an existing directory is not an error.
        Files.createDirectories(Paths.get("target"));
        Files.write(Paths.get("target", "start.png"), png.toByteArray());
        System.out.println("HR stub server on 127.0.0.1:" + server.port() + "; first screen: target/start.png");
    }
}
