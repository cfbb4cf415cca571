/* Stand-in for the ArcSoft face tracking SDK (not served by any registry): a face found in a
 * frame, with its box in frame pixels. */
package com.arcsoft.facetracking;

import android.graphics.Rect;

public class AFT_FSDKFace {
    private final Rect rect = new Rect();

    public Rect getRect() {
        return rect;
    }
}
