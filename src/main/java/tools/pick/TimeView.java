package tools.pick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tools.wheel.WheelMain;

/**
 * Date wheels, with or without the time, kept between a lowest and a highest time. Without bounds
 * it spans the years WheelMain starts with.
 */
public class TimeView extends LinearLayout {

	private WheelMain wheelMain;
	private Date min;
	private Date max;

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		wheelMain = new WheelMain(context, this, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(wheelMain.getSTART_YEAR(), Calendar.JANUARY, 1);
		min = calendar.getTime();
		calendar.set(wheelMain.getEND_YEAR(), Calendar.DECEMBER, 31, 23, 59);
		max = calendar.getTime();
		setTime(new Date());
	}

	/**
	 * 0 shows date and time, 1 the date only. The shown time stays.
	 */
	public void setDateType(int dateType) {
		Date time = getTime();
		wheelMain = new WheelMain(getContext(), this, dateType == 1 ? 2 : 0);
		setTime(time);
	}

	/**
	 * Each bound is "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; one that is neither stays as it was.
	 */
	public void setMaxMinDate(String minDate, String maxDate) {
		Date time = getTime();
		min = parse(minDate, min);
		max = parse(maxDate, max);
		setTime(time);
	}

	private static Date parse(String text, Date old) {
		// The long form comes first: the short one would also read the date part of a long text.
		for (String pattern : new String[] {"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
			try {
				return new SimpleDateFormat(pattern).parse(text);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return old;
	}

	/**
	 * A time outside the bounds shows the nearest bound.
	 */
	public void setTime(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(clamp(time));
		Calendar first = Calendar.getInstance();
		first.setTime(min);
		Calendar last = Calendar.getInstance();
		last.setTime(max);
		wheelMain.setSTART_YEAR(first.get(Calendar.YEAR));
		wheelMain.setEND_YEAR(last.get(Calendar.YEAR));
		wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}

	/**
	 * The time on the wheels; a time past a bound gives that bound.
	 */
	public Date getTime() {
		return clamp(wheelMain.getTime());
	}

	private Date clamp(Date time) {
		if (time == null || time.before(min)) {
			return new Date(min.getTime());
		}
		return new Date(Math.min(time.getTime(), max.getTime()));
	}
}
