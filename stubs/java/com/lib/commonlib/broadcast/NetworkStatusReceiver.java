// Stand-in for com.lib.commonlib.broadcast.NetworkStatusReceiver (outside library, not served by
// any registry): a receiver registered on a context that reports each connectivity change while
// enabled.
package com.lib.commonlib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatusReceiver extends BroadcastReceiver {

    public interface NetStatusCallback {
        /**
         * 0 no connected network, 1 Wi-Fi, 2 another network (mobile, ethernet...).
         */
        void onStatus(int status);
    }

    private NetStatusCallback netStatusCallback;
    private volatile boolean enable;
    private Context context;

    public void setNetStatusCallback(NetStatusCallback netStatusCallback) {
        this.netStatusCallback = netStatusCallback;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Does nothing while already registered.
     */
    public void register(Context context) {
        if (this.context != null) {
            return;
        }
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        this.context = context;
    }

    public void unRegister() {
        if (context != null) {
            context.unregisterReceiver(this);
            context = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetStatusCallback callback = netStatusCallback;
        if (!enable || callback == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            callback.onStatus(0);
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            callback.onStatus(1);
        } else {
            callback.onStatus(2);
        }
    }
}
