/*
 * Supplies a wheel's item views by index, each given an existing view to reuse and a parent, plus
 * an empty-item view, an item count, and DataSetObserver registration.
 */
package tools.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract interface WheelViewAdapter
{
  public abstract View getEmptyItem(View convertView, ViewGroup parent);

  public abstract View getItem(int index, View convertView, ViewGroup parent);

  public abstract int getItemsCount();

  public abstract void registerDataSetObserver(DataSetObserver observer);

  public abstract void unregisterDataSetObserver(DataSetObserver observer);
}
