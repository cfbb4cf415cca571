/*
 * A dialog with a title and two buttons that report which button was tapped to a single listener.
 * A tap outside the dialog or the back key cancels it without calling the listener.
 */
package tools.alert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.e7hr.www.E7HRS.R;

/**
 * Two-button alert: accept reports 1, cancel reports 0. Neither dismisses, so the listener decides
 * when to close.
 */
public class AlertIOSDialog extends Dialog {
    private Button accept;
    private Button cancel;
    private OnIOSDialogClickListener listener;
    private TextView title;

    public interface OnIOSDialogClickListener {
        void onButtonClick(int which);
    }

    public AlertIOSDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout is set in the constructor, so the views exist at once and setTitles works
        // before show().
        setContentView(R.layout.alert_ios_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.title = (TextView) findViewById(R.id.title);
        this.accept = (Button) findViewById(R.id.accept);
        this.cancel = (Button) findViewById(R.id.cancel);
        this.accept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickButton(1);
            }
        });
        this.cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickButton(0);
            }
        });
    }

    /**
     * Both buttons come through here; a listener set after construction is still used, since it is
     * read at tap time.
     */
    private void onClickButton(int which) {
        // Without a listener, the tap does nothing.
        if (this.listener != null) {
            this.listener.onButtonClick(which);
        }
    }

    public void setOnIOSDialogClickListener(OnIOSDialogClickListener listener) {
        this.listener = listener;
    }

    public void setTitles(String titles) {
        // Replaces the whole title text each time it is called.
        this.title.setText(titles);
    }
}
