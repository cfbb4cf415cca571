/*
 * Robolectric tests of the employee directory opened from the leave request screen in pick mode.
 * `directory` opens it from the request screen's people button, and `groups` reads the department
 * names from its expandable list. In the first test a pick travels back through two results:
 * search to directory, then directory to request screen. In the second test a cancel travels back
 * the same way but leaves the name unchanged.
 */
package empinfo;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import door.Taps;
import empinfo.model.DeptData;
import flow.JqQinCreateActivity;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class E3_EmployeeDirectoryTest {

    /** A manager picks the applicant of a leave request from his team, through the local search. */
    @Test
    public void pickSomeoneThroughTheSearch() throws Exception {
        App.reset();
        JqQinCreateActivity create = Taps.open(Taps.logIn("M001"), R.id.jiaqin);
        EmpDataActivity people = directory(create);
        // M001 sees his department and its two sub-groups, in adapter order.
        assertEquals(Arrays.asList("研发部", "前端组", "后端组"), groups(people));
        App.click(people, R.id.search_edit);
        EmpDataSearchActivity search = App.next(people);
        ListView rows = search.findViewById(R.id.listview);
        // Typing filters the list locally. "e00" matches both of his people by code, and "王"
        // narrows the list to one.
        App.type(search, R.id.search_edit, "e00");
        assertEquals(Arrays.asList("李员工", "王工程师"), Taps.rows(rows, R.id.name));
        App.type(search, R.id.search_edit, "王");
        assertEquals(Arrays.asList("王工程师"), Taps.rows(rows, R.id.name));

        rows.performItemClick(null, 0, 0);
        Taps.result(search, people);
        // After a pick the directory finishes on its own, so the pick goes straight on to the
        // request screen.
        assertTrue(people.isFinishing());
        Taps.result(people, create);
        assertEquals("王工程师", Taps.text(create, R.id.Name));
    }

    /** Cancelling the search in pick mode hands the request screen nothing (GAPS section 4). */
    @Test
    public void cancellingTheSearchPicksNoOne() throws Exception {
        App.reset();
        JqQinCreateActivity create = Taps.open(Taps.logIn("A001"), R.id.jiaqin);
        EmpDataActivity people = directory(create);
        assertEquals(Arrays.asList("行政部"), groups(people));
        App.click(people, R.id.search_edit);
        EmpDataSearchActivity search = App.next(people);
        App.click(search, R.id.cancel);
        Taps.result(search, people);
        // After a cancel the directory stays open, and the request screen keeps the name 陈主管 it
        // already showed.
        assertFalse(people.isFinishing());
        Taps.result(people, create);
        assertEquals("陈主管", Taps.text(create, R.id.Name));
    }

    static EmpDataActivity directory(Activity caller) {
        App.click(caller, R.id.chosePeople);
        EmpDataActivity people = App.next(caller);
        App.quiet();
        return people;
    }

    static List<String> groups(EmpDataActivity people) {
        // Reads the DeptName of each group in adapter order. An empty adapter gives an empty list.
        ExpandableListAdapter adapter = ((ExpandableListView) people.findViewById(R.id.listview)).getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            names.add(((DeptData) adapter.getGroup(g)).DeptName);
        }
        return names;
    }
}
