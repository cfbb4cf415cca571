/*
 * Checks that the E001 account has the message tab, and that tapping it shows the message fragment
 * and hides home. The helper looks up an attached fragment by type and reports whether it is
 * visible.
 */
package main;

import android.support.v4.app.Fragment;
import android.view.View;

import main.fragment.HomeFragment;
import main.fragment.MessageFragment;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class A14_MessageTabTest {

    /** Version "4" (李员工) has the message tab; it shows the message page in place of home. */
    @Test
    public void messageTab() throws Exception {
        App.reset();
        MainActivity main = App.logIn("E001", "123456");
        // M001 has this tab hidden (see A4), so its visibility depends on the account.
        assertEquals(View.VISIBLE, main.findViewById(R.id.message).getVisibility());
        App.click(main, R.id.message);
        // The tab switch is awaited, since the fragment may not be visible right after the click.
        App.await(() -> shown(main, MessageFragment.class));
        assertFalse(shown(main, HomeFragment.class));
    }

    /**
     * Only the first attached fragment of the type decides the answer; false when none is
     * attached.
     */
    private static boolean shown(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.isVisible();
            }
        }
        return false;
    }
}
