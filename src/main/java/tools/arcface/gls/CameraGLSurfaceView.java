package tools.arcface.gls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the preview frames that CameraSurfaceView hands it, rotated and mirrored as set up, and
 * the rectangles drawn through getGLES2Render() over them (both in frame coordinates).
 */
public class CameraGLSurfaceView extends View {
    boolean autofit;
    boolean mirror;
    int rotate;
    private CameraFrameData mFrame;
    private final GLES2Render mRender = new GLES2Render();
    private final Paint mPaint = new Paint();

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public GLES2Render getGLES2Render() {
        return mRender;
    }

    /**
     * A new frame replaces the last one and its rectangles.
     */
    void render(CameraFrameData frame) {
        mFrame = frame;
        mRender.rects = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        CameraFrameData frame = mFrame;
        Bitmap bitmap = frame == null ? null : frame.toBitmap(null);
        if (bitmap == null) {
            return;
        }
        // frame -> rotated about its corner -> moved back into view -> mirrored -> scaled to the view
        Matrix m = new Matrix();
        m.postRotate(rotate);
        RectF r = new RectF(0, 0, frame.width, frame.height);
        m.mapRect(r);
        m.postTranslate(-r.left, -r.top);
        if (mirror) {
            m.postScale(-1, 1);
            m.postTranslate(r.width(), 0);
        }
        float sx = getWidth() / r.width();
        float sy = getHeight() / r.height();
        if (autofit) {
            sx = sy = Math.min(sx, sy);
        }
        m.postScale(sx, sy);
        m.postTranslate((getWidth() - r.width() * sx) / 2, (getHeight() - r.height() * sy) / 2);
        canvas.drawBitmap(bitmap, m, null);
        Rect[] rects = mRender.rects;
        if (rects != null) {
            mPaint.setColor(mRender.color);
            mPaint.setStrokeWidth(mRender.thickness);
            for (Rect rect : rects) {
                RectF box = new RectF(rect);
                m.mapRect(box);
                canvas.drawRect(box, mPaint);
            }
        }
    }

    /**
     * A part of a frame turned (and mirrored) as the preview shows it.
     */
    public Bitmap upright(Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(rotate);
        if (mirror) {
            m.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    public class GLES2Render {
        private Rect[] rects;
        private int color;
        private int thickness;

        /**
         * Draws the rectangles over the current frame until the next frame arrives.
         */
        public void draw_rect(Rect[] rects, int color, int thickness) {
            this.rects = rects;
            this.color = color;
            this.thickness = thickness;
            postInvalidate();
        }
    }
}
