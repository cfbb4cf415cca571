/*
 * A dialog around a WheelMain picker that starts on the current year and month. Confirming closes
 * the dialog and then passes 1 and WheelMain.getTime() to the listener. Cancel, back, or a touch
 * outside close it without calling the listener.
 */
package tools.pick;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import net.e7hr.www.E7HRS.R;
import tools.wheel.WheelMain;

/**
 * Picks a year and a month; the reported date is the first of that month. It opens on the current
 * month.
 */
public class PickMonthDialog extends Dialog {

	private OnPickMonthDialogClickListener listener;
	private WheelMain wheelMain;
	private TextView accept;
	private TextView cancel;
	
	public PickMonthDialog(Context context) {
		super(context, R.style.VersionAlert);
		setContentView(R.layout.pick_month_layout);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		initViews(context);
	}
	
	private void initViews(Context context) {
		wheelMain = new WheelMain(context, findViewById(R.id.monthView), 1);
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so January is 0; it is passed to WheelMain as read.
		wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		accept = (TextView) findViewById(R.id.accept);
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickMonthDialog.this.dismiss();
			}
		});
		accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PickMonthDialog.this.dismiss();
				// The listener is read at the moment of the click, so one set after show() is the
				// one that is called.
				if (listener != null) listener.onButtonClick(1, wheelMain.getTime());
			}
		});
	}
	
	public static interface OnPickMonthDialogClickListener {
		abstract void onButtonClick(int which,Date date);
	}
	
	/**
	 * A later call replaces the earlier listener; null means confirming only closes the dialog.
	 */
	public void setOnMonthDialogClickListener(OnPickMonthDialogClickListener listener) {
		this.listener = listener;
	}
	
}
