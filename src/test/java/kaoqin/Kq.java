package kaoqin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import empinfo.EmpDataActivity;
import empinfo.model.EmpData;
import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Date;

import qiandao.QinDaoMainActivity;
import support.App;
import tools.hud.SimpleHUDDialog;
import tools.pick.PickMonthDialog;
import tools.pick.TimeView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps the attendance screens' tests share. */
public final class Kq {
    /** The fence of 研发部 (李员工, 张经理). */
    public static final double LAT = 39.9087, LNG = 116.3975;

    private Kq() {
    }


    public static <T extends Activity> T tap(Activity activity, int id) {
        App.quiet();
        App.click(activity, id);
        T screen = App.next(activity);
        App.quiet();
        return screen;
    }



    /** A punch in the stub server's records. */
    public static void punch(HrServer server, String empId, LocalDate date, String time) {
        server.list("punches").add(new JSONObject().fluentPut("EmpID", empId).fluentPut("date", date.toString())
                .fluentPut("time", time).fluentPut("checktype", "指纹").fluentPut("address", "研发中心正门"));
    }

    /** The nth weekday (from 0) of the month. */
    public static LocalDate weekday(YearMonth month, int nth) {
        LocalDate day = month.atDay(1);
        for (int found = 0; day.getDayOfWeek().getValue() > 5 || found++ < nth; day = day.plusDays(1)) {
        }
        return day;
    }

    public static int weekdays(YearMonth month) {
        int n = 0;
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            n += month.atDay(d).getDayOfWeek().getValue() <= 5 ? 1 : 0;
        }
        return n;
    }

    /** Where Android's location service has the device, with location granted. */
    public static void locate(double lat, double lng, float accuracy) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Opens the sign-in screen from the home screen and waits until it has judged the place. */
    public static QinDaoMainActivity qiandao(Activity main) {
        QinDaoMainActivity sign = tap(main, R.id.qiandao);
        App.await(() -> shown(sign, R.id.ts_success) || shown(sign, R.id.ts_fail));
        return sign;
    }

    /** Taps 签到/签退 on the sign-in screen; gives the message it shows before it closes. */
    public static String accept(QinDaoMainActivity sign) {
        App.click(sign, R.id.accept);
        App.await(() -> ShadowDialog.getLatestDialog() instanceof SimpleHUDDialog
                && text(ShadowDialog.getLatestDialog().findViewById(R.id.simplehud_message)).endsWith("成功"));
        String msg = text(ShadowDialog.getLatestDialog().findViewById(R.id.simplehud_message));
        App.await(sign::isFinishing);
        return msg;
    }

    /** Signs in from the home screen; gives the time the server stored. */
    public static String signIn(HrServer server, Activity main) {
        accept(qiandao(main));
        return server.list("punches").getJSONObject(server.list("punches").size() - 1).getString("time");
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Picks a month with the screen's month picker (opened by the view tapped). */
    public static void month(Activity activity, int id, YearMonth month) {
        App.click(activity, id);
        App.await(() -> ShadowDialog.getLatestDialog() instanceof PickMonthDialog);
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = picker.findViewById(R.id.monthView);
        ((NumberPicker) wheels.getChildAt(0)).setValue(month.getYear());
        ((NumberPicker) wheels.getChildAt(1)).setValue(month.getMonthValue());
        picker.findViewById(R.id.accept).performClick();
        App.quiet();
    }

    /** Taps the screen's employee switch and picks this person in the directory; gives the team screen. */
    public static <T extends Activity> T team(Activity screen, String name) {
        assertTrue(shown(screen, R.id.emp));
        EmpDataActivity people = tap(screen, R.id.emp);
        ExpandableListView list = people.findViewById(R.id.listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((EmpData) adapter.getChild(g, c)).Name.equals(name)) {
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        T team = App.next(people);
        App.quiet();
        return team;
    }

    /** Taps the day's tab on a daily attendance screen; gives the page the pager shows. */
    public static View day(Activity activity, LocalDate date) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ((ViewGroup) activity.findViewById(R.id.type_layout)).getChildAt(date.getDayOfMonth() - 1).performClick();
        View[] page = new View[1];
        App.await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (text(pager.getChildAt(i), R.id.EveryDay).equals(date.toString()) && pager.getCurrentItem() == date.getDayOfMonth() - 1) {
                    page[0] = pager.getChildAt(i);
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** Department exception statistics from the home screen, over these days. */
    public static KqDataErrorTjActivity stats(String gonghao, LocalDate from, LocalDate to) {
        KqDataErrorTjActivity stats = App.tile(gonghao, R.id.kqyctj);
        for (int id : new int[]{R.id.bt_start, R.id.bt_end}) {
            App.click(stats, id);
            Dialog picker = ShadowDialog.getLatestDialog();
            ((TimeView) picker.findViewById(R.id.timeView)).setTime(Date.from((id == R.id.bt_start ? from : to)
                    .atStartOfDay(ZoneId.systemDefault()).toInstant()));
            picker.findViewById(R.id.accept).performClick();
        }
        App.click(stats, R.id.bt_item);
        App.quiet();
        return stats;
    }

    /** Shows the last row of the screen's list, which asks for the next page. */
    public static void scrollDown(Activity activity) {
        ListView list = activity.findViewById(R.id.listview);
        list.setSelection(list.getAdapter().getCount() - 1);
        App.quiet();
    }

    /** The value shown beside this name in the monthly summary's grid ("" when not shown). */
    public static String figure(Activity activity, String name) {
        GridView grid = activity.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (text(cell, R.id.Name).equals(name)) {
                return text(cell, R.id.Value);
            }
        }
        return "";
    }

    /** Waits for the screen's list to hold n rows. */
    public static void rows(Activity activity, int n) {
        ListView list = activity.findViewById(R.id.listview);
        App.await(() -> list.getAdapter().getCount() == n);
    }

    /** Row i of the screen's list, as drawn. */
    public static View row(Activity activity, int i) {
        ListView list = activity.findViewById(R.id.listview);
        return list.getAdapter().getView(i, null, list);
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(View view, int id) {
        return text(view.findViewById(id));
    }
}
