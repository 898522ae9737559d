/*
 * Part of the stand-in backend (see StubServer): PK contests. The races come from seed.json "pkRaces" and
 * "pkResults" (past winners); sign-ups pay the race's price from User.coins, and a race that fills starts a match
 * of its signed-up players on the race's machine. Each decided entry is recorded in Store.pkRounds, and a won
 * prize goes to the winner's User.pkBabies. Each race has a hall on the game socket (GameSocket room
 * "pk-hall-<racId>"): statusUser answers a player's sign-up state (kickOut without one), statusListUser the
 * signed-up players, and the hall hears newUserSignIn, cancelUserSignIn and, when the match starts, each player's
 * statusUser and goToGameStart. On the machine's room pkRaceStatus and pkPlayerList answer the running match. The
 * players take turns, each a round of the single game's claw (GameEndpoints) begun once its player is in the room;
 * a catch wins the contest, a miss hands the claw on (newRound), and after ROUNDS rounds without a catch the room
 * hears pkRaceTimeOut. A race with "groupDmIds" first plays groups of racNum / groups players, group k on machine
 * groupDmIds[k]: a group's winner is promoted back to the hall, and the promoted play the final on the race's machine.
 */
package wawaji.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PkEndpoints {
    public static final int ROUNDS = 3;

    /** One sign-up; its fields are also the app's PkLastInfo. status: 0 waiting in the hall, 1 in a match, 2 over. */
    public static class Entry {
        public int rasId;
        public int uId;
        public int racId;
        public int status;
        public int dmId;
        public int ratId;
        public int ragId;
        /** Won a group: back in the hall for the final. */
        public boolean promoted;
    }

    /** One match of a race's players on its machine (the app's "rat"); over once won (winner) or timed out. */
    public static class Match {
        public int ratId;
        public int racId;
        public int dmId;
        public final List<Entry> players = new ArrayList<>();
        public int winner;
        public boolean over;
        /** The turns taken, and the round (dcrId) of the turn being played, 0 between turns. */
        public int turn;
        public int dcrId;
        /** Epoch s. */
        public long startTime;
        public int roundNum = 1;
        public boolean finalPk;
        /** The first ratId of the groups played together (0 for a final). */
        public int stage;
    }

    /** The races by racId, as the app's PkInfoEntity without signUpNum. */
    public final Map<Integer, JsonObject> races = new LinkedHashMap<>();
    /** Sign-ups by rasId. */
    public final Map<Integer, Entry> entries = new LinkedHashMap<>();
    public final Map<Integer, Match> matches = new LinkedHashMap<>();
    private final Store store;
    private final GameSocket socket;
    private final GameEndpoints game;

    PkEndpoints(StubServer server) {
        store = server.store;
        socket = server.socket;
        game = server.game;
        game.decided = this::decided;
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement race : store.seed.getAsJsonArray("pkRaces")) {
            JsonObject info = race.getAsJsonObject().deepCopy();
            info.addProperty("startTime", info.has("startIn") ? now + info.get("startIn").getAsLong() : 0);
            races.put(info.get("racId").getAsInt(), info);
        }
        for (JsonElement element : store.seed.getAsJsonArray("pkResults")) {
            JsonObject result = element.getAsJsonObject();
            Entry entry = new Entry();
            entry.rasId = store.nextRasId();
            entry.uId = result.get("uId").getAsInt();
            entry.racId = result.get("racId").getAsInt();
            entry.dmId = races.get(entry.racId).get("dmId").getAsInt();
            record(entry, entry.uId, result.get("time").getAsLong(), result.get("videoUrl").getAsString());
        }
        server.on("pk/list", call -> call.page(infos(), 3));
        server.on("pk/info", call -> info(race(call)));
        server.on("pk/list/status", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement racId : call.array("racIdList")) {
                JsonObject race = races.get(racId.getAsInt());
                if (race != null) {
                    JsonObject status = new JsonObject();
                    status.add("racId", race.get("racId"));
                    status.add("startTime", race.get("startTime"));
                    status.addProperty("signUpNum", inHall(race.get("racId").getAsInt(), false).size());
                    status.addProperty("lastingRatId", lastingRatId(race.get("racId").getAsInt()));
                    list.add(status);
                }
            }
            return listOf(list);
        });
        server.on("pk/signup", call -> signUp(call.user(), race(call)));
        server.on("pk/signup/cancel", call -> {
            User user = call.user();
            Entry entry = entries.get((int) call.number("rasId"));
            if (entry == null || entry.uId != user.uId) {
                throw new Reply(Reply.BAD_PARAM, "报名不存在");
            }
            if (entry.status != 0) {
                throw new Reply(300111, "比赛已开始，不能取消报名");
            }
            entries.remove(entry.rasId);
            user.coins += races.get(entry.racId).get("moneyReal").getAsInt();
            socket.push(hall(entry.racId), GameSocket.type("cancelUserSignIn"), null);
            return "";
        });
        server.on("pk/status", call -> {
            Entry entry = running(call.user().uId);
            return entry == null ? new JsonObject() : participation(entry, true);
        });
        server.on("pk/process/list", call -> {
            int racId = race(call).get("racId").getAsInt();
            JsonArray list = new JsonArray();
            for (Match match : matches.values()) {
                if (match.racId == racId && !match.over) {
                    JsonObject playing = new JsonObject();
                    playing.addProperty("dmId", match.dmId);
                    playing.addProperty("code", "PK" + match.ratId);
                    playing.addProperty("isFinalPk", match.finalPk);
                    list.add(playing);
                }
            }
            return listOf(list);
        });
        server.on("pk/result/list", call -> {
            JsonElement racId = race(call).get("racId");
            JsonArray list = new JsonArray();
            for (JsonObject result : PayEndpoints.newestFirst(store.pkRounds)) {
                if (result.get("result").getAsInt() == 3
                        && racId.equals(result.getAsJsonObject("racInfo").get("racId"))) {
                    JsonObject caught = new JsonObject();
                    caught.add("userInfo", store.user(result.get("uId").getAsInt()).info());
                    caught.add("videoUrl", result.get("videoUrl"));
                    caught.add("firstTime", result.get("time"));
                    list.add(caught);
                }
            }
            return listOf(list);
        });
        server.on("pk/info/share", call -> {
            call.user();
            JsonObject race = race(call);
            return share(race, "page/pk?racId=" + race.get("racId").getAsInt());
        });
        server.on("pk/crawl/share", call -> {
            User user = call.user();
            Entry entry = entries.get((int) call.number("rasId"));
            if (entry == null || entry.uId != user.uId) {
                throw new Reply(Reply.BAD_PARAM, "报名不存在");
            }
            return share(races.get(entry.racId), "page/pk-crawl?rasId=" + entry.rasId);
        });
        // a hall's user without a sign-up there (cancelled elsewhere, or the contest is over) is sent away
        socket.on("statusUser", (client, data) -> {
            if (!client.room.startsWith("pk-hall-")) {
                return;
            }
            Entry entry = running(client.user.uId);
            client.send(entry == null || !hall(entry.racId).equals(client.room)
                    ? GameSocket.type("kickOut") : signStatus(entry));
        });
        // the hall's players: those waiting for the next match (or the final), or the match of a player in one
        socket.on("statusListUser", (client, data) -> {
            if (!client.room.startsWith("pk-hall-")) {
                return;
            }
            int racId = Integer.parseInt(client.room.substring("pk-hall-".length()));
            Entry own = running(client.user.uId);
            boolean promoted = own != null && own.promoted;
            List<Entry> players = own != null && own.status == 1 ? matches.get(own.ratId).players
                    : inHall(racId, promoted);
            // the promoted wait for the final: one player from each group
            JsonObject race = races.get(racId);
            int total = promoted ? race.getAsJsonArray("groupDmIds").size() : race.get("racNum").getAsInt();
            client.send(players("statusListUser", players, total));
        });
        // the machine's running match, as its players and onlookers see it; none: raceStatus is absent
        socket.on("pkRaceStatus", (client, data) -> {
            Match match = playing(client);
            JsonObject status = GameSocket.type("pkRaceStatus");
            if (match != null) {
                JsonObject race = new JsonObject();
                race.addProperty("racId", match.racId);
                race.addProperty("ragId", match.ratId);
                race.addProperty("isPlayer", match.players.stream().anyMatch(p -> p.uId == client.user.uId) ? 1 : 0);
                race.addProperty("groupStartTime", match.startTime);
                race.addProperty("isFinalPk", match.finalPk ? 1 : 0);
                race.addProperty("roundNum", match.roundNum);
                status.add("raceStatus", race);
            }
            client.send(status);
            if (match != null) {
                turn(match);
            }
        });
        socket.on("pkPlayerList", (client, data) -> {
            Match match = playing(client);
            List<Entry> players = match == null ? new ArrayList<>() : match.players;
            client.send(players("pkPlayerList", players, players.size()));
        });
    }

    /** Begins the turn of the player whose turn it is, once that player is in the machine's room. */
    private void turn(Match match) {
        for (Match other : matches.values()) {
            if (other.dmId == match.dmId && other.dcrId != 0) {
                return;
            }
        }
        Entry next = match.players.get(match.turn % match.players.size());
        for (GameSocket.Client client : socket.clients(GameEndpoints.room(match.dmId))) {
            if (match.dcrId == 0 && !match.over && client.user.uId == next.uId) {
                match.dcrId = game.begin(client.user, game.machine(match.dmId), 0, 0).get("dcrId").getAsInt();
            }
        }
    }

    /** A decided round: a contest's turn ends the contest (or group) when caught, else hands the claw on. */
    private void decided(JsonObject round) {
        Match match = null;
        for (Match playing : matches.values()) {
            if (playing.dcrId == round.get("dcrId").getAsInt()) {
                match = playing;
            }
        }
        if (match == null) {
            return;
        }
        store.rounds.remove(round); // a contest's turn is no single-game round
        match.dcrId = 0;
        match.turn++;
        if (round.get("result").getAsInt() == 1) {
            match.winner = round.get("uId").getAsInt();
            end(match);
            if (!match.finalPk) {
                for (Entry player : match.players) {
                    player.promoted = player.uId == match.winner;
                    player.status = player.promoted ? 0 : 2;
                }
            }
        } else if (match.turn % match.players.size() == 0 && ++match.roundNum > ROUNDS) {
            end(match);
            JsonObject timeOut = GameSocket.type("pkRaceTimeOut");
            timeOut.addProperty("ratId", match.ratId);
            socket.push(GameEndpoints.room(match.dmId), timeOut, null);
        } else {
            socket.push(GameEndpoints.room(match.dmId), GameSocket.type("newRound"), null);
        }
        for (Entry player : match.players) {
            if (player.status == 2) {
                record(player, match.winner, round.get("time").getAsLong(), "");
            }
        }
        final int stage = match.stage;
        if (match.over && stage != 0 && matches.values().stream().noneMatch(m -> m.stage == stage && !m.over)) {
            List<Entry> finalists = inHall(match.racId, true);
            if (!finalists.isEmpty()) {
                start(match.racId, races.get(match.racId).get("dmId").getAsInt(), finalists, 0);
            }
        }
        for (Match other : new ArrayList<>(matches.values())) {
            if (!other.over && other.dmId == match.dmId) {
                turn(other);
            }
        }
    }

    /** Records a decided entry (won 3, lost 2, timed out 4) for records and ranks; a won prize goes to its player. */
    private void record(Entry entry, int winUId, long time, String videoUrl) {
        JsonObject race = races.get(entry.racId);
        JsonObject record = new JsonObject();
        record.addProperty("rasId", entry.rasId);
        record.addProperty("rarId", entry.ratId);
        record.addProperty("uId", entry.uId);
        record.add("racInfo", race);
        record.addProperty("result", winUId == 0 ? 4 : winUId == entry.uId ? 3 : 2);
        record.addProperty("time", time);
        record.addProperty("videoUrl", videoUrl);
        if (winUId != 0) {
            record.addProperty("winUId", winUId);
        }
        store.pkRounds.add(record);
        if (winUId == entry.uId) {
            JsonObject rarInfo = new JsonObject();
            rarInfo.addProperty("dmId", entry.dmId);
            rarInfo.addProperty("code", "PK" + entry.ratId);
            rarInfo.addProperty("videoUrl", videoUrl);
            PrizeEndpoints.award(store.user(entry.uId), entry.rasId, race, time, rarInfo);
        }
    }

    private static void end(Match match) {
        match.over = true;
        for (Entry player : match.players) {
            player.status = 2;
        }
    }

    /** The running match on the machine of this socket room (the user's own first), else null. */
    private Match playing(GameSocket.Client client) {
        Match found = null;
        for (Match match : matches.values()) {
            if (!match.over && GameEndpoints.room(match.dmId).equals(client.room)
                    && (found == null || match.players.stream().anyMatch(p -> p.uId == client.user.uId))) {
                found = match;
            }
        }
        return found;
    }

    /** A sign-up: a running one is answered with its lastInfo; else pays and joins, starting the match when full. */
    public JsonObject signUp(User user, JsonObject race) {
        Entry running = running(user.uId);
        if (running != null) {
            return participation(running, true);
        }
        int price = race.get("moneyReal").getAsInt();
        if (user.coins < price) {
            throw new Reply(300107, "金币不足");
        }
        user.coins -= price;
        Entry entry = new Entry();
        entry.rasId = store.nextRasId();
        entry.uId = user.uId;
        entry.racId = race.get("racId").getAsInt();
        entries.put(entry.rasId, entry);
        List<Entry> waiting = inHall(entry.racId, false);
        if (waiting.size() < race.get("racNum").getAsInt()) {
            socket.push(hall(entry.racId), GameSocket.type("newUserSignIn"), null);
        } else if (!race.has("groupDmIds")) {
            start(entry.racId, race.get("dmId").getAsInt(), waiting, 0);
        } else {
            JsonArray dmIds = race.getAsJsonArray("groupDmIds");
            int size = waiting.size() / dmIds.size();
            int stage = matches.keySet().stream().max(Integer::compare).orElse(0) + 1;
            for (int k = 0; k < dmIds.size(); k++) {
                start(entry.racId, dmIds.get(k).getAsInt(), waiting.subList(k * size, k * size + size), stage);
            }
        }
        return participation(entry, false);
    }

    /** A match of these players on the machine (a final unless in a stage of groups); the hall hears it starts. */
    private void start(int racId, int dmId, List<Entry> players, int stage) {
        Match match = new Match();
        match.ratId = matches.keySet().stream().max(Integer::compare).orElse(0) + 1;
        match.racId = racId;
        match.dmId = dmId;
        match.stage = stage;
        match.finalPk = stage == 0;
        match.startTime = System.currentTimeMillis() / 1000;
        for (Entry player : players) {
            player.status = 1;
            player.promoted = false;
            player.dmId = dmId;
            player.ratId = match.ratId;
            player.ragId = match.ratId;
            match.players.add(player);
        }
        matches.put(match.ratId, match);
        for (GameSocket.Client client : socket.clients(hall(racId))) {
            for (Entry player : players) {
                if (client.user.uId == player.uId) {
                    client.send(signStatus(player));
                }
            }
        }
        socket.push(hall(racId), GameSocket.type("goToGameStart"), null);
    }

    /** The app's PkParticipateEntity: rasId, the hall socket, and lastInfo when the entry is a running one. */
    private JsonObject participation(Entry entry, boolean withLastInfo) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rasId", entry.rasId);
        if (withLastInfo) {
            answer.add("lastInfo", StubServer.GSON.toJsonTree(entry));
        }
        answer.add("socketHall", socket.address(hall(entry.racId)));
        return answer;
    }

    private static String hall(int racId) {
        return "pk-hall-" + racId;
    }

    /** statusUser: the sign-up's race, match and machine; status 1 once its match has started. */
    private static JsonObject signStatus(Entry entry) {
        JsonObject status = GameSocket.type("statusUser");
        if (entry != null) {
            JsonObject info = new JsonObject();
            info.addProperty("racId", entry.racId);
            info.addProperty("ratId", entry.ratId);
            info.addProperty("status", entry.status == 1 ? 1 : 0);
            info.addProperty("dmId", entry.dmId);
            status.add("infoData", info);
        }
        return status;
    }

    /** The players as the app's socket user list: {num, totalNum, list}. */
    private JsonObject players(String type, List<Entry> players, int totalNum) {
        JsonObject answer = GameSocket.type(type);
        JsonArray list = new JsonArray();
        for (Entry player : players) {
            list.add(GameSocket.player(store.user(player.uId)));
        }
        answer.addProperty("num", players.size());
        answer.addProperty("totalNum", totalNum);
        answer.add("list", list);
        return answer;
    }

    private Entry running(int uId) {
        for (Entry entry : entries.values()) {
            if (entry.uId == uId && entry.status < 2) {
                return entry;
            }
        }
        return null;
    }

    /** The race's sign-ups in its hall: waiting for a match, or promoted from a group for the final. */
    private List<Entry> inHall(int racId, boolean promoted) {
        List<Entry> list = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (entry.racId == racId && entry.status == 0 && entry.promoted == promoted) {
                list.add(entry);
            }
        }
        return list;
    }

    private int lastingRatId(int racId) {
        int ratId = 0;
        for (Match match : matches.values()) {
            if (match.racId == racId && !match.over) {
                ratId = match.ratId;
            }
        }
        return ratId;
    }

    private JsonObject race(Call call) {
        JsonObject race = races.get((int) call.number("racId"));
        if (race == null) {
            throw new Reply(Reply.BAD_PARAM, "比赛不存在");
        }
        return race;
    }

    private JsonObject info(JsonObject race) {
        JsonObject info = race.deepCopy();
        info.addProperty("signUpNum", inHall(race.get("racId").getAsInt(), false).size());
        return info;
    }

    private List<JsonObject> infos() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject race : races.values()) {
            list.add(info(race));
        }
        return list;
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** The app's ShareUserEntity: the same share for each platform. */
    private JsonObject share(JsonObject race, String page) {
        JsonObject share = new JsonObject();
        share.add("title", race.get("title"));
        share.addProperty("text", "一起来 PK 抓娃娃");
        share.add("image", race.get("imageItem"));
        share.addProperty("url", store.host + page);
        share.addProperty("expireTime", 0);
        JsonObject answer = new JsonObject();
        for (String platform : new String[] {"qq", "qZone", "weChat", "weChatCircle", "weiBo", "more"}) {
            answer.add(platform, share);
        }
        return answer;
    }
}
