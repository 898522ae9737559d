/*
 * These tests drive the recharge screen against the stub server, with Alipay's PayTask result
 * fixed through a static test hook and WeChat Pay run where no WeChat app is installed. pay()
 * waits for the price list, taps a price and picks a payment method in the dialog. The tests then
 * poll the user's orders on the server with result() until the order's result reaches the expected
 * value. The @After hook clears the PayTask status, so the next test starts unpaid again.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;

import com.alipay.sdk.app.PayTask;
import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @After
    public void unpaid() {
        // The status is static and would otherwise carry into the next test's payments.
        PayTask.setResultStatusForTests(null);
    }

    @Test
    public void alipayUnpaidCancelsTheOrderAndPaidAddsTheCoins() {
        User user = Backend.signIn(13970000001L);
        // The baseline every later coin check is measured against.
        int coins = user.coins;
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        pay(recharge, "¥30", R.id.alipay);
        // With no status set, nothing is paid, and the first order is expected to end with result
        // 3 while the balance stays unchanged.
        Backend.await(() -> result(user, 0) == 3);
        assertEquals(coins, user.coins);

        // With this status the second attempt completes, so it is expected to end with result 1.
        PayTask.setResultStatusForTests("9000");
        pay(recharge, "¥30", R.id.alipay);
        // The ¥30 option is expected to add 300 coins; for example, 100 coins become a shown
        // balance of 400.
        Backend.await(() -> Views.text(recharge).contains("余额: " + (coins + 300)));
        assertEquals(1, result(user, 1));

        Views.find(recharge, "充币记录").performClick();
        Activity history = Views.next(recharge, RechargeHistoryActivity.class);
        Backend.await(() -> Views.text(history).contains(recharge.getString(R.string.pay_success)));
        // The history lists both orders, the cancelled one and the paid one, so "300 金币" appears
        // twice.
        assertEquals(2, Views.count(history, "300 金币"));
    }

    @Test
    public void aFailedAlipayPaymentAddsNoCoins() {
        User user = Backend.signIn(13970000003L);
        int coins = user.coins;
        // Set before the screen is built, so the very first payment already returns this status;
        // the order must end with result 2 and a pay_failed toast.
        PayTask.setResultStatusForTests("4000");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        pay(recharge, "¥30", R.id.alipay);
        Backend.await(() -> result(user, 0) == 2);
        assertEquals(coins, user.coins);
        assertEquals(recharge.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPayNeedsTheWeChatApp() {
        User user = Backend.signIn(13970000002L);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Robolectric has no WeChat app installed, so the app only shows weixin_not_install.
        pay(recharge, "¥30", R.id.weixin_pay);
        Backend.await(() -> recharge.getString(R.string.weixin_not_install).equals(ShadowToast.getTextOfLatestToast()));
        // An order is still recorded, and it stays at result 0.
        assertEquals(0, result(user, 0));
    }

    /**
     * The prices come from the server, so the method waits until the price text is on screen
     * before tapping it.
     */
    private static void pay(Activity recharge, String price, int way) {
        Backend.await(() -> Views.find(recharge, price) != null);
        Views.find(recharge, price).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(way).performClick();
    }

    /**
     * Returns -1 while the order does not exist yet, which lets the await calls poll before the
     * server has created it.
     */
    private static int result(User user, int order) {
        synchronized (Backend.server().store) {
            return user.orders.size() > order ? user.orders.get(order).get("result").getAsInt() : -1;
        }
    }
}
