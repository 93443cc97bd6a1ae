// Stand-in for the QuickSDK channel SDK's logout callback (com.quicksdk.notifier.LogoutNotifier).
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
