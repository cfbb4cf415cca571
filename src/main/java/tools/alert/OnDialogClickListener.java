package tools.alert;

/**
 * Shared callback: which is a button code and obj an optional payload, such as FlowDialog's text
 * with code 1.
 */
public interface OnDialogClickListener {
    void onButtonClick(int which, Object obj);
}
