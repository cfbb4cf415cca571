/* Stand-in for the ArcSoft face recognition SDK (not served by any registry). Its init is a
 * licence check against the vendor, which cannot be reached here: like a licence server stand-in,
 * it always refuses. */
package com.arcsoft.facerecognition;

public class AFR_FSDKEngine {
    private static final int LICENCE_REFUSED = 0x7001;

    public AFR_FSDKError AFR_FSDK_InitialEngine(String appId, String key) {
        return new AFR_FSDKError(LICENCE_REFUSED);
    }

    public void AFR_FSDK_UninitialEngine() {
    }
}
