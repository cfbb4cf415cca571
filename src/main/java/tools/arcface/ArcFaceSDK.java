/*
 * Keeps one shared object that starts the ArcSoft face-tracking and face-recognition engines on a
 * background thread and reports the result to a listener. init starts tracking first, then
 * recognition. The first nonzero error code or any exception stops the sequence and posts message
 * 0 with text; success posts message 1. mHandler turns these into onFail or onSuccess. The engine
 * getters return null until the worker has created the engines, so callers wait for onSuccess or
 * check getConfigOK.
 */
package tools.arcface;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.facerecognition.AFR_FSDKEngine;
import com.arcsoft.facerecognition.AFR_FSDKError;
import com.arcsoft.facetracking.AFT_FSDKEngine;
import com.arcsoft.facetracking.AFT_FSDKError;

public class ArcFaceSDK{
    private AFT_FSDKEngine FTEngine;
    private AFR_FSDKEngine FREngine;
    private Context mContext;
    private OnArcFaceSDKListener mListener;
    /**
     * Written by the init thread and read by others; volatile makes the true value visible to
     * callers of getConfigOK.
     */
    private volatile boolean configOK;

    public boolean getConfigOK() {
        return configOK;
    }

    protected ArcFaceSDK(Context context) {
        this.mContext = context;
    }
    private static ArcFaceSDK instance;
    /**
     * Only the context from the first call is kept; later contexts are ignored once the instance
     * exists.
     */
    public static ArcFaceSDK getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (ArcFaceSDK.class)
            {
                if (instance == null)
                {
                    instance = new ArcFaceSDK(context);
                }
            }
        }
        return instance;
    }
    public void init(OnArcFaceSDKListener listener)
    {
        // Setting the listener before starting the thread means even an immediate result finds it.
        mListener = listener;
        init();
    }
    public void init()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FTEngine = new AFT_FSDKEngine();
                    AFT_FSDKError error_ft = FTEngine.AFT_FSDK_InitialFaceEngine(ArcFaceSDKKeys.AppID,
                            ArcFaceSDKKeys.FTKey, 5, 16, 5);
                    // Any code other than 0 counts as failure, and the code is appended to the
                    // message text.
                    if (error_ft.getCode() != 0) {
                        Message.obtain(mHandler, 0, "人脸跟踪引擎初始化失败，errCode=" + error_ft.getCode()).sendToTarget();
                        return;
                    }
                    FREngine = new AFR_FSDKEngine();
                    AFR_FSDKError error_fr = FREngine.AFR_FSDK_InitialEngine(ArcFaceSDKKeys.AppID,
                            ArcFaceSDKKeys.FRKey);
                    if (error_fr.getCode() != 0) {
                        Message.obtain(mHandler, 0, "人脸比对引擎初始化失败，errCode=" + error_fr.getCode()).sendToTarget();
                        return;
                    }
                    // Set only when both engines return code 0; an exception leaves it false and
                    // goes to onFail.
                    configOK = true;
                    mHandler.sendEmptyMessage(1);
                }catch (Exception e)
                {
                    e.printStackTrace();
                    Message.obtain(mHandler, 0, e.toString()).sendToTarget();
                }
            }
        }).start();
    }
    public AFR_FSDKEngine getFREngine()
    {
        return FREngine;
    }
    public AFT_FSDKEngine getFTEngine()
    {
        return FTEngine;
    }

    public void onDestroy()
    {
        try {
            FTEngine.AFT_FSDK_UninitialFaceEngine();
            FREngine.AFR_FSDK_UninitialEngine();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setOnArcFaceSDKListener(OnArcFaceSDKListener listener)
    {
        mListener = listener;
    }



    /**
     * A Handler built without a Looper binds to the creating thread's looper, so listener
     * callbacks run there and not on the init worker thread.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // For what 0, obj holds the failure text; what 1 has no payload.
                case 0:
                    if (mListener != null)
                    {
                        mListener.onFail(msg.obj.toString());
                    }
                    break;
                case 1:
                    if (mListener != null)
                    {
                        mListener.onSuccess();
                    }
                    break;
            }
        }
    };

    public interface OnArcFaceSDKListener{
        void onSuccess();
        void onFail(String errorMsg);
    }
}
