/* Part of the stand-in backend (see StubServer): one account; info() is the app's UserInfoEntity. */
package wawaji.server;

import com.google.gson.JsonObject;

public class User {
    public int uId;
    public String nickName;
    public String avatar = "";
    public int gender;
    public String birthDayString = "";
    public long mobile;
    public int regType;
    /** As the app sends it (already scrambled). */
    public String password;
    /** Third-party sign-in: platform type and openid. */
    public String openid;
    public int coins;
    /** null: never asked for an inviter's code; 0: asked; 1: code set. */
    public Integer inviteStatus;
    transient String token;
    /** Game tickets: tkrId, tkrCode, name, image, moneyReal (value), startTime, stopTime (s, 0 = open), status 1 used. */
    public java.util.List<JsonObject> tickets = new java.util.ArrayList<>();

    public JsonObject info() {
        JsonObject info = new JsonObject();
        info.addProperty("uId", uId);
        info.addProperty("nickName", nickName);
        info.addProperty("idNum", String.valueOf(uId));
        info.addProperty("avatar", avatar);
        info.addProperty("gender", gender);
        info.addProperty("birthDayString", birthDayString);
        JsonObject ext = new JsonObject();
        ext.addProperty("mobile", mobile);
        ext.addProperty("regType", regType);
        info.add("ext", ext);
        info.add("stat", new JsonObject());
        return info;
    }
}
