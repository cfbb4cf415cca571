package flow;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import flow.model.FlowEmpInfo;
import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;

import support.App;
import tools.alert.ActionDialog;
import tools.alert.AlertIOSDialog;
import tools.alert.FlowDialog;
import tools.pick.PickDoubleTimeDialog;
import tools.pick.PickFlowDialog;
import tools.pick.PickTimeDialog;
import tools.pick.TimeView;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The taps the request screens' tests share. */
final class Steps {
    private Steps() {
    }

    /** A weekday of this month (the lists' default range), as "yyyy-MM-dd". */
    static String weekday(int nth) {
        LocalDate day = LocalDate.now().withDayOfMonth(1);
        for (int found = 0; ; day = day.plusDays(1)) {
            if (day.getDayOfWeek().getValue() <= DayOfWeek.FRIDAY.getValue() && found++ == nth) {
                return day.toString();
            }
        }
    }




    /** Waits for a new dialog of this type to show. */
    static <D extends Dialog> D dialog(Class<D> type, Dialog before) {
        App.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Taps the view, then the row with this title in the action sheet that opens. */
    static void choose(Activity activity, int id, String title) {
        Dialog before = ShadowDialog.getLatestDialog();
        App.click(activity, id);
        choose(before, title);
    }

    static void choose(Dialog before, String title) {
        ViewGroup body = dialog(ActionDialog.class, before).findViewById(R.id.body_layout);
        for (int i = 0; i < body.getChildCount(); i++) {
            if (((TextView) body.getChildAt(i)).getText().toString().equals(title)) {
                body.getChildAt(i).performClick();
                App.quiet();
                return;
            }
        }
        fail("no " + title);
    }

    /** Taps the time field and sets "yyyy-MM-dd HH:mm" on the picker's wheels. */
    static void time(Activity activity, int id, String time) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        App.click(activity, id);
        PickTimeDialog picker = dialog(PickTimeDialog.class, before);
        ((TimeView) picker.findViewById(R.id.timeView)).setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time));
        picker.findViewById(R.id.accept).performClick();
        App.quiet();
    }

    /** Sets the screen's date range ("yyyy-MM-dd") with its range picker (one the screen keeps). */
    static void range(Activity activity, String from, String to) throws Exception {
        App.click(activity, R.id.choseTime);
        PickDoubleTimeDialog picker = dialog(PickDoubleTimeDialog.class, null);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        ((TimeView) picker.findViewById(R.id.startTimeView)).setTime(format.parse(from));
        ((TimeView) picker.findViewById(R.id.endTimeView)).setTime(format.parse(to));
        picker.findViewById(R.id.accept).performClick();
        App.quiet();
    }

    /** Takes a photo with the camera screen for the attachment row. */
    static void photo(Activity activity) {
        App.photo(activity, R.id.iv_addpic);
    }

    /** In the approver picker that opens, ticks these people and accepts. */
    static void approvers(Dialog before, String... names) {
        PickFlowDialog picker = dialog(PickFlowDialog.class, before);
        ExpandableListView list = picker.findViewById(R.id.listview);
        for (String name : names) {
            for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
                for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                    if (((FlowEmpInfo) list.getExpandableListAdapter().getChild(g, c)).Name.equals(name)) {
                        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    }
                }
            }
        }
        picker.findViewById(R.id.accept).performClick();
    }

    /** Fills a leave request on the create screen and submits it to these approvers; gives the list it ends on. */
    static JiaQinListActivity leave(JqQinCreateActivity create, String type, String day, String reason, String... approvers)
            throws Exception {
        choose(create, R.id.QJTypeLayout, type);
        time(create, R.id.StartDateLayout, day + " 08:30");
        time(create, R.id.EndDateLayout, day + " 17:30");
        App.type(create, R.id.Reason, reason);
        Dialog before = ShadowDialog.getLatestDialog();
        App.click(create, R.id.Submit);
        approvers(before, approvers);
        return App.next(create);
    }

    /** The one approval waiting for this manager, opened from the approvals tile. */
    static FlowCheckInfoActivity approval(String gonghao) {
        FlowActivity flows = App.tile(gonghao, R.id.flow);
        rows(flows, 1);
        return tap(flows, 0);
    }

    /** In a decision screen: taps the button, picks the next approver if given, keeps the remark and confirms. */
    static void decide(Activity check, int button, String next) {
        Dialog before = ShadowDialog.getLatestDialog();
        App.click(check, button);
        if (next != null) {
            choose(before, next);
        }
        dialog(FlowDialog.class, before).findViewById(R.id.accept).performClick();
        dialog(AlertIOSDialog.class, null).findViewById(R.id.accept).performClick();
        App.await(check::isFinishing);
    }

    /** Waits for the screen's list to hold n rows. */
    static ListAdapter rows(Activity activity, int n) {
        ListView list = activity.findViewById(R.id.listview);
        App.await(() -> list.getAdapter().getCount() == n);
        return list.getAdapter();
    }

    /** Row i of the screen's list, as drawn. */
    static View row(Activity activity, int i) {
        ListView list = activity.findViewById(R.id.listview);
        return list.getAdapter().getView(i, null, list);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps row i of the screen's list; gives the screen it opens. */
    static <T extends Activity> T tap(Activity activity, int i) {
        ListView list = activity.findViewById(R.id.listview);
        list.performItemClick(row(activity, i), i, i);
        T screen = App.next(activity);
        App.quiet();
        return screen;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void result(Activity done, Activity caller) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The stored requests of the stub server. */
    static JSONArray requests(HrServer server) {
        return server.data.getJSONArray("requests");
    }

    static JSONObject request(HrServer server, int i) {
        return requests(server).getJSONObject(i);
    }
}
