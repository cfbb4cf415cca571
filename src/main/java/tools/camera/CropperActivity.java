/*
 * Loads an image from a URI, fits it to the view with a frame over the centred crop area, and on
 * confirmation cuts out that area and returns it as a JPEG through ResultCode's static fields.
 * decode, cropRect and finishWith are static so the camera screen shares the same decoding, crop
 * geometry and return path. The overlay and the crop both call cropRect, so the frame drawn and
 * the pixels cut always match. The aspect stays 0:0, which keeps the whole image, unless
 * fixedAspectratio is set.
 */
package tools.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import database.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import net.e7hr.www.E7HRS.R;

import tools.image.ImageUtils;

/**
 * Shows the image at extra "uri" with the crop frame of aspectratiox:aspectratioy (when
 * fixedAspectratio) in its middle; 确定 crops to that frame. With extra "base64" the JPEG goes
 * Base64 into ResultCode.base64String, else its file path into ResultCode.imageUri; RESULT_OK.
 */
public class CropperActivity extends Activity {
    /**
     * Loaded once in onCreate; the overlay and the crop both read it.
     */
    private Bitmap mBitmap;
    /**
     * Both stay 0 unless fixedAspectratio is true; cropRect then keeps the whole image.
     */
    private int mAspectX, mAspectY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropper_layout);
        final boolean base64 = getIntent().getBooleanExtra("base64", false);
        if (getIntent().getBooleanExtra("fixedAspectratio", false)) {
            mAspectX = getIntent().getIntExtra("aspectratiox", 0);
            mAspectY = getIntent().getIntExtra("aspectratioy", 0);
        }
        mBitmap = ImageUtils.getBitmap(this, Uri.parse(getIntent().getStringExtra("uri")));
        if (mBitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ViewGroup) findViewById(R.id.crop_layout)).addView(new CropView(this));
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop is measured in the bitmap's own pixels, not the view's, so the output
                // keeps the decoded resolution.
                Rect r = cropRect(mBitmap.getWidth(), mBitmap.getHeight(), mAspectX, mAspectY);
                finishWith(CropperActivity.this, Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height()), base64);
            }
        });
    }

    /**
     * Decodes an image, halving its size until its longer side is at most 1600 px.
     */
    static Bitmap decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight; no pixels are allocated.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // For a 4000x3000 image: 4000/1 and 4000/2 are above 1600, 4000/4 = 1000 is not, so
        // inSampleSize ends at 4 and the result is about 1000x750. Undecodable data leaves the
        // bounds non-positive, the loop does not run, and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1600) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * The largest centred rectangle of aspect x:y in a width x height image (all of it when the
     * aspect is not set).
     */
    static Rect cropRect(int width, int height, int x, int y) {
        int w = width, h = height;
        if (x > 0 && y > 0) {
            // The height is fitted first and the width is derived from it. For 1000x800 at 1:1: h
            // = min(800, 1000) = 800, w = min(1000, 800) = 800, giving the rect 100,0 to 900,800.
            // Integer division can leave w slightly under the exact ratio, and max(1, ...) keeps
            // each side at least 1 px.
            h = Math.max(1, Math.min(height, width * y / x));
            w = Math.max(1, Math.min(width, h * x / y));
        }
        // An odd leftover is halved downwards, so the extra pixel falls on the right or the
        // bottom.
        return new Rect((width - w) / 2, (height - h) / 2, (width - w) / 2 + w, (height - h) / 2 + h);
    }

    /**
     * Hands the image as JPEG to the caller through ResultCode and closes the screen with RESULT_OK.
     */
    static void finishWith(Activity activity, Bitmap bitmap, boolean base64) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        try {
            if (base64) {
                ResultCode.base64String = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            } else {
                // Each call writes a new file in the app's cache directory, named by the current
                // time in ms.
                File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream fileOut = new FileOutputStream(file);
                fileOut.write(out.toByteArray());
                fileOut.close();
                ResultCode.imageUri = file.getAbsolutePath();
            }
            // RESULT_OK is set only after the image is stored. On failure the screen still closes,
            // with the Activity default of RESULT_CANCELED unless another result was set earlier.
            activity.setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }

    /**
     * The image fitted into the view, with the crop frame over it.
     */
    private class CropView extends View {
        /**
         * White outline, 2 dp wide, converted to pixels by the display density.
         */
        private final Paint mPaint = new Paint();

        CropView(Context context) {
            super(context);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The image is fitted whole into the view. A 400x800 view and a 1000x800 image give
            // scale min(0.4, 1.0) = 0.4, a 400x320 drawn image, and top = (800 - 320) / 2 = 240.
            float scale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
            float left = (getWidth() - mBitmap.getWidth() * scale) / 2;
            float top = (getHeight() - mBitmap.getHeight() * scale) / 2;
            canvas.drawBitmap(mBitmap, null, new RectF(left, top, getWidth() - left, getHeight() - top), null);
            Rect r = cropRect(mBitmap.getWidth(), mBitmap.getHeight(), mAspectX, mAspectY);
            // The crop rect is mapped from image pixels to view coordinates with the same scale
            // and offset used for the image.
            canvas.drawRect(left + r.left * scale, top + r.top * scale, left + r.right * scale, top + r.bottom * scale, mPaint);
        }
    }
}
