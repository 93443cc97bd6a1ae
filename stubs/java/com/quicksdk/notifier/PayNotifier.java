// Stand-in for the QuickSDK channel SDK's payment callback (com.quicksdk.notifier.PayNotifier).
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onFailed(String cpOrderID, String message, String trace);

    void onCancel(String cpOrderID);
}
