package tools.hud;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import net.e7hr.www.E7HRS.R;

/**
 * One HUD at a time over SimpleHUDDialog; a new one replaces the one shown. A success HUD closes
 * itself after a moment and then calls its listener once. dismiss() closes a loading HUD only, so
 * a request's onFinish may come before or after its onSuccess.
 */
public class SimpleHUD {
    private static final long SUCCESS_DELAY = 1000;

    private static SimpleHUDDialog dialog;
    private static OnHunCloseListener closeListener;
    private static Handler handler;
    private static Runnable closer;

    public interface OnHunCloseListener {
        void onDismiss();
    }

    public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
        close();
        dialog = show(context, msg, R.drawable.simplehud_spinner, cancelable);
    }

    public static void showSuccessMessage(Context context, String msg, OnHunCloseListener listener) {
        close();
        dialog = show(context, msg, R.drawable.a_hud_success, false);
        closeListener = listener;
        handler = new Handler(Looper.getMainLooper());
        closer = new Runnable() {
            @Override
            public void run() {
                close();
            }
        };
        handler.postDelayed(closer, SUCCESS_DELAY);
    }

    /**
     * Closes a loading HUD; nothing shown, or a success HUD shown, leaves all as it is.
     */
    public static void dismiss() {
        if (closer == null) {
            close();
        }
    }

    /**
     * Closes what is shown; a success HUD's listener runs here, once.
     */
    private static void close() {
        if (closer != null) {
            handler.removeCallbacks(closer);
            closer = null;
            handler = null;
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window has already gone with its activity
                e.printStackTrace();
            }
            dialog = null;
        }
        OnHunCloseListener listener = closeListener;
        closeListener = null;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Null when the screen is gone or going: then nothing is shown.
     */
    private static SimpleHUDDialog show(Context context, String msg, int image, boolean cancelable) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return null;
        }
        SimpleHUDDialog hud = SimpleHUDDialog.createDialog(context);
        hud.setMessage(msg);
        hud.setImage(context, image);
        hud.setCancelable(cancelable);
        try {
            hud.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            return null;
        }
        return hud;
    }
}
