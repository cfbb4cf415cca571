/* Stand-in for the ArcSoft face tracking SDK (not served by any registry): a call's result code,
 * 0 for success. */
package com.arcsoft.facetracking;

public class AFT_FSDKError {
    private final int code;

    public AFT_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
