// Stand-in for com.lib.commonlib.broadcast.AudioStatusReceiver (outside library, not served by any
// registry): a receiver registered on a context that reports wired-headset and Bluetooth-headset
// changes.
package com.lib.commonlib.broadcast;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AudioStatusReceiver extends BroadcastReceiver {

    public interface StatusCallback {
        /**
         * 0 wired headset unplugged, 1 wired headset plugged in, 2 Bluetooth headset disconnected,
         * 3 Bluetooth headset connected.
         */
        void onStatus(int status);
    }

    private StatusCallback statusCallback;
    private Context context;

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    /**
     * Does nothing while already registered.
     */
    public void register(Context context) {
        if (this.context != null) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(this, filter);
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
        StatusCallback callback = statusCallback;
        if (callback == null) {
            return;
        }
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            callback.onStatus(intent.getIntExtra("state", 0) == 1 ? 1 : 0);
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            // Only settled states are reported, not connecting/disconnecting.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                callback.onStatus(3);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                callback.onStatus(2);
            }
        }
    }
}
