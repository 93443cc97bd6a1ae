/*
 * Drives the channel glue through MyPlatform's static entry points and checks what reaches the
 * channel recorders (Sdk, User, Payment) and what comes back to the game through ShadowMyPlatform.
 * ShadowMyPlatform keeps each call as text of the form name(args), with a parallel list of the
 * thread that made it, so indexOf finds a call and threads().get at the same index shows whether
 * it ran on the GLThread. Tests idle the main looper so that work posted there runs, and they use
 * waitFor where the answer comes from another thread. setUp clears every recorder and turns the
 * channel's exit dialog off, so each test starts from the same state.
 */
package com.selvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.MyPlatform;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ShadowMyPlatform;

@RunWith(RobolectricTestRunner.class)
public class CmwlSdkTest {

    /**
     * Holds the Fire activity so that tearDown can run its lifecycle to the end.
     */
    private ActivityController<Fire> controller;

    @Before
    public void setUp() {
        Sdk.reset();
        User.reset();
        Payment.reset();
        QuickSDK.setShowExitDialog(false);
        ShadowMyPlatform.reset();
        controller = Robolectric.buildActivity(Fire.class).setup();
    }

    @After
    public void tearDown() {
        // Pausing, stopping and destroying the activity runs its remaining callbacks before the
        // next test builds a new one.
        controller.pause().stop().destroy();
    }

    @Test
    public void loginHandsUidTimeAndTokenToTheGameOnTheGlThread() throws Exception {
        // With an account set, the channel login succeeds with uid u42 and token tok.
        User.setAccount("u42", "tok");
        long before = System.currentTimeMillis();
        MyPlatform.pfLoginRequest();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowMyPlatform.waitFor("pfLoginRequest(", 5000));
        int i = indexOf("pfLoginRequest(");
        String[] args = argsOf(ShadowMyPlatform.calls().get(i));
        assertEquals("u42", args[0]);
        // The second argument is compared with currentTimeMillis taken just before the request, so
        // a time earlier than before fails.
        assertTrue(Long.parseLong(args[1]) >= before);
        assertEquals("tok", args[2]);
        assertEquals("0", args[3]);
        // The GLThread check uses the same index i, because calls() and threads() line up entry by
        // entry.
        assertEquals("GLThread", ShadowMyPlatform.threads().get(i));
    }

    @Test
    public void failedLoginReachesNoGame() throws Exception {
        // With no account set the login does not succeed, and the game must hear nothing; 300 ms
        // is how long the test waits for a call to appear.
        MyPlatform.pfLoginRequest();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowMyPlatform.waitFor("pfLoginRequest(", 300));
    }

    @Test
    public void payRequestSendsDiamondOrderAndGetsUnpaid() {
        // The game's answer to pfGetUMOrderID becomes the CP order id and the first part of the
        // extras.
        ShadowMyPlatform.answer("pfGetUMOrderID", "ord1");
        MyPlatform.pfPayRequest(6);
        shadowOf(Looper.getMainLooper()).idle();

        OrderInfo order = Payment.orders().get(0);
        // A pay request of 6 gives a count of 600, which is 100 per unit of money.
        assertEquals(600, order.getCount());
        assertEquals(6.0, order.getAmount(), 0);
        assertEquals("6", order.getGoodsID());
        assertEquals("600钻石", order.getGoodsDesc());
        assertEquals("ord1", order.getCpOrderID());
        // The extras join the order id and 250 with a bar.
        assertEquals("ord1|250", order.getExtrasParams());
        // Placing an order must not on its own report a payment result to the game.
        assertNoPayResponse();
    }

    @Test
    public void paymentCountsGoldAsDiamondsAndOtherGoodsAsOneItem() {
        ShadowMyPlatform.answer("pfGetUMOrderID", "ord2");
        MyPlatform.pfPayment(6, "gold60", "Gold", "60 gold");
        MyPlatform.pfPayment(30, "card", "Month card", "30 days");
        shadowOf(Looper.getMainLooper()).idle();

        List<OrderInfo> orders = Payment.orders();
        assertEquals(2, orders.size());
        OrderInfo gold = orders.get(0);
        // The gold goods become 6000 diamonds for 6, which is 1000 per unit, while the month card
        // below stays a single item under its own name at 30.
        assertEquals(6000, gold.getCount());
        assertEquals("钻石", gold.getGoodsName());
        assertEquals(6.0, gold.getAmount(), 0);
        assertEquals("gold60", gold.getGoodsID());
        assertEquals("60 gold", gold.getGoodsDesc());
        assertEquals("ord2|250", gold.getExtrasParams());
        OrderInfo card = orders.get(1);
        assertEquals(1, card.getCount());
        assertEquals("Month card", card.getGoodsName());
        assertEquals(30.0, card.getAmount(), 0);
        assertNoPayResponse();
    }

    @Test
    public void roleReportsTakePartyFromGuildInfo() {
        ShadowMyPlatform.answer("pfGetPlayerName", "Hero");
        ShadowMyPlatform.answer("pfGetPid", "p7");
        // The guild info is split on spaces: the first field becomes the party id and the fourth
        // the party role name, so "101 a b Leader c d" gives 101 and Leader.
        ShadowMyPlatform.answer("pfGetGuildInfo", "101 a b Leader c d");
        MyPlatform.pfOperate(10);
        MyPlatform.pfOperate(12);
        MyPlatform.pfOperate(22);
        shadowOf(Looper.getMainLooper()).idle();

        List<User.RoleReport> reports = User.roleReports();
        assertEquals(3, reports.size());
        // Operation 10 is reported as a role creation, and 12 and 22 as plain reports, as the
        // created flags show.
        assertTrue(reports.get(0).created);
        assertFalse(reports.get(1).created);
        assertFalse(reports.get(2).created);
        for (User.RoleReport report : reports) {
            assertEquals("Hero", report.role.getGameRoleName());
            assertEquals("p7", report.role.getPartyRoleId());
            assertEquals("101", report.role.getPartyId());
            assertEquals("Leader", report.role.getPartyRoleName());
        }
    }

    @Test
    public void roleWithoutGuildHasPartyZero() {
        // The first report runs with no guild answer set, and the second with an answer that has
        // only three fields.
        MyPlatform.pfOperate(12);
        ShadowMyPlatform.answer("pfGetGuildInfo", "101 a b");
        MyPlatform.pfOperate(22);
        shadowOf(Looper.getMainLooper()).idle();

        GameRoleInfo none = User.roleReports().get(0).role;
        // With no guild answer the party id is 0 and the role name is null, while "101 a b" has
        // too few fields, so the id still falls back to 0 and the name is empty.
        assertEquals("0", none.getPartyId());
        assertNull(none.getPartyRoleName());
        GameRoleInfo tooShort = User.roleReports().get(1).role;
        assertEquals("0", tooShort.getPartyId());
        assertEquals("", tooShort.getPartyRoleName());
    }

    @Test
    public void exitDialogConfirmExitsGameAndChannel() throws Exception {
        // Operation 2 opens the game's own exit dialog because the channel's dialog is switched
        // off.
        MyPlatform.pfOperate(2);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Confirming must tell the game on the GLThread, exit the channel and finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowMyPlatform.waitFor("pfExit(", 5000));
        assertEquals("GLThread", ShadowMyPlatform.threads().get(indexOf("pfExit(")));
        assertTrue(Sdk.calls().contains("exit"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void channelExitDialogSkipsTheGameDialog() throws Exception {
        // With the channel's own exit dialog on, the game shows no dialog and exits straight away.
        QuickSDK.setShowExitDialog(true);
        MyPlatform.pfOperate(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(Sdk.calls().contains("exit"));
        assertTrue(ShadowMyPlatform.waitFor("pfExit(", 5000));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void channelLogoutAndSwitchLogTheGameOut() {
        User.playLogout();
        // Each channel logout or account switch logs the game out once, so the count grows from 1
        // to 2.
        assertEquals(1, ShadowMyPlatform.calls().stream().filter("pfLogout()"::equals).count());
        User.playSwitchAccount("u2", "tok2");
        assertEquals(2, ShadowMyPlatform.calls().stream().filter("pfLogout()"::equals).count());
    }

    private void assertNoPayResponse() {
        // indexOf gives -1 when no recorded call starts with the prefix.
        assertEquals(-1, indexOf("pfPayResponse("));
    }

    /**
     * Returns the index of the first recorded call that starts with prefix, which also indexes
     * threads(), or -1 if there is none.
     */
    private static int indexOf(String prefix) {
        List<String> calls = ShadowMyPlatform.calls();
        for (int i = 0; i < calls.size(); i++) {
            if (calls.get(i).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    private static String[] argsOf(String call) {
        // Takes the text between the first '(' and the last character and splits it on commas, so
        // "f(a,b)" gives ["a", "b"]; an argument that itself holds a comma would be split as well.
        return call.substring(call.indexOf('(') + 1, call.length() - 1).split(",");
    }
}
