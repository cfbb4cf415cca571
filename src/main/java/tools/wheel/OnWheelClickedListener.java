/*
 * Callback type taking a wheel and the index of one item.
 */
package tools.wheel;

public abstract interface OnWheelClickedListener
{
  public abstract void onItemClicked(WheelView wheel, int itemIndex);
}
