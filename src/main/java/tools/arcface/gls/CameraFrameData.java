package tools.arcface.gls;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One NV21 preview frame and what the camera listener's onPreview returned for it.
 */
public class CameraFrameData {
    final byte[] data;
    final int width;
    final int height;
    private final Object params;

    public CameraFrameData(byte[] data, int width, int height, Object params) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.params = params;
    }

    public Object getParams() {
        return params;
    }

    /**
     * The part of the frame inside area (the whole frame when area is null) as a Bitmap; null when
     * the frame is too short for its size or the area lies outside it.
     */
    public Bitmap toBitmap(Rect area) {
        Rect r = new Rect(0, 0, width, height);
        if (data == null || data.length < width * height * 3 / 2 || (area != null && !r.intersect(area))
                || r.isEmpty()) {
            return null;
        }
        int[] colors = new int[r.width() * r.height()];
        int i = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int uv = width * height + (y >> 1) * width + (x & ~1);
                float l = 1.164f * Math.max((data[y * width + x] & 0xff) - 16, 0);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                colors[i++] = 0xff000000 | clamp(l + 1.596f * v) << 16
                        | clamp(l - 0.813f * v - 0.391f * u) << 8 | clamp(l + 2.018f * u);
            }
        }
        return Bitmap.createBitmap(colors, r.width(), r.height(), Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float c) {
        return c < 0 ? 0 : c > 255 ? 255 : (int) c;
    }
}
