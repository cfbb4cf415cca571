/*
 * Robolectric tests of the department photo tree, the screen where a manager browses departments
 * and changes members' photos. Each test logs in, opens the tree and steps down it with `tap`,
 * which clicks a list row and returns the screen that the click starts. The tests cover the head
 * counts shown on department rows, what a department the user does not manage shows, and the
 * permission checks on the photo tile and on the server upload. The `list`, `rows` and `tap`
 * helpers all read the `R.id.listview` list of whichever screen they are given.
 */
package empinfo;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import door.Taps;
import empinfo.model.EmpData;
import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import support.App;
import tools.image.ImageDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class E1_DeptPhotosTest {

    /** Down the tree with head counts; a photo full screen; a new photo for a member of a sub-department. */
    @Test
    public void walkDownAndChangeAMembersPhoto() throws Exception {
        HrServer server = App.reset();
        DeptInfoActivity top = Taps.open(Taps.logIn("M001"), R.id.empPhoto);
        assertEquals("易七科技", Taps.text(top, R.id.title));
        // Rows read "name(count)". 研发部 shows a count of 3, while 行政部, which he does not manage,
        // shows no count.
        assertEquals(Arrays.asList("研发部(3)", "行政部"), rows(top, R.id.deptName));

        DeptInfoActivity rd = tap(top, 0);
        assertEquals("易七科技 > 研发部", Taps.text(rd, R.id.routeTitle));
        // Department rows and people rows share one list. Row 2 is a person, so its department
        // text is empty, and the name column gives 张经理 at index 2.
        assertEquals(Arrays.asList("前端组(1)", "后端组(1)", ""), rows(rd, R.id.deptName));
        assertEquals("张经理", rows(rd, R.id.name).get(2));
        ListView list = rd.findViewById(R.id.listview);
        // The row view is built through the adapter and its avatar area is clicked. Clicking the
        // row itself would open the face screen, as `tap` does below.
        list.getAdapter().getView(2, null, list).findViewById(R.id.headImgLayout).performClick();
        ImageDetailActivity detail = App.next(rd);
        App.click(detail, R.id.detail_image);
        // A click on the full-screen image closes it.
        assertTrue(detail.isFinishing());

        DeptInfoActivity front = tap(rd, 0);
        assertEquals("李员工", rows(front, R.id.name).get(0));
        FaceUniActivity face = tap(front, 0);
        App.click(face, R.id.change_photo);
        Taps.choose("拍照");
        Taps.camera(face);
        Taps.result(face, front);
        assertEquals("上传成功", App.toast());
        String photo = server.emp("2").getString("Photo");
        // The server names the uploaded file with the prefix checked here, and row 0 of the open
        // list picks up the new URL without being reopened.
        assertTrue(photo.startsWith("e001-"));
        assertTrue(((EmpData) list(front).getAdapter().getItem(0)).Url.endsWith("/files/photos/" + photo));
    }

    /** A department he doesn't manage opens (it has people) but shows none of them. */
    @Test
    public void othersDepartmentShowsNoOne() throws Exception {
        App.reset();
        DeptInfoActivity top = Taps.open(Taps.logIn("M001"), R.id.empPhoto);
        DeptInfoActivity office = tap(top, 1);
        // The department opens but its name column is empty, even though it has people.
        assertEquals(Collections.emptyList(), rows(office, R.id.name));
    }

    /** Without ImageManage "1" the tile refuses, and so does the server for a screen that got there anyway. */
    @Test
    public void photoChangeRefusedWithoutImageManage() throws Exception {
        HrServer server = App.reset();
        // A001 lacks ImageManage "1", so the tile shows a toast and starts no activity.
        Activity main = Taps.logIn("A001");
        App.click(main, R.id.empPhoto);
        assertEquals("当前用户不允许修改头像，请联系管理员", App.toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The tree is opened directly with an empty intent, getting past the refused tile, so the
        // server-side check can be tested on its own.
        DeptInfoActivity top = App.open(DeptInfoActivity.class, new Intent());
        App.quiet();
        DeptInfoActivity office = tap(top, 1);
        assertEquals(Arrays.asList("赵文员", "陈主管"), rows(office, R.id.name));
        FaceUniActivity face = tap(office, 0);
        App.click(face, R.id.change_photo);
        Taps.choose("拍照");
        Taps.camera(face);
        Taps.result(face, office);
        assertEquals("没有修改该员工照片的权限", App.toast());
        // Employee "4" keeps an empty Photo because the upload was refused.
        assertEquals("", server.emp("4").getString("Photo"));
    }

    static ListView list(Activity screen) {
        return screen.findViewById(R.id.listview);
    }

    /**
     * Collects the text of view `id` from every row of the screen's list, in row order.
     */
    static List<String> rows(Activity screen, int id) {
        return Taps.rows(list(screen), id);
    }

    /** Taps row i; gives the screen it opens. */
    static <T extends Activity> T tap(Activity screen, int i) {
        // The row position is passed as both position and id, and no view is given.
        list(screen).performItemClick(null, i, i);
        T next = App.next(screen);
        App.quiet();
        return next;
    }
}
