/*
 * Part of the stand-in backend (see StubServer): recharge prices and orders, the coin bill, game tickets.
 * Payment itself is outside: the app tells the server with pay/back/order or pay/cancel/order, whose text is
 * DES-encrypted with the app's request key (the same setting wawaji.appRequestKey that signs the requests), and the
 * server asks the payment service whether the order was paid: the Alipay billing stand-in (PayTask.isPaid); there
 * is no WeChat one, so a WeChat order is never paid.
 */
package wawaji.server;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class PayEndpoints {
    private int lastOrder;

    PayEndpoints(StubServer server) {
        server.on("pay/price/list", call -> {
            call.user();
            JsonObject answer = new JsonObject();
            answer.add("list", call.store.seed.getAsJsonObject("pay").get("prices"));
            return answer;
        });
        server.on("pay/order", this::order);
        // the app's notice after its billing SDK answered (option 1) ...
        server.on("pay/back/order", call -> {
            JsonObject order = noticed(call, 1);
            if (order.get("result").getAsInt() == 0) {
                boolean paid = order.has("orderInfo") && PayTask.isPaid(order.get("orderInfo").getAsString());
                order.addProperty("result", paid ? 1 : 2);
                if (paid) {
                    User user = call.user();
                    int coins = order.get("coins").getAsInt();
                    user.coins += coins;
                    JsonObject bill = new JsonObject();
                    bill.addProperty("text", "充值 " + order.getAsJsonObject("sdpInfo").get("name").getAsString());
                    bill.addProperty("firstTime", System.currentTimeMillis() / 1000);
                    bill.addProperty("type", 1);
                    bill.addProperty("money", coins);
                    user.bills.add(bill);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("result", order.get("result"));
            return answer;
        });
        // ... or cancelled (option 0)
        server.on("pay/cancel/order", call -> {
            JsonObject order = noticed(call, 0);
            if (order.get("result").getAsInt() == 0) {
                order.addProperty("result", 3);
            }
            return "";
        });
        server.on("pay/order/list", call -> call.page(newestFirst(call.user().orders), 10));
        server.on("user/account/list", call -> call.page(newestFirst(call.user().bills), 10));
        server.on("user/ticket/list", call -> call.page(newestFirst(call.user().tickets), 10));
    }

    /** Gives the user the reward's tickets (PunchCardAddEntity, TicketEntity): piece of them sharing its money. */
    static void giveTickets(Store store, User user, JsonObject reward, String name) {
        int piece = reward.get("piece").getAsInt();
        for (int i = 0; i < piece; i++) {
            int tkrId = store.users.values().stream().flatMap(each -> each.tickets.stream())
                    .mapToInt(ticket -> ticket.get("tkrId").getAsInt()).max().orElse(0) + 1;
            JsonObject ticket = new JsonObject();
            ticket.addProperty("tkrId", tkrId);
            ticket.addProperty("tkrCode", "T" + tkrId);
            ticket.addProperty("name", name);
            ticket.addProperty("image", "");
            ticket.addProperty("moneyReal", reward.get("money").getAsInt() / piece);
            ticket.addProperty("startTime", System.currentTimeMillis() / 1000);
            ticket.addProperty("stopTime", 0);
            ticket.addProperty("status", 0);
            user.tickets.add(ticket);
        }
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** A new unpaid order for one price (key, num, price in fen, paytype 3 Alipay / 4 WeChat). */
    private JsonObject order(Call call) {
        User user = call.user();
        JsonObject price = null;
        for (JsonElement each : call.store.seed.getAsJsonObject("pay").getAsJsonArray("prices")) {
            if (each.getAsJsonObject().get("key").getAsString().equals(call.text("key"))) {
                price = each.getAsJsonObject();
            }
        }
        long num = call.number("num");
        long paytype = call.number("paytype");
        if (price == null || num < 1 || call.number("price") != num * price.get("price").getAsInt()) {
            throw new Reply(Reply.BAD_PARAM, "商品或价格不符");
        }
        if (paytype != 3 && paytype != 4 || price.get(paytype == 3 ? "isAliPay" : "isWeChat").getAsInt() != 1) {
            throw new Reply(Reply.BAD_PARAM, "不支持的支付方式");
        }
        String code = String.format("P%08d", ++lastOrder);
        long now = System.currentTimeMillis() / 1000;
        JsonObject order = new JsonObject();
        order.addProperty("code", code);
        order.addProperty("type", paytype);
        order.addProperty("result", 0);
        order.addProperty("firstTime", now);
        order.addProperty("coins", num * price.get("coins").getAsInt());
        JsonObject sdpInfo = new JsonObject();
        sdpInfo.add("name", price.get("name"));
        sdpInfo.addProperty("price", num * price.get("price").getAsInt());
        order.add("sdpInfo", sdpInfo);
        user.orders.add(order);

        JsonObject answer = new JsonObject();
        answer.addProperty("busOrderCode", code);
        JsonObject data = new JsonObject();
        if (paytype == 3) {
            order.addProperty("orderInfo", "out_trade_no=" + code + "&total_amount="
                    + sdpInfo.get("price").getAsInt() / 100.0 + "&subject=" + price.get("name").getAsString());
            data.add("text", order.get("orderInfo"));
            answer.add("alipayData", data);
        } else {
            data.add("appid", call.store.seed.getAsJsonObject("pay").get("weChatAppId"));
            data.addProperty("partnerid", "stub");
            data.addProperty("prepayid", "wx" + code);
            data.addProperty("noncestr", Long.toHexString(call.store.random.nextLong()));
            data.addProperty("timestamp", now);
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("sign", StubServer.md5(code + now));
            answer.add("wxData", data);
        }
        return answer;
    }

    /** The user's order named by the app's encrypted notice {uid, code, option, paytype, time}. */
    private static JsonObject noticed(Call call, int option) {
        JsonObject notice;
        try {
            byte[] key = Arrays.copyOf(System.getProperty("wawaji.appRequestKey", "").getBytes(), 8);
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            byte[] text = new java.math.BigInteger("10" + call.text("text"), 16).toByteArray();
            String json = new String(des.doFinal(text, 1, text.length - 1), StandardCharsets.UTF_8);
            notice = new JsonParser().parse(json.replaceAll("[\\x01-\\x07]+$", "")).getAsJsonObject();
        } catch (Exception e) {
            throw new Reply(Reply.BAD_PARAM, "参数错误 text");
        }
        User user = call.user();
        if (notice.get("uid").getAsInt() != user.uId || notice.get("option").getAsInt() != option) {
            throw new Reply(Reply.BAD_PARAM, "参数错误 text");
        }
        for (JsonObject order : user.orders) {
            if (order.get("code").getAsString().equals(notice.get("code").getAsString())) {
                return order;
            }
        }
        throw new Reply(Reply.BAD_PARAM, "订单不存在");
    }
}
