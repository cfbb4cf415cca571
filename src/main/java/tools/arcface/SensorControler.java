package tools.arcface;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Watches the accelerometer and asks for a new focus once the device comes to rest after moving,
 * unless the focus is locked.
 */
public class SensorControler implements SensorEventListener {
    /**
     * Change of acceleration (m/s²) between two readings that counts as moving.
     */
    private static final float MOVE_THRESHOLD = 1.4f;
    /**
     * How long (ms) the readings must stay calm before the device counts as at rest.
     */
    private static final long REST_DELAY = 500;

    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private CameraFocusListener mCameraFocusListener;
    private float[] mLast;
    private boolean mMoving;
    private long mLastMove;
    private boolean mLocked;

    public interface CameraFocusListener {
        void onFocus();
    }

    public SensorControler(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        mCameraFocusListener = listener;
    }

    public void onStart() {
        mLast = null;
        mMoving = false;
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        mSensorManager.unregisterListener(this);
    }

    public void lockFocus() {
        mLocked = true;
    }

    public void unlockFocus() {
        mLocked = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        long now = SystemClock.elapsedRealtime();
        if (mLast != null) {
            float dx = v[0] - mLast[0], dy = v[1] - mLast[1], dz = v[2] - mLast[2];
            if (Math.sqrt(dx * dx + dy * dy + dz * dz) > MOVE_THRESHOLD) {
                mMoving = true;
                mLastMove = now;
            } else if (mMoving && now - mLastMove > REST_DELAY) {
                mMoving = false;
                if (!mLocked && mCameraFocusListener != null) {
                    mCameraFocusListener.onFocus();
                }
            }
        }
        mLast = v.clone();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
