/*
 * Stand-in for the JPush push SDK's JPushInterface (an outside SDK that no package registry
 * serves); NOT the real SDK. It has only the members this app calls. There is no push service
 * here: init registers this install by generating a registration id once and keeping it in
 * SharedPreferences, so getRegistrationID gives the same id on every call and every start.
 * It delivers nothing by itself: on a device the SDK sends the app's receiver the broadcasts
 * named below; here a run or test sends them.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    /** Intent extra of a notification: its alert text (read by the notification-open screen). */
    public static final String EXTRA_ALERT = "alert";
    /** Broadcast when the user taps a notification; its extras JSON under EXTRA_EXTRA. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Broadcast of a custom message: its content under EXTRA_MESSAGE, its title under EXTRA_TITLE. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_EXTRA = "extra";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ID = "registration_id";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers this install: the id is made on the first call and kept afterwards. */
    public static void init(Context context) {
        String id = getRegistrationID(context);
        if (debugMode) {
            Log.d("JPushInterface", "registered, id " + id);
        }
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }
}
