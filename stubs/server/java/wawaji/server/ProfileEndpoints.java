/*
 * Part of the stand-in backend (see StubServer): profiles and their caught prizes, profile edits, follows, fans
 * and friends with the daily free ticket, invite codes and records, the profile share texts.
 */
package wawaji.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ProfileEndpoints {

    /** Whom each user follows, in the order followed. */
    private final Map<Integer, Set<Integer>> follows = new LinkedHashMap<>();
    /** Free tickets given between friends: "from>to@day". */
    private final Set<String> gifts = new HashSet<>();
    /** Invites by inviter: {uId of the invitee, time}. */
    private final Map<Integer, List<JsonObject>> invites = new LinkedHashMap<>();

    ProfileEndpoints(StubServer server) {
        JsonObject seed = server.store.seed.getAsJsonObject("profile");
        for (JsonElement pair : seed.getAsJsonArray("follows")) {
            following(pair.getAsJsonArray().get(0).getAsInt()).add(pair.getAsJsonArray().get(1).getAsInt());
        }
        server.on("self/info", call -> userInfo(call.store, call.user(), call.user()));
        server.on("user/info", call -> userInfo(call.store, call.user(), call.store.user(call.number("uId"))));
        server.on("user/stat", call -> userInfo(call.store, call.user(), call.user()).get("stat"));
        server.on("self/info/set", call -> {
            User user = call.user();
            if (call.params.has("nickName")) {
                user.nickName = call.text("nickName");
            }
            if (call.has("gender")) {
                long gender = call.number("gender");
                if (gender != 1 && gender != 2) {
                    throw new Reply(Reply.BAD_PARAM, "参数错误 gender");
                }
                user.gender = (int) gender;
            }
            if (call.has("birthDayString")) {
                user.birthDayString = LocalDate.parse(call.text("birthDayString"),
                        DateTimeFormatter.ofPattern("y-M-d")).toString();
            }
            if (call.has("avatarKey")) {
                String key = call.text("avatarKey");
                if (!key.startsWith("u" + user.uId + "/")) {
                    throw new Reply(Reply.BAD_PARAM, "无效的图片");
                }
                user.avatar = call.store.host + "cos/" + key;
            }
            return userInfo(call.store, user, user);
        });
        server.on("user/doll/new/list", call -> {
            call.user();
            return call.page(caught(call.store, call.store.user(call.number("uId")).uId), 10);
        });
        server.on("pk/baby/new/list", call -> {
            call.user();
            return call.page(PayEndpoints.newestFirst(call.store.user(call.number("uId")).pkBabies), 10);
        });
        server.on("user/follow/add", call -> relation(call, true));
        server.on("user/follow/del", call -> relation(call, false));
        server.on("user/follow/list", call -> relations(call, "follow"));
        server.on("user/fans/list", call -> relations(call, "fans"));
        server.on("user/friend/list", call -> relations(call, "friend"));
        server.on("user/friend/give/ticket", call -> {
            User user = call.user();
            User friend = call.store.user(call.number("uIdFriend"));
            if (!follows(user.uId, friend.uId) || !follows(friend.uId, user.uId)) {
                throw new Reply(400102, "互相关注后才能赠送游戏券");
            }
            if (!gifts.add(user.uId + ">" + friend.uId + "@" + LocalDate.now())) {
                throw new Reply(400101, "今天已经给TA赠送过游戏券了");
            }
            String name = user.nickName + "赠送的游戏券";
            PayEndpoints.giveTickets(call.store, friend, seed.getAsJsonObject("friendTicket"), name);
            return seed.get("friendTicket");
        });
        server.on("user/invite/set", call -> {
            User user = call.user();
            if (user.inviteStatus != null && user.inviteStatus == 1) {
                throw new Reply(400202, "你已经填写过邀请码了");
            }
            String code = call.text("inviteCode").trim().toUpperCase();
            User inviter = code.matches("W\\d+") ? call.store.users.get(Integer.parseInt(code.substring(1))) : null;
            if (inviter == null || inviter == user) {
                throw new Reply(400201, "邀请码不存在，请确认后重新输入");
            }
            user.inviteStatus = 1;
            int reward = seed.get("inviteReward").getAsInt();
            user.coins += reward;
            inviter.coins += reward;
            JsonObject invite = new JsonObject();
            invite.addProperty("uId", user.uId);
            invite.addProperty("time", System.currentTimeMillis() / 1000);
            invites.computeIfAbsent(inviter.uId, k -> new ArrayList<>()).add(0, invite);
            return new JsonObject();
        });
        server.on("user/invite/list", call -> {
            User user = call.user();
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject invite : invites.getOrDefault(user.uId, Collections.emptyList())) {
                JsonObject record = new JsonObject();
                record.add("userInfo", call.store.user(invite.get("uId").getAsInt()).info());
                record.add("firstTime", invite.get("time"));
                record.addProperty("isFull", 0);
                record.addProperty("text", "+" + seed.get("inviteReward").getAsInt() + "金币");
                records.add(record);
            }
            return call.page(records, 10);
        });
        // the profile's share card, the same for each platform
        server.on("user/share", call -> {
            call.user();
            User user = call.store.user(call.number("uId"));
            JsonObject share = new JsonObject();
            share.addProperty("title", user.nickName + "的抓娃娃战绩");
            share.addProperty("text", "已抓到" + caught(call.store, user.uId).size() + "个娃娃，快来一起玩");
            share.addProperty("url", call.store.host + "page/user?uId=" + user.uId);
            share.addProperty("image", user.avatar.isEmpty() ? seed.get("shareImage").getAsString() : user.avatar);
            share.addProperty("expireTime", 0);
            JsonObject answer = new JsonObject();
            for (String platform : new String[] {"qq", "qZone", "weChat", "weChatCircle", "weiBo", "more"}) {
                answer.add(platform, share);
            }
            return answer;
        });
    }

    /** The app's UserInfoEntity seen by viewer: the relation, and the stat block (ranks, catches, PK wins, tickets). */
    private JsonObject userInfo(Store store, User viewer, User user) {
        JsonObject info = user.info();
        counts(store, user, info.getAsJsonObject("stat"));
        info.addProperty("isFollow", follows(viewer.uId, user.uId) ? 1 : 0);
        info.addProperty("isFans", follows(user.uId, viewer.uId) ? 1 : 0);
        return info;
    }

    /** The stat block's counts of the user (UserInfoStatEntity), added to stat: catches, PK wins, usable tickets. */
    static JsonObject counts(Store store, User user, JsonObject stat) {
        stat.addProperty("crawlSuccessNum", store.rounds.stream().filter(round -> caughtBy(round, user.uId)).count());
        stat.addProperty("pkCrawlSuccessNum", user.pkBabies.size());
        stat.addProperty("ticketNum", user.tickets.stream().filter(ticket -> GameEndpoints.usable(ticket, 0)).count());
        return stat;
    }

    /** The user's caught single-game prizes, newest first, as the app's WawaEntity. */
    private static List<JsonObject> caught(Store store, int uId) {
        List<JsonObject> prizes = new ArrayList<>();
        for (JsonObject round : store.rounds) {
            if (!caughtBy(round, uId)) {
                continue;
            }
            JsonObject prize = new JsonObject();
            for (String key : new String[] {"dcrId", "dmId", "uId", "videoUrl", "videoImageUrl"}) {
                if (round.has(key)) {
                    prize.add(key, round.get(key));
                }
            }
            prize.add("firstTime", round.get("time"));
            prize.add("dollInfo", store.doll(round.get("dollId").getAsLong()));
            prizes.add(0, prize);
        }
        return prizes;
    }

    private static boolean caughtBy(JsonObject round, int uId) {
        return round.get("uId").getAsInt() == uId && round.get("result").getAsInt() == 1;
    }

    private Set<Integer> following(int uId) {
        return follows.computeIfAbsent(uId, k -> new LinkedHashSet<>());
    }

    private boolean follows(int uId, int other) {
        return following(uId).contains(other);
    }

    /** Follows or unfollows uId; answers the relation that results (the app's UserRelationEntity). */
    private JsonObject relation(Call call, boolean follow) {
        User user = call.user();
        User other = call.store.user(call.number("uId"));
        if (other == user) {
            throw new Reply(Reply.BAD_PARAM, "不能关注自己");
        }
        if (follow) {
            following(user.uId).add(other.uId);
        } else {
            following(user.uId).remove(other.uId);
        }
        JsonObject relation = new JsonObject();
        relation.addProperty("isFollow", follows(user.uId, other.uId) ? 1 : 0);
        relation.addProperty("isFans", follows(other.uId, user.uId) ? 1 : 0);
        return relation;
    }

    /** One page of the follow, fans or friend list, newest first, as the app's UserFollowEntity rows. */
    private JsonObject relations(Call call, String kind) {
        User user = call.user();
        List<Integer> uIds = new ArrayList<>();
        if (kind.equals("fans")) {
            for (Map.Entry<Integer, Set<Integer>> entry : follows.entrySet()) {
                if (entry.getValue().contains(user.uId)) {
                    uIds.add(entry.getKey());
                }
            }
        } else {
            for (int other : following(user.uId)) {
                if (kind.equals("follow") || follows(other, user.uId)) {
                    uIds.add(other);
                }
            }
        }
        Collections.reverse(uIds);
        List<JsonObject> rows = new ArrayList<>();
        String today = "@" + LocalDate.now();
        for (int other : uIds) {
            JsonObject row = new JsonObject();
            JsonObject info = call.store.user(other).info();
            info.addProperty("isFollow", follows(user.uId, other) ? 1 : 0);
            info.addProperty("isFans", follows(other, user.uId) ? 1 : 0);
            row.add("userInfo", info);
            row.addProperty("isTwo", follows(user.uId, other) && follows(other, user.uId) ? 1 : 0);
            row.addProperty("isGiveTicket", gifts.contains(user.uId + ">" + other + today) ? 1 : 0);
            row.addProperty("isBackTicket", gifts.contains(other + ">" + user.uId + today) ? 1 : 0);
            rows.add(row);
        }
        return call.page(rows, 10);
    }
}
