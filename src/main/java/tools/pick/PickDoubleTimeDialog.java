/*
 * Shows two TimeView pickers, for a start and an end time, in one dialog that shares a date type
 * and a min/max range between them. The constructor inflates the layout, binds the views, then
 * passes the date type to both pickers. The caller may then set the title, the range, the initial
 * times and a listener. Accept closes the dialog and hands both picked Dates to the listener,
 * while cancel, the back key or a touch outside only closes it.
 */
package tools.pick;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import net.e7hr.www.E7HRS.R;

public class PickDoubleTimeDialog extends Dialog {

	private OnPickDoubleTimeDialogClickListener listener;
	private TextView title;
	private TextView accept;
	private TextView cancel;
	private TimeView startTimeView;
	private TimeView endTimeView;
	
	public PickDoubleTimeDialog(Context context , int dateType) {
		super(context, R.style.VersionAlert);
		// The layout must be set before initViews, because findViewById only finds views in the
		// content already set; setDateType must come after, once the picker fields are bound.
		setContentView(R.layout.pick_double_time_layout);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		initViews();
		startTimeView.setDateType(dateType);
		endTimeView.setDateType(dateType);
	}
	
	private void initViews() {
		startTimeView = (TimeView) findViewById(R.id.startTimeView);
		endTimeView = (TimeView) findViewById(R.id.endTimeView);
		title = (TextView) findViewById(R.id.title);
		accept = (TextView) findViewById(R.id.accept);
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickDoubleTimeDialog.this.dismiss();
			}
		});
		accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PickDoubleTimeDialog.this.dismiss();
				// The times are read after dismiss, from pickers that are still bound. With no
				// listener set, accept only closes the dialog.
				if (listener != null) listener.onButtonClick(startTimeView.getTime() , endTimeView.getTime());
			}
		});
	}
	
	public void setTitle(String t) {
		title.setText(t);
	}
	
	/**
	 * Both pickers get the same bounds, and nothing here checks that the start time falls before
	 * the end time.
	 */
	public void setMaxMinDate(String min,String max) {
		startTimeView.setMaxMinDate(min, max);
		endTimeView.setMaxMinDate(min, max);
	}
	
	public void setTime(Date startTime,Date endTime){
		startTimeView.setTime(startTime);
		endTimeView.setTime(endTime);
	}
	
	public static interface OnPickDoubleTimeDialogClickListener {
		abstract void onButtonClick(Date startTime,Date endTime);
	}
	
	public void setOnDoubleTimeDialogClickListener(OnPickDoubleTimeDialogClickListener listener) {
		this.listener = listener;
	}
	
}
