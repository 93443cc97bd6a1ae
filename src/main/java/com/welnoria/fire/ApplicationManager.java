/*
 * Sets up the process at startup through a lazily created singleton: init stores the Application,
 * starts Crasheye crash reporting, loads native libraries and then starts JPush. Libraries are
 * loaded from the app's private libs directory. libcmgame.so is copied there from nativeLibraryDir
 * only when the stored version code or name shows the app has changed, and the new version is then
 * saved to shared preferences.
 */
package com.welnoria.fire;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.welnoria.fire.utils.ConfigUtils;
import com.welnoria.fire.utils.F;
import com.welnoria.fire.utils.LoggerTool;
import com.welnoria.fire.utils.PhoneHelper;
import com.welnoria.fire.utils.SharedPreferencesUtil;
import com.xsj.crasheye.Crasheye;

import java.io.File;

public class ApplicationManager {
    private static final String TAG= ApplicationManager.class.getSimpleName();

    private static final String libSoName = "libcmgame.so";
    private Application application ;
    private static volatile ApplicationManager manager ;

    /**
     * The volatile field and the second null check inside the lock stop two threads that both saw
     * null from building two instances.
     */
    public static ApplicationManager getInstance(){
        if (null == manager ){
            synchronized (ApplicationManager.class){
                if (null == manager ){
                    manager = new ApplicationManager();
                }
            }
        }
        return manager ;
    }


    /**
     * The Application is stored first because initCrashEye and loadLibrary both read it.
     */
    public void init(Application application){
        this.application = application ;
        F.d("manager init");
        initCrashEye();
        initGame();
    }

    private void initGame() {
        loadLibrary();
        //sdk初始化
        JPushInterface.setDebugMode(false);
        JPushInterface.init(application);
    }

    private void loadLibrary() {
            boolean needUpdate = checkAppUpdate();
            String rawPath = application.getApplicationInfo().nativeLibraryDir + File.separator + libSoName ;
            if (needUpdate){
                File src = new File(rawPath );
                String path = application.getDir("libs", Context.MODE_PRIVATE).getPath() + File.separator + libSoName ;
                File dest = new File(path);
                // If the source file is missing, the copy is skipped but the version is still
                // recorded, so no copy is tried again until the version changes.
                if (src.exists())
                    PhoneHelper.copyFile(src.getPath(), dest.getPath());
                SharedPreferencesUtil.setDataSharedPrefences(application, "versionName", PhoneHelper.getAppVersionName(application) );
                SharedPreferencesUtil.setDataSharedPrefences(application, "versionCode", PhoneHelper.getAppVersionCode(application) );
            }

            File[] files = application.getDir("libs", Context.MODE_PRIVATE).listFiles();
            F.d("``````````````");
            // Every file ending in .so in the libs directory is loaded, not only libcmgame.so, in
            // the order listFiles returns them.
            for (int i = 0; i < files.length; i++) {
                LoggerTool.e(TAG, "#:" + files[i].getAbsolutePath());
                if (files[i].getAbsolutePath().endsWith(".so"))
                System.load(files[i].getAbsolutePath());
            }

    }

    private boolean checkAppUpdate() {
        int nowVersionCode = PhoneHelper.getAppVersionCode(application);
        int oldVersionCode = SharedPreferencesUtil.getSharedPrefencesData(application, "versionCode", 0);
        // A first run reads the default code 0, so any positive version code counts as an update.
        if (nowVersionCode > oldVersionCode)
            return true ;
        else if (nowVersionCode < oldVersionCode)
            return false;
        else if (nowVersionCode == oldVersionCode){
            String versionName = PhoneHelper.getAppVersionName(application);
            String oldName = SharedPreferencesUtil.getSharedPrefencesData(application, "versionName", "");
            if (versionName.equals(oldName))
                return false ;
            else if (!"".equals(versionName) && !"".equals(oldName)){
                // With equal codes, the names are compared segment by segment as numbers split on
                // dots. "1.2.10" against "1.2.9" first differs at 10 versus 9 and returns true.
                // "1.2" against "1.2.1" matches on its two segments and falls through to the final
                // true.
                String[] nowSplit = versionName.split("\\.");
                String[] splits = oldName.split("\\.");
                if (nowSplit.length > splits.length)
                    return true ;
                for (int i = 0; i < nowSplit.length; i++) {
                    if (Integer.parseInt(nowSplit[i]) != Integer.parseInt(splits[i])  ){
                        return Integer.valueOf(nowSplit[i]) - Integer.valueOf(splits[i]) > 0 ;
                    }

                }
            }else
                return true ;
        }else
            return true ;
        return true ;
    }

    public void attachBaseContext(Application application) {
        F.d(" manager attachBaseContext");
        MultiDex.install(application);

    }

    private void initCrashEye() {
         // The key defaults to "0". An Exception from either Crasheye call is only logged, so
         // startup goes on without crash reporting.
         String appKey = ConfigUtils.getValueByProperty(application, "test_plus_key", "0");
            try {
                Crasheye.init(application,appKey);
                Crasheye.initWithNativeHandle(application, appKey);
            }catch (Exception e){
                F.d("Crash eye init failed");
            }

    }
}
