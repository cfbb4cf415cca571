package support;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import database.ActivityList;
import database.ObjectHelper;
import database.ServerInfo;
import hrserver.HrServer;
import http.AsyncHttpClientPost;
import login.LoginActivity;
import tools.camera.TakePhotoActivity;
import tools.hud.SimpleHUDDialog;
import net.e7hr.www.E7HRS.R;

import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app the way a user does: the stub server, the server setting, the screens. */
public final class App {
    private static HrServer server;

    private App() {
    }

    /** The stub server, back at its seed; the app's own files cleared and pointed at it. */
    public static HrServer reset() throws Exception {
        if (server == null) {
            server = new HrServer(0);
            // android-async-http shares one HttpContext across parallel requests; one thread keeps them apart.
            ReflectionHelpers.<AsyncHttpClient>getStaticField(AsyncHttpClientPost.class, "_client").setThreadPool(Executors.newSingleThreadExecutor());
        }
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        for (String name : app.fileList()) {
            app.deleteFile(name);
        }
        ActivityList.list.clear();
        AsyncHttpClientPost.httpAdmin = null;
        ServerInfo info = new ServerInfo();
        info.setIsCloud(0);
        info.setHost("127.0.0.1:" + server.port());
        ObjectHelper.saveObject("serverinfo", info, app);
        return server;
    }

    /** Lets the main looper (and the clock) run until the condition holds, for at most 10 s. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until every request has been answered and its answer has reached the screen: no HUD,
     * no loopj thread (requests, and the threads that parse their answers), nothing due on the
     * main looper, three times running.
     */
    public static void quiet() {
        int[] calm = {0};
        await(() -> (busy() ? calm[0] = 0 : ++calm[0]) >= 3);
    }

    private static boolean busy() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof SimpleHUDDialog && latest.isShowing() || !shadowOf(Looper.getMainLooper()).isIdle()
                || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> Arrays.toString(t.getStackTrace()).contains("com.loopj"));
    }

    /** Logs in and taps a home tile; gives the screen it opens, once its first answers are in. */
    public static <T extends Activity> T tile(String gonghao, int tile) {
        Activity main = logIn(gonghao, "123456");
        quiet();
        click(main, tile);
        T screen = next(main);
        quiet();
        return screen;
    }

    /** Lets queued work and the HUD's timers run out. */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that "from" started next, waiting for it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from) {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            return open((Class<T>) Class.forName(started[0].getComponent().getClassName()), started[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen; gives the main screen. */
    public static <T extends Activity> T logIn(String gonghao, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.lgoin_username, gonghao);
        type(login, R.id.login_password, password);
        click(login, R.id.login_btn);
        return next(login);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view that opens the camera screen, takes a photo there and hands it back. */
    public static void photo(Activity activity, int id) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(activity, id);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TakePhotoActivity camera = open(TakePhotoActivity.class, intent);
        snap(camera);
        await(camera::isFinishing);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
    }

    /** The camera shows a frame, as a device's preview does, and 拍照 is tapped. */
    public static void snap(TakePhotoActivity camera) {
        Camera device = ReflectionHelpers.getField(camera, "mCamera");
        Camera.Size size = device.getParameters().getPreviewSize();
        shadowOf(device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        click(camera, R.id.take_photo);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
