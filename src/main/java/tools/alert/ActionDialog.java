/*
 * Builds an action sheet from a layout resource, with one tappable text row per entry of a
 * caller-supplied list. Rows and 1-pixel divider lines go into body_layout. A tap on a row
 * dismisses the dialog and then reports that row's 0-based list index through the listener. The
 * cancel view only dismisses and never calls the listener. The listener must be set with
 * setOnDialogClickListener before any row is tapped, because the row handler calls it without a
 * null check.
 */
package tools.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import net.e7hr.www.E7HRS.R;

import tools.util.SystemUtils;

public class ActionDialog extends Dialog {
    /**
     * Container that setButton appends rows and dividers to; it is never cleared, so a second
     * setButton call adds a second set of rows after the first.
     */
    private ViewGroup body_layout;
    private TextView cancel;
    private Context context;
    private OnDialogClickListener listener;
    private int screenWidth;
    private ScrollView scrollView;

    public static class buttonInfo {
        /**
         * Passed to Color.parseColor for the row text, so it must be a color string that parser
         * accepts or setButton throws IllegalArgumentException; rows keep this default unless the
         * caller changes it.
         */
        public String color = "#333333";
        public String id;
        public String title;
    }

    public interface OnDialogClickListener {
        void onButtonClick(int which);
    }

    public ActionDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.action_chose_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        this.body_layout = (ViewGroup) findViewById(R.id.body_layout);
        this.scrollView = (ScrollView) findViewById(R.id.scrollView);
        this.cancel = (TextView) findViewById(R.id.cancel);
        this.cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActionDialog.this.dismiss();
            }
        });
        this.screenWidth = SystemUtils.getScreenWidth(context);
    }

    public void setButton(List<buttonInfo> list) {
        // Limit the scroll area height when there are many buttons
        if (list.size() >= 5) {
            ViewGroup.LayoutParams params = this.scrollView.getLayoutParams();
            // Only lists of five or more rows cap the scroll area; shorter lists keep the height
            // from the layout. For example, at density 2.0 the cap is 229 * 2.0 + 0.5, truncated
            // to 458px.
            params.height = DipToPixels(229);
            this.scrollView.setLayoutParams(params);
        }
        // The row height is converted per call, e.g. 45dp at density 3.0 gives 135px.
        LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipToPixels(45));
        // Dividers are exactly 1 raw pixel high, not converted from dp, so they stay one pixel
        // thick at any density.
        LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < list.size(); i++) {
            buttonInfo button = list.get(i);
            TextView textView = new TextView(this.context);
            textView.setText(button.title);
            textView.setTextSize(17.0f);
            textView.setTextColor(Color.parseColor(button.color));
            textView.setVisibility(View.VISIBLE);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(button_params);
            // A single entry gets the standalone background; otherwise the first, last and
            // in-between rows each get their own. For example, three entries give top, middle,
            // bottom, while two give top and bottom with no middle.
            if (list.size() == 1) {
                textView.setBackgroundResource(R.drawable.action_button_background);
            } else if (i == 0) {
                textView.setBackgroundResource(R.drawable.action_button_top_background);
            } else if (i == list.size() - 1) {
                textView.setBackgroundResource(R.drawable.action_button_bottom_background);
            } else {
                textView.setBackgroundResource(R.drawable.action_button_middle_background);
            }
            // Copies the loop index into a final local so each click handler reports its own
            // position rather than the loop's last value.
            final int tag = i;
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismisses before notifying, so the listener runs with the sheet already
                    // closing.
                    ActionDialog.this.dismiss();
                    ActionDialog.this.listener.onButtonClick(tag);
                }
            });
            this.body_layout.addView(textView);
            // Divider line between buttons
            if (i < list.size() - 1) {
                TextView line = new TextView(this.context);
                line.setBackgroundColor(Color.parseColor("#c5c3c3"));
                line.setLayoutParams(line_params);
                line.setVisibility(View.VISIBLE);
                this.body_layout.addView(line);
            }
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating, e.g. 229dp
     * at density 1.5 is 343.5 + 0.5, giving 344px.
     */
    public int DipToPixels(int dipValue) {
        return (int) ((this.context.getResources().getDisplayMetrics().density * dipValue) + 0.5f);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
