package empinfo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.facetracking.AFT_FSDKFace;

import net.e7hr.www.E7HRS.R;

import tools.arcface.gls.CameraFrameData;
import tools.arcface.gls.CameraGLSurfaceView;

/**
 * Cuts the tracked face out of a frame handed in by setData, turns it upright as the preview shows
 * it and posts it to the handler as R.id.decode_succeeded with the Bitmap. After a success it
 * takes no frame until the screen has the focus again (the upload dialog that the success opens
 * is closed).
 */
public class EmpFaceThread extends Thread {
    private final Activity mActivity;
    private final Handler mHandler;
    private final CameraGLSurfaceView mPreview;
    private boolean mRunning = true;
    private byte[] mData;
    private int mWidth, mHeight;
    private Rect mRect;

    public EmpFaceThread(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
        mPreview = (CameraGLSurfaceView) activity.findViewById(R.id.glsurfaceView);
    }

    /**
     * Ignored while an earlier frame is still being handled.
     */
    public synchronized void setData(byte[] nv21, int width, int height, AFT_FSDKFace face) {
        if (mData == null) {
            mData = nv21;
            mWidth = width;
            mHeight = height;
            mRect = new Rect(face.getRect());
            notifyAll();
        }
    }

    public synchronized void shutdown() {
        mRunning = false;
        notifyAll();
    }

    @Override
    public synchronized void run() {
        try {
            while (mRunning) {
                if (mData == null) {
                    wait();
                    continue;
                }
                Bitmap face = new CameraFrameData(mData, mWidth, mHeight, null).toBitmap(mRect);
                if (face != null) {
                    face = mPreview.upright(face);
                    Message.obtain(mHandler, R.id.decode_succeeded, face).sendToTarget();
                    wait(1000);
                    while (mRunning && !mActivity.hasWindowFocus()) {
                        wait(300);
                    }
                }
                mData = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
