// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): no push server; init is
// kept, and a local notification is shown through NotificationManager once its broadcast time,
// a delay in milliseconds, has passed (a delayed post on the main looper).
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    /** Key of the notification's extras in the Intent that opens the app. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static final String CHANNEL_ID = "jpush_local";

    private static boolean debugMode;
    private static Context appContext;

    /**
     * The flag is only stored here, whereas JPush turns on its debug logging.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only keeps the application context, whereas JPush's init also starts its push service and
     * registers the device with its server.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Shows the notification after its broadcast time, a delay in milliseconds (what
     * MyPlatform.platformPushNotifity passes).
     */
    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        final Context app = context.getApplicationContext();
        // Takes the broadcast time as a delay from now, whereas JPush reads it as the epoch time
        // in milliseconds at which to show the notification.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                show(app, notification);
            }
        }, notification.getBroadcastTime());
    }

    private static void show(Context context, JPushLocalNotification local) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(local.getTitle())
                .setContentText(local.getContent())
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra(EXTRA_EXTRA, local.getExtras());
            builder.setContentIntent(PendingIntent.getActivity(context, (int) local.getNotificationId(), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify((int) local.getNotificationId(), builder.build());
    }
}
