/*
 * Checks that two dialog types report a code for each button to their listeners. The single-button
 * dialog reports 1 on accept and stays open. The share dialog reports its seven buttons, cancel
 * first, as -1 and then 0 to 5 in the order listed.
 */
package tools.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class F3_DialogsTest {

    @Test
    public void eachButtonReportsItsCode() {
        // A plain Activity is enough as the dialogs' context; no app screen is needed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> codes = new ArrayList<>();

        IOSAlertSingleDialog single = new IOSAlertSingleDialog(activity, R.style.VersionAlert);
        // codes::add records every code in the order the listener receives it.
        single.setOnIOSDialogClickListener(codes::add);
        single.show();
        single.findViewById(R.id.accept).performClick();
        assertEquals(Arrays.asList(1), codes);
        // Accept reports its code without closing the dialog.
        assertTrue(single.isShowing());

        codes.clear();
        AlertShareDialog share = new AlertShareDialog(activity, R.style.VersionAlert);
        share.setOnDialogClickListener(codes::add);
        share.show();
        // The order of these ids matches the order of the expected codes below.
        for (int id : new int[] {R.id.cancel, R.id.action_share_btn, R.id.action_moments_btn, R.id.as_safari_btn,
                R.id.action_copy_btn, R.id.action_refresh_btn, R.id.action_sms_btn}) {
            share.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList(-1, 0, 1, 2, 3, 4, 5), codes);
    }
}
