/* Stand-in for the JPush client SDK (not served by any registry): the style of a push
 * notification (icon, Notification flags and defaults). */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
