/*
 * Plain record of one attendance entry: bitmap, address, time and check type.
 */
package qiandao.model;

import android.graphics.Bitmap;

public class KaoQinInfo {
	public Bitmap imageUrl;
	public String address, time, checktype;
}
