// Stands in for the app's back end: the endpoints of the personal centre (counts, online state, money, invites, feedback, settings).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

/** Parameter names and methods as the app sends them (userbasicinfo/UserBasicInfoPresenter, FeedBackActy, ...). */
final class MineApi {

    /** The fields of the profile form (UserBasicInfoActy's column names) kept under the User bean's names. */
    private static final String[][] PROFILE = {
            {"avatar", "avatar"}, {"nickName", "nickName"}, {"birthday", "birthday"}, {"location", "location"},
            {"resume", "resume"}, {"customTag", "tags"}};

    /** Feedback received, per store. */
    private static final Map<Store, JsonArray> FEEDBACK = new WeakHashMap<>();
    /** Recharge orders (all unpaid: the payment stand-in pays none), per store. */
    private static final Map<Store, JsonArray> RECHARGES = new WeakHashMap<>();

    private MineApi() {
    }

    static void register(StubServer server) {
        JsonObject seed = seed();
        server.store().sysConfig.addAll(seed.getAsJsonArray("sysConfig"));
        server.route("PUT", "/v1/user/updateAuth/{id}", MineApi::updateProfile);
        server.route("POST", "/v1/feedback/", MineApi::feedback);
        server.route("PUT", "/v1/user/{id}/setOnlineState", MineApi::setOnlineState);
        server.route("POST", "/v1/user/updatePushNotificationSwitch", MineApi::pushSwitches);
        JsonObject recharge = seed.getAsJsonObject("recharge");
        server.route("POST", "/v1/recharge-amount/all", call -> rechargeAmounts(recharge));
        server.route("POST", "/v1/user/account/{id}", call -> account(call, recharge));
        server.route("POST", "/v1/order-pay/", call -> recharge(call, recharge));
        JsonObject slogans = seed.getAsJsonObject("slogans");
        server.route("POST", "/v1/sharing-slogans/content-with-type", call -> slogan(call, slogans));
    }

    /** The area's seed data, mine.json on the class path: system configs, recharge amounts and share slogans. */
    private static JsonObject seed() {
        try (InputStream in = MineApi.class.getResourceAsStream("/mine.json")) {
            if (in == null) {
                throw new IllegalStateException("mine.json is not on the class path");
            }
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signed-in user's profile rows; a lawyer's extra rows (personalDataList) by their column name. */
    private static JsonObject updateProfile(Call call) {
        JsonObject user = call.self(call.id());
        for (String[] field : PROFILE) {
            if (call.param(field[0]) != null) {
                user.addProperty(field[1], call.param(field[0]));
            }
        }
        String gender = call.param("gender");
        if (gender != null && gender.matches("\\d+")) {
            user.addProperty("gender", Integer.parseInt(gender));
        }
        if (user.has("personalDataList") && user.get("personalDataList").isJsonArray()) {
            for (JsonElement row : user.getAsJsonArray("personalDataList")) {
                String column = Store.text(row.getAsJsonObject(), "columnName");
                if (column != null && call.param(column) != null) {
                    row.getAsJsonObject().addProperty("content", call.param(column));
                }
            }
        }
        return Store.view(user);
    }

    /** A lawyer's online setting: 0 offline, 1 online (onlineState follows: 0 offline, 2 online), 2 the lawyer's own hours. */
    private static JsonObject setOnlineState(Call call) {
        JsonObject user = call.self(call.id());
        String state = call.required("onlineSetState", "缺少在线状态");
        if (!state.matches("[012]")) {
            throw new Failure("在线状态错误");
        }
        user.addProperty("onlineSetState", Integer.parseInt(state));
        if (!state.equals("2")) {
            user.addProperty("onlineState", state.equals("1") ? 2 : 0);
        }
        return Store.view(user);
    }

    /** The notice switches (NoticeActivity): pushes about free and about paid questions, 1 on, 0 off. */
    private static JsonElement pushSwitches(Call call) {
        JsonObject user = call.self(Long.parseLong(call.required("uId", "缺少用户")));
        for (String name : new String[]{"isOpenFree", "isOpenPay"}) {
            String value = call.required(name, "缺少推送开关");
            if (!value.matches("[01]")) {
                throw new Failure("推送开关错误");
            }
            user.addProperty(name, Integer.parseInt(value));
        }
        return new JsonPrimitive("isOpenFree=" + user.get("isOpenFree") + ",isOpenPay=" + user.get("isOpenPay"));
    }

    /** The amounts a user can buy, and how many coins a yuan buys. */
    private static JsonObject rechargeAmounts(JsonObject recharge) {
        JsonObject answer = recharge.deepCopy();
        answer.addProperty("totalCount", recharge.getAsJsonArray("list").size());
        return answer;
    }

    /** The signed-in user's account: balance and frozen coins as the store holds them. */
    private static JsonObject account(Call call, JsonObject recharge) {
        JsonObject user = call.self(call.id());
        JsonObject income = new JsonObject();
        income.addProperty("uId", call.id());
        long balance = user.has("balance") ? user.get("balance").getAsLong() : 0;
        int frozen = user.has("frozen") ? user.get("frozen").getAsInt() : 0;
        income.addProperty("balance", balance);
        income.addProperty("frozen", frozen);
        income.addProperty("remainMoney", balance - frozen);
        income.addProperty("incomeToday", LiveApi.income(call.store, call.id(), true) + OrderApi.income(call.store, call.id(), true));
        income.addProperty("incomeTotal", LiveApi.income(call.store, call.id(), false) + OrderApi.income(call.store, call.id(), false));
        income.addProperty("exchangeRate", recharge.get("exchangeRate").getAsInt());
        return income;
    }

    /**
     * A recharge order for WeChat Pay: kept unpaid, with the prepay fields the app hands to WeChat. The
     * payment stand-in never pays, so the balance does not change.
     */
    private static JsonObject recharge(Call call, JsonObject recharge) {
        JsonObject user = call.self(Long.parseLong(call.required("uId", "缺少用户")));
        if (!call.required("exchangeRate", "缺少兑换比例").equals(recharge.get("exchangeRate").getAsString())) {
            throw new Failure("兑换比例已变更，请刷新");
        }
        JsonArray orders = RECHARGES.computeIfAbsent(call.store, store -> new JsonArray());
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "R" + (orders.size() + 1));
        order.addProperty("uId", user.get("uId").getAsLong());
        order.addProperty("totalFee", Integer.parseInt(call.required("totalFee", "缺少金额")));
        order.addProperty("paid", false);
        orders.add(order);
        JsonObject answer = new JsonObject();
        answer.addProperty("wechatPrepayid", "prepay-" + order.get("orderNo").getAsString());
        answer.addProperty("wechatNoncestr", call.param("noncestr"));
        answer.addProperty("wechatTimestamp", call.param("timestamp"));
        answer.addProperty("wechatPackage", "Sign=WXPay");
        answer.addProperty("wechatPartnerid", "");
        answer.addProperty("wechatSign", call.param("sign"));
        return answer;
    }

    /** The text shared with a link of this type (0 a plain invitation, 9 an invitation code, 10 an agency). */
    private static JsonObject slogan(Call call, JsonObject slogans) {
        JsonElement content = slogans.get(call.required("type", "缺少分享类型"));
        if (content == null) {
            throw new Failure("没有该类型的分享语");
        }
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        return answer;
    }

    /** Keeps a feedback (content, contact, image uris, uid); the answer is its number. */
    private static JsonElement feedback(Call call) {
        JsonObject item = new JsonObject();
        item.addProperty("content", call.required("content", "反馈内容不能为空"));
        item.addProperty("contact", call.param("contact"));
        item.addProperty("imgs", call.param("imgs"));
        item.addProperty("uid", call.param("uid"));
        JsonArray all = FEEDBACK.computeIfAbsent(call.store, store -> new JsonArray());
        all.add(item);
        return new JsonPrimitive(String.valueOf(all.size()));
    }
}
