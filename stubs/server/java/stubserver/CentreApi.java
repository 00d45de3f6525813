// Stands in for the app's back end: the personal centre's lists, certification, withdrawals, income records and distribution.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

/**
 * Parameter names and methods as the app sends them (OnLineStateSetActy, FansFragment, MyFavouriteUserFragment,
 * MyFarouriteLawyerFragment, CheckChooseActivity, CheckActy, TransferMoneyActy, MyIncomeActy,
 * IncomeAndExpenditureActy, MyInviteActivity and its fragments, TransferDealerMoneyActy). Times are in seconds.
 */
public final class CentreApi {

    private static final int PAGE_SIZE = 10;
    /** Each store's personal centre: the other areas record the balance changes they make in it. */
    private static final Map<Store, CentreApi> APIS = new WeakHashMap<>();

    private final Store store;
    private final JsonArray professions;
    /** A lawyer's own online hours (oId, startTime, endTime), by lawyer. */
    private final Map<Long, List<JsonObject>> onlineSets = new LinkedHashMap<>();
    private final List<JsonObject> realNameAuths = new ArrayList<>();
    /** Money in and out of users' accounts (IncomeAndExpenditure's fields). */
    private final List<JsonObject> accountRecords = new ArrayList<>();
    private final List<JsonObject> cashOrders = new ArrayList<>();
    /** Distributors (DealerInfo's fields, with their account's three amounts) and their income. */
    private final List<JsonObject> distributors = new ArrayList<>();
    private final List<JsonObject> fxRecords = new ArrayList<>();
    private final List<JsonObject> distributorCashOrders = new ArrayList<>();
    private int nextId = 1;

    private CentreApi(Store store, JsonObject seed) {
        this.store = store;
        long now = now();
        professions = seed.getAsJsonArray("professions");
        for (JsonElement element : seed.getAsJsonArray("onlineSets")) {
            JsonObject set = element.getAsJsonObject();
            addOnlineSet(set.get("uId").getAsLong(), set.get("startTime").getAsInt(), set.get("endTime").getAsInt());
        }
        for (JsonElement element : seed.getAsJsonArray("realNameAuths")) {
            JsonObject auth = dated(element.getAsJsonObject(), now);
            auth.addProperty("rnaId", nextId++);
            realNameAuths.add(auth);
        }
        for (JsonElement element : seed.getAsJsonArray("accountRecords")) {
            JsonObject record = dated(element.getAsJsonObject(), now);
            record.addProperty("arId", nextId++);
            accountRecords.add(record);
        }
        for (JsonElement element : seed.getAsJsonArray("distributors")) {
            JsonObject distributor = dated(element.getAsJsonObject(), now);
            distributor.add("registrationTime", distributor.get("created"));
            distributors.add(distributor);
        }
        for (JsonElement element : seed.getAsJsonArray("fxRecords")) {
            fxRecords.add(dated(element.getAsJsonObject(), now));
        }
    }

    static void register(StubServer server) {
        JsonObject seed;
        try (InputStream in = CentreApi.class.getResourceAsStream("/centre.json")) {
            if (in == null) {
                throw new IOException("centre.json is not on the class path");
            }
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.store().sysConfig.addAll(seed.getAsJsonArray("sysConfig"));
        CentreApi api = new CentreApi(server.store(), seed);
        APIS.put(server.store(), api);
        server.route("POST", "/v1/user/{id}/onlineSet", api::onlineSets);
        server.route("PUT", "/v1/user/{id}/onlineSet/{id}", api::updateOnlineSet);
        server.route("DELETE", "/v1/user/{id}/onlineSet/{id}", api::deleteOnlineSet);
        server.route("POST", "/v1/user/{id}/followinges-4", api::relations);
        server.route("POST", "/v1/favorite/{id}", api::favouriteLawyers);
        server.route("POST", "/v1/lawyer-users/{id}", api::lawyerUsers);
        server.route("POST", "/v1/law-tag/profession/showList", call -> {
            JsonObject answer = new JsonObject();
            answer.add("lawyerTagList", api.professions);
            return answer;
        });
        server.route("POST", "/v1/real-name-auth/", api::submitRealNameAuth);
        server.route("POST", "/v1/real-name-auth/getRealNameAuthByUId", api::realNameAuth);
        server.route("POST", "/v1/cashOrder/{id}/createCashOrder", api::withdraw);
        server.route("POST", "/v1/gift/{id}/today-gifts", api::todayGifts);
        server.route("POST", "/v1/user-account/{id}/accountRecord", api::accountRecords);
        server.route("POST", "/v1/distribute/distributorDetail", api::distributorDetail);
        server.route("POST", "/v1/distribute/getDistributorListGroupByTime", api::distributorsByDay);
        server.route("POST", "/v1/distribute/{id}/fxAccountRecordGroupByTime", api::fxRecordsByDay);
        server.route("POST", "/v1/distribute/createDistributorCashOrder", api::distributorWithdraw);
    }

    /** Adds a line to the user's account records (moneyType 0 in, 1 out). */
    private JsonObject record(long uId, String name, long money, int moneyType) {
        JsonObject record = new JsonObject();
        record.addProperty("arId", nextId++);
        record.addProperty("uId", uId);
        record.addProperty("recordName", name);
        record.addProperty("money", money);
        record.addProperty("moneyType", moneyType);
        record.addProperty("created", now());
        accountRecords.add(record);
        return record;
    }

    /** Adds a line to the account records of the store's user, for what another area records (a payment, an income). */
    static void record(Store store, long uId, String name, long money, int moneyType) {
        APIS.get(store).record(uId, name, money, moneyType);
    }

    /** The account records as they are now: the job returned puts them back (a test undoes its payments with it). */
    public static Runnable keep(Store store) {
        return store.kept(List.of(APIS.get(store).accountRecords));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** A seed row with "created" in place of its "secondsAgo". */
    private static JsonObject dated(JsonObject row, long now) {
        JsonObject copy = row.deepCopy();
        copy.addProperty("created", now - copy.remove("secondsAgo").getAsLong());
        return copy;
    }

    private static int number(Call call, String name, int otherwise) {
        String value = call.param(name);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    private static long amount(Call call) {
        String amount = call.required("amount", "缺少提现金额");
        if (!amount.matches("\\d{1,12}") || Long.parseLong(amount) <= 0) {
            throw new Failure("提现金额必须大于0");
        }
        call.required("accountNo", "提现账户不能为空");
        call.required("accountName", "账户姓名不能为空");
        return Long.parseLong(amount);
    }

    /** The page (pageNum from 1, pageSize or ten a page) of the rows under the name, with the paging fields. */
    private static JsonObject page(Call call, String name, List<JsonObject> rows) {
        int size = number(call, "pageSize", PAGE_SIZE);
        int page = number(call, "pageNum", 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
            list.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add(name, list);
        answer.addProperty("pageNum", page);
        answer.addProperty("pageTime", now());
        answer.addProperty("totalCount", rows.size());
        return answer;
    }

    private static LocalDate day(JsonObject row) {
        return Instant.ofEpochSecond(row.get("created").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private JsonObject addOnlineSet(long uId, int start, int end) {
        JsonObject set = new JsonObject();
        set.addProperty("oId", nextId++);
        set.addProperty("startTime", start);
        set.addProperty("endTime", end);
        onlineSets.computeIfAbsent(uId, id -> new ArrayList<>()).add(set);
        return set;
    }

    /** An hour range "9" to "18": whole hours, the end after the start. */
    private static int[] hours(Call call) {
        String start = call.required("startTime", "缺少开始时间");
        String end = call.required("endTime", "缺少结束时间");
        if (!start.matches("\\d{1,2}") || !end.matches("\\d{1,2}") || Integer.parseInt(end) > 24
                || Integer.parseInt(start) >= Integer.parseInt(end)) {
            throw new Failure("时间段错误");
        }
        return new int[]{Integer.parseInt(start), Integer.parseInt(end)};
    }

    /** The lawyer's own online hours; with a start and an end time, one more range first (three at most). */
    private JsonObject onlineSets(Call call) {
        call.self(call.id());
        List<JsonObject> mine = onlineSets.computeIfAbsent(call.id(), id -> new ArrayList<>());
        if (call.param("startTime") != null) {
            int[] hours = hours(call);
            if (mine.size() >= 3) {
                throw new Failure("最多只能添加3条自定义时间段");
            }
            addOnlineSet(call.id(), hours[0], hours[1]);
        }
        JsonArray list = new JsonArray();
        mine.forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("onlineSetList", list);
        return answer;
    }

    private JsonObject onlineSet(Call call) {
        call.self(call.id());
        for (JsonObject set : onlineSets.getOrDefault(call.id(), new ArrayList<>())) {
            if (set.get("oId").getAsString().equals(call.path.group(2))) {
                return set;
            }
        }
        throw new Failure("时间段不存在");
    }

    private JsonObject updateOnlineSet(Call call) {
        JsonObject set = onlineSet(call);
        int[] hours = hours(call);
        set.addProperty("startTime", hours[0]);
        set.addProperty("endTime", hours[1]);
        return set;
    }

    private JsonElement deleteOnlineSet(Call call) {
        onlineSets.get(call.id()).remove(onlineSet(call));
        return new JsonPrimitive("删除成功");
    }

    /** followFalg 1: the user's fans; otherwise the people the user follows. */
    private JsonObject relations(Call call) {
        call.self(call.id());
        boolean fans = "1".equals(call.param("followFalg"));
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : store.users) {
            long other = user.get("uId").getAsLong();
            if (store.follows.contains(fans ? other + ">" + call.id() : call.id() + ">" + other)) {
                users.add(Store.view(user));
            }
        }
        return page(call, "userList", users);
    }

    private static JsonObject favourite(JsonObject lawyer, JsonObject user) {
        JsonObject row = new JsonObject();
        row.add("lawyer", Store.view(lawyer));
        row.add("user", Store.view(user));
        return row;
    }

    /** The user's own lawyers ("my lawyers"). */
    private JsonObject favouriteLawyers(Call call) {
        JsonObject user = call.self(call.id());
        List<JsonObject> rows = new ArrayList<>();
        for (long lawyer : store.favourites.getOrDefault(call.id(), Set.of())) {
            rows.add(favourite(store.user(lawyer), user));
        }
        return page(call, "favoriteList", rows);
    }

    /** The users who keep this lawyer as theirs. */
    private JsonObject lawyerUsers(Call call) {
        JsonObject lawyer = call.self(call.id());
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> entry : store.favourites.entrySet()) {
            if (entry.getValue().contains(call.id())) {
                rows.add(favourite(lawyer, store.user(entry.getKey())));
            }
        }
        return page(call, "lawyerUsersList", rows);
    }

    /**
     * CheckActy's certification: a first one waits for review (status 0, the user's verifiedStatus 1) and needs
     * both photos; a certified lawyer's update is accepted at once (status 1) and changes the profile.
     */
    private JsonObject submitRealNameAuth(Call call) {
        JsonObject user = call.self(Long.parseLong(call.required("applicantId", "缺少申请人")));
        boolean certified = user.get("verifiedStatus").getAsInt() == 2;
        JsonObject auth = new JsonObject();
        auth.addProperty("rnaId", nextId++);
        auth.addProperty("applicantId", user.get("uId").getAsLong());
        auth.addProperty("realName", call.required("realName", "请填写真实姓名"));
        auth.addProperty("tagIds", call.required("tagIds", "请选择专业标签"));
        auth.addProperty("tagNames", call.required("tagNames", "请选择专业标签"));
        for (String name : new String[]{"company", "location", "locationCity", "locationProvince", "resume"}) {
            auth.addProperty(name, call.param(name));
        }
        if (!certified) {
            auth.addProperty("idCardUrl", call.required("idCardUrl", "请先上传实名认证照片"));
            auth.addProperty("professionProofUrl", call.required("professionProofUrl", "请先上传身份认证照片"));
        }
        auth.add("professionId", user.get("professionId"));
        auth.add("professionName", user.get("professionName"));
        auth.addProperty("status", certified ? 1 : 0);
        auth.addProperty("created", now());
        realNameAuths.add(auth);
        user.addProperty("realName", auth.get("realName").getAsString());
        if (certified) {
            user.addProperty("lawyerTags", auth.get("tagNames").getAsString());
            user.addProperty("lawyerTagIds", auth.get("tagIds").getAsString());
            user.addProperty("tags", auth.get("tagNames").getAsString());
            for (String name : new String[]{"company", "location", "resume"}) {
                if (call.param(name) != null) {
                    user.addProperty(name, call.param(name));
                }
            }
        } else {
            user.addProperty("verifiedStatus", 1);
        }
        return auth;
    }

    /** The signed-in user's latest certification. */
    private JsonObject realNameAuth(Call call) {
        long uId = Long.parseLong(call.required("uId", "缺少用户"));
        call.self(uId);
        for (int i = realNameAuths.size() - 1; i >= 0; i--) {
            if (realNameAuths.get(i).get("applicantId").getAsLong() == uId) {
                return realNameAuths.get(i);
            }
        }
        throw new Failure("尚未提交认证");
    }

    /**
     * A withdrawal to Alipay (accountType 1): the amount in fen and a tenth of it as the service fee leave the
     * balance at once; the order waits to be paid out (status 0). More than the balance is refused.
     */
    private JsonObject withdraw(Call call) {
        JsonObject user = call.self(call.id());
        long amount = amount(call);
        long fee = amount / 10;
        long balance = user.has("balance") ? user.get("balance").getAsLong() : 0;
        long frozen = user.has("frozen") ? user.get("frozen").getAsLong() : 0;
        if (amount + fee > balance - frozen) {
            throw new Failure("账户余额不足");
        }
        user.addProperty("balance", balance - amount - fee);
        record(call.id(), "提现（含服务费）", amount + fee, 1);
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "C" + nextId++);
        order.addProperty("uId", call.id());
        order.addProperty("amount", amount);
        order.addProperty("fee", fee);
        order.addProperty("accountNo", call.param("accountNo"));
        order.addProperty("accountName", call.param("accountName"));
        order.addProperty("accountType", call.param("accountType"));
        order.addProperty("status", 0);
        order.addProperty("created", now());
        cashOrders.add(order);
        return order;
    }

    /** The gifts the user received today (sent in lives), one row a gift with how many and what they made. */
    private JsonObject todayGifts(Call call) {
        call.self(call.id());
        Map<String, JsonObject> byGift = new LinkedHashMap<>();
        for (JsonObject sent : LiveApi.giftsReceived(store, call.id())) {
            if (!day(sent).equals(LocalDate.now())) {
                continue;
            }
            JsonObject gift = byGift.computeIfAbsent(sent.get("giftId").getAsString(), id -> {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"giftId", "giftName", "giftPrice", "giftIcon"}) {
                    if (sent.has(field)) {
                        row.add(field, sent.get(field));
                    }
                }
                row.addProperty("num", 0);
                row.addProperty("totalPrice", 0);
                return row;
            });
            gift.addProperty("num", gift.get("num").getAsInt() + 1);
            gift.addProperty("totalNum", gift.get("num").getAsInt());
            gift.addProperty("totalPrice", gift.get("totalPrice").getAsLong() + sent.get("giftPrice").getAsLong());
        }
        return page(call, "giftList", new ArrayList<>(byGift.values()));
    }

    /** The user's account records, newest first. */
    private JsonObject accountRecords(Call call) {
        call.self(call.id());
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject record : accountRecords) {
            if (record.get("uId").getAsLong() == call.id()) {
                mine.add(record);
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
        return page(call, "transactionRecordList", mine);
    }

    private JsonObject distributor(long uId) {
        for (JsonObject distributor : distributors) {
            if (distributor.get("uId").getAsLong() == uId) {
                return distributor;
            }
        }
        return null;
    }

    /** The distributors, and below its inviter each other account made from an invite link (lastFriendUid). */
    private List<JsonObject> members() {
        List<JsonObject> members = new ArrayList<>(distributors);
        for (JsonObject user : store.users) {
            if (user.has("lastFriendUid") && distributor(user.get("uId").getAsLong()) == null) {
                JsonObject member = new JsonObject();
                member.add("uId", user.get("uId"));
                member.add("lastUid", user.get("lastFriendUid"));
                member.add("created", user.get("registrationTime"));
                member.add("registrationTime", user.get("registrationTime"));
                members.add(member);
            }
        }
        return members;
    }

    /** How many members (see members()) the store's user brought in directly. */
    static int invited(Store store, long uId) {
        int direct = 0;
        for (JsonObject other : APIS.get(store).members()) {
            if (other.get("lastUid").getAsLong() == uId) {
                direct++;
            }
        }
        return direct;
    }

    /** The distributor as DealerInfo reads it: the user's phone and avatar, and how many are below. */
    private JsonObject dealer(JsonObject distributor) {
        JsonObject dealer = distributor.deepCopy();
        JsonObject user = store.user(distributor.get("uId").getAsLong());
        if (user != null) {
            dealer.add("phoneNumber", user.get("phoneNumber"));
            dealer.add("avatar", user.get("avatar"));
        }
        long uId = distributor.get("uId").getAsLong();
        int all = 0;
        for (JsonObject other : members()) {
            for (JsonObject up = distributor(other.get("lastUid").getAsLong()); up != null; up = distributor(up.get("lastUid").getAsLong())) {
                if (up.get("uId").getAsLong() == uId) {
                    all++;
                    break;
                }
            }
        }
        dealer.addProperty("directNextUserNum", invited(store, uId));
        dealer.addProperty("allNextUserNum", all);
        return dealer;
    }

    /** The signed-in distributor, or a failure the app shows. */
    private JsonObject signedInDistributor(Call call, String param) {
        long uId = Long.parseLong(call.required(param, "缺少用户"));
        call.self(uId);
        JsonObject distributor = distributor(uId);
        if (distributor == null) {
            throw new Failure("您还不是代理");
        }
        return distributor;
    }

    /**
     * MyInviteActivity's header: the distributor (fxUser, which VerificationActy shows), the account's three
     * amounts (fxUserAccount) and the withdrawals, all of them and those not yet paid out.
     */
    private JsonObject distributorDetail(Call call) {
        JsonObject distributor = signedInDistributor(call, "uId");
        JsonObject account = new JsonObject();
        for (String name : new String[]{"uId", "saleAmount", "repurchaseAmount", "teamAmount"}) {
            account.add(name, distributor.get(name));
        }
        long total = 0;
        long untreated = 0;
        for (JsonObject order : distributorCashOrders) {
            if (order.get("uId").equals(distributor.get("uId"))) {
                total += order.get("amount").getAsLong();
                untreated += order.get("status").getAsInt() == 0 ? order.get("amount").getAsLong() : 0;
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("fxUser", dealer(distributor));
        answer.add("fxUserAccount", account);
        answer.addProperty("cashOrderTotalAmount", total);
        answer.addProperty("untreatedCashOrderAmount", untreated);
        return answer;
    }

    /** The members (see members()) the user brought in directly, newest first, grouped by the day they joined. */
    private JsonObject distributorsByDay(Call call) {
        signedInDistributor(call, "lastUid");
        long uId = Long.parseLong(call.param("lastUid"));
        List<JsonObject> below = new ArrayList<>();
        for (JsonObject distributor : members()) {
            if (distributor.get("lastUid").getAsLong() == uId) {
                below.add(distributor);
            }
        }
        below.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
        Map<LocalDate, JsonObject> days = new LinkedHashMap<>();
        for (JsonObject distributor : below) {
            days.computeIfAbsent(day(distributor), day -> {
                JsonObject group = new JsonObject();
                group.addProperty("time", day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
                group.add("fxUserShowList", new JsonArray());
                return group;
            }).getAsJsonArray("fxUserShowList").add(dealer(distributor));
        }
        return page(call, "fxUserShowList", new ArrayList<>(days.values()));
    }

    /** The distributor's income, newest day first, one row a day with its total. */
    private JsonObject fxRecordsByDay(Call call) {
        call.self(call.id());
        Map<LocalDate, JsonObject> days = new LinkedHashMap<>();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject record : fxRecords) {
            if (record.get("uId").getAsLong() == call.id()) {
                mine.add(record);
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
        for (JsonObject record : mine) {
            JsonObject row = days.computeIfAbsent(day(record), day -> {
                JsonObject total = new JsonObject();
                total.addProperty("totalDate", day.toString());
                total.addProperty("totalAmount", 0);
                return total;
            });
            row.addProperty("totalAmount", row.get("totalAmount").getAsLong() + record.get("amount").getAsLong());
        }
        return page(call, "fxTransactionRecordList", new ArrayList<>(days.values()));
    }

    /** A distributor's withdrawal: taken from the sale, then the repurchase, then the team amount; more is refused. */
    private JsonObject distributorWithdraw(Call call) {
        JsonObject distributor = signedInDistributor(call, "uId");
        long amount = amount(call);
        String[] parts = {"saleAmount", "repurchaseAmount", "teamAmount"};
        long available = 0;
        for (String part : parts) {
            available += distributor.get(part).getAsLong();
        }
        if (amount > available) {
            throw new Failure("账户余额不足");
        }
        long left = amount;
        for (String part : parts) {
            long taken = Math.min(left, distributor.get(part).getAsLong());
            distributor.addProperty(part, distributor.get(part).getAsLong() - taken);
            left -= taken;
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "F" + nextId++);
        order.add("uId", distributor.get("uId"));
        order.addProperty("amount", amount);
        order.addProperty("accountNo", call.param("accountNo"));
        order.addProperty("accountName", call.param("accountName"));
        order.addProperty("accountType", call.param("accountType"));
        order.addProperty("status", 0);
        order.addProperty("created", now());
        distributorCashOrders.add(order);
        return order;
    }
}
