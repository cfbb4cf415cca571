/*
 * Checks that a success message from SimpleHUD closes itself after its timer and runs its close
 * callback exactly once. This must hold whether the loading HUD was dismissed before the success
 * message appeared or after it.
 */
package tools.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SimpleHUDTest {
    /**
     * Counts calls of the close callback; it is set to 0 at the start of each round.
     */
    private int closed;

    @Test
    public void successClosesAndTellsOnceWhetherDismissComesBeforeOrAfter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A dismiss with nothing shown must neither fail nor leave a dialog behind.
        SimpleHUD.dismiss();
        assertNull(ShadowDialog.getLatestDialog());

        for (boolean dismissFirst : new boolean[] {true, false}) {
            closed = 0;
            SimpleHUD.showLoadingMessage(activity, "提交中", false);
            if (dismissFirst) SimpleHUD.dismiss();
            SimpleHUD.showSuccessMessage(activity, "提交成功", () -> closed++);
            Dialog success = ShadowDialog.getLatestDialog();
            // A dismiss after the success message shows must leave it open, as the next line
            // checks.
            if (!dismissFirst) SimpleHUD.dismiss();
            assertTrue(success.isShowing());
            assertEquals(0, closed);
            // Two seconds of main-looper time let the success message's timer close it and run the
            // callback.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertFalse(success.isShowing());
            // A later dismiss must not run the callback a second time.
            SimpleHUD.dismiss();
            assertEquals(1, closed);
        }
    }
}
