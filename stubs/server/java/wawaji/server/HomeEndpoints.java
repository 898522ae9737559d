/*
 * Part of the stand-in backend (see StubServer): the home screens. Machine list and status, banners, announcements,
 * the ad, activities, register tips, punch card, messages, the sync poll, nickname, and the update check, which it
 * also answers over TLS when a run gives it a port (wawaji.server.tlsPort) and a key store (wawaji.server.keystore).
 */
package wawaji.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HomeEndpoints {

    HomeEndpoints(StubServer server) {
        server.on("comm/banner/list", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement banner : call.store.seed.getAsJsonArray("banners")) {
                if (banner.getAsJsonObject().get("isPk").getAsLong() == call.number("isPk", 0)) {
                    list.add(banner);
                }
            }
            return listOf(list);
        });
        server.on("announcement/list", call -> listOf(call.store.seed.getAsJsonArray("announcements")));
        server.on("comm/ad/info", call -> call.store.seed.get("ad"));
        server.on("comm/activity/list", call -> listOf(call.store.seed.getAsJsonArray("activitySquare")));
        // the machine list pages through all machines; with dmIdList it answers those machines as they are now
        server.on("game/list", call -> ids(call) != null ? listOf(machines(call, null))
                : call.page(all(machines(call, null)), 20));
        server.on("game/list/status", call -> listOf(machines(call, call.has("name") ? activity(call) : null)));
        server.on("game/activity/info", call -> activity(call));
        server.on("game/activity/list", call -> listOf(machines(call, activity(call))));
        server.on("self/tips/list", call -> {
            User user = call.user();
            JsonArray list = new JsonArray();
            for (JsonElement seed : call.store.seed.getAsJsonArray("tips")) {
                JsonObject tip = seed.getAsJsonObject().deepCopy();
                tip.addProperty("num", user.tipsReported.contains(tip.get("utpId").getAsInt()) ? 1 : 0);
                list.add(tip);
            }
            return listOf(list);
        });
        server.on("self/tips/report", call -> {
            User user = call.user();
            for (JsonElement utpId : call.array("utpIdList")) {
                user.tipsReported.add(utpId.getAsInt());
            }
            return "";
        });
        server.on("punch/card/add", call -> {
            User user = call.user();
            long now = System.currentTimeMillis() / 1000;
            if (!user.punches.isEmpty() && day(user.punches.get(user.punches.size() - 1)).equals(day(now))) {
                throw new Reply(200101, "今天已经打过卡了");
            }
            user.punches.add(now);
            JsonObject added = call.store.seed.getAsJsonObject("punchCard").deepCopy();
            added.addProperty("time", now);
            PayEndpoints.giveTickets(call.store, user, added, "打卡奖励游戏券");
            return added;
        });
        server.on("punch/card/list", call -> {
            JsonArray list = new JsonArray();
            for (long time : call.user().punches) {
                LocalDate day = day(time);
                if (day.getYear() == call.number("year") && day.getMonthValue() == call.number("month")) {
                    JsonObject punch = new JsonObject();
                    punch.addProperty("time", time);
                    list.add(punch);
                }
            }
            return listOf(list);
        });
        server.on("punch/card/info", call -> {
            List<Long> punches = call.user().punches;
            JsonObject reward = call.store.seed.getAsJsonObject("punchCard");
            // the days in a row up to the last punch, while that run still goes on (today or yesterday)
            int lastNum = 0;
            LocalDate expected = day(System.currentTimeMillis() / 1000);
            for (int i = punches.size() - 1; i >= 0; i--) {
                LocalDate day = day(punches.get(i));
                if (lastNum == 0 && day.equals(expected.minusDays(1))) {
                    expected = day;
                }
                if (!day.equals(expected)) {
                    break;
                }
                lastNum++;
                expected = day.minusDays(1);
            }
            JsonObject info = new JsonObject();
            info.addProperty("piece", punches.size() * reward.get("piece").getAsInt());
            info.addProperty("money", punches.size() * reward.get("money").getAsInt());
            info.addProperty("lastNum", lastNum);
            return info;
        });
        // the messages for everyone, newest first; a listed page counts as read
        server.on("user/msg/list", call -> {
            User user = call.user();
            JsonObject page = call.page(all(call.store.seed.getAsJsonArray("messages")), 10);
            user.msgRead = Math.max(user.msgRead, (int) call.number("next", 0) + page.getAsJsonArray("list").size());
            return page;
        });
        server.on("user/sync/data", call -> {
            User user = call.user();
            JsonObject data = new JsonObject();
            data.add("appConfigVersion", call.store.seed.getAsJsonObject("config").get("appConfigVersion"));
            JsonObject msgNum = new JsonObject();
            msgNum.addProperty("unReadNum", call.store.seed.getAsJsonArray("messages").size() - user.msgRead);
            data.add("msgNum", msgNum);
            data.add("dcrIdLast", othersCatches(call, user));
            return data;
        });
        // the device the app runs on, kept for push messages
        server.on("self/report/devpush", call -> {
            call.user().pushRegId = call.text("pushRegId", "");
            return "";
        });
        // the app posts {"versionNum": its own}: level 0 when it is the newest, else 1 (2 is a forced update)
        server.on("comm/version/check", call -> {
            JsonObject version = call.store.seed.getAsJsonObject("version").deepCopy();
            if (call.number("versionNum") >= version.get("versionNum").getAsLong()) {
                version.addProperty("level", 0);
            }
            return version;
        });
        if (Integer.getInteger("wawaji.server.tlsPort") != null) {
            tls(server, Integer.getInteger("wawaji.server.tlsPort"));
        }
    }

    /** The same API over TLS, with the key store's certificate (the build makes one for app-api.example). */
    public static void tls(StubServer server, int port) {
        try (FileInputStream in = new FileInputStream(System.getProperty("wawaji.server.keystore"))) {
            char[] password = System.getProperty("wawaji.server.keystorePass", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            // where the update check's host name leads (the run's hosts file gives it a loopback address)
            HttpsServer https = HttpsServer.create(
                    new InetSocketAddress(InetAddress.getByName("app-api.example"), port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(context));
            https.createContext("/", server::handle);
            https.start();
            server.tls = https;
            StubServer.log("API over TLS on port " + port);
        } catch (IOException | java.security.GeneralSecurityException e) {
            // the port is fixed by the app's URL (443): taken or not allowed, only the update check goes unanswered
            StubServer.log("no TLS listener on port " + port + ": " + e);
        }
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** The dmIdList the app sends, or null when it sends none (an empty list is none). */
    private static JsonArray ids(Call call) {
        JsonElement ids = call.params.get("dmIdList");
        return ids != null && ids.isJsonArray() && ids.getAsJsonArray().size() > 0 ? ids.getAsJsonArray() : null;
    }

    private static List<JsonElement> all(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        array.forEach(list::add);
        return list;
    }

    private static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static JsonObject activity(Call call) {
        for (JsonElement activity : call.store.seed.getAsJsonArray("activities")) {
            if (activity.getAsJsonObject().get("name").getAsString().equals(call.text("name"))) {
                return activity.getAsJsonObject();
            }
        }
        throw new Reply(300201, "活动不存在");
    }

    /** The machines (of the activity, if given; only those of dmIdList, if given) without the prize position. */
    private static JsonArray machines(Call call, JsonObject activity) {
        JsonArray list = new JsonArray();
        for (JsonElement seed : call.store.seed.getAsJsonArray("machines")) {
            JsonObject machine = seed.getAsJsonObject().deepCopy();
            JsonElement dmId = machine.get("dmId");
            if ((activity == null || activity.getAsJsonArray("dmIds").contains(dmId))
                    && (ids(call) == null || ids(call).contains(dmId))) {
                machine.remove("prize");
                list.add(machine);
            }
        }
        return list;
    }

    /** Others' catches after the app's last seen round; its first sync (time 0) only learns where the rounds are. */
    private static JsonObject othersCatches(Call call, User user) {
        JsonObject sent = call.params.getAsJsonObject("dcrIdLast");
        long dcrId = sent.get("dcrId").getAsLong();
        boolean first = sent.get("time").getAsLong() == 0;
        JsonArray list = new JsonArray();
        for (JsonObject round : call.store.rounds) {
            if (round.get("dcrId").getAsLong() <= dcrId) {
                continue;
            }
            dcrId = round.get("dcrId").getAsLong();
            if (!first && round.get("result").getAsInt() == 1 && round.get("uId").getAsInt() != user.uId) {
                User catcher = call.store.user(round.get("uId").getAsLong());
                JsonObject tip = new JsonObject();
                tip.add("dmId", round.get("dmId"));
                tip.add("userInfo", catcher.info());
                tip.addProperty("tipText", catcher.nickName + " 抓中了 " + call.store.machine(round.get("dmId").getAsLong()).getAsJsonObject("dollInfo").get("name").getAsString());
                list.add(tip);
            }
        }
        JsonObject last = new JsonObject();
        last.addProperty("dcrId", dcrId);
        last.addProperty("time", System.currentTimeMillis() / 1000);
        last.add("list", list);
        return last;
    }
}
