/*
 * Runs a camera preview on this view's surface and passes each preview frame through a listener
 * and on to a GL view. When the surface appears, surfaceCreated asks the listener for a camera,
 * reads the preview size and format once, and registers this view for frames. onPreviewFrame then
 * calls onPreview, onBeforeRender, the GL view's render and onAfterRender, in that order, for each
 * frame. The listener must be set before the surface is created, because without it no camera is
 * opened. The GL view can be attached at any time.
 */
package tools.arcface.gls;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Runs the camera that its listener opens while its surface exists, and hands every preview frame
 * to the listener and then to the CameraGLSurfaceView that shows it.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * The listener's setupChanged runs on each surface change. The object returned by onPreview
     * travels inside the CameraFrameData that both render hooks receive.
     */
    public interface OnCameraListener {
        /**
         * Returning null leaves this view without a camera until its surface is created again.
         */
        Camera setupCamera();

        void setupChanged(int format, int width, int height);

        /**
         * When this returns false, the frame callback is still registered but startPreview is not
         * called. The preview is then started by whoever holds the camera.
         */
        boolean startPreviewImmediately();

        Object onPreview(byte[] data, int width, int height, int format, long timestamp);

        void onBeforeRender(CameraFrameData data);

        void onAfterRender(CameraFrameData data);
    }

    private OnCameraListener mListener;
    private CameraGLSurfaceView mGLSurfaceView;
    private Camera mCamera;
    /**
     * These are read once in surfaceCreated, and every frame is labelled with them. They describe
     * the parameters as they stood at that moment.
     */
    private int mWidth, mHeight, mFormat;
    private boolean mPrintPreviewFps, mPrintRenderFps;
    /**
     * Start time, in ms, of the current fps window; 0 means no window has started yet.
     */
    private long mFpsStart;
    private int mFpsCount;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnCameraListener(OnCameraListener listener) {
        mListener = listener;
    }

    /**
     * Options are written straight into the view's fields. Because each frame checks for a null
     * view, this can be called after the preview has started.
     */
    public void setupGLSurafceView(CameraGLSurfaceView view, boolean autofit, boolean mirror, int rotate) {
        mGLSurfaceView = view;
        view.autofit = autofit;
        view.mirror = mirror;
        view.rotate = rotate;
    }

    /**
     * Logs the frames per second of the preview and of the frames handed on to be shown.
     */
    public void debug_print_fps(boolean preview, boolean render) {
        mPrintPreviewFps = preview;
        mPrintRenderFps = render;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mListener == null) {
            return;
        }
        mCamera = mListener.setupCamera();
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            mWidth = parameters.getPreviewSize().width;
            mHeight = parameters.getPreviewSize().height;
            mFormat = parameters.getPreviewFormat();
            // Each of these calls can throw; a failure is only printed, so mCamera may stay set
            // without a running preview.
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            if (mListener.startPreviewImmediately()) {
                mCamera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mListener != null) {
            mListener.setupChanged(format, width, height);
        }
    }

    /**
     * The camera is released with the surface; a new surface opens it again through setupCamera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The callback is cleared first so that no frame reaches onPreviewFrame while the
            // camera is being stopped and released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mListener == null) {
            return;
        }
        // The timestamp is taken when the frame is delivered, not when it was captured.
        Object params = mListener.onPreview(data, mWidth, mHeight, mFormat, System.currentTimeMillis());
        CameraFrameData frame = new CameraFrameData(data, mWidth, mHeight, params);
        mListener.onBeforeRender(frame);
        if (mGLSurfaceView != null) {
            mGLSurfaceView.render(frame);
        }
        mListener.onAfterRender(frame);
        // The first counted frame only opens the window. After 1000 ms or more the rate is logged
        // and the count restarts; for example, 31 frames over 1033 ms gives 31*1000/1033 = 30 in
        // long division.
        if (mPrintPreviewFps || mPrintRenderFps) {
            mFpsCount++;
            long now = System.currentTimeMillis();
            if (mFpsStart == 0) {
                mFpsStart = now;
            } else if (now - mFpsStart >= 1000) {
                Log.d("CameraSurfaceView", (mPrintPreviewFps ? "preview " : "") + (mPrintRenderFps ? "render " : "")
                        + "fps: " + mFpsCount * 1000 / (now - mFpsStart));
                mFpsStart = now;
                mFpsCount = 0;
            }
        }
    }
}
