package door;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import net.e7hr.www.E7HRS.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import support.App;
import tools.alert.ActionDialog;
import tools.camera.TakePhotoActivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The taps the door, salary and people tests share. */
public final class Taps {
    private Taps() {
    }

    public static Activity logIn(String gonghao) {
        Activity main = App.logIn(gonghao, "123456");
        App.quiet();
        return main;
    }

    /** Taps a tile of the home screen; gives the screen it opens, once its first answers are in. */
    public static <T extends Activity> T open(Activity main, int tile) {
        App.click(main, tile);
        T screen = App.next(main);
        App.quiet();
        return screen;
    }



    /** The text of view id in each row of a list or grid, as drawn. */
    public static List<String> rows(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(text(adapter.getView(i, null, list), id));
        }
        return texts;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first view of that type in the tree. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** In the action sheet that shows, taps the row with this title. */
    public static void choose(String title) {
        App.await(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup body = ShadowDialog.getLatestDialog().findViewById(R.id.body_layout);
        for (int i = 0; i < body.getChildCount(); i++) {
            if (((TextView) body.getChildAt(i)).getText().toString().equals(title)) {
                body.getChildAt(i).performClick();
                return;
            }
        }
        fail("no " + title);
    }

    /** Takes a photo with the camera screen that "caller" started, and hands it back. */
    public static void camera(Activity caller) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TakePhotoActivity camera = App.next(caller);
        App.snap(camera);
        App.await(camera::isFinishing);
        result(camera, caller);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void result(Activity done, Activity caller) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        App.quiet();
    }
}
