package empinfo;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ExpandableListView;

import door.Taps;
import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import support.App;
import tools.alert.FaceUploadDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class E4_FaceRegistrationTest {

    /** The face engine's licence is refused and the screen says so; the picked employee's camera preview still runs, finding no face. */
    @Test
    public void licenceRefusedButPreviewRunsForThePickedEmployee() throws Exception {
        HrServer server = App.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PerManageMainActivity manage = Taps.open(Taps.logIn("M001"), R.id.ll_personmanage);
        App.await(() -> Taps.text(manage, R.id.sdk_status).startsWith("人脸跟踪引擎初始化失败"));
        assertEquals(Taps.text(manage, R.id.sdk_status), App.toast());

        App.click(manage, R.id.face_register);
        EmpDataActivity people = App.next(manage);
        App.quiet();
        ExpandableListView list = people.findViewById(R.id.listview);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        Taps.result(people, manage);
        EmpFaceActivity face = App.next(manage);
        assertEquals("2", face.getIntent().getStringExtra("empid"));

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) face.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(face, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int i = 0; i < 3; i++) {
            shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        }
        App.settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof FaceUploadDialog);
        assertEquals("", server.emp("2").getString("Photo"));
    }
}
