// Stand-in for the QuickSDK channel SDK's callback registry (com.quicksdk.QuickSDK): holds the
// notifiers that Sdk, User and Payment answer through. isShowExitDialog is false unless a test
// sets it.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Holds one notifier of each kind; a later set replaces the earlier one. The getters are
 * package-private, so in this stub only Sdk and User, in the same package, read them and answer
 * through them.
 */
public class QuickSDK {
    private static final QuickSDK INSTANCE = new QuickSDK();
    private static volatile boolean showExitDialog;

    private volatile InitNotifier initNotifier;
    private volatile LogoutNotifier logoutNotifier;
    private volatile SwitchAccountNotifier switchAccountNotifier;
    private volatile PayNotifier payNotifier;
    private volatile LoginNotifier loginNotifier;
    private volatile ExitNotifier exitNotifier;

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    /** For tests: whether the channel has its own exit dialog. */
    public static void setShowExitDialog(boolean show) {
        showExitDialog = show;
    }

    public boolean isShowExitDialog() {
        return showExitDialog;
    }

    public void setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
    }

    InitNotifier getInitNotifier() {
        return initNotifier;
    }

    LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    PayNotifier getPayNotifier() {
        return payNotifier;
    }

    LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    ExitNotifier getExitNotifier() {
        return exitNotifier;
    }
}
