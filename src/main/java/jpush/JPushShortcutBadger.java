/*
 * Sums the four counters of the stored JPushNotify (a new one when none is stored) and shows the
 * total as the launcher icon badge.
 */
package jpush;

import android.content.Context;

import database.JPushNotify;
import database.ObjectHelper;

import me.leolin.shortcutbadger.ShortcutBadger;

public class JPushShortcutBadger {

	public static void applyCount(Context context){
		
		JPushNotify jPushNotify=iniJPushNotify(context);
		// Example: kqYc 0, flow 2, myFlow 1 and gonggao 3 give a badge of 6.
		int num=jPushNotify.getKqYc()+jPushNotify.getFlow()+jPushNotify.getMyFlow()+jPushNotify.getGonggao();
		
		ShortcutBadger.applyCount(context, num);
	}

 
	public static JPushNotify iniJPushNotify(Context context){
		Object obj = ObjectHelper.getObject("jpushnotify", context);
        if (obj != null) {
            return (JPushNotify) obj;
        } else {
        	return new JPushNotify();
        }
	}
}
