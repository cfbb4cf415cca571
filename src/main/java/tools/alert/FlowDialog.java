/*
 * Asks for a line of text. Accept is ignored while the field is empty; otherwise it dismisses the
 * dialog and passes code 1 with the entered string to the shared OnDialogClickListener. setHint
 * and setText prefill the field before showing. The listener must be set before accept is pressed
 * with text, since it is called without a null check.
 */
package tools.alert;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.e7hr.www.E7HRS.R;

public class FlowDialog extends Dialog {
    private TextView accept;
    private EditText content;
    /**
     * This is the top-level two-argument listener in this package; the dialog declares no nested
     * interface.
     */
    private OnDialogClickListener listener;

    public FlowDialog(Context context) {
        super(context, R.style.VersionAlert);
        setContentView(R.layout.alert_flow_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.content = (EditText) findViewById(R.id.content);
        this.accept = (TextView) findViewById(R.id.accept);
        this.accept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // TextUtils.isEmpty only checks for length zero, so whitespace-only text such as "
                // " still passes.
                if (!TextUtils.isEmpty(FlowDialog.this.content.getText().toString())) {
                    FlowDialog.this.dismiss();
                    // The text is read again after dismiss, and the field still holds it at that
                    // point.
                    FlowDialog.this.listener.onButtonClick(1, FlowDialog.this.content.getText().toString());
                }
            }
        });
        this.content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action sets the input type to TYPE_NULL. Returning false leaves the default
                // handling of the action in place.
                FlowDialog.this.content.setInputType(InputType.TYPE_NULL);
                return false;
            }
        });
    }

    public void setHint(String hint) {
        this.content.setHint(hint);
    }

    public void setText(String text) {
        this.content.setText(text);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
