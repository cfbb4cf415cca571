/*
 * Callback type taking a wheel with its old and new values.
 */
package tools.wheel;

public abstract interface OnWheelChangedListener
{
  public abstract void onChanged(WheelView wheel, int oldValue, int newValue);
}
