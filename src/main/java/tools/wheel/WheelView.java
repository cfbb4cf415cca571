package tools.wheel;

import android.content.Context;
import android.widget.NumberPicker;

/**
 * One wheel of numbers, each shown with a label ("2024年"). Items are counted from 0, so item 0 is
 * the first number of the range.
 */
public class WheelView extends NumberPicker
{
  private String label;

  public WheelView(Context context, int first, int last, int current, String label)
  {
    super(context);
    this.label = label;
    // Taps only turn the wheel; the number is never typed, so no keyboard opens.
    setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    setRange(first, last);
    setValue(current);
  }

  /**
   * Keeps the current number when it stays in the range, else the nearest end.
   */
  public void setRange(int first, int last)
  {
    String[] names = new String[last - first + 1];
    for (int i = 0; i < names.length; i++)
    {
      names[i] = (first + i) + this.label;
    }
    // The shown names must never be fewer than the numbers, so they are dropped while the range
    // changes.
    setDisplayedValues(null);
    setMinValue(first);
    setMaxValue(last);
    setDisplayedValues(names);
    setWrapSelectorWheel(false);
  }

  public int getCurrentItem()
  {
    return getValue() - getMinValue();
  }
}
