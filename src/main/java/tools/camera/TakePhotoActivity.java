/*
 * Shows a back-camera preview and, on request, takes a picture, turns it upright, crops it to the
 * centre for file results, and returns it through CropperActivity.finishWith. The camera is opened
 * in onResume once the permission is held and released in onPause. The surface appears on its own
 * schedule, so whichever of camera and surface arrives second starts the preview, tracked by
 * mCamera and mHasSurface. The latest preview frame is kept as a fallback for a picture that does
 * not decode, and mTaking blocks a second capture until the first ends or the screen pauses.
 */
package tools.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import database.ResultCode;

import java.util.List;

import net.e7hr.www.E7HRS.R;

import tools.arcface.gls.CameraFrameData;
import tools.util.PermissionUtil;

/**
 * Camera screen. 拍照 takes a photo; with extra "base64" the JPEG goes Base64 into
 * ResultCode.base64String, else it is cropped to aspectratiox:aspectratioy and its file path goes
 * into ResultCode.imageUri; RESULT_OK.
 */
public class TakePhotoActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        Camera.PictureCallback {
    private SurfaceHolder mHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; openCamera starts the preview only while
     * it is set.
     */
    private boolean mHasSurface;
    private Camera mCamera;
    /**
     * Degrees the camera's images are turned by to stand upright on the screen.
     */
    private int mRotation;
    private int mPreviewWidth, mPreviewHeight;
    /**
     * The latest preview buffer, replaced on each frame; it is used only when the JPEG does not
     * decode.
     */
    private byte[] mLastFrame;
    /**
     * Set while a capture is in progress; cleared on failure and in onPause.
     */
    private boolean mTaking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_photo_layout);
        // the callers read this after any return, so an old photo must not stay in it
        ResultCode.base64String = null;
        mHolder = ((SurfaceView) findViewById(R.id.surfaceView)).getHolder();
        mHolder.addCallback(this);
        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // asks for the camera when missing; onResume opens it once granted
        PermissionUtil.checkPermissionAllGranted(new String[]{Manifest.permission.CAMERA}, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            // The callback is cleared first so no frame arrives while the camera is being stopped
            // and released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Reset so that a capture cut off by the pause does not block the shutter after the next
        // resume.
        mTaking = false;
        super.onPause();
    }

    /**
     * Opens the first back camera (else camera 0).
     */
    private void openCamera() {
        try {
            int count = Camera.getNumberOfCameras(), id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The scan runs from the highest id down and overwrites the choice at each back
            // camera, so the lowest back-facing id wins; with none found, id stays 0.
            for (int i = count - 1; i >= 0; i--) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i;
                }
            }
            if (count > 0) {
                // The loop ends on camera 0, so info is reloaded for the chosen id. With no
                // cameras at all, Camera.open(0) throws and the exception is only printed.
                Camera.getCameraInfo(id, info);
            }
            mCamera = Camera.open(id);
            // getRotation returns 0 to 3, so this gives 0, 90, 180 or 270.
            int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
            boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Back camera with orientation 90 on a display turned 90: (90 - 90 + 360) % 360 = 0.
            // Front camera with orientation 270 and display 90: (270 + 90) % 360 = 0.
            mRotation = front ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
            // the front preview is shown mirrored
            mCamera.setDisplayOrientation(front ? (360 - mRotation) % 360 : mRotation);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only where the camera lists it; otherwise the default focus
            // mode is kept.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Frames reaching onPreviewFrame are described by this size, which is also used if a
            // frame must stand in for the picture.
            mPreviewWidth = parameters.getPreviewSize().width;
            mPreviewHeight = parameters.getPreviewSize().height;
            mCamera.setPreviewCallback(this);
            if (mHasSurface) {
                startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPreview() {
        try {
            // The display must be set before startPreview; a failure is printed and the screen
            // stays without a preview.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void takePhoto() {
        if (mCamera == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            return;
        }
        // A second tap while a capture is running is ignored.
        if (mTaking) {
            return;
        }
        mTaking = true;
        try {
            // Only the JPEG callback is requested. The preview stops while the picture is taken.
            mCamera.takePicture(null, null, this);
        } catch (RuntimeException e) {
            e.printStackTrace();
            mTaking = false;
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap bitmap = CropperActivity.decode(data);
        // a camera that gives no JPEG (an emulated one): the last preview frame
        if (bitmap == null && mLastFrame != null) {
            bitmap = new CameraFrameData(mLastFrame, mPreviewWidth, mPreviewHeight, null).toBitmap(null);
        }
        // takePicture stopped the preview, so it is restarted here and another attempt can be
        // made.
        if (bitmap == null) {
            Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
            mTaking = false;
            startPreview();
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(mRotation);
        // Rotates with filtering; with mRotation 90, a 1000x750 decoded photo becomes 750x1000.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        boolean base64 = getIntent().getBooleanExtra("base64", false);
        // Base64 results are not cropped. File results get the centred crop, which keeps the whole
        // image when the aspect extras are absent.
        if (!base64) {
            Rect r = CropperActivity.cropRect(bitmap.getWidth(), bitmap.getHeight(),
                    getIntent().getIntExtra("aspectratiox", 0), getIntent().getIntExtra("aspectratioy", 0));
            bitmap = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        }
        CropperActivity.finishWith(this, bitmap, base64);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only the reference is stored; no copy is made.
        mLastFrame = data;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mCamera != null) {
            // If the camera is already open, the preview starts now; otherwise openCamera starts
            // it once the camera is ready.
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open; surfaceCreated restarts the preview when the surface returns.
        mHasSurface = false;
    }
}
