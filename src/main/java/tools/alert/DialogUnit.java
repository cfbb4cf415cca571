/*
 * Static helpers that size a dialog's window as a fraction of the screen width from
 * SystemUtils.getScreenWidth, and that optionally pin it to the top or bottom edge. Each one reads
 * the window's attributes, changes the width, and writes them back with setAttributes, which is
 * what makes the change take effect.
 */
package tools.alert;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import tools.util.SystemUtils;

public class DialogUnit {
    public static void setBatchDialog(Dialog dialog) {
        // 80% of the screen width, e.g. 1080px wide gives 864px; the cast truncates any fraction.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        double screenWidth = SystemUtils.getScreenWidth(dialog.getContext());
        params.width = (int) (screenWidth * 0.8d);
        dialog.getWindow().setAttributes(params);
    }

    public static void setDialog(Dialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        double screenWidth = SystemUtils.getScreenWidth(dialog.getContext());
        // 70% of the screen width, e.g. 1080px gives 756px.
        params.width = (int) (screenWidth * 0.7d);
        dialog.getWindow().setAttributes(params);
    }

    public static void setDialog(Dialog dialog, float scal) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The caller picks the fraction, e.g. scal 0.9 on 1080px gives 972px; a value above 1
        // makes the window wider than the screen.
        params.width = (int) (SystemUtils.getScreenWidth(dialog.getContext()) * scal);
        dialog.getWindow().setAttributes(params);
    }

    public static void setPickDateTimeDialog(Dialog dialog) {
        Window mDialogWindow = dialog.getWindow();
        mDialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = mDialogWindow.getAttributes();
        // Full screen width, anchored to the bottom; setBottomDialog below does exactly the same.
        params.width = SystemUtils.getScreenWidth(dialog.getContext());
        dialog.getWindow().setAttributes(params);
    }

    public static void setBottomDialog(Dialog dialog) {
        Window mDialogWindow = dialog.getWindow();
        mDialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = mDialogWindow.getAttributes();
        params.width = SystemUtils.getScreenWidth(dialog.getContext());
        dialog.getWindow().setAttributes(params);
    }

    public static void setTopDialog(Dialog dialog) {
        Window mDialogWindow = dialog.getWindow();
        // Same full width as the bottom variants but anchored to the top edge.
        mDialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = mDialogWindow.getAttributes();
        params.width = SystemUtils.getScreenWidth(dialog.getContext());
        dialog.getWindow().setAttributes(params);
    }
}
