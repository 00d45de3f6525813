// Stands in for the app's back end: the endpoints of calls and orders (bills, balances, reservations, ratings).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

/**
 * Parameter names and methods as the app sends them (view/dialog/OneToOneDialog, utils/ConsultHelper, ui/acty/CallActy,
 * ui/fragment/reservation/*, ui/acty/reservation/UnPaidActy). Orders (bill orders) carry the fields of BillOrderInfo;
 * status -1 unpaid, 0 waiting for the lawyer, 1 in consultation, 2 cancelled, 3/4/9 failed, 5-8 finished.
 * Money is in fen; bill times are in seconds. A call's bill keeps the order whose minutes it uses (orderId, 0 for
 * none). A rating is kept on its bill as star, tagIds (as sent), tags (their names) and comment.
 */
public final class OrderApi {

    private static final int PAGE_SIZE = 20;
    /** How long an accepted order's minutes can be used. */
    private static final long ORDER_EFFECTIVE_SECONDS = 30L * 24 * 3600;
    private static final Map<Store, State> STATES = new WeakHashMap<>();

    /** The orders and calls (bills) of one server. */
    private static final class State {
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> bills = new ArrayList<>();
        final List<JsonObject> missedCalls = new ArrayList<>();
        JsonArray commentTags = new JsonArray();
        long nextOrderId = 1;
        long nextBillId = 1;
        long nextRecordId = 1;
    }

    private OrderApi() {
    }

    /** The order as the server keeps it (a test may set it paid, status 0, through it), or null. */
    public static JsonObject order(Store store, long orderId) {
        State state = state(store);
        synchronized (store) {
            for (JsonObject order : state.orders) {
                if (number(order, "orderId") == orderId) {
                    return order;
                }
            }
            return null;
        }
    }

    /** The calls' bills as the server keeps them, oldest first. */
    public static List<JsonObject> bills(Store store) {
        State state = state(store);
        synchronized (store) {
            return new ArrayList<>(state.bills);
        }
    }

    /** The missed calls as the server keeps them, oldest first. */
    public static List<JsonObject> missedCalls(Store store) {
        State state = state(store);
        synchronized (store) {
            return new ArrayList<>(state.missedCalls);
        }
    }

    /** The orders as the server keeps them, oldest first (for the lawyer's open order that a question's thread shows, and tests). */
    public static List<JsonObject> orders(Store store) {
        State state = state(store);
        synchronized (store) {
            return new ArrayList<>(state.orders);
        }
    }

    /** The orders, bills and missed calls as they are now: the job returned puts them back (a test undoes its calls with it). */
    public static Runnable keep(Store store) {
        State state = state(store);
        return store.kept(List.of(state.orders, state.bills, state.missedCalls));
    }

    /** How many of the user's orders (as payer or as the expert) each of the order list's tabs holds, under the User bean's names. */
    static JsonObject counts(Store store, long uId) {
        String[][] tabs = {{"6", "unpaidBillOrderNum"}, {"2", "unacceptedBillOrderNum"}, {"3", "inProgressBillOrderNum"},
                {"4", "unsettledBillOrderNum"}, {"5", "uncommentBillOrderNum"}};
        JsonObject counts = new JsonObject();
        for (String[] tab : tabs) {
            int count = 0;
            for (JsonObject order : state(store).orders) {
                if ((number(order, "payerId") == uId || number(order, "expertId") == uId) && inTab(order, tab[0])) {
                    count++;
                }
            }
            counts.addProperty(tab[1], count);
        }
        return counts;
    }

    /** What the lawyer made from calls (the settled bills): today's (since local midnight), or all. */
    static long income(Store store, long lawyerId, boolean today) {
        long since = today ? LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() : 0;
        long income = 0;
        for (JsonObject bill : state(store).bills) {
            if (number(bill, "lawyerId") == lawyerId && number(bill, "status") == 2 && number(bill, "endTime") >= since) {
                income += number(bill, "totalBill");
            }
        }
        return income;
    }

    private static State state(Store store) {
        synchronized (STATES) {
            return STATES.get(store);
        }
    }

    static void register(StubServer server) {
        State state = seed();
        for (JsonObject order : state.orders) {
            if (number(order, "status") == 0) { // paid: the lawyer accepts it within the configured hours
                order.addProperty("appointmentWaitTime", number(order, "created") + orderHours(server.store()) * 3600);
            }
        }
        synchronized (STATES) {
            STATES.put(server.store(), state);
        }
        server.route("POST", "/v1/billOrder/getBillOrderByUserAndExpert", call -> openOrder(call, state));
        server.route("POST", "/v1/bill/calcBillMaxTime", call -> new JsonPrimitive(callSeconds(call, state,
                Long.parseLong(call.required("userId", "缺少用户")), Long.parseLong(call.required("lawyerId", "缺少律师")))));
        server.route("POST", "/v1/user/lawyerDetail/{id}", call -> lawyerDetail(call, state));
        server.route("POST", "/v1/bill/createBill", call -> createBill(call, state));
        server.route("POST", "/v1/bill/updateBillWhenStart", call -> startBill(call, state));
        server.route("PUT", "/v1/bill/billInfo", call -> bill(call, state, Long.parseLong(call.required("billId", "缺少通话"))));
        server.route("PUT", "/v1/bill/updateAPPDuration", call -> settleBill(call, state));
        server.route("POST", "/v1/bill/billInfo", call -> billInfo(call, state));
        server.route("POST", "/v1/bill/{id}/billList", call -> billList(call, state, "payerId", "lawyerId"));
        server.route("POST", "/v1/bill/billList/{id}", call -> billList(call, state, "lawyerId", "payerId"));
        server.route("POST", "/v1/lawyer-comment-tag/comment-tag-list", call -> commentTags(call, state));
        server.route("POST", "/v1/bill/grade/{id}", call -> grade(call, state));
        server.route("POST", "/v1/bill/{id}/{id}/userCloseConnect", call -> closedCall(call, state));
        server.route("POST", "/v1/bill/{id}/unConnectBillList", call -> missedCalls(call, state));
        server.route("PUT", "/v1/bill/{id}/updateUnconnectBillRecord", call -> readMissedCalls(call, state));
        server.route("DELETE", "/v1/bill/{id}/deleteUnconnectBillRecord", call -> clearMissedCalls(call, state));
        server.route("POST", "/v1/billOrder/getBillOrderListForApp", call -> orderList(call, state));
        server.route("POST", "/v1/billOrder/createBillOrder", call -> createOrder(call, state));
        server.route("POST", "/v1/billOrder/getBillOrderByOrderId", call -> order(call, state));
        server.route("PUT", "/v1/billOrder/payBillOrder", call -> payOrder(call, state));
        server.route("PUT", "/v1/billOrder/handleBillOrder", call -> handleOrder(call, state));
        server.route("DELETE", "/v1/bill/deleteBill", call -> deleteBill(call, state));
        server.route("PUT", "/v1/bill/updateLawyerBillStartTime", call -> connectBill(call, state));
        server.route("POST", "/v1/bill/{id}/unConnectUserInfo", call -> missedCaller(call, state));
        server.route("POST", "/v1/user/{id}/detail", call -> caller(call, state));
    }

    private static State seed() {
        State state = new State();
        try (InputStream in = OrderApi.class.getResourceAsStream("/orders.json")) {
            if (in == null) {
                throw new IOException("orders.json is not on the class path");
            }
            JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement order : seed.getAsJsonArray("orders")) {
                state.orders.add(order.getAsJsonObject());
                state.nextOrderId = Math.max(state.nextOrderId, order.getAsJsonObject().get("orderId").getAsLong() + 1);
            }
            for (JsonElement bill : seed.getAsJsonArray("bills")) {
                state.bills.add(bill.getAsJsonObject());
                state.nextBillId = Math.max(state.nextBillId, bill.getAsJsonObject().get("billId").getAsLong() + 1);
            }
            state.commentTags = seed.getAsJsonArray("commentTags");
            for (JsonElement record : seed.getAsJsonArray("missedCalls")) {
                state.missedCalls.add(record.getAsJsonObject());
                state.nextRecordId = Math.max(state.nextRecordId, record.getAsJsonObject().get("recordId").getAsLong() + 1);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return state;
    }

    private static JsonObject existing(Call call, long uId) {
        JsonObject user = call.store.user(uId);
        if (user == null) {
            throw new Failure("用户不存在");
        }
        return user;
    }

    private static long number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    /** The latest order of the payer with the expert that is still unpaid, waiting or running, or null. */
    private static JsonObject latestOpen(State state, long payerId, long expertId) {
        for (int i = state.orders.size() - 1; i >= 0; i--) {
            JsonObject order = state.orders.get(i);
            long status = number(order, "status");
            if (number(order, "payerId") == payerId && number(order, "expertId") == expertId && status >= -1 && status <= 1) {
                return order;
            }
        }
        return null;
    }

    /** The open order between payer and expert, for either of them; orderId 0 when there is none. */
    private static JsonObject openOrder(Call call, State state) {
        long payerId = Long.parseLong(call.required("payerId", "缺少用户"));
        long expertId = Long.parseLong(call.required("expertId", "缺少律师"));
        if (call.user() == null || number(call.user(), "uId") != payerId && number(call.user(), "uId") != expertId) {
            throw new Failure(StubServer.NOT_SIGNED_IN, "请先登录");
        }
        JsonObject order = latestOpen(state, payerId, expertId);
        if (order != null) {
            return order;
        }
        JsonObject none = new JsonObject();
        none.addProperty("orderId", 0);
        none.addProperty("payerId", payerId);
        none.addProperty("expertId", expertId);
        return none;
    }

    /**
     * How long the user's free balance pays for a call with the lawyer: nothing below the starting price, which buys
     * the starting minutes; each further minute costs the lawyer's charge.
     */
    private static long maxSeconds(Call call, long userId, long lawyerId) {
        JsonObject user = existing(call, userId);
        JsonObject lawyer = existing(call, lawyerId);
        long balance = number(user, "balance") - number(user, "frozen");
        long startingPrice = number(lawyer, "startingPrice");
        long charge = Math.max(1, number(lawyer, "charge"));
        if (balance <= 0 || balance < startingPrice) {
            return 0;
        }
        return number(lawyer, "startingMinute") * 60 + (balance - startingPrice) / charge * 60;
    }

    /** The prepaid minutes of the order (in seconds) when it is accepted (running), as a call uses them first. */
    private static long orderSeconds(JsonObject order) {
        return order != null && number(order, "status") == 1 ? number(order, "minuteBalance") * 60 : 0;
    }

    /** How long the user can talk with the lawyer: what the balance pays for and the minutes of the pair's accepted order. */
    private static long callSeconds(Call call, State state, long userId, long lawyerId) {
        return maxSeconds(call, userId, lawyerId) + orderSeconds(latestOpen(state, userId, lawyerId));
    }

    /** The lawyer's record, with the open order the asking user has with them and the asking user's balance and frozen. */
    private static JsonObject lawyerDetail(Call call, State state) {
        JsonObject lawyer = Store.view(existing(call, call.id()));
        String current = call.param("currentUid");
        JsonObject order = current == null || current.isEmpty() ? null : latestOpen(state, Long.parseLong(current), call.id());
        lawyer.add("billOrder", order == null ? JsonNull.INSTANCE : order);
        JsonObject asking = current == null || current.isEmpty() ? null : call.store.user(Long.parseLong(current));
        for (String name : new String[]{"balance", "frozen"}) {
            lawyer.add(name, asking == null ? null : asking.get(name));
        }
        return lawyer;
    }

    /** A call's bill: how long the balance pays for, and how long a running order's prepaid minutes last. */
    private static JsonObject createBill(Call call, State state) {
        long userId = Long.parseLong(call.required("userId", "缺少用户"));
        long lawyerId = Long.parseLong(call.required("lawyerId", "缺少律师"));
        JsonObject lawyer = existing(call, lawyerId);
        long maxSeconds = maxSeconds(call, userId, lawyerId);
        JsonObject order = latestOpen(state, userId, lawyerId);
        long orderSeconds = orderSeconds(order);
        if (maxSeconds == 0 && orderSeconds == 0) {
            throw new Failure("余额不足，请先充值");
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("billId", state.nextBillId++);
        bill.addProperty("payerId", userId);
        bill.addProperty("uId", userId);
        bill.addProperty("lawyerId", lawyerId);
        bill.addProperty("charge", number(lawyer, "charge"));
        bill.addProperty("billMaxTime", maxSeconds);
        bill.addProperty("billOrderMaxTime", orderSeconds);
        bill.addProperty("orderId", orderSeconds > 0 ? number(order, "orderId") : 0); // the order it runs under
        bill.addProperty("callBack", call.param("callBack") == null ? 0 : Integer.parseInt(call.param("callBack")));
        bill.addProperty("status", 0);
        bill.addProperty("created", System.currentTimeMillis() / 1000);
        state.bills.add(bill);
        if (number(bill, "callBack") == 1) { // the lawyer calls the user back: the user's missed calls are dealt with
            for (JsonObject record : state.missedCalls) {
                if (number(record, "userId") == userId && number(record, "lawyerId") == lawyerId) {
                    record.addProperty("status", 1);
                }
            }
        }
        return bill;
    }

    private static JsonObject bill(Call call, State state, long billId) {
        if (call.user() == null) {
            throw new Failure(StubServer.NOT_SIGNED_IN, "请先登录");
        }
        for (JsonObject bill : state.bills) {
            if (number(bill, "billId") == billId) {
                return bill;
            }
        }
        throw new Failure("通话不存在");
    }

    /**
     * The call is made: the latest waiting bill of the caller (senderId) and the one called (lawyerId: the lawyer, or
     * in a call-back the user the lawyer calls back) starts. callId 0 reports a call given up before it was answered,
     * which the one called has among the missed calls: the answer is their badge, the missed calls they have not seen.
     */
    private static JsonElement startBill(Call call, State state) {
        long sender = Long.parseLong(call.required("senderId", "缺少用户"));
        long called = Long.parseLong(call.required("lawyerId", "缺少律师"));
        if ("0".equals(call.param("callId"))) {
            int badge = 0;
            for (JsonObject record : state.missedCalls) {
                badge += number(record, "lawyerId") == called && number(record, "status") == 0 ? 1 : 0;
            }
            return new JsonPrimitive(badge);
        }
        boolean callBack = "1".equals(call.param("callBack"));
        long payerId = callBack ? called : sender;
        long lawyerId = callBack ? sender : called;
        for (int i = state.bills.size() - 1; i >= 0; i--) {
            JsonObject bill = state.bills.get(i);
            if (number(bill, "lawyerId") == lawyerId && number(bill, "payerId") == payerId && number(bill, "status") == 0) {
                bill.addProperty("status", 1);
                bill.addProperty("callId", call.param("callId"));
                bill.addProperty("startTime", System.currentTimeMillis() / 1000);
                return bill;
            }
        }
        throw new Failure("通话不存在");
    }

    /**
     * The call ended after appDuration seconds: the prepaid minutes of a running order are used first, the rest is
     * paid from the balance (the starting price for the starting minutes, then the charge a minute).
     */
    private static JsonObject settleBill(Call call, State state) {
        JsonObject bill = bill(call, state, Long.parseLong(call.required("billId", "缺少通话")));
        if (number(bill, "status") == 2) {
            return bill;
        }
        long seconds = Math.max(1, Long.parseLong(call.required("appDuration", "缺少通话时长")));
        long minutes = (seconds + 59) / 60;
        JsonObject payer = existing(call, number(bill, "payerId"));
        JsonObject lawyer = existing(call, number(bill, "lawyerId"));
        JsonObject order = latestOpen(state, number(bill, "payerId"), number(bill, "lawyerId"));
        if (order != null && number(order, "status") == 1) {
            long used = Math.min(minutes, number(order, "minuteBalance"));
            order.addProperty("minuteBalance", number(order, "minuteBalance") - used);
            minutes -= used;
        }
        long cost = 0;
        if (minutes > 0) {
            long starting = number(lawyer, "startingMinute");
            cost = number(lawyer, "startingPrice") + Math.max(0, minutes - starting) * number(lawyer, "charge");
            cost = Math.min(cost, Math.max(0, number(payer, "balance") - number(payer, "frozen")));
            payer.addProperty("balance", number(payer, "balance") - cost);
            if (cost > 0) {
                CentreApi.record(call.store, number(payer, "uId"), "咨询费", cost, 1);
                CentreApi.record(call.store, number(lawyer, "uId"), "咨询收入", cost, 0);
            }
        }
        if (number(lawyer, "onlineState") == 1) { // the consultation is over: online again
            lawyer.addProperty("onlineState", 2);
        }
        bill.addProperty("status", 2);
        bill.addProperty("duration", seconds);
        bill.addProperty("chargeDuration", minutes * 60);
        bill.addProperty("totalBill", cost);
        bill.addProperty("endTime", System.currentTimeMillis() / 1000);
        return bill;
    }

    /**
     * A call that ended before it was connected (callTime seconds of ringing): the lawyer called (callBack 0) keeps it
     * as a missed call; a call-back the user missed is kept for the user.
     */
    private static JsonObject closedCall(Call call, State state) {
        long userId = Long.parseLong(call.path.group(1));
        long lawyerId = Long.parseLong(call.path.group(2));
        JsonObject caller = call.user();
        if (caller == null || number(caller, "uId") != userId && number(caller, "uId") != lawyerId) {
            throw new Failure(StubServer.NOT_SIGNED_IN, "请先登录");
        }
        existing(call, userId);
        existing(call, lawyerId);
        boolean callBack = "1".equals(call.param("callBack"));
        JsonObject record = new JsonObject();
        record.addProperty("recordId", state.nextRecordId++);
        record.addProperty("userId", callBack ? lawyerId : userId);
        record.addProperty("lawyerId", callBack ? userId : lawyerId);
        record.addProperty("status", 0);
        record.addProperty("callTime", call.param("callTime") == null ? 0 : Integer.parseInt(call.param("callTime")));
        record.addProperty("created", System.currentTimeMillis() / 1000);
        state.missedCalls.add(record);
        return record;
    }

    /** The missed calls of the lawyer (the one the path names), newest first, each with its caller; status 0: not seen yet. */
    private static JsonObject missedCalls(Call call, State state) {
        call.self(call.id());
        JsonArray list = new JsonArray();
        int unread = 0;
        for (int i = state.missedCalls.size() - 1; i >= 0; i--) {
            JsonObject record = state.missedCalls.get(i);
            if (number(record, "lawyerId") == call.id()) {
                JsonObject item = record.deepCopy();
                item.add("user", Store.view(existing(call, number(record, "userId"))));
                list.add(item);
                unread += number(record, "status") == 0 ? 1 : 0;
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("RecordList", list);
        answer.addProperty("unReadCount", unread);
        return answer;
    }

    private static JsonPrimitive readMissedCalls(Call call, State state) {
        call.self(call.id());
        for (JsonObject record : state.missedCalls) {
            if (number(record, "lawyerId") == call.id()) {
                record.addProperty("status", 1);
            }
        }
        return new JsonPrimitive("成功");
    }

    private static JsonPrimitive clearMissedCalls(Call call, State state) {
        call.self(call.id());
        state.missedCalls.removeIf(record -> number(record, "lawyerId") == call.id());
        return new JsonPrimitive("成功");
    }

    /** A call's bill with its payer and its lawyer. */
    private static JsonObject billInfo(Call call, State state) {
        JsonObject bill = bill(call, state, Long.parseLong(call.required("billId", "缺少通话")));
        JsonObject answer = new JsonObject();
        answer.add("bill", bill);
        answer.add("lawyer", Store.view(existing(call, number(bill, "lawyerId"))));
        answer.add("userInfo", Store.view(existing(call, number(bill, "payerId"))));
        return answer;
    }

    /** The ended calls the user (the one the path names) made as the payer, or took as the lawyer; each with the other side. */
    private static JsonObject billList(Call call, State state, String side, String otherSide) {
        call.self(call.id());
        int page = call.param("pageNum") == null ? 1 : Integer.parseInt(call.param("pageNum"));
        int size = call.param("pageSize") == null ? PAGE_SIZE : Integer.parseInt(call.param("pageSize"));
        JsonArray list = new JsonArray();
        int index = 0;
        for (int i = state.bills.size() - 1; i >= 0; i--) {
            JsonObject bill = state.bills.get(i);
            if (number(bill, side) != call.id() || number(bill, "status") != 2 || index++ / size != page - 1) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("bill", bill);
            item.add("userInfo", Store.view(existing(call, number(bill, otherSide))));
            item.add("lawyer", Store.view(existing(call, number(bill, "lawyerId"))));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("billList", list);
        answer.addProperty("pageNum", page);
        answer.addProperty("pageTime", System.currentTimeMillis() / 1000);
        answer.addProperty("totalCount", index);
        return answer;
    }

    /** The tags a rating of that many stars can carry (0: those of five stars, the rating a form starts from). */
    private static JsonObject commentTags(Call call, State state) {
        int star = call.param("star") == null || call.param("star").isEmpty() ? 0 : Integer.parseInt(call.param("star"));
        JsonArray list = new JsonArray();
        for (JsonElement tag : state.commentTags) {
            JsonObject object = tag.getAsJsonObject();
            if (number(object, "minStar") <= (star == 0 ? 5 : star) && (star == 0 ? 5 : star) <= number(object, "maxStar")) {
                list.add(object);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("lawTagList", list); // the tags a rating sends (RatingDialog reads the selection here)
        answer.add("lawyerTagList", list.deepCopy()); // the tags the form shows (LawyerTagAdapter)
        return answer;
    }

    /** The payer rates the call once: the rating is kept on the bill and the call's order is rated. */
    private static JsonPrimitive grade(Call call, State state) {
        JsonObject bill = bill(call, state, call.id());
        call.self(number(bill, "payerId"));
        int star = Integer.parseInt(call.required("star", "请选择星级"));
        if (star < 1 || star > 5) {
            throw new Failure("不能打零颗星");
        }
        if (bill.has("star")) {
            throw new Failure("该通话已评价");
        }
        bill.addProperty("star", star);
        bill.addProperty("tagIds", call.param("tagIds"));
        JsonArray tags = new JsonArray();
        for (String tagId : (call.param("tagIds") == null ? "" : call.param("tagIds")).split(",")) {
            for (JsonElement tag : state.commentTags) {
                if (Store.text(tag.getAsJsonObject(), "tagId").equals(tagId.trim())) {
                    tags.add(tag.getAsJsonObject().get("tagName"));
                }
            }
        }
        bill.add("tags", tags);
        bill.addProperty("comment", call.param("comment"));
        for (JsonObject order : state.orders) {
            if (number(bill, "orderId") != 0 && number(order, "orderId") == number(bill, "orderId")) {
                order.addProperty("hasComment", 1);
            }
        }
        return new JsonPrimitive("评价成功");
    }

    /** Whether the order belongs in the tab: 1 all, 6 unpaid, 2 waiting, 3 in consultation, 4 to settle, 5 to rate. */
    private static boolean inTab(JsonObject order, String tab) {
        long status = number(order, "status");
        switch (tab) {
            case "6":
                return status == -1;
            case "2":
                return status == 0;
            case "3":
                return status == 1;
            case "4":
                return status >= 6 && status <= 8 && number(order, "settlementStatus") == 0;
            case "5":
                return status >= 5 && status <= 8 && number(order, "hasComment") == 0;
            default:
                return true;
        }
    }

    /** The user's orders (as payer, or as the expert), newest first, a page at a time; each with the other side. */
    private static JsonObject orderList(Call call, State state) {
        long uId = Long.parseLong(call.required("uId", "缺少用户"));
        call.self(uId);
        String tab = call.param("status") == null ? "1" : call.param("status");
        int page = call.param("pageNum") == null ? 1 : Integer.parseInt(call.param("pageNum"));
        JsonArray list = new JsonArray();
        int index = 0;
        int total = 0;
        for (int i = state.orders.size() - 1; i >= 0; i--) {
            JsonObject order = state.orders.get(i);
            boolean payer = number(order, "payerId") == uId;
            if (!payer && number(order, "expertId") != uId || !inTab(order, tab)) {
                continue;
            }
            total++;
            if (index++ / PAGE_SIZE != page - 1) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("billOrder", order);
            item.add("user", Store.view(existing(call, number(order, payer ? "expertId" : "payerId"))));
            JsonObject group = new JsonObject();
            group.addProperty("groupId", number(order, "groupId"));
            group.addProperty("senderUid", number(order, "payerId"));
            group.addProperty("receiverUid", number(order, "expertId"));
            item.add("group", group);
            long latestBill = 0;
            for (JsonObject bill : state.bills) {
                if (number(bill, "orderId") == number(order, "orderId")) {
                    latestBill = number(bill, "billId");
                }
            }
            item.addProperty("latestBillId", latestBill);
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("messageList", list);
        answer.addProperty("pageNum", page);
        answer.addProperty("pageTime", System.currentTimeMillis() / 1000);
        answer.addProperty("totalCount", total);
        return answer;
    }

    /**
     * Reserves the lawyer: an unpaid order for the lawyer's starting package, to be paid within the configured hours
     * (appointmentBillEffectiveTime). An open order with the lawyer is answered with an alert instead.
     */
    private static JsonObject createOrder(Call call, State state) {
        long payerId = Long.parseLong(call.required("payerId", "缺少用户"));
        long expertId = Long.parseLong(call.required("expertId", "缺少律师"));
        JsonObject payer = call.self(payerId);
        JsonObject expert = existing(call, expertId);
        JsonObject answer = new JsonObject();
        if (latestOpen(state, payerId, expertId) != null) {
            answer.addProperty("alertMessage", "您与该律师已有未完成的预约");
            return answer;
        }
        long hours = orderHours(call.store);
        long now = System.currentTimeMillis() / 1000;
        JsonObject order = new JsonObject();
        long orderId = state.nextOrderId++;
        order.addProperty("orderId", orderId);
        order.addProperty("payerId", payerId);
        order.addProperty("expertId", expertId);
        order.addProperty("groupId", MessageApi.conversation(call.store, payerId, expertId)); // the pair's chat
        order.addProperty("status", -1);
        order.addProperty("hasComment", 0);
        order.addProperty("settlementStatus", 0);
        order.addProperty("orderType", 1);
        order.addProperty("totalMinute", number(expert, "startingMinute"));
        order.addProperty("minuteBalance", number(expert, "startingMinute"));
        order.addProperty("totalAmount", number(expert, "startingPrice"));
        order.addProperty("payerAmount", number(expert, "startingPrice"));
        order.addProperty("created", now);
        order.addProperty("appointmentPayTime", now + hours * 3600);
        state.orders.add(order);
        answer.add("billOrder", order);
        answer.add("expert", Store.view(expert));
        answer.add("user", Store.view(payer));
        return answer;
    }

    /** The hours an order can wait (appointmentBillEffectiveTime; 24 by default). */
    private static long orderHours(Store store) {
        long hours = 24;
        for (JsonElement config : store.sysConfig) {
            if ("appointmentBillEffectiveTime".equals(Store.text(config.getAsJsonObject(), "program"))) {
                hours = Long.parseLong(Store.text(config.getAsJsonObject(), "programValue"));
            }
        }
        return hours;
    }

    /** One order, for its payer or its expert. */
    private static JsonObject order(Call call, State state) {
        long orderId = Long.parseLong(call.required("orderId", "缺少订单"));
        JsonObject user = call.user();
        if (user == null) {
            throw new Failure(StubServer.NOT_SIGNED_IN, "请先登录");
        }
        for (JsonObject order : state.orders) {
            if (number(order, "orderId") == orderId) {
                if (number(order, "payerId") != number(user, "uId") && number(order, "expertId") != number(user, "uId")) {
                    throw new Failure("无权查看该订单");
                }
                return order;
            }
        }
        throw new Failure("订单不存在");
    }

    /** Paying an order is a payment: the stand-in leaves it unpaid. */
    private static JsonObject payOrder(Call call, State state) {
        long orderId = Long.parseLong(call.required("orderId", "缺少订单"));
        JsonObject user = call.user();
        if (user == null) {
            throw new Failure(StubServer.NOT_SIGNED_IN, "请先登录");
        }
        for (JsonObject order : state.orders) {
            if (number(order, "orderId") == orderId) {
                if (number(order, "payerId") != number(user, "uId")) {
                    throw new Failure("无权操作该订单");
                }
                if (number(order, "status") != -1) {
                    throw new Failure("该订单无需支付");
                }
                throw new Failure("支付未完成，订单仍待付款");
            }
        }
        throw new Failure("订单不存在");
    }

    /**
     * The expert accepts (result 1) or refuses (result 8, with a reason) a paid order that waits for them. An order
     * that no longer waits is answered with an alert.
     */
    private static JsonObject handleOrder(Call call, State state) {
        long orderId = Long.parseLong(call.required("orderId", "缺少订单"));
        long handler = Long.parseLong(call.required("handleUid", "缺少用户"));
        call.self(handler);
        String result = call.required("result", "缺少处理结果");
        JsonObject order = null;
        for (JsonObject candidate : state.orders) {
            if (number(candidate, "orderId") == orderId) {
                order = candidate;
            }
        }
        if (order == null) {
            throw new Failure("订单不存在");
        }
        if (number(order, "expertId") != handler) {
            throw new Failure("无权操作该订单");
        }
        JsonObject answer = new JsonObject();
        if (number(order, "status") != 0) {
            answer.addProperty("alertMessage", number(order, "status") == -1 ? "该订单尚未付款" : "该订单已处理");
            return answer;
        }
        long now = System.currentTimeMillis() / 1000;
        if ("1".equals(result)) {
            order.addProperty("status", 1);
            order.addProperty("acceptTime", now);
            order.addProperty("effectiveEndTime", now + ORDER_EFFECTIVE_SECONDS);
        } else if ("8".equals(result)) {
            order.addProperty("status", 3);
            order.addProperty("rejectReason", call.param("rejectReason"));
            order.addProperty("finishTime", now);
        } else {
            throw new Failure("处理结果无效");
        }
        answer.add("billOrder", order);
        return answer;
    }

    /** A call that ends without being connected: its bill is dropped; a connected or settled one stays. */
    private static JsonPrimitive deleteBill(Call call, State state) {
        JsonObject bill = bill(call, state, Long.parseLong(call.required("billId", "缺少通话")));
        long me = number(call.user(), "uId");
        if (number(bill, "payerId") != me && number(bill, "lawyerId") != me) {
            throw new Failure("无权操作该通话");
        }
        if (number(bill, "status") != 2 && !bill.has("connectTime")) {
            state.bills.remove(bill);
        }
        return new JsonPrimitive("成功");
    }

    /** The one called (lawyerId) took the call of userId: their latest unsettled bill is connected from now. */
    private static JsonPrimitive connectBill(Call call, State state) {
        long called = Long.parseLong(call.required("lawyerId", "缺少律师"));
        long caller = Long.parseLong(call.required("userId", "缺少用户"));
        JsonObject me = call.user();
        if (me == null || number(me, "uId") != called && number(me, "uId") != caller) {
            throw new Failure(StubServer.NOT_SIGNED_IN, "请先登录");
        }
        for (int i = state.bills.size() - 1; i >= 0; i--) {
            JsonObject bill = state.bills.get(i);
            boolean between = number(bill, "payerId") == caller && number(bill, "lawyerId") == called
                    || number(bill, "payerId") == called && number(bill, "lawyerId") == caller;
            if (between && number(bill, "status") <= 1) {
                bill.addProperty("status", 1);
                bill.addProperty("connectTime", System.currentTimeMillis() / 1000);
                JsonObject lawyer = existing(call, number(bill, "lawyerId"));
                if (number(lawyer, "onlineState") == 2) { // online: in a consultation while the call lasts
                    lawyer.addProperty("onlineState", 1);
                }
                return new JsonPrimitive("成功");
            }
        }
        throw new Failure("通话不存在");
    }

    /** The caller of the lawyer's (the one the path names) latest missed call not yet seen or called back; null if none. */
    private static JsonElement missedCaller(Call call, State state) {
        call.self(call.id());
        for (int i = state.missedCalls.size() - 1; i >= 0; i--) {
            JsonObject record = state.missedCalls.get(i);
            if (number(record, "lawyerId") == call.id() && number(record, "status") == 0) {
                return Store.view(existing(call, number(record, "userId")));
            }
        }
        return JsonNull.INSTANCE;
    }

    /** The user calling the signed-in lawyer (currentId), with how often they called them and how often the call connected. */
    private static JsonObject caller(Call call, State state) {
        long lawyerId = Long.parseLong(call.required("currentId", "缺少律师"));
        call.self(lawyerId);
        JsonObject user = Store.view(existing(call, call.id()));
        int calls = 0;
        int connected = 0;
        for (JsonObject bill : state.bills) {
            if (number(bill, "payerId") == call.id() && number(bill, "lawyerId") == lawyerId && number(bill, "callBack") == 0) {
                calls++;
                connected += bill.has("connectTime") || number(bill, "duration") > 0 ? 1 : 0;
            }
        }
        user.addProperty("directConnectedNum", calls);
        user.addProperty("connectSuccessNum", connected);
        return user;
    }
}
