/*
 * A notice that cannot be dismissed by the back key or outside touches, so accept is its only way
 * out. Accept dismisses the dialog and then calls the listener, which must be set before showing
 * because it is called without a null check.
 */
package tools.alert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.e7hr.www.E7HRS.R;

public class LoginTimeOutDialog extends Dialog {
    private TextView accept;
    private TextView content;
    private OnLoginTimeOutDialogClickListener listener;

    public interface OnLoginTimeOutDialogClickListener {
        void onButtonClick();
    }

    public LoginTimeOutDialog(Context context) {
        super(context, R.style.DialogOutAndIn);
        setContentView(R.layout.alert_timeout_layout);
        // Both flags are false so the user has to press accept, which guarantees the listener
        // callback runs.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.content = (TextView) findViewById(R.id.content);
        this.accept = (TextView) findViewById(R.id.accept);
        this.accept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismisses first, so the callback runs with the dialog already closing.
                LoginTimeOutDialog.this.dismiss();
                LoginTimeOutDialog.this.listener.onButtonClick();
            }
        });
    }

    public void setContent(String text) {
        this.content.setText(text);
    }

    public void setOnLoginTimeOutDialogClickListener(OnLoginTimeOutDialogClickListener listener) {
        this.listener = listener;
    }
}
