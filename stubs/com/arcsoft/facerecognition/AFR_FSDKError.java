/* Stand-in for the ArcSoft face recognition SDK (not served by any registry): a call's result
 * code, 0 for success. */
package com.arcsoft.facerecognition;

public class AFR_FSDKError {
    private final int code;

    public AFR_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
