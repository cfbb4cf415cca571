/*
 * Captures a face from the camera preview for the employee given by the "empid" extra and hands
 * the frame to an upload dialog. Each preview frame goes through the face-tracking engine. The
 * detected rectangles are returned so onAfterRender can outline them, and each face with its frame
 * is passed to EmpFaceThread, which was given the handler. When the handler receives
 * decode_succeeded with a Bitmap, it beeps and shows a FaceUploadDialog, and a successful upload
 * ends the activity with RESULT_OK. A sensor controller requests autofocus and locks focus until
 * the camera's autofocus callback unlocks it. onDestroy releases the camera, beeper, sensor and
 * thread.
 */
package empinfo;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import base.BaseImplements;

import com.arcsoft.facetracking.AFT_FSDKFace;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import tools.alert.DialogUnit;
import tools.alert.FaceUploadDialog;
import tools.arcface.ArcFaceSDK;
import tools.arcface.SensorControler;
import tools.arcface.gls.CameraFrameData;
import tools.arcface.gls.CameraGLSurfaceView;
import tools.arcface.gls.CameraSurfaceView;
import tools.camera.BeepManager;

public class EmpFaceActivity extends BaseActivity implements BaseImplements, CameraSurfaceView.OnCameraListener, Camera.AutoFocusCallback, SensorControler.CameraFocusListener {

    private CameraSurfaceView mSurfaceView;
    private CameraGLSurfaceView mGLSurfaceView;
    /**
     * These three defaults suit the front camera: rotation 270 with mirroring. onCreate switches
     * them to 90 and no mirroring for the back camera.
     */
    private int mCameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mCameraRotate = 270;
    private boolean mCameraMirror = true;

    private Camera mCamera;


    private EmpFaceThread mEmpFaceThread;
    private SensorControler sensorControler;
    private BeepManager beepManager; //识别成功后的声音震动
    private String mEmpID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emp_face_layout);
        // The intent's default is the back camera, so the front-camera field default only survives
        // when the extra asks for it.
        mCameraID = getIntent().getIntExtra("camera", Camera.CameraInfo.CAMERA_FACING_BACK);
        mEmpID = getIntent().getStringExtra("empid");
        if (mCameraID == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mCameraRotate = 90;
            mCameraMirror = false;
        }
        // initListener runs before initViews, so the beeper, recognition thread and sensor exist
        // before the surface view is wired up and can start delivering frames.
        initListener();
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        mGLSurfaceView = (CameraGLSurfaceView) findViewById(R.id.glsurfaceView);

        mSurfaceView = (CameraSurfaceView) findViewById(R.id.surfaceView);
        mSurfaceView.setOnCameraListener(this);
        // Uses the rotation and mirror values chosen in onCreate, so those must be settled before
        // this call.
        mSurfaceView.setupGLSurafceView(mGLSurfaceView, true, mCameraMirror, mCameraRotate);
        mSurfaceView.debug_print_fps(true, false);

        TextView back = (TextView) findViewById(R.id.qrcode_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        TextView flash = (TextView) findViewById(R.id.qrcode_flash);
        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The view's selected state tracks the torch. If the camera has not opened,
                    // mCamera is null, the exception is caught, and the selection stays unchanged.
                    if(v.isSelected()){
                        Camera.Parameters parameters = mCamera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mCamera.setParameters(parameters);
                        v.setSelected(false);
                    }else{
                        Camera.Parameters parameters = mCamera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(parameters);
                        v.setSelected(true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // The torch toggle is offered only for the back camera.
        if(mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT){
            flash.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        //初始化提示音、识别线程和传感器
        beepManager = new BeepManager(this);
        // The handler is a field initialised when the activity is constructed, so it already
        // exists when it is handed to the thread here.
        mEmpFaceThread = new EmpFaceThread(this, handler);
        mEmpFaceThread.start();

        sensorControler = new SensorControler(this);
        sensorControler.setCameraFocusListener(this);
        sensorControler.onStart(); // 开始感应传感器

    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only decode_succeeded is acted on; all other messages are ignored. The cast below
            // requires obj to be a Bitmap.
            if (msg.what == R.id.decode_succeeded) {
                beepManager.playBeepSoundAndVibrate();
                FaceUploadDialog faceUploadDialog = new FaceUploadDialog(EmpFaceActivity.this);
                faceUploadDialog.setOnFaceUploadDialogListener(new FaceUploadDialog.OnFaceUploadDialogListener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(EmpFaceActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK,getIntent());
                        finish();
                    }

                    @Override
                    public void onFail(String msgString) {
                        Toast.makeText(EmpFaceActivity.this,msgString,Toast.LENGTH_SHORT).show();
                    }
                });
                // Gives the dialog the captured bitmap, the inherited empinfo object and the
                // employee ID read in onCreate.
                faceUploadDialog.setImagData(EmpFaceActivity.this, (Bitmap) msg.obj,empinfo,mEmpID);
                faceUploadDialog.show();
                DialogUnit.setDialog(faceUploadDialog,0.8f);
            }
        }
    };

    @Override
    public void initData() {

    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Unlocking here pairs with lockFocus in onFocus, so the sensor can request the next focus
        // only after this one completes.
        sensorControler.unlockFocus();
    }

    @Override
    public Camera setupCamera() {
        // Reset first so that a failure to open or configure the camera is reported by returning
        // null.
        mCamera = null;
        try {
            mCamera = Camera.open(mCameraID);
            Camera.Parameters parameters = mCamera.getParameters();
            // NV21 makes the byte arrays delivered to onPreview use that layout, and those arrays
            // go straight to the detector.
            parameters.setPreviewFormat(ImageFormat.NV21);

            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return mCamera;
    }

    @Override
    public void setupChanged(int format, int width, int height) {

    }

    @Override
    public boolean startPreviewImmediately() {
        // True starts the preview as soon as the surface is ready, without waiting for a further
        // call.
        return true;
    }


    @Override
    public Object onPreview(byte[] data, int width, int height, int format, long timestamp) {


        try {
            List<AFT_FSDKFace> result = new ArrayList<>();
            // A code of 0 means the detection call succeeded. A non-zero code or an empty result
            // falls through and returns null.
            int code = ArcFaceSDK.getInstance(this).getFTEngine().AFT_FSDK_FaceFeatureDetect(data, width, height, 2050, result).getCode();

            if (code == 0 && result.size() > 0) {
                // One rectangle copy per face. Each face is also passed to the thread with the
                // same frame, so two faces mean two setData calls on the same buffer.
                Rect[] rects = new Rect[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    AFT_FSDKFace fsdkFace = result.get(i);
                    rects[i] = new Rect(fsdkFace.getRect());
                    if (mEmpFaceThread != null) {
                        mEmpFaceThread.setData(data, width, height, fsdkFace);
                    }
                }
                result.clear();
                // onAfterRender casts the frame's params to Rect[], matching this return value.
                return rects;
            }

            result.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A null return leaves the frame's params empty, so onAfterRender draws no outline.
        return null;
    }

    @Override
    public void onBeforeRender(CameraFrameData data) {

    }


    @Override
    public void onAfterRender(CameraFrameData data) {
        if (data != null && data.getParams() != null) {
            mGLSurfaceView.getGLES2Render().draw_rect((Rect[]) (data.getParams()), getResources().getColor(R.color.default_background), 4);
        }

    }
    @Override
    public void onFocus() {
        try {
            // Focus is locked before autoFocus starts and stays locked until onAutoFocus unlocks
            // it.
            sensorControler.lockFocus();  // 锁定对焦
            if (mCamera != null) {
                mCamera.autoFocus(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Setting the field to null after release makes any later onFocus skip autoFocus.
        if (null != mCamera) {
            mCamera.release();
            mCamera = null;
        }

        if (beepManager != null) {
            beepManager.close();
        }

        if(sensorControler != null){
            sensorControler.onStop(); // 停止传感器
        }

        if(mEmpFaceThread != null){
            mEmpFaceThread.shutdown(); // 停止识别线程
        }

        super.onDestroy();
    }

}
