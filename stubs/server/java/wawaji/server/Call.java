/* Part of the stand-in backend (see StubServer): one request's parameters and session. */
package wawaji.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class Call {
    public final StubServer server;
    public final Store store;
    public final JsonObject params;
    private final String token;
    /** The envelope's token: set when the call signs a user in. */
    String answerToken;

    Call(StubServer server, JsonObject params, String token) {
        this.server = server;
        this.store = server.store;
        this.params = params;
        this.token = token;
    }

    /** The signed-in user, or the rejected-token answer. */
    public User user() {
        User user = store.byToken.get(token);
        if (user == null) {
            throw new Reply(Reply.BAD_TOKEN, "登录失效,请重新登录");
        }
        return user;
    }

    public void signIn(User user) {
        answerToken = store.signIn(user);
    }

    public boolean has(String key) {
        return params.has(key) && !params.get(key).isJsonNull() && !params.get(key).getAsString().isEmpty();
    }

    /** A required text parameter: missing or empty gives the bad-parameter answer. */
    public String text(String key) {
        if (!has(key)) {
            throw new Reply(Reply.BAD_PARAM, "缺少参数 " + key);
        }
        return params.get(key).getAsString();
    }

    public String text(String key, String fallback) {
        return has(key) ? params.get(key).getAsString() : fallback;
    }

    public long number(String key) {
        try {
            return Long.parseLong(text(key).replaceFirst("\\.0+$", ""));
        } catch (NumberFormatException e) {
            throw new Reply(Reply.BAD_PARAM, "参数错误 " + key);
        }
    }

    public long number(String key, long fallback) {
        return has(key) ? number(key) : fallback;
    }

    public JsonArray array(String key) {
        JsonElement value = params.get(key);
        if (value == null || !value.isJsonArray()) {
            throw new Reply(Reply.BAD_PARAM, "缺少参数 " + key);
        }
        return value.getAsJsonArray();
    }

    /** One page of a list for the `next` cursor (an offset): {list, next ("" at the end), totalNum}. */
    public JsonObject page(List<?> items, int size) {
        int from = (int) Math.min(number("next", 0), items.size());
        int to = Math.min(from + size, items.size());
        JsonObject page = new JsonObject();
        page.add("list", StubServer.GSON.toJsonTree(items.subList(from, to)));
        page.addProperty("next", to < items.size() ? String.valueOf(to) : "");
        page.addProperty("totalNum", items.size());
        return page;
    }
}
