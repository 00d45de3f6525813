// Stands in for the app's back end: the in-memory data of stubserver.StubServer, seeded from seed.json on the class path.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Users are kept as JSON objects with the field names of the app's User bean (uId, phoneNumber, nickName...),
 * plus their password, which no answer carries.
 */
public class Store {

    private static final SecureRandom RANDOM = new SecureRandom();

    final List<JsonObject> users = new ArrayList<>();
    final List<JsonObject> guests = new ArrayList<>();
    final List<JsonObject> devices = new ArrayList<>();
    final JsonArray lawTags;
    final JsonArray banners;
    final JsonArray sysConfig;
    final JsonArray structuredConfigs;
    final JsonObject appConfig;
    final JsonObject appVersions;
    /** Who follows whom ("uId>followedId"): the homepages' follow button adds, the personal centre lists. */
    final Set<String> follows = new HashSet<>();
    /** The lawyers each user keeps as "my lawyers": the messages tab adds, the personal centre lists. */
    final Map<Long, Set<Long>> favourites = new HashMap<>();
    /** The files uploaded, by the name their URL ends in. */
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private long nextId;

    private Store(JsonObject seed) {
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.add(user.getAsJsonObject());
            nextId = Math.max(nextId, user.getAsJsonObject().get("uId").getAsLong() + 1);
        }
        lawTags = seed.getAsJsonArray("lawTags");
        banners = seed.getAsJsonArray("banners");
        sysConfig = seed.getAsJsonArray("sysConfig");
        structuredConfigs = seed.getAsJsonArray("structuredConfigs");
        appConfig = seed.getAsJsonObject("appConfig");
        appVersions = seed.getAsJsonObject("appVersions");
        for (JsonElement follow : seed.getAsJsonArray("follows")) {
            follows.add(follow.getAsString());
        }
        for (var favourite : seed.getAsJsonObject("favourites").entrySet()) {
            for (JsonElement lawyer : favourite.getValue().getAsJsonArray()) {
                favourites.computeIfAbsent(Long.parseLong(favourite.getKey()), id -> new HashSet<>()).add(lawyer.getAsLong());
            }
        }
    }

    static Store seed() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path");
            }
            return new Store(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    /** The verification code last sent to the phone and not used yet, or null. */
    public synchronized String verificationCode(String phone) {
        return codes.get(phone);
    }

    /** The user's record as the store holds it, or null. */
    public synchronized JsonObject user(long uId) {
        for (JsonObject user : users) {
            if (user.get("uId").getAsLong() == uId) {
                return user;
            }
        }
        return null;
    }

    /** "Sends" a new random code to the phone: kept here and printed to the log. */
    void issueCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        StubServer.log("验证码 " + phone + ": " + code);
    }

    /** Uses up the phone's code, or refuses the request if it is not the one sent. */
    void useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            throw new StubServer.Failure("验证码错误");
        }
        codes.remove(phone);
    }

    JsonObject byPhone(String phone) {
        for (JsonObject user : users) {
            if (phone.equals(text(user, "phoneNumber"))) {
                return user;
            }
        }
        return null;
    }

    /** A WeChat account is known by its union id when one is given, every other one by type and id. */
    JsonObject byThirdParty(int type, String id, String unionId) {
        for (JsonObject user : users) {
            boolean same = type == 1 && unionId != null && !unionId.isEmpty()
                    ? unionId.equals(text(user, "wechatUnionId"))
                    : String.valueOf(type).equals(text(user, "thirdAuthType")) && id.equals(text(user, "thirdAuthId"));
            if (same) {
                return user;
            }
        }
        return null;
    }

    /** Basic auth as the app builds it: phone and password, "1" and the WeChat union id, or type and id. */
    JsonObject authenticate(String name, String secret) {
        JsonObject user = byPhone(name);
        if (user != null) {
            return secret.equals(text(user, "password") == null ? "" : text(user, "password")) ? user : null;
        }
        if (name.equals("1") || name.equals("2") || name.equals("3")) {
            return secret.isEmpty() ? null : byThirdParty(Integer.parseInt(name), secret, name.equals("1") ? secret : null);
        }
        return null;
    }

    JsonObject addUser() {
        JsonObject user = new JsonObject();
        long uId = nextId++;
        user.addProperty("uId", uId);
        user.addProperty("videoUId", uId);
        user.addProperty("sigName", "3678_" + uId + "_prod");
        user.addProperty("isFirstSignin", 1);
        user.addProperty("isHasPassWord", 0);
        user.addProperty("verifiedStatus", 0);
        user.addProperty("onlineState", 0);
        users.add(user);
        return user;
    }

    /** An anonymous chat user, kept apart from the accounts. */
    JsonObject addGuest() {
        JsonObject guest = new JsonObject();
        long uId = nextId++;
        guest.addProperty("uId", uId);
        guest.addProperty("videoUId", uId);
        guest.addProperty("nickName", "游客" + uId);
        guests.add(guest);
        return guest;
    }

    /** The answer to a sign-in: the record with a fresh live-service signature; later sign-ins are no longer the first. */
    JsonObject signedIn(JsonObject user) {
        JsonObject view = own(user);
        view.addProperty("tencentYunSig", Long.toHexString(RANDOM.nextLong()));
        user.addProperty("isFirstSignin", 0);
        return view;
    }

    /** Keeps the device a user (0: a guest) signed in from, by its push token. */
    void saveDevice(long uId, StubServer.Call call) {
        String token = call.param("deviceToken") == null ? "" : call.param("deviceToken");
        devices.removeIf(device -> token.equals(text(device, "deviceToken")));
        JsonObject device = new JsonObject();
        device.addProperty("uId", uId);
        device.addProperty("deviceToken", token);
        for (String name : new String[]{"deviceModel", "systemVersion", "systerm", "manufacturers"}) {
            device.addProperty(name, call.param(name));
        }
        device.addProperty("created", System.currentTimeMillis());
        devices.add(device);
    }

    /** The words of a certification's state, by the user's verifiedStatus. */
    private static final String[] VERIFIED_STATUS = {"未认证", "审核中", "已认证", "认证失败"};

    /**
     * The user's own record, as the account's answers give it: the view, with the words of its certification state
     * and, for a lawyer, the charge limits (minBillPrice, maxBillPrice, and the verifiedType-2 lawyer's drMinBillPrice,
     * drMaxBillPrice) of the field its first tag belongs to.
     */
    JsonObject own(JsonObject user) {
        JsonObject view = view(user);
        view.addProperty("status", VERIFIED_STATUS[user.get("verifiedStatus").getAsInt()]);
        String tag = user.has("lawyerTagIds") ? text(user, "lawyerTagIds").split(",")[0] : null;
        for (JsonElement child : lawTags) {
            for (JsonElement field : lawTags) {
                if (text(child.getAsJsonObject(), "tagId").equals(tag)
                        && field.getAsJsonObject().get("tagId").equals(child.getAsJsonObject().get("parentId"))) {
                    for (String limit : new String[]{"minBillPrice", "maxBillPrice", "drMinBillPrice", "drMaxBillPrice"}) {
                        view.add(limit, field.getAsJsonObject().get(limit));
                    }
                }
            }
        }
        return view;
    }

    /**
     * The record without its secrets (password, third-party token); a WeChat account's union id also under the bean's
     * "unionid"; a user without lawyer tags has them empty (CheckActy looks the tags up in them).
     */
    static JsonObject view(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.remove("thirdAuthToken");
        if (!user.has("lawyerTags")) {
            view.addProperty("lawyerTags", "");
        }
        if (user.has("wechatUnionId")) {
            view.add("unionid", user.get("wechatUnionId"));
        }
        return view;
    }

    /**
     * The lists as they are now, copied: the job returned puts them back under the store's lock (a test undoes with it
     * what it added to them and changed in them).
     */
    Runnable kept(List<List<JsonObject>> lists) {
        List<List<JsonObject>> copies = new ArrayList<>();
        synchronized (this) {
            for (List<JsonObject> list : lists) {
                List<JsonObject> copy = new ArrayList<>();
                list.forEach(item -> copy.add(item.deepCopy()));
                copies.add(copy);
            }
        }
        return () -> {
            synchronized (this) {
                for (int i = 0; i < lists.size(); i++) {
                    lists.get(i).clear();
                    lists.get(i).addAll(copies.get(i));
                }
            }
        };
    }

    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
