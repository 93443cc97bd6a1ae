// Stand-in for the QuickSDK channel SDK's exit callback (com.quicksdk.notifier.ExitNotifier).
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
