/*
 * A Glide transformation that first center-crops the image to the requested output size, then
 * paints it through a shader as an anti-aliased rounded rectangle on an ARGB_8888 bitmap. It takes
 * that bitmap from Glide's pool when one is free and creates it otherwise. The corner radius is
 * fixed when the transform is constructed.
 */
package tools.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the image to fill the view, then rounds its corners; radius is in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Corner radius in pixels.
     */
    private final float radius;

    public GlideRoundTransform(Context context, int radius) {
        super(context);
        // Converted from dp once: radius 8 at density 2.0 gives 16 px.
        this.radius = radius * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Scales the image to cover outWidth x outHeight and cuts the overflow. Null means no
        // reused bitmap is passed in.
        Bitmap source = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The rounded rectangle covers the whole bitmap, so only the corner areas outside the
        // curves are left unpainted.
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The key includes the rounded pixel radius, so different radii, or the same dp radius at
        // different densities, are cached separately.
        return getClass().getName() + Math.round(radius);
    }
}
