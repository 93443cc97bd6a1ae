/*
 * Application class that forwards its two start-up calls to the ApplicationManager singleton. Each
 * call comes after the matching super call, so the base context and the Application itself are set
 * up first.
 */
package com.welnoria.dragon.test;

import android.app.Application;
import android.content.Context;

import com.welnoria.fire.ApplicationManager;

/**
 * The game's Application: ApplicationManager sets up multidex, crash reports, the native
 * library and push once per process.
 */
public class FireApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ApplicationManager.getInstance().attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationManager.getInstance().init(this);
    }
}
