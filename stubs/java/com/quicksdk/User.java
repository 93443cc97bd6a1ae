// Stand-in for the QuickSDK channel SDK's account service (com.quicksdk.User): login answers the
// login notifier with the account a test has set (setAccount), or fails when none is set; role
// reports are kept; playLogout/playSwitchAccount play those channel events through their notifiers.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.ArrayList;
import java.util.List;

public class User {
    private static final User INSTANCE = new User();
    private static final List<RoleReport> REPORTS = new ArrayList<>();
    private static volatile UserInfo account;

    /** One setGameRoleInfo call: the role and whether it was just created. */
    public static final class RoleReport {
        public final GameRoleInfo role;
        public final boolean created;

        RoleReport(GameRoleInfo role, boolean created) {
            this.role = role;
            this.created = created;
        }
    }

    public static User getInstance() {
        return INSTANCE;
    }

    /** For tests: the account login signs in with; a null uid means none (login fails). */
    public static void setAccount(String uid, String token) {
        if (uid == null) {
            account = null;
            return;
        }
        account = userInfo(uid, token);
    }

    /** For tests: the role reports so far. */
    public static synchronized List<RoleReport> roleReports() {
        return new ArrayList<>(REPORTS);
    }

    /** For tests: forgets the account and the role reports. */
    public static synchronized void reset() {
        account = null;
        REPORTS.clear();
    }

    /** For tests: the channel logs the player out. */
    public static void playLogout() {
        LogoutNotifier notifier = QuickSDK.getInstance().getLogoutNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    /** For tests: the player switches to another account in the channel's UI. */
    public static void playSwitchAccount(String uid, String token) {
        account = userInfo(uid, token);
        SwitchAccountNotifier notifier = QuickSDK.getInstance().getSwitchAccountNotifier();
        if (notifier != null) {
            notifier.onSuccess(account);
        }
    }

    private static UserInfo userInfo(String uid, String token) {
        UserInfo info = new UserInfo();
        info.setUID(uid);
        info.setToken(token);
        return info;
    }

    public void login(Activity activity) {
        LoginNotifier notifier = QuickSDK.getInstance().getLoginNotifier();
        if (notifier == null) {
            return;
        }
        UserInfo signedIn = account;
        if (signedIn != null) {
            notifier.onSuccess(signedIn);
        } else {
            notifier.onFailed("-1", "no account");
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreateRole) {
        synchronized (User.class) {
            REPORTS.add(new RoleReport(role, isCreateRole));
        }
    }
}
