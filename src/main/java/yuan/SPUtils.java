/*
 * Static helpers that store and read string, int, boolean and long values in one private
 * SharedPreferences file named FILLNAME. Each call fetches that file from the given Context.
 * Setters commit before returning, and getters return defValue when the key is absent.
 */
package yuan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @class describe  SharedPreference用于保存和读取本地存储
 */
public class SPUtils {
	/**
	 * Renaming this points every helper at another file, which leaves values saved under the old
	 * name unread.
	 */
	public static final String FILLNAME = "net.e7hr.www.E7HRS";

	public static void setString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(FILLNAME,
				Context.MODE_PRIVATE);
		// commit() writes synchronously, and its boolean success result is not used.
		sp.edit().putString(key, value).commit();
	}
	
	public static String getString(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(FILLNAME,
				Context.MODE_PRIVATE);
		// A key stored under another type throws ClassCastException here and in the other getters.
		return sp.getString(key, defValue);
	}
	
	
	public static void setInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(FILLNAME,
				Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}
	
	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(FILLNAME,
				Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}
	
	/**
	 * value is unboxed, so null throws NullPointerException; getBoolean does the same with
	 * defValue.
	 */
	public static void setBoolean(Context context, String key, Boolean value) {
		SharedPreferences sp = context.getSharedPreferences(FILLNAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}
	
	public static Boolean getBoolean(Context context, String key,
										   Boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(FILLNAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
	
	public static void setLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(FILLNAME,
				Context.MODE_PRIVATE);
		sp.edit().putLong(key, value).commit();
	}
	
	public static long getLong(Context context, String key, long defValue) {
		SharedPreferences sp = context.getSharedPreferences(FILLNAME,
				Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}
	
	
}
