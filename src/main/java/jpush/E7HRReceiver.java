/*
 * Handles JPush broadcasts. On each one it registers the same auto-cancel sound, light and vibrate
 * notification builder for builder IDs 1 to 6, logs the extras, then branches on the intent
 * action. For a received notification, the JSON extra's "type" picks one counter in the
 * JPushNotify stored under "jpushnotify", and "count" is added to it. The object is then saved,
 * and JPushShortcutBadger recomputes the launcher badge from the stored copy. For an opened
 * notification, the same "type" starts the matching flow screen; the other actions are only
 * logged.
 */
package jpush;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import database.JPushNotify;
import database.ObjectHelper;

import flow.FlowActivity;
import flow.MyFlowActivity;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义 JPush 接收器
 */
public class E7HRReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {

		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				context);
		builder.statusBarDrawable = R.mipmap.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS
				| Notification.DEFAULT_VIBRATE;
		// Registered again on every broadcast, before any action check, so pushes naming builder
		// IDs 1 to 6 all use this style.
		JPushInterface.setPushNotificationBuilder(1, builder);
		JPushInterface.setPushNotificationBuilder(2, builder);
		JPushInterface.setPushNotificationBuilder(3, builder);
		JPushInterface.setPushNotificationBuilder(4, builder);
		JPushInterface.setPushNotificationBuilder(5, builder);
		JPushInterface.setPushNotificationBuilder(6, builder);

		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[数据推送] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			
			try {
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);//获取extra字段中的数据
				// Brackets turn the extra into a one-element array, so index 0 is the pushed
				// object. A missing extra gives "[null]", whose element is not a JSONObject, so
				// the cast throws and the catch ends handling.
				String jpush_info="["+extra+"]";
				JSONArray jsonArray = new JSONArray(jpush_info);
				JSONObject jb=(JSONObject) jsonArray.get(0);
				// Both casts need JSON strings: a count sent as the number 3 is an Integer and
				// throws, while "3" parses and is added below.
				String type=(String) jb.get("type");//消息类型
				String count=(String) jb.get("count");//消息数量
				
				
				if(type.equals("系统公告")){
			    		JPushNotify jPushNotify=iniJPushNotify(context);
			    		// Example: a stored gonggao of 2 plus count "3" saves 5. The badge update
			    		// must follow saveObject, because applyCount reloads the stored object.
			    		jPushNotify.setGonggao(jPushNotify.getGonggao()+Integer.parseInt(count));
			        	ObjectHelper.saveObject("jpushnotify", jPushNotify, context);
			        	JPushShortcutBadger.applyCount(context);
			        	
			        }else if(type.equals("我的流程")){
			        	JPushNotify jPushNotify=iniJPushNotify(context);
			        	jPushNotify.setMyFlow(jPushNotify.getMyFlow()+Integer.parseInt(count));
			        	ObjectHelper.saveObject("jpushnotify", jPushNotify, context);
			        	JPushShortcutBadger.applyCount(context);
			        }else if(type.equals("流程审批")){
			        	JPushNotify jPushNotify=iniJPushNotify(context);
			        	jPushNotify.setFlow(jPushNotify.getFlow()+Integer.parseInt(count));
			        	ObjectHelper.saveObject("jpushnotify", jPushNotify, context);
			        	JPushShortcutBadger.applyCount(context);
			        }else if(type.equals("系统登出")){
			            // Logout removes the stored counters and employee info, and clears the badge.
			            ObjectHelper.delObject("jpushnotify",context);
		                ObjectHelper.delObject("empinfo",context);
			        	// Runs after the deletes, so the badge is recomputed from the store
			        	// without the removed counters.
			        	JPushShortcutBadger.applyCount(context);
			        }
			}
			catch(Exception e)
			{
				// Any parse, cast or number error lands here before saveObject, so the stored
				// counters and badge stay unchanged.
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			
			Log.d(TAG, "[数据推送] 用户点击打开了通知");
			try {
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);//获取extra字段中的数据
				String jpush_info="["+extra+"]";
				JSONArray jsonArray = new JSONArray(jpush_info);
				JSONObject jb=(JSONObject) jsonArray.get(0);
				String type=(String) jb.get("type");//消息类型

				// Only the type is read here. The whole push bundle is copied into the launched
				// intent, and unknown types open nothing.
				if(type.equals("我的流程")){
					
					Intent i = new Intent(context, MyFlowActivity.class);
					// 打开自定义的Activity
					i.putExtras(bundle);
					// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
					// Activity; CLEAR_TOP removes screens above an existing instance of the
					// target.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
					
				 
			        }else if(type.equals("流程审批")){
			        	Intent i = new Intent(context, FlowActivity.class);
						// 打开自定义的Activity
						i.putExtras(bundle);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
				
			        }
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}


	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification ID is stored as an int and the connection state as a boolean, so
			// each is read with its own getter; all other keys are read as strings.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Loads the saved counters, or starts a fresh JPushNotify when none is stored; the cast
	 * assumes whatever sits under "jpushnotify" is a JPushNotify.
	 */
	public JPushNotify iniJPushNotify(Context context) {
		Object obj = ObjectHelper.getObject("jpushnotify", context);
		if (obj != null) {
			return (JPushNotify) obj;
		} else {
			return new JPushNotify();
		}
		
	}

	
}
