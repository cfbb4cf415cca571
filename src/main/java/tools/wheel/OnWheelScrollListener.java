/*
 * Callback pair taking a wheel, for the start and end of scrolling.
 */
package tools.wheel;

public abstract interface OnWheelScrollListener
{
  public abstract void onScrollingFinished(WheelView wheel);

  public abstract void onScrollingStarted(WheelView wheel);
}
