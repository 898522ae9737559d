/* Part of the stand-in backend (see StubServer): sign-in, register, password, phone bind/change/unbind, profile. */
package wawaji.server;

import com.google.gson.JsonObject;

class AccountEndpoints {

    AccountEndpoints(StubServer server) {
        // each screen asks the code of its own purpose, and its submit takes only that code
        server.on("account/signinup/code", call -> code(call, "signinup"));
        server.on("account/signinup", call -> {
            long mobile = call.number("mobile");
            call.store.useCode("signinup", mobile, call.text("verify"));
            User user = call.store.byMobile(mobile);
            return signIn(call, user != null ? user : call.store.newUser(mobile));
        });
        server.on("account/signup/code", call -> {
            if (call.store.byMobile(call.number("mobile")) != null) {
                throw new Reply(100004, "该手机号已注册");
            }
            return code(call, "signup");
        });
        server.on("account/signup", call -> {
            long mobile = call.number("mobile");
            call.store.useCode("signup", mobile, call.text("verify"));
            if (call.store.byMobile(mobile) != null) {
                throw new Reply(100004, "该手机号已注册");
            }
            User user = call.store.newUser(mobile);
            user.password = call.text("password");
            return signIn(call, user);
        });
        server.on("account/signin", call -> {
            User user = call.store.byMobile(call.number("mobile"));
            if (user == null || user.password == null || !user.password.equals(call.text("password"))) {
                throw new Reply(100005, "手机号或密码错误");
            }
            return signIn(call, user);
        });
        server.on("account/other/signin", call -> {
            String openid = call.text("type") + ":" + call.text("openid");
            for (User user : call.store.users.values()) {
                if (openid.equals(user.openid)) {
                    return signIn(call, user);
                }
            }
            User user = call.store.newUser(0);
            user.openid = openid;
            user.regType = (int) call.number("type");
            return signIn(call, user);
        });
        server.on("account/password/code", call -> {
            registered(call);
            return code(call, "password");
        });
        server.on("account/password/reset", call -> {
            User user = registered(call);
            call.store.useCode("password", user.mobile, call.text("verify"));
            user.password = call.text("password");
            return user.info();
        });
        // bind a phone to an account without one, or change it: both to a phone no other account has
        for (String purpose : new String[] {"bind", "change"}) {
            server.on("account/" + purpose + "/code", call -> {
                call.user();
                free(call);
                return code(call, purpose);
            });
            server.on("account/" + purpose, call -> {
                User user = call.user();
                long mobile = free(call);
                call.store.useCode(purpose, mobile, call.text("verify"));
                user.mobile = mobile;
                return user.info();
            });
        }
        server.on("account/unbind/code", call -> {
            own(call);
            return code(call, "unbind");
        });
        server.on("account/unbind", call -> {
            User user = own(call);
            call.store.useCode("unbind", user.mobile, call.text("verify"));
            user.mobile = 0;
            return user.info();
        });
        server.on("user/invite/info", call -> {
            User user = call.user();
            JsonObject info = call.store.seed.getAsJsonObject("inviteTexts").deepCopy();
            info.addProperty("inviteStatus", user.inviteStatus);
            info.addProperty("inviteCode", "W" + user.uId);
            if (user.inviteStatus == null) {
                user.inviteStatus = 0; // a new account is asked for its inviter's code once
            }
            return info;
        });
        server.on("comm/system/conf", call -> call.store.seed.get("config"));
        server.on("self/account", call -> {
            JsonObject money = new JsonObject();
            money.addProperty("money", call.user().coins);
            return money;
        });
        // where the COS stand-in is to store each upload: one key per asked extension
        server.on("self/storage/url", call -> {
            User user = call.user();
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement ext : call.array("extList")) {
                JsonObject info = new JsonObject();
                info.addProperty("key", "u" + user.uId + "/" + call.number("type") + "/"
                        + Long.toHexString(call.store.random.nextLong()) + "." + ext.getAsString());
                info.addProperty("point", call.store.host + "cos");
                info.addProperty("appId", "stub");
                info.addProperty("bucketName", "wawaji");
                info.addProperty("url", "/" + info.get("key").getAsString());
                info.addProperty("sign", StubServer.md5(user.token + info.get("key").getAsString()));
                list.add(info);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        // the user's invite poster and link, the same for each platform
        server.on("self/share/info", call -> {
            User user = call.user();
            JsonObject share = call.store.seed.getAsJsonObject("shareTexts").deepCopy();
            share.addProperty("url", call.store.host + "page/invite?code=W" + user.uId);
            share.getAsJsonObject("data").addProperty("inviteCode", "W" + user.uId);
            JsonObject answer = new JsonObject();
            for (String platform : new String[] {"qq", "qZone", "weChat", "weChatCircle", "weiBo", "more"}) {
                answer.add(platform, share);
            }
            return answer;
        });
    }

    private static String code(Call call, String purpose) {
        call.store.issueCode(purpose, call.number("mobile"));
        return "";
    }

    private static JsonObject signIn(Call call, User user) {
        call.signIn(user);
        return user.info();
    }

    private static User registered(Call call) {
        User user = call.store.byMobile(call.number("mobile"));
        if (user == null) {
            throw new Reply(100006, "该手机号未注册");
        }
        return user;
    }

    /** The phone to bind or change to: taken by another account is refused. */
    private static long free(Call call) {
        long mobile = call.number("mobile");
        if (call.store.byMobile(mobile) != null) {
            throw new Reply(100004, "该手机号已绑定其他账号");
        }
        return mobile;
    }

    private static User own(Call call) {
        User user = call.user();
        if (user.mobile != call.number("mobile")) {
            throw new Reply(100007, "不是当前绑定的手机号");
        }
        return user;
    }
}
