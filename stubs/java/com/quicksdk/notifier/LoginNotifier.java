// Stand-in for the QuickSDK channel SDK's login callback (com.quicksdk.notifier.LoginNotifier).
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String code, String message);

    void onCancel();
}
