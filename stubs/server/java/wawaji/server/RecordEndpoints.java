/*
 * Part of the stand-in backend (see StubServer): the user's game and PK records and their appeals, the ranks
 * (catches per user, PK prize value won per user, by day, week or all time) and one doll's catches.
 */
package wawaji.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RecordEndpoints {
    private static final String[] PERIODS = {"Day", "Week", ""};

    RecordEndpoints(StubServer server) {
        Store store = server.store;
        User.stat = user -> stat(store, user.uId);
        server.on("user/crawl/list", call -> {
            int uId = call.user().uId;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject round : PayEndpoints.newestFirst(call.store.rounds)) {
                if (round.get("uId").getAsInt() == uId) {
                    JsonObject doll = call.store.doll(round.get("dollId").getAsInt());
                    JsonObject record = round.deepCopy();
                    record.addProperty("dcrCode", "D" + round.get("dcrId").getAsInt());
                    record.add("dollInfo", doll);
                    record.add("firstTime", round.get("time"));
                    record.addProperty("moneyText", doll.get("moneyReal").getAsInt() + "币");
                    record.addProperty("isAppeal", round.has("appeal") ? 1 : 0);
                    list.add(record);
                }
            }
            return call.page(list, 10);
        });
        server.on("pk/crawl/list", call -> {
            int uId = call.user().uId;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject entry : PayEndpoints.newestFirst(call.store.pkRounds)) {
                if (entry.get("uId").getAsInt() == uId) {
                    JsonObject record = entry.deepCopy();
                    record.addProperty("rasCode", "R" + entry.get("rasId").getAsInt());
                    record.add("firstTime", entry.get("time"));
                    record.addProperty("moneyText", entry.getAsJsonObject("racInfo").get("moneyReal").getAsInt() + "币");
                    record.addProperty("isAppeal", entry.has("appeal") ? 1 : 0);
                    if (entry.has("winUId")) {
                        record.add("winUserInfo", call.store.user(entry.get("winUId").getAsInt()).info());
                    }
                    list.add(record);
                }
            }
            return call.page(list, 10);
        });
        server.on("appeal/type/list", call -> {
            call.user();
            JsonObject answer = new JsonObject();
            answer.add("list", call.store.seed.get("appealTypes"));
            return answer;
        });
        server.on("appeal/type/apply", call -> appeal(call, call.store.rounds, "dcrId"));
        server.on("pk/crawl/appeal", call -> appeal(call, call.store.pkRounds, "rasId"));
        server.on("ranking/list", call -> {
            call.user();
            String type = call.text("type");
            boolean pk = type.startsWith("pk");
            String period = pk ? type.substring(2) : type.substring(0, 1).toUpperCase() + type.substring(1);
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> rank : ranks(call.store, pk, period.equals("All") ? "" : period, 0).entrySet()) {
                JsonObject entry = entry(call.store, rank.getKey(), list.size() + 1);
                entry.addProperty(pk ? "pkCrawlNum" : "crawlNum", rank.getValue());
                entry.addProperty("isPk", pk ? 1 : 0);
                list.add(entry);
            }
            return call.page(list, 20);
        });
        // the user's share texts and link, as for an invite
        server.on("ranking/share", call -> server.answer("self/share/info", call));
        // one doll's catchers, most catches first, and its latest catches
        server.on("doll/ranking", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> rank : ranks(call.store, false, "", call.number("dollId")).entrySet()) {
                JsonObject entry = entry(call.store, rank.getKey(), list.size() + 1);
                entry.addProperty("num", rank.getValue());
                list.add(entry);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", StubServer.GSON.toJsonTree(list));
            return answer;
        });
        server.on("doll/recent", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject round : byTime(call.store.rounds)) {
                if (round.get("result").getAsInt() == 1 && round.get("dollId").getAsLong() == call.number("dollId")
                        && list.size() < 20) {
                    JsonObject caught = new JsonObject();
                    caught.add("userInfo", call.store.user(round.get("uId").getAsInt()).info());
                    caught.addProperty("videoUrl", round.has("videoUrl") ? round.get("videoUrl").getAsString() : "");
                    caught.add("firstTime", round.get("time"));
                    list.add(caught);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", StubServer.GSON.toJsonTree(list));
            return answer;
        });
    }

    /** The rounds newest first by their time (a new account's prizes are added with earlier times). */
    private static List<JsonObject> byTime(List<JsonObject> rounds) {
        List<JsonObject> sorted = new ArrayList<>(rounds);
        sorted.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return sorted;
    }

    /** Marks the user's record (a round or a PK entry, by its id) appealed once, with a reason type and text. */
    private static String appeal(Call call, List<JsonObject> records, String idKey) {
        int uId = call.user().uId;
        long uatId = call.number("uatId");
        boolean known = uatId == 0;
        for (JsonElement type : call.store.seed.getAsJsonArray("appealTypes")) {
            known |= type.getAsJsonObject().get("uatId").getAsLong() == uatId;
        }
        if (!known) {
            throw new Reply(Reply.BAD_PARAM, "参数错误 uatId");
        }
        for (JsonObject record : records) {
            if (record.get(idKey).getAsLong() == call.number(idKey) && record.get("uId").getAsInt() == uId) {
                if (record.has("appeal")) {
                    throw new Reply(300201, "该记录已申诉");
                }
                JsonObject appeal = new JsonObject();
                appeal.addProperty("uatId", uatId);
                appeal.addProperty("text", call.text("text"));
                appeal.addProperty("time", System.currentTimeMillis() / 1000);
                record.add("appeal", appeal);
                return "";
            }
        }
        throw new Reply(Reply.BAD_PARAM, "记录不存在");
    }

    /**
     * Users by score, highest first (ties: earlier uId first): catches (of one doll when dollId > 0), or for PK the
     * prize value (racInfo extMoney) of the contests won (result 3), since the start of the day, the week or ever.
     */
    private static Map<Integer, Integer> ranks(Store store, boolean pk, String period, long dollId) {
        LocalDate today = LocalDate.now();
        LocalDate start = period.equals("Day") ? today : period.equals("Week") ? today.with(DayOfWeek.MONDAY) : null;
        long since = start == null ? 0 : start.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        Map<Integer, Integer> scores = new LinkedHashMap<>();
        for (JsonObject round : pk ? store.pkRounds : store.rounds) {
            if (round.get("time").getAsLong() >= since && round.get("result").getAsInt() == (pk ? 3 : 1)
                    && (dollId <= 0 || round.get("dollId").getAsLong() == dollId)) {
                int score = pk ? round.getAsJsonObject("racInfo").get("extMoney").getAsInt() : 1;
                scores.merge(round.get("uId").getAsInt(), score, Integer::sum);
            }
        }
        Map<Integer, Integer> sorted = new LinkedHashMap<>();
        scores.entrySet().stream()
                .sorted((a, b) -> !a.getValue().equals(b.getValue()) ? b.getValue() - a.getValue() : a.getKey() - b.getKey())
                .forEach(e -> sorted.put(e.getKey(), e.getValue()));
        return sorted;
    }

    private static JsonObject entry(Store store, int uId, int sortNum) {
        JsonObject entry = new JsonObject();
        entry.addProperty("uId", uId);
        entry.add("userInfo", store.user(uId).info());
        entry.addProperty("sortNum", sortNum);
        return entry;
    }

    /** The user's place (0 unranked) and score in each rank: sortDayNum/sortCrawlDay ... sortPkNum/sortPkCrawlNum. */
    private static JsonObject stat(Store store, int uId) {
        JsonObject stat = new JsonObject();
        for (boolean pk : new boolean[] {false, true}) {
            for (String period : PERIODS) {
                Map<Integer, Integer> ranks = ranks(store, pk, period, 0);
                List<Integer> order = new ArrayList<>(ranks.keySet());
                String prefix = "sort" + (pk ? "Pk" : "");
                stat.addProperty(prefix + period + "Num", order.indexOf(uId) + 1);
                stat.addProperty(prefix + "Crawl" + (period.isEmpty() ? "Num" : period), ranks.getOrDefault(uId, 0));
            }
        }
        return stat;
    }
}
