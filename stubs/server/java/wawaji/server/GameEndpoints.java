/*
 * Part of the stand-in backend (see StubServer): the single game. Rooms, machine info, start (coins or a ticket),
 * result, tickets, recent catches, round videos and shares over HTTP; over the game socket (GameSocket, one room
 * per machine) the claw: each machine keeps a claw position on a 5 x 5 grid from (0, 0), gameDirection ON/OFF moves
 * it (one cell a press, one more for each full second held), and catchPress catches when the claw stands on the
 * seed's prize position; a round not caught in time is caught where the claw stands.
 */
package wawaji.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class GameEndpoints {
    static final int ROUND_MS = 30000;
    static final int GRID = 5;

    /** One machine's claw and its round being played (null when free). */
    static class Claw {
        int x;
        int y;
        String held;
        long heldSince;
        JsonObject round;
        User player;
    }

    private final Store store;
    private final GameSocket socket;
    /** Rounds by dcrId, also those still played (no "result" yet); decided ones are in store.rounds too. */
    private final Map<Integer, JsonObject> rounds = new HashMap<>();
    private final Map<String, Claw> claws = new HashMap<>();
    private final Timer timeouts = new Timer("round timeouts", true);
    /** Told each decided round (PK contests play their turns as rounds). */
    java.util.function.Consumer<JsonObject> decided = round -> { };

    GameEndpoints(StubServer server) {
        store = server.store;
        socket = server.socket;
        // the machine list (game/list) and machine info carry the room's socket and the machine's cameras
        for (JsonElement element : store.seed.getAsJsonArray("machines")) {
            JsonObject machine = element.getAsJsonObject();
            int dmId = machine.get("dmId").getAsInt();
            machine.addProperty("dollId", machine.getAsJsonObject("dollInfo").get("dollId").getAsInt());
            machine.add("socket", socket.address(room(dmId)));
            machine.add("dcaIdLists", cameras(dmId));
        }
        server.on("game/video/room", call -> {
            int dmId = machine(call).get("dmId").getAsInt();
            JsonObject room = new JsonObject();
            room.addProperty("appId", System.getProperty("wawaji.agoraKey", ""));
            room.addProperty("channelName", room(dmId));
            // the Agora stand-in reads the channel's broadcasting cameras from its key
            StringBuilder key = new StringBuilder("cameras:");
            for (JsonElement camera : cameras(dmId)) {
                key.append(camera.getAsJsonObject().get("dcaId").getAsInt()).append(',');
            }
            room.addProperty("channelKey", key.toString());
            room.addProperty("profileInt", 0);
            room.addProperty("encryKey", "");
            room.addProperty("encryMode", "");
            return room;
        });
        server.on("game/machine/info", call -> {
            JsonObject machine = machine(call).deepCopy();
            machine.remove("prize");
            return machine;
        });
        server.on("game/start", this::start);
        server.on("game/result", call -> {
            JsonObject round = ownRound(call);
            JsonObject answer = new JsonObject();
            answer.addProperty("result", !round.has("result") ? 0 : round.get("result").getAsInt() == 1 ? 3 : 4);
            return answer;
        });
        // the player turns down another round: the machine is free anyway
        server.on("game/restart/cancel", call -> {
            ownRound(call);
            return "";
        });
        server.on("game/ticket/list", call -> {
            User user = call.user();
            int price = machine(call).getAsJsonObject("dollInfo").get("moneyReal").getAsInt();
            List<JsonObject> usable = new ArrayList<>();
            for (JsonObject ticket : user.tickets) {
                if (usable(ticket, price)) {
                    usable.add(ticket);
                }
            }
            return call.page(usable, 100);
        });
        // the caught doll's share page, the same for each platform
        server.on("game/doll/share", call -> {
            JsonObject round = ownRound(call);
            if (!round.has("result") || round.get("result").getAsInt() != 1) {
                throw new Reply(Reply.BAD_PARAM, "没有抓中，不能分享");
            }
            JsonObject share = store.seed.getAsJsonObject("shareTexts").deepCopy();
            share.addProperty("title", "我抓中了" + round.get("dollName").getAsString());
            share.addProperty("url", store.host + "page/doll?dcrId=" + round.get("dcrId").getAsInt());
            JsonObject answer = new JsonObject();
            for (String platform : new String[] {"qq", "qZone", "weChat", "weChatCircle", "weiBo", "more"}) {
                answer.add(platform, share);
            }
            return answer;
        });
        // a caught round's video, uploaded under a key that self/storage/url handed out
        server.on("game/video/releaseLogWriter", call -> {
            JsonObject round = ownRound(call);
            round.addProperty("videoUrl", store.host + "cos/" + call.text("videoKey"));
            round.addProperty("imageUrl", store.host + "cos/" + call.text("imageKey"));
            round.addProperty("videoMd5", call.text("videoMd5"));
            round.addProperty("videoTime", call.number("videoTime", 0));
            round.addProperty("videoSize", call.number("videoSize", 0));
            return "";
        });
        socket.on("statusGame", (client, data) -> {
            if (client.room.startsWith("machine-")) {
                client.send(status(client));
            }
        });
        socket.on("gameDirection", (client, data) -> {
            Claw claw = playing(client);
            if (claw == null || !data.has("direction")) {
                return;
            }
            String direction = data.get("direction").getAsString();
            if ("ON".equals(data.has("status") ? data.get("status").getAsString() : "")) {
                claw.held = direction;
                claw.heldSince = System.currentTimeMillis();
            } else if (direction.equals(claw.held)) {
                int cells = 1 + (int) ((System.currentTimeMillis() - claw.heldSince) / 1000);
                claw.held = null;
                claw.x = Math.max(0, Math.min(GRID - 1, claw.x + cells * step(direction, "right", "left")));
                claw.y = Math.max(0, Math.min(GRID - 1, claw.y + cells * step(direction, "up", "down")));
            }
        });
        socket.on("catchPress", (client, data) -> {
            Claw claw = playing(client);
            if (claw != null) {
                decide(client.room, claw);
            }
        });
    }

    private JsonObject start(Call call) {
        User user = call.user();
        JsonObject machine = machine(call);
        int dmId = machine.get("dmId").getAsInt();
        if (machine.get("status").getAsInt() == 0 || machine.get("isEnable").getAsInt() == 0) {
            throw new Reply(300105, "机器维护中，请换一台");
        }
        Claw claw = claw(room(dmId));
        if (claw.round != null) {
            throw new Reply(300101, "有人正在游戏，请稍后再试");
        }
        JsonObject doll = machine.getAsJsonObject("dollInfo");
        int price = doll.get("moneyReal").getAsInt();
        long tkrId = call.number("tkrId", 0);
        if (tkrId > 0) {
            JsonObject ticket = null;
            for (JsonObject own : user.tickets) {
                if (own.get("tkrId").getAsLong() == tkrId && usable(own, price)) {
                    ticket = own;
                }
            }
            if (ticket == null) {
                throw new Reply(300106, "游戏券不可用");
            }
            ticket.addProperty("status", 1);
        } else if (user.coins < price) {
            throw new Reply(300107, "游戏币不足");
        } else {
            user.coins -= price;
        }
        return begin(user, machine, tkrId > 0 ? 0 : price, tkrId);
    }

    /** A round of the user (paid already) on the machine: the claw from (0, 0), startGame to the player. */
    JsonObject begin(User user, JsonObject machine, int money, long tkrId) {
        int dmId = machine.get("dmId").getAsInt();
        Claw claw = claw(room(dmId));
        JsonObject doll = machine.getAsJsonObject("dollInfo");
        int dcrId = store.nextDcrId();
        JsonObject round = new JsonObject();
        round.addProperty("dcrId", dcrId);
        round.addProperty("uId", user.uId);
        round.addProperty("dmId", dmId);
        round.addProperty("dollId", doll.get("dollId").getAsInt());
        round.addProperty("dollName", doll.get("name").getAsString());
        round.addProperty("money", money);
        round.addProperty("tkrId", tkrId);
        round.addProperty("startTime", System.currentTimeMillis());
        rounds.put(dcrId, round);
        claw.round = round;
        claw.player = user;
        claw.x = 0;
        claw.y = 0;
        claw.held = null;
        machine.addProperty("status", 2);
        timeouts.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (store) {
                    if (claw.round == round) {
                        decide(room(dmId), claw);
                    }
                }
            }
        }, ROUND_MS + 5000);
        JsonObject started = GameSocket.type("startGame");
        started.addProperty("timeOut", ROUND_MS);
        started.addProperty("dcrId", dcrId);
        for (GameSocket.Client client : socket.clients(room(dmId))) {
            client.send(client.user == user ? started : status(client));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("dcrId", dcrId);
        return answer;
    }

    /** Unused, open now (times in s, stopTime 0 = no end) and worth at least the price. */
    static boolean usable(JsonObject ticket, int price) {
        long now = System.currentTimeMillis() / 1000;
        long stop = ticket.get("stopTime").getAsLong();
        return ticket.get("status").getAsInt() == 0 && ticket.get("moneyReal").getAsInt() >= price
                && ticket.get("startTime").getAsLong() <= now && (stop == 0 || now <= stop);
    }

    /** The catch: on the prize's position it is caught. The round joins store.rounds and the machine is free. */
    private void decide(String room, Claw claw) {
        JsonObject machine = machine(claw.round.get("dmId").getAsLong());
        JsonObject prize = machine.getAsJsonObject("prize");
        int result = claw.x == prize.get("x").getAsInt() && claw.y == prize.get("y").getAsInt() ? 1 : 0;
        JsonObject round = claw.round;
        round.addProperty("result", result);
        round.addProperty("time", System.currentTimeMillis() / 1000);
        store.rounds.add(round);
        machine.addProperty("status", 1);
        JsonObject gift = GameSocket.type("giftGame");
        gift.addProperty("result", result);
        gift.addProperty("dcrId", round.get("dcrId").getAsInt());
        gift.add("userInfo", GameSocket.player(claw.player));
        claw.round = null;
        claw.player = null;
        socket.push(room, gift, null);
        JsonObject free = GameSocket.type("machineStatus");
        free.addProperty("status", "ON");
        socket.push(room, free, null);
        JsonObject changed = GameSocket.type("changePlayer");
        changed.addProperty("isStart", 0);
        socket.push(room, changed, null);
        decided.accept(round);
    }

    /** statusGame for this client: the machine's state and the round being played, isSelf when it is theirs. */
    private JsonObject status(GameSocket.Client client) {
        Claw claw = claw(client.room);
        int state = machine(Long.parseLong(client.room.substring("machine-".length()))).get("status").getAsInt();
        JsonObject status = GameSocket.type("statusGame");
        status.addProperty("status", state == 0 ? "MAINTAIN" : claw.round == null ? "ON" : "OFF");
        status.addProperty("uIdGame", claw.round == null ? 0 : claw.player.uId);
        status.addProperty("isSelf", claw.round != null && claw.player == client.user ? 1 : 0);
        if (claw.round != null) {
            long left = ROUND_MS - (System.currentTimeMillis() - claw.round.get("startTime").getAsLong());
            status.addProperty("timeOut", Math.max(0, left));
            status.addProperty("dcrId", claw.round.get("dcrId").getAsInt());
        }
        return status;
    }

    /** The client's machine while the client plays its round there, else null. */
    private Claw playing(GameSocket.Client client) {
        Claw claw = claws.get(client.room);
        return claw != null && claw.round != null && claw.player == client.user ? claw : null;
    }

    private Claw claw(String room) {
        return claws.computeIfAbsent(room, name -> new Claw());
    }

    private static int step(String direction, String plus, String minus) {
        return direction.equals(plus) ? 1 : direction.equals(minus) ? -1 : 0;
    }

    static String room(int dmId) {
        return "machine-" + dmId;
    }

    /** Front camera as seen; the side camera turns the buttons by a quarter. */
    private static JsonArray cameras(int dmId) {
        String[][] views = {{"left", "right", "up", "down"}, {"down", "up", "left", "right"}};
        JsonArray list = new JsonArray();
        for (int i = 0; i < views.length; i++) {
            JsonObject direction = new JsonObject();
            direction.addProperty("left", views[i][0]);
            direction.addProperty("right", views[i][1]);
            direction.addProperty("up", views[i][2]);
            direction.addProperty("down", views[i][3]);
            JsonObject camera = new JsonObject();
            camera.addProperty("dcaId", dmId * 100 + i + 1);
            camera.add("direction", direction);
            list.add(camera);
        }
        return list;
    }

    private JsonObject machine(Call call) {
        return machine(call.number("dmId"));
    }

    JsonObject machine(long dmId) {
        return store.machine(dmId);
    }

    private JsonObject ownRound(Call call) {
        JsonObject round = rounds.get((int) call.number("dcrId"));
        if (round == null || round.get("uId").getAsInt() != call.user().uId) {
            throw new Reply(Reply.BAD_PARAM, "游戏记录不存在");
        }
        return round;
    }
}
