/*
 * A full-screen viewer for a bitmap passed through the static ResultCode.mResource field rather
 * than the intent, so the caller sets that field before starting it. A tap finishes the activity
 * with no exit animation.
 */
package tools.image;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import database.ResultCode;

import net.e7hr.www.E7HRS.R;

/**
 * Shows ResultCode.mResource full screen on black; a tap closes it.
 */
public class ImageDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_detail_layout);
        ImageView image = (ImageView) findViewById(R.id.detail_image);
        image.setImageBitmap(ResultCode.mResource);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the closing transition is skipped.
                overridePendingTransition(0, 0);
            }
        });
    }
}
