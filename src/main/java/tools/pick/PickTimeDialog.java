package tools.pick;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import net.e7hr.www.E7HRS.R;

public class PickTimeDialog extends Dialog {

	private OnPickTimeDialogClickListener listener;
	private TextView title;
	private TextView accept;
	private TextView cancel;
	private TimeView timeView;
	
	/**
	 * dateType 0 picks date and time, 1 the date only.
	 */
	public PickTimeDialog(Context context , int dateType) {
		super(context, R.style.VersionAlert);
		setContentView(R.layout.pick_time_layout);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		initViews();
		timeView.setDateType(dateType);
	}
	
	private void initViews() {
		timeView = (TimeView) findViewById(R.id.timeView);
		title = (TextView) findViewById(R.id.title);
		accept = (TextView) findViewById(R.id.accept);
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickTimeDialog.this.dismiss();
			}
		});
		accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs. The listener is read at the click,
				// so one set after show() is the one told.
				PickTimeDialog.this.dismiss();
				if (listener != null) listener.onButtonClick(1, timeView.getTime());
			}
		});
	}
	
	public void setTitle(String t) {
		title.setText(t);
	}
	
	/**
	 * Note the order of arguments: min comes before max.
	 */
	public void setMaxMinDate(String min,String max) {
		timeView.setMaxMinDate(min, max);
	}
	
	public void setTime(Date time){
		timeView.setTime(time);
	}
	
	public static interface OnPickTimeDialogClickListener {
		abstract void onButtonClick(int which,Date date);
	}
	
	public void setOnTimeDialogClickListener(OnPickTimeDialogClickListener listener) {
		this.listener = listener;
	}
	
}
