/* Part of the stand-in backend (see StubServer): the in-memory state, seeded from seed.json. */
package wawaji.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class Store {
    public final String host;
    /** seed.json (setting wawaji.server.seed, default stubs/server/seed.json), "{host}" replaced by this server's URL. */
    public final JsonObject seed;
    public final Random random = new Random();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> byToken = new HashMap<>();
    /**
     * Played single-game rounds, oldest first, one JsonObject each: dcrId, uId, dmId, dollId, result (1 caught,
     * 0 missed), time (epoch s), and what each area adds (delivery state, appeal, video...). Games add them;
     * prizes, records and ranks read them.
     */
    public final List<JsonObject> rounds = new ArrayList<>();
    private int lastDcrId = 5000;
    private int lastRasId;
    /**
     * PK entries, oldest first: rasId, rarId, uId, racInfo (racId, title, imageItem, moneyReal, extMoney), result
     * (0 not started, 1 playing, 2 lost, 3 won, 4 timed out), time (epoch s), winUId when decided, videoUrl, plus
     * the appeal. PkEndpoints adds each entry it decides; records and ranks read them.
     */
    public final List<JsonObject> pkRounds = new ArrayList<>();
    /** SMS codes by purpose and phone: there is no SMS host, the log shows what would be sent. */
    private final Map<String, String> codes = new HashMap<>();

    Store(String host) throws IOException {
        this.host = host;
        String file = System.getProperty("wawaji.server.seed", "stubs/server/seed.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        seed = new JsonParser().parse(text.replace("{host}", host)).getAsJsonObject();
        for (User user : StubServer.GSON.fromJson(seed.get("users"), User[].class)) {
            users.put(user.uId, user);
        }
    }

    public User newUser(long mobile) {
        User user = new User();
        user.uId = users.isEmpty() ? 10001 : users.keySet().stream().max(Integer::compare).get() + 1;
        user.mobile = mobile;
        user.nickName = "玩家" + user.uId;
        user.coins = seed.get("newUserCoins").getAsInt();
        users.put(user.uId, user);
        PrizeEndpoints.seedNewUser(this, user);
        return user;
    }

    /** The seed machine with this dmId. */
    public JsonObject machine(long dmId) {
        for (JsonElement machine : seed.getAsJsonArray("machines")) {
            if (machine.getAsJsonObject().get("dmId").getAsLong() == dmId) {
                return machine.getAsJsonObject();
            }
        }
        throw new Reply(Reply.BAD_PARAM, "机器不存在");
    }

    /** The prize (a machine's dollInfo) with this dollId. */
    public JsonObject doll(long dollId) {
        for (JsonElement machine : seed.getAsJsonArray("machines")) {
            JsonObject doll = machine.getAsJsonObject().getAsJsonObject("dollInfo");
            if (doll.get("dollId").getAsLong() == dollId) {
                return doll;
            }
        }
        throw new Reply(Reply.BAD_PARAM, "娃娃不存在");
    }

    /** The id of a new round (dcrId), whoever adds it: above every id given or stored so far. */
    public int nextDcrId() {
        for (JsonObject round : rounds) {
            lastDcrId = Math.max(lastDcrId, round.get("dcrId").getAsInt());
        }
        return ++lastDcrId;
    }

    /** The id of a new PK entry or prize (rasId), whoever adds it: above every id given or stored so far. */
    public int nextRasId() {
        for (JsonObject entry : pkRounds) {
            lastRasId = Math.max(lastRasId, entry.get("rasId").getAsInt());
        }
        for (User user : users.values()) {
            for (JsonObject baby : user.pkBabies) {
                lastRasId = Math.max(lastRasId, baby.get("rasId").getAsInt());
            }
        }
        return ++lastRasId;
    }

    /** A new session: the user's earlier token is rejected from now on. */
    public String signIn(User user) {
        byToken.remove(user.token);
        user.token = "tk" + user.uId + "-" + Long.toHexString(random.nextLong());
        byToken.put(user.token, user);
        return user.token;
    }

    public User byMobile(long mobile) {
        for (User user : users.values()) {
            if (mobile > 0 && user.mobile == mobile) {
                return user;
            }
        }
        return null;
    }

    public User user(long uId) {
        User user = users.get((int) uId);
        if (user == null) {
            throw new Reply(Reply.BAD_PARAM, "用户不存在");
        }
        return user;
    }

    /** Makes a 6-digit code for this purpose and phone and "sends" it (the log line). */
    public String issueCode(String purpose, long mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + mobile, code);
        StubServer.log("SMS to " + mobile + " (" + purpose + "): code " + code);
        return code;
    }

    /** The last code sent for this purpose and phone, as the phone's owner reads it off the SMS. */
    public String sentCode(String purpose, long mobile) {
        return codes.get(purpose + ":" + mobile);
    }

    /** Accepts the code once: only the code issued for this same purpose and phone. */
    public void useCode(String purpose, long mobile, String code) {
        if (!code.equals(codes.get(purpose + ":" + mobile))) {
            throw new Reply(100003, "验证码错误");
        }
        codes.remove(purpose + ":" + mobile);
    }
}
