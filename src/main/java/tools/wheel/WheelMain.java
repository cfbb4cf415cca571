/*
 * Builds a row of WheelView pickers in a given ViewGroup and reads them back as a Date. WheelType
 * 0 gives year, month, day, hour and minute wheels, 1 gives year and month, and 2 gives year,
 * month and day. initDateTimePicker must run before getTime, which reads the wheel fields it
 * creates. One listener on the year and month wheels keeps the day wheel's top value at the length
 * of the chosen month.
 */
package tools.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WheelMain
{
  public int screenheight;
  private Context mContext;
  private int WheelType;
  private int END_YEAR;
  private int START_YEAR;
  private View view;

  private WheelView wv_day;
  private WheelView wv_hours;
  private WheelView wv_mins;
  private WheelView wv_month;
  private WheelView wv_year;

  public WheelMain(Context context, View view)
  {
    this.START_YEAR = 2010;
    this.END_YEAR = 2100;
    this.mContext = context;
    this.view = view;
    this.WheelType = 0;
    setView(view);
  }

  public WheelMain(Context context, View view, int type)
  {
    this.START_YEAR = 2010;
    this.END_YEAR = 2100;
    this.mContext = context;
    this.view = view;
    this.WheelType = type;
    setView(view);
  }

  public View getView()
  {
    return this.view;
  }

  public void setView(View view)
  {
    this.view = view;
  }

  public int getSTART_YEAR()
  {
    return this.START_YEAR;
  }

  /**
   * getTime and the day listener add the current START_YEAR to the year wheel's item, so changing
   * it after initDateTimePicker shifts what they read without rebuilding the wheel.
   */
  public void setSTART_YEAR(int startYear)
  {
    this.START_YEAR = startYear;
  }

  public int getEND_YEAR()
  {
    return this.END_YEAR;
  }

  public void setEND_YEAR(int endYear)
  {
    this.END_YEAR = endYear;
  }

  /**
   * Builds the wheels of WheelType in the view (a ViewGroup), replacing any built before. month is
   * counted from 0 as in Calendar, day from 1; the years run from START_YEAR to END_YEAR.
   */
  public void initDateTimePicker(int year, int month, int day, int hour, int minute)
  {
    ViewGroup group = (ViewGroup) this.view;
    group.removeAllViews();
    this.wv_year = new WheelView(this.mContext, this.START_YEAR, this.END_YEAR, year, "年");
    // Months show as 1 to 12, so Calendar's 0-based month is raised here and lowered back wherever
    // the wheel is read.
    this.wv_month = new WheelView(this.mContext, 1, 12, month + 1, "月");
    group.addView(this.wv_year);
    group.addView(this.wv_month);
    if (this.WheelType == 1)
    {
      return;
    }
    this.wv_day = new WheelView(this.mContext, 1, 31, day, "日");
    group.addView(this.wv_day);
    // The day wheel ends at the last day of the chosen month.
    NumberPicker.OnValueChangeListener daysOfMonth = new NumberPicker.OnValueChangeListener()
    {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal)
      {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time, so only the year, month and day 1 set below define the
        // date.
        calendar.clear();
        // Items are offsets from each wheel's lowest value: year item 14 with START_YEAR 2010 is
        // 2024 and month item 1 is February, so the days run 1 to 29.
        calendar.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
        wv_day.setRange(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
      }
    };
    this.wv_year.setOnValueChangedListener(daysOfMonth);
    this.wv_month.setOnValueChangedListener(daysOfMonth);
    // Applies the range once for the starting month, before any wheel moves; the arguments passed
    // are not used.
    daysOfMonth.onValueChange(this.wv_day, day, day);
    if (this.WheelType == 0)
    {
      this.wv_hours = new WheelView(this.mContext, 0, 23, hour, "时");
      this.wv_mins = new WheelView(this.mContext, 0, 59, minute, "分");
      group.addView(this.wv_hours);
      group.addView(this.wv_mins);
    }
  }

  public void initDateTimePicker(int year, int month, int day)
  {
    initDateTimePicker(year, month, day, 0, 0);
  }

  public void initDateTimePicker(int year, int month)
  {
    initDateTimePicker(year, month, 0, 0, 0);
  }

  public Date getTime()
  {
    try
    {
      if (this.WheelType == 0)
      {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The int sum is worked out first, so year item 14 yields "2024-"; unpadded parts such as
        // month "2" still parse against MM.
        String time = this.wv_year.getCurrentItem() + this.START_YEAR + "-" + (this.wv_month.getCurrentItem() + 1) + "-"
            + (this.wv_day.getCurrentItem() + 1) + " " + this.wv_hours.getCurrentItem() + ":"
            + this.wv_mins.getCurrentItem();
        return format.parse(time);
      }
      if (this.WheelType == 1)
      {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = this.wv_year.getCurrentItem() + this.START_YEAR + "-" + (this.wv_month.getCurrentItem() + 1) + "-01";
        return format.parse(time);
      }
      if (this.WheelType == 2)
      {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = this.wv_year.getCurrentItem() + this.START_YEAR + "-" + (this.wv_month.getCurrentItem() + 1) + "-"
            + (this.wv_day.getCurrentItem() + 1);
        return format.parse(time);
      }
    }
    catch (Exception e)
    {
      // Parse errors, and a NullPointerException if getTime runs before the wheels exist, return
      // null.
      e.printStackTrace();
      return null;
    }
    // WheelType values other than 0, 1 and 2 reach here.
    return null;
  }
}
