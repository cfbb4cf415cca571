/*
 * Shows a fixed set of share options from a layout resource and maps each button to a fixed
 * integer code sent to the listener. The codes are: cancel -1, share 0, moments 1, as_safari_btn
 * 2, copy 3, refresh 4, sms 5. None of the handlers dismiss the dialog, so closing it is left to
 * the listener or to the back key and outside touches that the constructor enables. The listener
 * must be set before any button is tapped, since every handler calls it without a null check.
 */
package tools.alert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.e7hr.www.E7HRS.R;

public class AlertShareDialog extends Dialog {
    private Button action_copy_btn;
    private Button action_moments_btn;
    private Button action_refresh_btn;
    private Button action_share_btn;
    private Button action_sms_btn;
    private Button cancel;
    private OnDialogClickListener listener;
    private Button as_safari_btn;
    private TextView title;

    public interface OnDialogClickListener {
        void onButtonClick(int which);
    }

    public AlertShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.share_button_chose_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.title = (TextView) findViewById(R.id.title);
        this.cancel = (Button) findViewById(R.id.cancel);
        this.cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel reports -1 instead of dismissing, so the listener has to close the dialog
                // itself.
                AlertShareDialog.this.listener.onButtonClick(-1);
            }
        });
        this.action_share_btn = (Button) findViewById(R.id.action_share_btn);
        this.action_share_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertShareDialog.this.listener.onButtonClick(0);
            }
        });
        this.action_moments_btn = (Button) findViewById(R.id.action_moments_btn);
        this.action_moments_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertShareDialog.this.listener.onButtonClick(1);
            }
        });
        this.as_safari_btn = (Button) findViewById(R.id.as_safari_btn);
        this.as_safari_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertShareDialog.this.listener.onButtonClick(2);
            }
        });
        this.action_copy_btn = (Button) findViewById(R.id.action_copy_btn);
        this.action_copy_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertShareDialog.this.listener.onButtonClick(3);
            }
        });
        this.action_refresh_btn = (Button) findViewById(R.id.action_refresh_btn);
        this.action_refresh_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertShareDialog.this.listener.onButtonClick(4);
            }
        });
        this.action_sms_btn = (Button) findViewById(R.id.action_sms_btn);
        this.action_sms_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertShareDialog.this.listener.onButtonClick(5);
            }
        });
    }

    /**
     * This overload takes String, so a String argument lands here and sets the layout's title
     * view, while a CharSequence that is not statically a String still goes to Dialog's own
     * setTitle.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
