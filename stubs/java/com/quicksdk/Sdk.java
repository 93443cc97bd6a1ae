// Stand-in for the QuickSDK channel SDK's entry point (com.quicksdk.Sdk): init keeps the product
// code (AppConfig gives it back) and reports success to the init notifier; lifecycle calls are only
// kept, by name, for tests to read; exit answers the exit notifier with success.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.utility.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();
    private static final List<String> CALLS = new ArrayList<>();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** For tests: the calls made so far, e.g. "init", "onResume", "onActivityResult(99,-1)". */
    public static synchronized List<String> calls() {
        return new ArrayList<>(CALLS);
    }

    /** For tests: forgets the calls. */
    public static synchronized void reset() {
        CALLS.clear();
    }

    private static synchronized void keep(String call) {
        CALLS.add(call);
    }

    public void init(Activity activity, String productCode, String productKey) {
        keep("init");
        AppConfig.getInstance().setProductCode(productCode);
        InitNotifier notifier = QuickSDK.getInstance().getInitNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    public void onCreate(Activity activity) {
        keep("onCreate");
    }

    public void onStart(Activity activity) {
        keep("onStart");
    }

    public void onRestart(Activity activity) {
        keep("onRestart");
    }

    public void onResume(Activity activity) {
        keep("onResume");
    }

    public void onPause(Activity activity) {
        keep("onPause");
    }

    public void onStop(Activity activity) {
        keep("onStop");
    }

    public void onDestroy(Activity activity) {
        keep("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        keep("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        keep("onActivityResult(" + requestCode + "," + resultCode + ")");
    }

    /** The channel's exit: answers the exit notifier with success. */
    public void exit(Activity activity) {
        keep("exit");
        ExitNotifier notifier = QuickSDK.getInstance().getExitNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }
}
