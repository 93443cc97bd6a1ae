// Stand-in for the QuickSDK channel SDK's init callback (com.quicksdk.notifier.InitNotifier).
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
