/*
 * Robolectric test that walks an employee through changing their own photo, from the info tab to
 * the camera screen to the upload, and then opens the new avatar full screen. Robolectric does not
 * carry activity results between screens, so the test hands each result up the chain by hand:
 * camera to face screen, then face screen to main. It then checks that the saved head image URL
 * points at the local test server and that the full-screen image has the same size as the photo
 * taken.
 */
package empinfo;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import database.Empinfo;
import database.ObjectHelper;
import database.ResultCode;
import hrserver.HrServer;
import main.MainActivity;
import net.e7hr.www.E7HRS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import tools.camera.TakePhotoActivity;
import tools.image.ImageDetailActivity;
import support.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class A12_ChangePhotoTest {

    /** Info tab → photo screen → camera (no photo without a frame): the photo is uploaded, the server serves it, the avatar opens it full screen. */
    @Test
    public void changeMyPhoto() throws Exception {
        HrServer server = App.reset();
        // Camera permission is granted before login so that the camera screen can open and not
        // stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = App.logIn("M001", "123456");
        App.click(main, R.id.info);
        App.settle();
        App.click(main, R.id.headimgLayout);
        FaceUniActivity face = App.next(main);
        App.click(face, R.id.change_photo);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.body_layout)).getChildAt(0).performClick();
        TakePhotoActivity camera = App.next(face);
        App.click(camera, R.id.take_photo);
        // A shot taken before any frame has been snapped fails with this toast, and the camera
        // screen stays open.
        assertEquals("拍照失败", App.toast());
        assertFalse(camera.isFinishing());
        App.snap(camera);
        App.await(camera::isFinishing);
        // The camera's intent is passed back as RESULT_OK with no data, and the face screen
        // finishes in reply.
        shadowOf(face).receiveResult(camera.getIntent(), Activity.RESULT_OK, null);
        assertTrue(face.isFinishing());
        // The face screen's own result code and intent are forwarded unchanged, which sets off the
        // upload from main.
        shadowOf(main).receiveResult(face.getIntent(), shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        App.await(() -> "上传成功".equals(App.toast()));

        String url = ((Empinfo) ObjectHelper.getObject("empinfo", main)).getHeadImg();
        // The URL is built from the server's port and the file name the server recorded for
        // employee "1", so a stale URL or a wrong port fails here.
        assertEquals(url, "http://127.0.0.1:" + server.port() + "/files/photos/" + server.emp("1").getString("Photo"));
        BitmapFactory.Options taken = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without keeping a bitmap, which is all
        // the size comparison below needs.
        taken.inJustDecodeBounds = true;
        byte[] photo = Files.readAllBytes(Paths.get(ResultCode.imageUri));
        BitmapFactory.decodeByteArray(photo, 0, photo.length, taken);
        App.click(main, R.id.headimg);
        ImageDetailActivity detail = App.next(main);
        assertEquals(taken.outWidth, ResultCode.mResource.getWidth());
        assertEquals(taken.outHeight, ResultCode.mResource.getHeight());
        assertTrue(detail.findViewById(android.R.id.content).isShown());
    }
}
