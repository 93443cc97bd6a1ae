/*
 * Connects the game's platform layer to the QuickSDK channel library. It passes activity lifecycle
 * events to Sdk, opens login, payment and exit through the library's singletons, and reports role
 * data when a role is created, enters the game or levels up. initSDK has to run first, because it
 * registers the result notifiers and only then calls Sdk.init. Library results come back into
 * inherited helpers such as requestLogin, loginOutRequest and pfExit. Role and order objects are
 * filled from the inherited pfGet accessors on the calling thread, and each library call is posted
 * with runOnUiThread.
 */
package com.selvefen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.PlatFromHelper;
import com.welnoria.fire.utils.LogHelper;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class CmwlSdk extends PlatFromHelper {
    @Override
    protected void attachBaseContext(Context newBase) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    }

    /**
     * Every listener is set before Sdk.init at the end, so the init result and later login,
     * logout, switch, pay and exit events already have a listener when they arrive. The calls use
     * getActivity() throughout.
     */
    @Override
    protected void initSDK(Activity activity) {
        // The activity create step goes to the library before any notifier is set and before init.
        Sdk.getInstance().onCreate(getActivity());
        // Init success and failure are only logged, and nothing else here waits on them.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                LogHelper.d("初始化成功");
            }

            @Override
            public void onFailed(String error, final String msg) {
                LogHelper.d("初始化失败\n" + error + "\n" + msg);

            }
        });
        //设置退出账户通知
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // A logout reported by the library is passed to the inherited loginOutRequest.
                loginOutRequest();

            }

            @Override
            public void onFailed(String error, String msg) {
            }
        });
        //设置切换账户通知
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userinfo) {
                // A successful account switch is handled the same way as a logout, and the new
                // UserInfo passed in is ignored.
                loginOutRequest();
            }

            @Override
            public void onFailed(String error, String msg) {
            }

            @Override
            public void onCancel() {
            }
        });
        //设置支付通知
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            // Payment results are not acted on here, since all three pay callbacks are empty.
            @Override
            public void onSuccess(String arg0, String arg1, String arg2) {
            }

            @Override
            public void onFailed(String arg0, String arg1, String arg2) {
            }

            @Override
            public void onCancel(String arg0) {
            }
        });
        //设置登录通知
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            // requestLogin runs on the game's GL thread rather than on the library's callback
            // thread. To reach that thread the activity is cast to Fire, so the activity must be a
            // Fire or the cast throws ClassCastException.
            @Override
            public void onSuccess(final UserInfo userInfo) {
                ((Fire) getActivity()).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The second argument is the current time in milliseconds turned into
                        // text, e.g. 1700000000000 becomes "1700000000000". The last argument is
                        // always 0.
                        requestLogin(userInfo.getUID(), System.currentTimeMillis() + "", userInfo.getToken(), 0);
                    }
                });
            }

            @Override
            public void onFailed(String error, final String msg) {
                LogHelper.d("登录失败\n" + error + "\n" + msg);
            }

            @Override
            public void onCancel() {
            }
        });


        //初始化退出游戏通知
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // On a confirmed exit, the platform is told first through pfExit, and then the
                // activity is finished.
                pfExit();
                getActivity().finish();
            }

            @Override
            public void onFailed(String error, String message) {

            }

        });

        // init comes last, after every notifier is in place. The product code and key passed here
        // identify the game to the library.
        Sdk.getInstance().init(getActivity(), "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
    }

    @Override
    protected void destroy() {
        Sdk.getInstance().onDestroy(getActivity());
    }

    @Override
    protected void showExit() {
        // If the library offers its own exit dialog, the exit goes to Sdk.exit, whose success
        // reaches the ExitNotifier set in initSDK. Otherwise the game's own dialog is shown
        // through showGameExit.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(getActivity());
                } else {
                    showGameExit();
                }
            }
        });

    }

    @Override
    protected void exitApp() {
        // Unlike showExit, this calls Sdk.exit without checking isShowExitDialog.
        Sdk.getInstance().exit(getActivity());
    }

    @Override
    protected void showLogin() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The login result comes back to the LoginNotifier registered in initSDK.
                User.getInstance().login(getActivity());
            }
        });
    }

    /**
     * Builds a diamond order from a price in rmb. The amount and price are rmb, the count is rmb
     * times 100, and the goods id is rmb as text. For example, rmb 6 gives count 600, description
     * "600钻石" and goods id "6". The role name doubles as the order id.
     */
    @Override
    protected void showPay(int rmb, String productID, String productName, String productDesc, String roleID, String roleName) {
        // The extras string joins the role name and the channel id with a bar, e.g. "Ann" and "12"
        // give "Ann|12".
        String ext = roleName + "|" + getChannelId();
        LogHelper.d("ext:" + ext);
        // Role fields are read from the inherited accessors when payment starts. Numeric values
        // become strings by concatenation with "".
        final GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(pfGetServerID() + "");
        gameRole.setServerName(pfGetServerName());
        gameRole.setGameRoleName(pfGetPlayerName());
        gameRole.setGameRoleID(pfGetPid());
        gameRole.setGameUserLevel(pfGetLvl() + "");
        gameRole.setVipLevel(pfGetVipLvl() + "");
        gameRole.setGameBalance(pfGetBalance() + "");
        gameRole.setPartyName(pfGetGuild());
        gameRole.setRoleCreateTime(pfGetCreatTime());

        final OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(roleName);
        orderInfo.setGoodsName("钻石");
        orderInfo.setCount(rmb * 100);
        orderInfo.setAmount(rmb);
        orderInfo.setGoodsID(rmb + "");
        orderInfo.setGoodsDesc(rmb * 100 + "钻石");
        orderInfo.setPrice(rmb);
        orderInfo.setExtrasParams(ext);
        // orderInfo and gameRole are final so the Runnable can capture them. The payment outcome
        // arrives at the PayNotifier.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Payment.getInstance().pay(getActivity(), orderInfo, gameRole);
            }
        });
    }

    /**
     * Order variant that takes its order id from callBackInfo and its goods fields from the
     * caller.
     */
    @Override
    protected void showPay(int rmb, String agentUserId, String cpUserId, String cpServerId, String orderId, String callBackInfo, String goodsId, String goodsName, String goodsDesc) {
        String ext = callBackInfo + "|" + getChannelId();
        LogHelper.d("ext:" + ext);

        final GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(pfGetServerID() + "");
        gameRole.setServerName(pfGetServerName());
        gameRole.setGameRoleName(pfGetPlayerName());
        gameRole.setGameRoleID(pfGetPid());
        gameRole.setGameUserLevel(pfGetLvl() + "");
        gameRole.setVipLevel(pfGetVipLvl() + "");
        gameRole.setGameBalance(pfGetBalance() + "");
        gameRole.setPartyName(pfGetGuild());
        gameRole.setRoleCreateTime(pfGetCreatTime());

        final OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(callBackInfo);

        // Goods ids that begin with "gold" are sold as diamonds with count rmb times 1000, e.g.
        // rmb 30 gives 30000. Any other id keeps its own name with count 1. goodsId must not be
        // null, or startsWith throws.
        if (goodsId.startsWith("gold")) {
            orderInfo.setGoodsName("钻石");
            orderInfo.setCount(rmb * 1000);
        } else {
            orderInfo.setGoodsName(goodsName);
            orderInfo.setCount(1);
        }
        orderInfo.setAmount(rmb);
        orderInfo.setGoodsID(goodsId);
        orderInfo.setGoodsDesc(goodsDesc);
        orderInfo.setPrice(rmb);
        orderInfo.setExtrasParams(ext);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Payment.getInstance().pay(getActivity(), orderInfo, gameRole);
            }
        });
    }

    @Override
    protected void switchAccount() {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void gameOperate(int op) {

    }

    @Override
    protected void onEnterServer() {

    }

    /**
     * Reports the current role to the library with the flag false. onCreateRole builds the same
     * object and passes true.
     */
    @Override
    protected void onEnterGame() {
        LogHelper.d("pfGetGuild()" + pfGetGuild());
        LogHelper.d("pfGetGuildInfo()" + pfGetGuildInfo());
        LogHelper.d("pfGetJob()" + pfGetJob());
        final GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(pfGetServerID() + "");
        gameRole.setServerName(pfGetServerName());
        gameRole.setGameRoleName(pfGetPlayerName());
        gameRole.setGameRoleID(pfGetPid());
        gameRole.setGameBalance(pfGetBalance() + "");//设置用户余额
        gameRole.setVipLevel(pfGetVipLvl() + "");//vip等级
        gameRole.setGameUserLevel(pfGetLvl() + "");//设置角色等级
        gameRole.setPartyName(pfGetGuild());//设置帮派名称
        gameRole.setRoleCreateTime(pfGetCreatTime());//角色创建时间
        String guildInfo = pfGetGuildInfo();
        // A null or empty guild string means the role has no guild.
        if (guildInfo == null || guildInfo.equals("")) {
            //角色无门派时设置“0”
            gameRole.setPartyId("0");
        } else {
            // The guild string is split on single spaces and used only when it has more than five
            // fields. Field 0 becomes the party id and field 3 the party role name, e.g. "12 a b
            // chief c d" gives id "12" and role name "chief". With five fields or fewer, the id
            // falls back to "0".
            String[] gulidArr = guildInfo.split(" ");
            if (gulidArr.length > 5) {
                gameRole.setPartyId(gulidArr[0]);
                gameRole.setPartyRoleName(gulidArr[3]);
            } else {
                gameRole.setPartyId("0");
                gameRole.setPartyRoleName("");
            }
        }
        gameRole.setGameRoleGender(pfGetGender() + ""); //角色性别
        gameRole.setGameRolePower(pfGetCombatNum() + "");//设置角色战力
        // The id inside the party reuses the player id.
        gameRole.setPartyRoleId(pfGetPid());//设置角色在帮派的id
        gameRole.setProfessionId(pfGetJob() + "");//设置角色职业id
        // The profession name and friend list are fixed strings, not read from the player.
        gameRole.setProfession("战士");//设置角色职业名称
        gameRole.setFriendlist("无");//设置角色的好友列表
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().setGameRoleInfo(getActivity(), gameRole, false);
            }
        });
    }

    /**
     * Builds the same role data as onEnterGame. This is the only report that passes true to
     * setGameRoleInfo.
     */
    @Override
    protected void onCreateRole() {
        LogHelper.d("pfGetGuild()" + pfGetGuild());
        LogHelper.d("pfGetGuildInfo()" + pfGetGuildInfo());
        LogHelper.d("pfGetJob()" + pfGetJob());
        final GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(pfGetServerID() + "");
        gameRole.setServerName(pfGetServerName());
        gameRole.setGameRoleName(pfGetPlayerName());
        gameRole.setGameRoleID(pfGetPid());
        gameRole.setGameBalance(pfGetBalance() + "");//设置用户余额
        gameRole.setVipLevel(pfGetVipLvl() + "");//vip等级
        gameRole.setGameUserLevel(pfGetLvl() + "");//设置角色等级
        gameRole.setPartyName(pfGetGuild());//设置帮派名称
        gameRole.setRoleCreateTime(pfGetCreatTime());//角色创建时间
        String guildInfo = pfGetGuildInfo();
        if (guildInfo == null || guildInfo.equals("")) {
            //角色无门派时设置“0”
            gameRole.setPartyId("0");
        } else {
            String[] gulidArr = guildInfo.split(" ");
            // Same guild parsing as onEnterGame: more than five space-separated fields are needed
            // to use field 0 as the id and field 3 as the role name.
            if (gulidArr.length > 5) {
                gameRole.setPartyId(gulidArr[0]);
                gameRole.setPartyRoleName(gulidArr[3]);
            } else {
                gameRole.setPartyId("0");
                gameRole.setPartyRoleName("");
            }
        }
        gameRole.setGameRoleGender(pfGetGender() + ""); //角色性别
        gameRole.setGameRolePower(pfGetCombatNum() + "");//设置角色战力
        gameRole.setPartyRoleId(pfGetPid());//设置角色在帮派的id
        gameRole.setProfessionId(pfGetJob() + "");//设置角色职业id
        gameRole.setProfession("战士");//设置角色职业名称
        gameRole.setFriendlist("无");//设置角色的好友列表
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().setGameRoleInfo(getActivity(), gameRole, true);
            }
        });
    }

    /**
     * Rebuilds the full role info so the library receives the current level from pfGetLvl, with
     * the flag false.
     */
    @Override
    protected void onLevelUp() {
        LogHelper.d("pfGetGuild()" + pfGetGuild());
        LogHelper.d("pfGetGuildInfo()" + pfGetGuildInfo());
        LogHelper.d("pfGetJob()" + pfGetJob());
        final GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(pfGetServerID() + "");
        gameRole.setServerName(pfGetServerName());
        gameRole.setGameRoleName(pfGetPlayerName());
        gameRole.setGameRoleID(pfGetPid());
        gameRole.setGameBalance(pfGetBalance() + "");//设置用户余额
        gameRole.setVipLevel(pfGetVipLvl() + "");//vip等级
        gameRole.setGameUserLevel(pfGetLvl() + "");//设置角色等级
        gameRole.setPartyName(pfGetGuild());//设置帮派名称
        gameRole.setRoleCreateTime(pfGetCreatTime());//角色创建时间
        String guildInfo = pfGetGuildInfo();
        if (guildInfo == null || guildInfo.equals("")) {
            //角色无门派时设置“0”
            gameRole.setPartyId("0");
        } else {
            String[] gulidArr = guildInfo.split(" ");
            // Same guild rule as the other two reports, so all three keep the same party fields.
            if (gulidArr.length > 5) {
                gameRole.setPartyId(gulidArr[0]);
                gameRole.setPartyRoleName(gulidArr[3]);
            } else {
                gameRole.setPartyId("0");
                gameRole.setPartyRoleName("");
            }
        }
        gameRole.setGameRoleGender(pfGetGender() + ""); //角色性别
        gameRole.setGameRolePower(pfGetCombatNum() + "");//设置角色战力
        gameRole.setPartyRoleId(pfGetPid());//设置角色在帮派的id
        gameRole.setProfessionId(pfGetJob() + "");//设置角色职业id
        gameRole.setProfession("战士");//设置角色职业名称
        gameRole.setFriendlist("无");//设置角色的好友列表
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().setGameRoleInfo(getActivity(), gameRole, false);
            }
        });
    }

    @Override
    protected void sendChatDataToSDK() {

    }

    @Override
    protected void pfOperateWithValue(int op, String param) {

    }

    /**
     * This and the following non-empty lifecycle overrides pass the same activity event on to Sdk.
     */
    @Override
    protected void resume() {
        Sdk.getInstance().onResume(getActivity());
    }

    @Override
    protected void pause() {
        Sdk.getInstance().onPause(getActivity());
    }

    @Override
    protected void stop() {
        Sdk.getInstance().onStop(getActivity());
    }

    @Override
    protected void restart() {
        Sdk.getInstance().onRestart(getActivity());
    }

    @Override
    protected void start() {
        Sdk.getInstance().onStart(getActivity());
    }

    @Override
    protected void activityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are passed on unchanged, so the library can handle replies to
        // activities it started.
        Sdk.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void saveInstanceState(Bundle outState) {

    }

    @Override
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    protected void onBackPressed() {

    }

    @Override
    protected void newIntent(Intent intent) {
        // Only the intent is passed on here, without the activity.
        Sdk.getInstance().onNewIntent(intent);
    }
}
