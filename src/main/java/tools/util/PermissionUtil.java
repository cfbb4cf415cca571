package tools.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import database.ResultCode;

public class PermissionUtil {
    /**
     * True when all are granted. Otherwise asks for the missing ones with
     * ResultCode.PERMISSION_REQUEST_CODE and returns false; the answer reaches the activity's
     * onRequestPermissionsResult.
     */
    public static boolean checkPermissionAllGranted(String[] permissions, Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]),
                ResultCode.PERMISSION_REQUEST_CODE);
        return false;
    }
}
