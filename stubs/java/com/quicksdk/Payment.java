// Stand-in for the QuickSDK channel SDK's billing (com.quicksdk.Payment): keeps each order and
// answers the pay notifier as not paid (onCancel); only a test's setPaid(true) makes it answer paid.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

import java.util.ArrayList;
import java.util.List;

public class Payment {
    private static final Payment INSTANCE = new Payment();
    private static final List<OrderInfo> ORDERS = new ArrayList<>();
    private static volatile boolean paid;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** For tests: whether later orders are answered as paid. */
    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** For tests: the orders so far. */
    public static synchronized List<OrderInfo> orders() {
        return new ArrayList<>(ORDERS);
    }

    /** For tests: forgets the orders and answers unpaid again. */
    public static synchronized void reset() {
        ORDERS.clear();
        paid = false;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        int number;
        synchronized (Payment.class) {
            ORDERS.add(order);
            number = ORDERS.size();
        }
        PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
        if (notifier == null) {
            return;
        }
        if (paid) {
            // The SDK order id here comes from the count of orders kept (the third pay call gives
            // standin-3), not from QuickSDK's billing, which issues its own.
            notifier.onSuccess("standin-" + number, order.getCpOrderID(), order.getExtrasParams());
        } else {
            notifier.onCancel(order.getCpOrderID());
        }
    }
}
