/*
 * Drives a BGARefreshLayout from the gonggao_layout screen under Robolectric and counts how often
 * its delegate is asked to refresh or to load more. setUp gives each test a fresh activity, holder
 * and counting delegate, so both counts start at zero. pull fakes a drag by touch events, and
 * showRow scrolls the inner ListView.
 */
package tools.refreshlayout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.e7hr.www.E7HRS.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BGARefreshLayoutTest {
    private BGARefreshLayout layout;
    private BGAMoocStyleRefreshViewHolder holder;
    private ListView list;
    /**
     * The delegate raises this on each refresh request, and loads on each load-more request.
     */
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.gonggao_layout);
        layout = (BGARefreshLayout) activity.findViewById(R.id.listview_refresh);
        list = (ListView) activity.findViewById(R.id.listview);
        holder = new BGAMoocStyleRefreshViewHolder(activity, true);
        layout.setRefreshViewHolder(holder);
        layout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                refreshes++;
            }

            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                loads++;
                return true;
            }
        });
    }

    private void pull() {
        float[] ys = {10, 200, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        // The loop runs one step past the arrays so that the last event is ACTION_UP; Math.min
        // reuses the final y (400) for it, giving a 390 px drag down at x 100.
        for (int i = 0; i <= ys.length; i++) {
            int action = i < ys.length ? actions[i] : MotionEvent.ACTION_UP;
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i, action, 100, ys[Math.min(i, 2)], 0));
        }
    }

    private void showRow(int row) {
        list.setSelection(row);
        // The effects of setSelection are posted, so the looper must run before the layout can see
        // the row on screen.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void refreshStartsAtOnceOrByPullUnlessPullIsOff() {
        layout.beginRefreshing();
        assertEquals(1, refreshes);
        assertEquals(View.VISIBLE, holder.headerView.getVisibility());
        layout.endRefreshing();
        assertEquals(View.GONE, holder.headerView.getVisibility());

        // While disabled, the same drag must leave the count at 1; once re-enabled it must start a
        // second refresh, and it must never ask to load more.
        layout.setPullDownRefreshEnable(false);
        pull();
        assertEquals(1, refreshes);
        layout.setPullDownRefreshEnable(true);
        pull();
        assertEquals(2, refreshes);
        assertEquals(0, loads);
    }

    @Test
    public void lastRowLoadsMoreOnceUntilEnded() {
        ArrayList<String> rows = new ArrayList<>(Collections.nCopies(50, "row"));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        ShadowLooper.idleMainLooper();
        assertEquals(0, loads);

        // Row 49 is the last of 50 rows, so it starts one load; reaching the new last row while
        // that load runs must not start another.
        showRow(49);
        assertEquals(1, loads);
        assertEquals(View.VISIBLE, holder.footerView.getVisibility());
        adapter.addAll(Collections.nCopies(20, "more"));
        showRow(69);
        assertEquals(1, loads);

        // Ending the load hides the footer and lets the last row load again; after the second end,
        // scrolling to 60 and back to 69 must keep the count at 2.
        layout.endRefreshing();
        assertEquals(View.GONE, holder.footerView.getVisibility());
        showRow(69);
        assertEquals(2, loads);
        layout.endRefreshing();
        showRow(60);
        showRow(69);
        assertEquals(2, loads);
    }
}
