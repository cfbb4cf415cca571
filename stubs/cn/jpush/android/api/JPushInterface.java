/* Stand-in for the JPush client SDK (not served by any registry). No push service runs here: a push
 * "arrives" as the broadcast the service would send to the app's receiver, an Intent with one of
 * the actions below and its extras. The device has never registered, so its registration id is
 * empty. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    /** The JSON text the sender attached to the push. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** An int. */
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    /** A boolean: connected or not. */
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final Map<Integer, BasicPushNotificationBuilder> BUILDERS = new HashMap<>();

    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Keeps the style that notifications with this builder id are shown in. */
    public static synchronized void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        BUILDERS.put(builderId, builder);
    }
}
