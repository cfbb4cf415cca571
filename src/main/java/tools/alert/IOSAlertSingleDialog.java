/*
 * A single-button alert with a settable title; accept sends code 1 to the listener when one is
 * set. The handler never dismisses, so the listener, the back key or an outside touch closes the
 * dialog.
 */
package tools.alert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.e7hr.www.E7HRS.R;

public class IOSAlertSingleDialog extends Dialog {
    private Button accept;
    private OnIOSDialogClickListener listener;
    private TextView title;

    public interface OnIOSDialogClickListener {
        void onButtonClick(int which);
    }

    public IOSAlertSingleDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.alert_ios_single_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.title = (TextView) findViewById(R.id.title);
        this.accept = (Button) findViewById(R.id.accept);
        this.accept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no listener set, tapping accept does nothing and the dialog stays open.
                if (IOSAlertSingleDialog.this.listener != null) {
                    IOSAlertSingleDialog.this.listener.onButtonClick(1);
                }
            }
        });
    }

    public void setOnIOSDialogClickListener(OnIOSDialogClickListener listener) {
        this.listener = listener;
    }

    public void setTitles(String titles) {
        this.title.setText(titles);
    }
}
