// Stand-in for the QuickSDK channel SDK's account-switch callback (com.quicksdk.notifier.SwitchAccountNotifier).
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String code, String message);

    void onCancel();
}
