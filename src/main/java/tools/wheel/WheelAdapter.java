/*
 * Supplies wheel items as strings by index, with a count and maximum length.
 */
package tools.wheel;

public abstract interface WheelAdapter
{
  public abstract String getItem(int index);

  public abstract int getItemsCount();

  public abstract int getMaximumLength();
}
