/*
 * Defines the contract each distribution channel implements: abstract hooks for SDK setup, login,
 * payment, role and game events and Activity lifecycle callbacks, plus static helpers that a
 * channel subclass calls. getInstance finds the concrete class by reflection. init stores the
 * Activity in a static field before handing it to initSDK, so the helpers that use the Activity
 * depend on init having run. Most static helpers forward straight to MyPlatform. They let channel
 * code read game data such as player, server and payment fields, and report login, logout, payment
 * results and exit.
 */
package com.welnoria.fire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.utils.ConfigUtils;

//这个类是用来处理各个渠道的接口扩展
public abstract class PlatFromHelper {
    /**
     * Shared by all static helpers. It stays null until init runs, and each call to init
     * overwrites it.
     */
    private static Activity mActivity = null;
    /**
     * Assigned only inside getInstance, with no locking.
     */
    private static PlatFromHelper mInstance = null;

    /**
     * The Activity is stored before initSDK runs, so a channel's SDK setup can already use
     * getActivity and the other static helpers.
     */
    public void init(Activity inActivity) {
        mActivity = inActivity;

        initSDK(inActivity);
    }

    /**
     * The channel implementation is created by reflection from the class name
     * "com.selvefen.sdk.CmwlSdk", so whichever such class is packaged decides the channel. On a
     * reflection failure the stack trace is printed and null is returned, and the next call tries
     * again.
     */
    public static PlatFromHelper getInstance(){
        if(mInstance == null){
            try {
                mInstance = (PlatFromHelper) Class.forName("com.selvefen.sdk.CmwlSdk").newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return mInstance;
    }

    /**
     * Static so channel code can call it without an instance. It passes the four values unchanged
     * to MyPlatform.pfLoginRequest.
     */
    public static void requestLogin( String uId, String token, String uName, int gender)
    {
        MyPlatform.pfLoginRequest(uId, token, uName, gender);
    }

    //触发弹出游戏退出框
    protected static void showGameExit(){
        // Does nothing before init has stored an Activity. Otherwise the dialog is built inside
        // runOnUiThread, because Android views may only be created and shown on the UI thread.
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
                    dialog.setMessage("是否退出游戏");
                    dialog.setTitle("提示");
                    dialog.setButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm first posts the game-side exit to the GL thread and then
                            // calls exitApp on the channel instance right away on the UI thread,
                            // so exitApp may run before the posted exit.
                            pfExit();
                            PlatFromHelper.getInstance().exitApp();
                        }
                    });
                    // Cancel has an empty handler, so the dialog just closes and the game keeps
                    // running.
                    dialog.setButton2("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }

                    });
                    dialog.show();
                }
            });
        }
    }

    public static Activity getActivity() {
        return mActivity;
    }

    protected static void loginOutRequest() {
        MyPlatform.pfLogout();
    }

    protected static int getChannelId() {
        // Parses the cmwl_channel_id config value with "0" as the default. A non-numeric value
        // makes Integer.valueOf throw NumberFormatException, and mActivity must already be set by
        // init.
        return Integer.valueOf(ConfigUtils.getValueByProperty(mActivity, "cmwl_channel_id", "0"));
    }

    protected static String pfGetPid() {
        return MyPlatform.pfGetPid();
    }

    protected static void pfPayResponse(String str){
        MyPlatform.pfPayResponse(str);
    }
    protected static String pfGetFriendRoleIdList() {
        return MyPlatform.pfGetFriendRoleIdList();
    }

    protected static String pfGetEnemyRoleIdList() {
        return MyPlatform.pfGetEnemyRoleIdList();
    }

    protected static String pfGetGuildInfo() {
        return MyPlatform.pfGetGuildInfo();
    }

    protected static int pfGetJob() {
        return MyPlatform.pfGetJob();
    }

    protected static long pfGetLevelChangeTime() {
        return MyPlatform.pfGetLevelChangeTime();
    }

    protected static String pfGetUMOrderID() {
        return MyPlatform.pfGetUMOrderID();
    }

    protected static String pfGetPlayerName() {
        return MyPlatform.pfGetPlayerName();
    }

    protected static int pfGetLvl() {
        return MyPlatform.pfGetLvl();
    }

    protected static int pfGetGender() {
        return MyPlatform.pfGetGender();
    }

    protected static long pfGetCombatNum() {
        return MyPlatform.pfGetCombatNum();
    }

    protected static int pfGetServerID(){
        return MyPlatform.pfGetServerID();
    }

    protected static String pfGetServerName(){
        return MyPlatform.pfGetServerName();
    }

    protected static  int pfGetVipLvl(){
        return MyPlatform.pfGetVipLvl();
    }

    protected static String pfGetGuild(){
        return MyPlatform.pfGetGuild();
    }

    protected static int pfGetBalance(){
        return MyPlatform.pfGetBalance();
    }

    protected static int pfGetAid(){
        return MyPlatform.pfGetAid();
    }


    protected static  String pfGetCreatTime(){
        return  MyPlatform.pfGetCreatTime() ;
    }

    protected static String pfGetPayId(){
        return MyPlatform.pfGetPayId();
    };
    protected static String pfGetPaySubject(){
        return MyPlatform.pfGetPaySubject();
    }
    protected static String pfGetPayNotifyId(){
        return MyPlatform.pfGetPayNotifyId();
    }
    protected static String pfGetPayGameSign(){
        return MyPlatform.pfGetPayGameSign();
    }
    protected static String pfGetUid(){
        return MyPlatform.pfGetUid() ;
    }

    /**
     * 退出游戏
     */
    protected static void pfExit() {
        ((Fire)mActivity).runOnGLThread(new Runnable() {
            // pfExit casts the stored Activity to Fire to reach its GL thread, so init must have
            // received a Fire. MyPlatform.pfExit then runs on that thread instead of the caller's
            // thread.
            @Override
            public void run() {
                MyPlatform.pfExit();
            }
        });
    }




    /**
     * 具体第三方实现
     */

    /**
     * 初始化配置
     *
     * @param activity
     */
    protected abstract void initSDK(Activity activity);

    /**
     * 游戏启动，登陆调用的方法
     */
    protected abstract void showLogin();

    /**
     * 游戏充值调用的支付界面
     */
    protected abstract void showPay(int productType, String productName, String productDesc, String productPrice, String orderId, String attchedInfo);

    /**
     * Overload that adds the what, where, id and number strings to the product fields and order id
     * of the six-argument form.
     */
    protected abstract void showPay(int productType, String productName, String productDesc, String productPrice, String what, String where, String id, String number, String orderId);
    /**
     * 创建角色
     */
    protected abstract void onCreateRole();

    /**
     * 进入游戏
     */
    protected abstract void onEnterGame();

    /**
     * 等级变化
     */
    protected abstract void onLevelUp();

    /**
     * 发送聊天数据给第三方
     */
    protected abstract void sendChatDataToSDK();

    /**
     * 点击游戏内退出按钮后触发的方法
     */
    protected abstract void showExit();

    /**
     * 退出游戏
     */
    protected abstract void exitApp();

    /**
     * 游戏操作事件
     */
    protected abstract void gameOperate(int op);

    /**
     * 带参数的平台操作
     *
     * @param op    操作类型
     * @param param 参数
     */
    protected abstract void pfOperateWithValue(int op, String param);


    /**
     * 以下是生命周期所对应的方法
     */
    protected abstract void attachBaseContext(Context context);

    /**
     * Lifecycle hooks named after the Activity callbacks they match. Being abstract, each channel
     * must implement every one, even with an empty body.
     */
    protected abstract void onCreate(Bundle savedInstanceState);

    protected abstract void onConfigurationChanged(Configuration newConfig);

    protected abstract void saveInstanceState(Bundle outState);

    protected abstract void resume();

    protected abstract void pause();

    protected abstract void destroy();

    protected abstract void onBackPressed();

    protected abstract void onEnterServer();

    protected abstract void onSaveInstanceState(Bundle outState);

    protected abstract void onRestoreInstanceState(Bundle savedInstanceState);

    protected abstract void activityResult(int requestCode, int resultCode, Intent data);

    protected abstract void start();

    protected abstract void newIntent(Intent intent);

    protected abstract void restart();

    protected abstract void stop();

    protected abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    protected abstract void switchAccount();
    /**
     * Unlike the abstract hooks, these two have a default that returns false, so a channel
     * overrides them only when it needs touch or key events.
     */
    protected boolean dispatchTouchEvent(MotionEvent event) {
        return false ;
    }
    protected boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
