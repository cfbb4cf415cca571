/* Stand-in for the Baidu map SDK (not served by any registry): the map view. It has no map tiles:
 * it draws a plain ground with a grid, the my-location marker (at one dp per metre from the
 * centre) and the coordinates of the centre. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class MapView extends View {
    private static final double METRES_PER_DEGREE = 111320;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(13 * dp);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.parseColor("#EAE6DC"));
        paint.setColor(Color.parseColor("#D6D0C2"));
        paint.setStrokeWidth(dp);
        for (float x = 0; x < width; x += 48 * dp) {
            canvas.drawLine(x, 0, x, height, paint);
        }
        for (float y = 0; y < height; y += 48 * dp) {
            canvas.drawLine(0, y, width, y, paint);
        }
        if (map.center == null) {
            return;
        }
        MyLocationData me = map.myLocation;
        if (map.myLocationEnabled && me != null) {
            float x = width / 2f + (float) ((me.longitude - map.center.longitude) * METRES_PER_DEGREE
                    * Math.cos(Math.toRadians(me.latitude)) * dp);
            float y = height / 2f - (float) ((me.latitude - map.center.latitude) * METRES_PER_DEGREE * dp);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, 10 * dp, paint);
            paint.setColor(Color.parseColor("#1E88E5"));
            canvas.drawCircle(x, y, 7 * dp, paint);
        }
        paint.setColor(Color.parseColor("#333333"));
        canvas.drawText(String.format(Locale.US, "%.6f, %.6f", map.center.latitude, map.center.longitude),
                8 * dp, height - 8 * dp, paint);
    }
}
