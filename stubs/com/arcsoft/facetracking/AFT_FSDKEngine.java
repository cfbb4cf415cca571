/* Stand-in for the ArcSoft face tracking SDK (not served by any registry). Its init is a licence
 * check against the vendor, which cannot be reached here: like a licence server stand-in, it always
 * refuses. An engine that was never initialised finds no face. */
package com.arcsoft.facetracking;

import java.util.List;

public class AFT_FSDKEngine {
    private static final int LICENCE_REFUSED = 0x7001;
    private static final int NOT_INITIALISED = 0x7002;

    public AFT_FSDKError AFT_FSDK_InitialFaceEngine(String appId, String key, int orientation, int scale, int maxFaces) {
        return new AFT_FSDKError(LICENCE_REFUSED);
    }

    /** Adds the faces found in the frame to faces; this engine is never initialised, so none. */
    public AFT_FSDKError AFT_FSDK_FaceFeatureDetect(byte[] data, int width, int height, int format, List<AFT_FSDKFace> faces) {
        return new AFT_FSDKError(NOT_INITIALISED);
    }

    public void AFT_FSDK_UninitialFaceEngine() {
    }
}
