/*
 * Part of the stand-in backend (see StubServer): the user's prizes (caught single rounds and PK prizes), exchange
 * for coins, delivery with postage, and the address book with area names from the app's own city.json.
 */
package wawaji.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;

class PrizeEndpoints {
    private static final int PAGE = 10;
    private static final int DAY = 86400;

    /** Provinces with their cities and counties (areaId, areaName): setting wawaji.server.cities. */
    private final JsonArray areas;

    PrizeEndpoints(StubServer server) throws IOException {
        String file = System.getProperty("wawaji.server.cities", "src/main/assets/city.json");
        areas = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                .getAsJsonArray();
        server.on("user/doll/list", call -> {
            JsonObject page = call.page(singles(call), PAGE);
            JsonArray list = new JsonArray();
            for (JsonElement round : page.getAsJsonArray("list")) {
                list.add(singleEntity(call, round.getAsJsonObject()));
            }
            page.add("list", list);
            return page;
        });
        server.on("user/doll/exchange", call -> exchange(call, single(call, call.number("dcrId"))));
        server.on("user/doll/express/postage", call -> postage(call, each(call, "dcrIdList", PrizeEndpoints::single)));
        server.on("user/doll/express", call -> express(call, each(call, "dcrIdList", PrizeEndpoints::single)));
        server.on("pk/baby/list", call -> call.page(pkBabies(call), PAGE));
        server.on("pk/baby/exchange", call -> exchange(call, pkBaby(call, call.number("rasId"))));
        server.on("pk/baby/express/postage", call -> postage(call, each(call, "rasIdList", PrizeEndpoints::pkBaby)));
        server.on("pk/baby/express", call -> express(call, each(call, "rasIdList", PrizeEndpoints::pkBaby)));
        server.on("user/express/list", call -> {
            List<JsonObject> newestFirst = new ArrayList<>(call.user().addresses);
            Collections.reverse(newestFirst);
            return call.page(newestFirst, PAGE);
        });
        server.on("user/express/add", call -> {
            User user = call.user();
            JsonObject address = new JsonObject();
            int uadsId = 1;
            for (User each : call.store.users.values()) {
                for (JsonObject other : each.addresses) {
                    uadsId = Math.max(uadsId, other.get("uadsId").getAsInt() + 1);
                }
            }
            address.addProperty("uadsId", uadsId);
            user.addresses.add(fill(call, address));
            return address;
        });
        server.on("user/express/set", call -> fill(call, address(call)));
        server.on("user/express/del", call -> {
            call.user().addresses.remove(address(call));
            return "";
        });
    }

    /** What a new account starts with: the seed's caught rounds ("newUserPrizes") and PK prizes. */
    static void seedNewUser(Store store, User user) {
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement element : store.seed.getAsJsonArray("newUserPrizes")) {
            JsonObject seed = element.getAsJsonObject();
            JsonObject round = new JsonObject();
            round.addProperty("dcrId", store.nextDcrId());
            round.addProperty("uId", user.uId);
            round.addProperty("dmId", seed.get("dmId").getAsInt());
            round.addProperty("dollId", seed.get("dollId").getAsInt());
            round.addProperty("result", 1);
            round.addProperty("time", now - seed.get("daysAgo").getAsInt() * DAY);
            if (seed.has("shipped")) {
                ship(round, seed.get("shipped").getAsString(), now);
            }
            store.rounds.add(round);
        }
        for (JsonElement element : store.seed.getAsJsonArray("newUserPkBabies")) {
            JsonObject seed = element.getAsJsonObject();
            int rasId = store.nextRasId();
            JsonObject rarInfo = new JsonObject();
            rarInfo.addProperty("code", "PK" + (100000 + rasId));
            long time = now - seed.get("daysAgo").getAsInt() * DAY;
            award(user, rasId, seed.getAsJsonObject("pkInfoEntity"), time, rarInfo);
        }
    }

    /** A PK prize won (PkBabyEntity, in store): the contest's entry (rasId), what it is, when, and its round. */
    static void award(User user, int rasId, JsonObject pkInfo, long time, JsonObject rarInfo) {
        JsonObject baby = new JsonObject();
        baby.addProperty("rasId", rasId);
        baby.add("racId", pkInfo.get("racId"));
        baby.addProperty("firstTime", time);
        baby.add("pkInfoEntity", pkInfo);
        baby.add("rarInfoEntity", rarInfo);
        baby.add("extMoney", pkInfo.get("extMoney"));
        baby.addProperty("withType", 0);
        user.pkBabies.add(baby);
    }

    /** An order the warehouse has sent out: status 2 with the carrier's tracking number. */
    private static void ship(JsonObject prize, String carrier, long now) {
        JsonObject status = new JsonObject();
        status.addProperty("status", 2);
        status.addProperty("timeApply", now - DAY);
        status.addProperty("timeShip", now);
        status.addProperty("expressName", carrier);
        status.addProperty("expressCode", "SF" + (7000000000L + prize.get("dcrId").getAsInt()));
        prize.addProperty("withType", 2);
        prize.add("expressStatus", status);
    }

    /** The user's caught rounds, newest first. */
    private List<JsonObject> singles(Call call) {
        User user = call.user();
        List<JsonObject> list = new ArrayList<>();
        for (int i = call.store.rounds.size() - 1; i >= 0; i--) {
            JsonObject round = call.store.rounds.get(i);
            if (round.get("uId").getAsInt() == user.uId && round.get("result").getAsInt() == 1) {
                list.add(round);
            }
        }
        return list;
    }

    /** A caught round as the app's WawaEntity. */
    private JsonObject singleEntity(Call call, JsonObject round) {
        JsonObject doll = call.store.doll(round.get("dollId").getAsInt());
        JsonObject prize = new JsonObject();
        for (String key : new String[] {"dcrId", "dmId", "dollId", "uId"}) {
            prize.add(key, round.get(key));
        }
        prize.addProperty("dcrCode", "G" + (100000 + round.get("dcrId").getAsInt()));
        prize.add("firstTime", round.get("time"));
        prize.add("extMoney", doll.get("extMoney"));
        prize.add("dollInfo", doll);
        state(call, round, prize, round.get("time").getAsLong());
        return prize;
    }

    /** The delivery/exchange state fields a round or PK prize carries (withType 0 stored when absent). */
    private static void state(Call call, JsonObject from, JsonObject to, long since) {
        to.addProperty("withType", from.has("withType") ? from.get("withType").getAsInt() : 0);
        to.addProperty("withTime", from.has("withTime") ? from.get("withTime").getAsLong() : 0);
        to.add("expressStatus", from.get("expressStatus"));
        int keepDays = call.store.seed.get("prizeKeepDays").getAsInt();
        to.addProperty("currDayNum", Math.min(keepDays, (System.currentTimeMillis() / 1000 - since) / DAY));
        to.addProperty("maxDayNum", keepDays);
    }

    /** The user's own caught round with this dcrId (the stored round, not a copy). */
    private static JsonObject single(Call call, long dcrId) {
        User user = call.user();
        for (JsonObject round : call.store.rounds) {
            if (round.get("dcrId").getAsLong() == dcrId && round.get("uId").getAsInt() == user.uId
                    && round.get("result").getAsInt() == 1) {
                return round;
            }
        }
        throw new Reply(Reply.BAD_PARAM, "宝贝不存在");
    }


    private List<JsonObject> pkBabies(Call call) {
        List<JsonObject> list = new ArrayList<>();
        List<JsonObject> own = call.user().pkBabies;
        for (int i = own.size() - 1; i >= 0; i--) {
            JsonObject baby = own.get(i).deepCopy();
            state(call, own.get(i), baby, baby.get("firstTime").getAsLong());
            list.add(baby);
        }
        return list;
    }

    private static JsonObject pkBaby(Call call, long rasId) {
        for (JsonObject baby : call.user().pkBabies) {
            if (baby.get("rasId").getAsLong() == rasId) {
                return baby;
            }
        }
        throw new Reply(Reply.BAD_PARAM, "宝贝不存在");
    }

    /** The user's own prizes the id list under this key names, each found by its id. */
    private static List<JsonObject> each(Call call, String key, BiFunction<Call, Long, JsonObject> find) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : call.array(key)) {
            list.add(find.apply(call, id.getAsLong()));
        }
        return list;
    }

    /** What the prize is: a caught round's doll from the machines, or the PK prize's own info. */
    private static JsonObject info(Call call, JsonObject prize) {
        return prize.has("dcrId") ? call.store.doll(prize.get("dollId").getAsInt())
                : prize.getAsJsonObject("pkInfoEntity");
    }

    /** Still in store (withType 0) and allowing this: "isExchange" or "isExpress". */
    private static boolean allows(Call call, JsonObject prize, String what) {
        return (!prize.has("withType") || prize.get("withType").getAsInt() == 0)
                && info(call, prize).get(what).getAsInt() == 1;
    }

    /** A stored prize that allows it goes for its coin value: withType 1 at this time. */
    private static JsonObject exchange(Call call, JsonObject prize) {
        if (!allows(call, prize, "isExchange")) {
            throw new Reply(100401, "该宝贝不能兑换");
        }
        long now = System.currentTimeMillis() / 1000;
        call.user().coins += info(call, prize).get("extMoney").getAsInt();
        prize.addProperty("withType", 1);
        prize.addProperty("withTime", now);
        JsonObject answer = new JsonObject();
        answer.addProperty("exChangeTime", now);
        return answer;
    }

    /** Postage for one order of these stored, mailable prizes to one of the user's addresses. */
    private static int postageOf(Call call, List<JsonObject> prizes) {
        address(call);
        for (JsonObject prize : prizes) {
            if (!allows(call, prize, "isExpress")) {
                throw new Reply(100402, "该宝贝不能邮寄");
            }
        }
        if (prizes.isEmpty()) {
            throw new Reply(Reply.BAD_PARAM, "请选择宝贝");
        }
        JsonObject rule = call.store.seed.getAsJsonObject("postage");
        return prizes.size() >= rule.get("freeFrom").getAsInt() ? 0 : rule.get("fee").getAsInt();
    }

    private static JsonObject postage(Call call, List<JsonObject> prizes) {
        JsonObject answer = new JsonObject();
        answer.addProperty("postage", postageOf(call, prizes));
        return answer;
    }

    /** The order: postage as quoted, paid from the balance; each prize becomes withType 2, applied. */
    private static JsonObject express(Call call, List<JsonObject> prizes) {
        int postage = postageOf(call, prizes);
        User user = call.user();
        if (call.number("postage") != postage) {
            throw new Reply(100403, "邮费已变化,请重新下单");
        }
        if (user.coins < postage) {
            throw new Reply(100404, "游戏币不足");
        }
        user.coins -= postage;
        long now = System.currentTimeMillis() / 1000;
        JsonObject status = new JsonObject();
        status.addProperty("status", 1);
        status.addProperty("timeApply", now);
        for (JsonObject prize : prizes) {
            prize.addProperty("withType", 2);
            prize.addProperty("withTime", now);
            prize.add("expressStatus", status);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("withTime", now);
        answer.add("expressStatus", status);
        return answer;
    }

    private static JsonObject address(Call call) {
        for (JsonObject address : call.user().addresses) {
            if (address.get("uadsId").getAsLong() == call.number("uadsId")) {
                return address;
            }
        }
        throw new Reply(Reply.BAD_PARAM, "收货地址不存在");
    }

    /** Sets the address from the request; the area ids must name a province, its city and its county. */
    private JsonObject fill(Call call, JsonObject address) {
        JsonObject province = area(areas, call.text("province"));
        JsonObject city = area(province.getAsJsonArray("cities"), call.text("city"));
        JsonObject county = call.has("county") ? area(city.getAsJsonArray("counties"), call.text("county")) : null;
        address.addProperty("isDefault", call.number("isDefault", 0));
        address.addProperty("name", call.text("name"));
        address.addProperty("phone", call.text("phone"));
        address.addProperty("address", call.text("address", ""));
        address.add("province", province.get("areaId"));
        address.add("provinceName", province.get("areaName"));
        address.add("city", city.get("areaId"));
        address.add("cityName", city.get("areaName"));
        address.addProperty("county", county == null ? "" : county.get("areaId").getAsString());
        address.addProperty("countyName", county == null ? "" : county.get("areaName").getAsString());
        address.addProperty("qq", call.text("qq", ""));
        address.addProperty("email", call.text("email", ""));
        return address;
    }

    private static JsonObject area(JsonArray list, String areaId) {
        for (JsonElement area : list) {
            if (area.getAsJsonObject().get("areaId").getAsString().equals(areaId)) {
                return area.getAsJsonObject();
            }
        }
        throw new Reply(Reply.BAD_PARAM, "地区不存在 " + areaId);
    }
}
