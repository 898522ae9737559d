/*
 * Seeds tickets and coin bills on a signed-in user in the stub store, opens the ticket and bill
 * screens, and checks the text they show. ticket() and bill() build the JSON records the server
 * returns for these lists.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.Views;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class MyGameTickActivityTest {

    @Test
    public void listsTheTicketsWithTheirState() {
        User user = Backend.signIn(13970000011L);
        // The store is shared with the server's threads, so it is changed only while holding its
        // lock.
        synchronized (Backend.server().store) {
            user.tickets.add(ticket(1, "小黄鸭 免费券", 0));
            user.tickets.add(ticket(2, "粉红兔 免费券", 1));
        }
        MyGameTickActivity tickets = Robolectric.buildActivity(MyGameTickActivity.class).setup().get();
        Backend.await(() -> Views.text(tickets).contains("粉红兔 免费券"));
        String shown = Views.text(tickets);
        // Status 1 shows 已使用 ("used") under the code T2, and status 0 shows 可使用 ("usable").
        assertTrue(shown, shown.contains("T2\n已使用") && shown.contains("小黄鸭 免费券") && shown.contains("可使用"));
    }

    @Test
    public void billListShowsTheCoinMoves() {
        User user = Backend.signIn(13970000012L);
        synchronized (Backend.server().store) {
            user.bills.add(bill("充值 60 金币", 1, 60));
            user.bills.add(bill("游戏消费", 0, 20));
        }
        WawaBillListActivity bills = Robolectric.buildActivity(WawaBillListActivity.class).setup().get();
        // Lets posted main-looper work run before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Backend.await(() -> Views.text(bills).contains("充值 60 金币"));
        String shown = Views.text(bills);
        // The bill added last is listed first; type 1 shows its money as +60 and type 0 as -20.
        assertTrue(shown, shown.indexOf("游戏消费") < shown.indexOf("充值 60 金币") && shown.contains("+60")
                && shown.contains("-20"));
    }

    private static JsonObject ticket(int tkrId, String name, int status) {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("tkrId", tkrId);
        // The shown code is T followed by the id, for example T2 for id 2.
        ticket.addProperty("tkrCode", "T" + tkrId);
        ticket.addProperty("name", name);
        ticket.addProperty("image", "");
        ticket.addProperty("moneyReal", 20);
        ticket.addProperty("startTime", 0);
        ticket.addProperty("stopTime", 0);
        ticket.addProperty("status", status);
        return ticket;
    }

    private static JsonObject bill(String text, int type, int money) {
        JsonObject bill = new JsonObject();
        bill.addProperty("text", text);
        // In seconds, like the other times the server returns.
        bill.addProperty("firstTime", System.currentTimeMillis() / 1000);
        bill.addProperty("type", type);
        bill.addProperty("money", money);
        return bill;
    }
}
