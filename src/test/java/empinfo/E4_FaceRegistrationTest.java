/*
 * Robolectric tests of face registration. The first test opens the person management screen, whose
 * face engine reports a refused licence. It picks employee "2" from the directory, starts the
 * camera preview by firing the surface callbacks by hand, and feeds blank frames that contain no
 * face. The second test drives `EmpFaceThread` directly. It gives the thread a small synthetic
 * front-camera frame and a face rectangle, then reads the cut bitmap back through a main-looper
 * handler, checking its size and orientation.
 */
package empinfo;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ExpandableListView;

import com.arcsoft.facetracking.AFT_FSDKFace;

import door.Taps;
import hrserver.HrServer;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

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
        // Engine start-up is waited on until the status text begins with the failure message. The
        // toast repeats the same text.
        App.await(() -> Taps.text(manage, R.id.sdk_status).startsWith("人脸跟踪引擎初始化失败"));
        assertEquals(Taps.text(manage, R.id.sdk_status), App.toast());

        App.click(manage, R.id.face_register);
        EmpDataActivity people = App.next(manage);
        App.quiet();
        ExpandableListView list = people.findViewById(R.id.listview);
        // The packed position for group 1, child 0 is turned into a flat list position. For M001,
        // group 1 is 前端组 and its first child is employee "2".
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        Taps.result(people, manage);
        EmpFaceActivity face = App.next(manage);
        assertEquals("2", face.getIntent().getStringExtra("empid"));

        // The fake holder never creates a surface by itself, so each registered callback is told
        // that the surface was created. This is what starts the preview.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) face.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera lives in the private field mCamera, so it is read by reflection.
        Camera camera = ReflectionHelpers.getField(face, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int i = 0; i < 3; i++) {
            // Each frame is width × height × 3/2 bytes, the size of a YUV 4:2:0 preview frame.
            // All-zero frames hold no face, so no upload dialog appears and Photo stays empty.
            shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        }
        App.settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof FaceUploadDialog);
        assertEquals("", server.emp("2").getString("Photo"));
    }

    /** A face cut from a front-camera frame comes out as the turned and mirrored preview shows it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void faceIsCutUpright() {
        EmpFaceActivity screen = App.open(EmpFaceActivity.class,
                new Intent().putExtra("camera", Camera.CameraInfo.CAMERA_FACING_FRONT));
        // an 8x4 frame whose first sensor column is white, the rest black
        int w = 8, h = 4;
        byte[] frame = new byte[w * h * 3 / 2];
        // Chroma bytes are set to 128, which is neutral, so only the luma values below decide the
        // grey level.
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < w * h; i++) {
            // Luma covers the first w×h bytes. Column 0 (i % 8 == 0) gets 255 and every other
            // column gets 16.
            frame[i] = (byte) (i % w == 0 ? 255 : 16);
        }
        AFT_FSDKFace found = new AFT_FSDKFace();
        // The face rectangle covers the whole 8×4 frame, so the cut equals the full frame once it
        // has been turned.
        found.getRect().set(0, 0, w, h);
        Bitmap[] cut = new Bitmap[1];
        // The one-element array lets the anonymous handler hand the bitmap it receives in msg.obj
        // back to the test.
        EmpFaceThread thread = new EmpFaceThread(screen, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                cut[0] = (Bitmap) msg.obj;
            }
        });
        // The thread is started before any data is given to it and shut down once the cut has
        // arrived.
        thread.start();
        thread.setData(frame, w, h, found);
        App.await(() -> cut[0] != null);
        thread.shutdown();
        // turned 270 degrees, then mirrored: 4 wide, 8 high, the white column along the bottom
        assertEquals(h + "x" + w, cut[0].getWidth() + "x" + cut[0].getHeight());
        // Column 0 of the 8-wide frame ends up as the bottom row, y = 7, of the 4×8 result.
        assertEquals(Color.WHITE, cut[0].getPixel(0, w - 1));
        assertEquals(Color.BLACK, cut[0].getPixel(0, 0));
    }
}
