/* Part of the stand-in backend (see StubServer): one account; info() is the app's UserInfoEntity. */
package wawaji.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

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
    /**
     * Game tickets (tkrId, tkrCode, name, image, moneyReal, startTime/stopTime epoch s with 0 open, status 1 used),
     * recharge orders and the coin bill (text, firstTime epoch s, type 1 income, money), oldest first.
     */
    public final List<JsonObject> tickets = new ArrayList<>(), orders = new ArrayList<>(), bills = new ArrayList<>();
    /** The ranks part of info() (RecordEndpoints). */
    static Function<User, JsonObject> stat = user -> new JsonObject();
    /** Home: the register tips reported as seen, punch-card times (epoch s), how many messages were listed, push id. */
    public java.util.Set<Integer> tipsReported = new java.util.HashSet<>();
    public java.util.List<Long> punches = new java.util.ArrayList<>();
    public int msgRead;
    public String pushRegId;
    /** Prizes: PK prizes won (PkBabyEntity JSON plus state) and the address book (ExpressListEntity.ListBean JSON). */
    public java.util.List<JsonObject> pkBabies = new java.util.ArrayList<>();
    public transient java.util.List<JsonObject> addresses = new java.util.ArrayList<>();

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
        info.add("stat", stat.apply(this));
        return info;
    }
}
