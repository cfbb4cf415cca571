package tools.util;

/**
 * Told by BaseActivity when every permission asked for has been granted.
 */
public interface PermissionCallback {
    void onSuccess();
}
