// Stands in for the app's back end: the endpoints of messages (conversations, unread counts, system messages, chats).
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

/**
 * One-to-one conversations between a user and a lawyer, their messages and each side's unread count, the system
 * notices of each user and the lawyers each user keeps as favourite (ui/fragment/message/MessageNewFragment,
 * ui/acty/message/MessageChatActivity, SystemMessageActivity). A free consultation is a conversation that a user
 * opened with a question put to a lawyer for free: the lawyer's list shows them all in one row of group type 1
 * (MessageFreeQusActy lists them). Times are in seconds, as the app reads them.
 * The state is this server's: seeded from messages.json on the class path.
 */
public final class MessageApi {

    private static final int PAGE_SIZE = 20;
    private static final Map<Store, MessageApi> APIS = new WeakHashMap<>();

    /** A conversation: its two sides, whom it is hidden from (deleted by) and each side's unread count. */
    private static final class Group {
        final int groupId;
        final long userUid;
        final long lawyerUid;
        /** The question of a free consultation; null for a chat. */
        final String question;
        /** The free consultation's question among the questions (QuestionApi), whose thread it opens. */
        int issueId;
        final Map<Long, Integer> unread = new HashMap<>();
        final Set<Long> hidden = new HashSet<>();
        final List<JsonObject> messages = new ArrayList<>();

        Group(int groupId, long userUid, long lawyerUid, String question) {
            this.groupId = groupId;
            this.userUid = userUid;
            this.lawyerUid = lawyerUid;
            this.question = question;
        }

        boolean has(long uId) {
            return uId == userUid || uId == lawyerUid;
        }

        long other(long uId) {
            return uId == userUid ? lawyerUid : userUid;
        }

        long updated() {
            return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).get("created").getAsLong();
        }
    }

    private final Store store;
    private final List<Group> groups = new ArrayList<>();
    /** System notices as NotificationMsg reads them, plus "read" and "deleted" that no answer carries. */
    private final List<JsonObject> notices = new ArrayList<>();
    private final Map<Long, Set<Long>> favourites;
    private final JsonArray quickReplies = new JsonArray();
    /** The replies a lawyer called while busy can send the caller. */
    private final JsonArray busyReplies = new JsonArray();
    private int nextId = 1;

    private MessageApi(Store store, JsonObject seed) {
        this.store = store;
        this.favourites = store.favourites;
        long now = now();
        for (JsonElement element : seed.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            groups.add(new Group(group.get("groupId").getAsInt(), group.get("userUid").getAsLong(), group.get("lawyerUid").getAsLong(),
                    group.has("question") ? group.get("question").getAsString() : null));
            groups.get(groups.size() - 1).issueId = group.has("issueId") ? group.get("issueId").getAsInt() : 0;
            nextId = Math.max(nextId, group.get("groupId").getAsInt() + 1);
        }
        for (JsonElement element : seed.getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject();
            Group group = group(message.get("groupId").getAsInt());
            long sender = message.get("senderUid").getAsLong();
            add(group, sender, message.get("content").getAsString(), 0, 0, 0, now - message.get("secondsAgo").getAsLong(),
                    !message.get("read").getAsBoolean());
        }
        for (JsonElement content : seed.getAsJsonArray("quickReplies")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("omcId", nextId++);
            reply.add("content", content);
            reply.addProperty("created", now);
            quickReplies.add(reply);
        }
        for (JsonElement content : seed.getAsJsonArray("busyReplies")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("pcId", nextId++);
            reply.add("content", content);
            reply.addProperty("created", now);
            busyReplies.add(reply);
        }
        for (JsonElement element : seed.getAsJsonArray("notices")) {
            JsonObject notice = element.getAsJsonObject();
            notice(notice.get("receiverUid").getAsLong(), notice.get("content").getAsString(), now - notice.get("secondsAgo").getAsLong())
                    .addProperty("read", notice.get("read").getAsBoolean());
        }
    }

    static void register(StubServer server) {
        MessageApi api;
        try (InputStream in = MessageApi.class.getResourceAsStream("/messages.json")) {
            api = new MessageApi(server.store(), new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        synchronized (APIS) {
            APIS.put(server.store(), api);
        }
        server.route("POST", "/v1/message/getCommonMessage/{id}", api::conversations);
        server.route("POST", "/v1/message/getLawyerCommonMessage/{id}", api::conversations);
        server.route("POST", "/v1/message/getLawyerFreedomCommonMessage/{id}", api::freeConsultations);
        server.route("POST", "/v1/message/updateFreeCommonMessageAllUnReadNum", api::readFreeConsultations);
        server.route("POST", "/v1/message/getCommonMessageUnReadTotalNum/{id}", api::unreadTotal);
        server.route("POST", "/v1/message/updateCommonMessageUnReadNum", api::readConversation);
        server.route("POST", "/v1/message/updateCommonMessageAllUnReadNum", api::readAll);
        server.route("POST", "/v1/message/userDeleteMessage", api::deleteConversation);
        server.route("POST", "/v1/message/getCommonMessageDetailList/{id}", api::chat);
        server.route("POST", "/v1/message/addNewGroupForOneToOne", api::openConversation);
        server.route("POST", "/v1/message/pushMessageToGroup", api::send);
        server.route("POST", "/v1/message/{id}", api::notices);
        server.route("POST", "/v1/user/getCustomerServiceList", api::serviceUsers);
        server.route("DELETE", "/v1/message/{id}/unread-num", api::readNotices);
        server.route("DELETE", "/v1/message/{id}", api::deleteNotices);
        server.route("POST", "/v1/private-msg/ordermsg-config-all", call -> {
            JsonObject answer = new JsonObject();
            answer.add("orderMsgConfigList", api.quickReplies);
            return answer;
        });
        server.route("POST", "/v1/private-msg/privatemsg-config-all", call -> {
            JsonObject answer = new JsonObject();
            answer.add("privateMsgConfigList", api.busyReplies);
            return answer;
        });
        server.route("POST", "/v1/favorite/{id}/", api::addFavourite);
        server.route("DELETE", "/v1/favorite/{id}/{id}", api::removeFavourite);
    }

    private static MessageApi api(Store store) {
        synchronized (APIS) {
            return APIS.get(store);
        }
    }

    /** The chat of a user and a lawyer, as addNewGroupForOneToOne gives or makes it (an order's conversation). */
    static int conversation(Store store, long user, long lawyer) {
        return api(store).pair(user, lawyer).groupId;
    }

    /**
     * The conversations, their messages, unread counts and whom they are hidden from, as they are now: the job returned
     * puts them back (a test undoes its messages and the conversations they made with it).
     */
    public static Runnable keep(Store store) {
        MessageApi api = api(store);
        synchronized (store) {
            List<Group> groups = new ArrayList<>(api.groups);
            List<Map<Long, Integer>> unread = new ArrayList<>();
            List<Set<Long>> hidden = new ArrayList<>();
            List<List<JsonObject>> messages = new ArrayList<>();
            for (Group group : groups) {
                unread.add(new HashMap<>(group.unread));
                hidden.add(new HashSet<>(group.hidden));
                messages.add(group.messages);
            }
            Runnable kept = store.kept(messages);
            return () -> {
                synchronized (store) {
                    api.groups.retainAll(groups);
                    for (int i = 0; i < groups.size(); i++) {
                        groups.get(i).unread.clear();
                        groups.get(i).unread.putAll(unread.get(i));
                        groups.get(i).hidden.clear();
                        groups.get(i).hidden.addAll(hidden.get(i));
                    }
                    kept.run();
                }
            };
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static JsonPrimitive done() {
        return new JsonPrimitive("成功");
    }

    /** The signed-in user, who must be the one the "uId" parameter names. */
    private static long me(Call call) {
        long uId = Long.parseLong(call.required("uId", "缺少用户"));
        call.self(uId);
        return uId;
    }

    private static int number(Call call, String name, int otherwise) {
        String value = call.param(name);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    private Group group(int groupId) {
        for (Group group : groups) {
            if (group.groupId == groupId) {
                return group;
            }
        }
        return null;
    }

    /** The conversation by its id, or (id 0) the chat between the two sides, or null. */
    private Group group(int groupId, long one, long another) {
        if (groupId > 0) {
            return group(groupId);
        }
        for (Group group : groups) {
            if (group.has(one) && group.has(another) && one != another && group.question == null) {
                return group;
            }
        }
        return null;
    }

    /** Adds a message; the other side gets one more unread, and the conversation shows again for both. */
    private JsonObject add(Group group, long sender, String content, int type, int width, int height, long created, boolean unread) {
        JsonObject message = new JsonObject();
        message.addProperty("commonMessageId", nextId++);
        message.addProperty("groupId", group.groupId);
        message.addProperty("senderUid", sender);
        message.addProperty("content", content);
        message.addProperty("type", type);
        message.addProperty("imageWidth", String.valueOf(width));
        message.addProperty("imageHeight", String.valueOf(height));
        message.addProperty("created", created);
        JsonObject user = store.user(sender);
        if (user != null) {
            JsonObject card = new JsonObject();
            for (String name : new String[]{"uId", "nickName", "realName", "avatarThubmnail", "gender", "verifiedStatus", "verifiedType"}) {
                if (user.has(name)) {
                    card.add(name, user.get(name));
                }
            }
            message.add("user", card);
        }
        group.messages.add(message);
        group.hidden.clear();
        if (unread) {
            group.unread.merge(group.other(sender), 1, Integer::sum);
        }
        return message;
    }

    private JsonObject notice(long receiver, String content, long created) {
        JsonObject notice = new JsonObject();
        notice.addProperty("mId", nextId++);
        notice.addProperty("senderUid", 0);
        notice.addProperty("receiverUid", receiver);
        notice.addProperty("content", content);
        notice.addProperty("type", 1);
        notice.addProperty("created", created);
        notice.addProperty("read", false);
        notice.addProperty("deleted", false);
        notices.add(notice);
        return notice;
    }

    private List<JsonObject> noticesOf(long uId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject notice : notices) {
            if (notice.get("receiverUid").getAsLong() == uId && !notice.get("deleted").getAsBoolean()) {
                list.add(notice);
            }
        }
        return list;
    }

    /** The caller's list (a guest's, uId 0, is empty): the system notices' row, then the conversations, latest first. */
    private JsonObject conversations(Call call) {
        long uId = call.id();
        List<JsonObject> rows = new ArrayList<>();
        if (uId != 0) {
            call.self(uId);
            List<JsonObject> mine = noticesOf(uId);
            if (!mine.isEmpty()) {
                JsonObject latest = mine.get(mine.size() - 1);
                JsonObject row = new JsonObject();
                row.addProperty("groupType", 2);
                row.addProperty("uId", 0);
                row.add("content", latest.get("content"));
                row.addProperty("unReadNum", mine.stream().filter(notice -> !notice.get("read").getAsBoolean()).count());
                row.add("updated", latest.get("created"));
                rows.add(row);
            }
            List<Group> open = new ArrayList<>();
            for (Group group : groups) {
                if (group.has(uId) && !group.hidden.contains(uId) && !group.messages.isEmpty() && group.question == null) {
                    open.add(group);
                }
            }
            List<Group> free = freeOf(uId);
            if (!free.isEmpty()) {
                // the lawyer's free consultations, in one row: the latest one's question and message, and their unread sum
                JsonObject row = row(free.get(0), uId);
                row.addProperty("unReadNum", free.stream().mapToInt(group -> group.unread.getOrDefault(uId, 0)).sum());
                rows.add(row);
            }
            open.sort(Comparator.comparingLong(Group::updated).reversed());
            for (Group group : open) {
                rows.add(row(group, uId));
            }
        }
        int page = number(call, "pageNum", 1);
        int size = Math.max(PAGE_SIZE, number(call, "pageSize", 0));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
            list.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("pageNum", page);
        answer.addProperty("totalCount", rows.size());
        answer.addProperty("pageTime", now());
        answer.add("messageList", list);
        return answer;
    }

    /** A conversation as the viewer's list shows it: the other side, the latest message and the viewer's unread count. */
    private JsonObject row(Group group, long viewer) {
        JsonObject row = new JsonObject();
        row.addProperty("groupId", group.groupId);
        long other = group.other(viewer);
        JsonObject user = store.user(other);
        // a conversation with a customer-service account is the service chat; a free consultation has type 1
        row.addProperty("groupType", group.question != null ? 1 : user != null && user.has("customerService") ? 3 : 0);
        if (group.question != null) {
            row.addProperty("content", group.question);
            row.addProperty("issueId", group.issueId);
            row.addProperty("earnestMoneyAmount", 0);
        }
        row.addProperty("userUid", group.userUid);
        row.addProperty("lawyerUid", group.lawyerUid);
        row.addProperty("uId", other);
        if (user != null) {
            for (String name : new String[]{"nickName", "realName", "avatarThubmnail", "gender", "verifiedStatus", "verifiedType",
                    "professionId", "professionName"}) {
                if (user.has(name)) {
                    row.add(name, user.get(name));
                }
            }
        }
        JsonObject latest = group.messages.get(group.messages.size() - 1);
        row.add("latestMessage", latest.get("content"));
        row.add("latestMessageType", latest.get("type"));
        row.addProperty("updated", group.updated());
        row.addProperty("unReadNum", group.unread.getOrDefault(viewer, 0));
        boolean favourite = favourites.getOrDefault(viewer, new HashSet<>()).contains(group.lawyerUid);
        row.addProperty("favoriteLawyerId", favourite ? group.lawyerUid : 0);
        return row;
    }

    /** The lawyer's free consultations that are not deleted and have messages, latest first. */
    private List<Group> freeOf(long lawyer) {
        List<Group> free = new ArrayList<>();
        for (Group group : groups) {
            if (group.question != null && group.lawyerUid == lawyer && !group.hidden.contains(lawyer) && !group.messages.isEmpty()) {
                free.add(group);
            }
        }
        free.sort(Comparator.comparingLong(Group::updated).reversed());
        return free;
    }

    /** The lawyer's (the one the path names) free consultations, a page at a time: each with the asker and the latest message. */
    private JsonObject freeConsultations(Call call) {
        long uId = call.id();
        call.self(uId);
        List<Group> free = freeOf(uId);
        int page = number(call, "pageNum", 1);
        int size = Math.max(PAGE_SIZE, number(call, "pageSize", 0));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < free.size() && i < page * size; i++) {
            list.add(row(free.get(i), uId));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("pageNum", page);
        answer.addProperty("totalCount", free.size());
        answer.addProperty("pageTime", now());
        answer.add("messageList", list);
        return answer;
    }

    /** Clears the caller's unread counts of every free consultation. */
    private JsonPrimitive readFreeConsultations(Call call) {
        long uId = me(call);
        for (Group group : freeOf(uId)) {
            group.unread.remove(uId);
        }
        return done();
    }

    /** The caller's unread messages and notices, for the badge of the messages tab. */
    private JsonObject unreadTotal(Call call) {
        long uId = call.id();
        call.self(uId);
        int total = 0;
        for (Group group : groups) {
            if (group.has(uId) && !group.hidden.contains(uId)) {
                total += group.unread.getOrDefault(uId, 0);
            }
        }
        for (JsonObject notice : noticesOf(uId)) {
            total += notice.get("read").getAsBoolean() ? 0 : 1;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalUnReadCount", total);
        answer.addProperty("count", total);
        return answer;
    }

    /** Clears every unread count of the caller: conversations and notices. */
    private JsonPrimitive readAll(Call call) {
        long uId = me(call);
        for (Group group : groups) {
            group.unread.remove(uId);
        }
        for (JsonObject notice : noticesOf(uId)) {
            notice.addProperty("read", true);
        }
        return done();
    }

    /** Clears the caller's unread count of the conversation (by id, or by its two sides). */
    private JsonPrimitive readConversation(Call call) {
        long uId = me(call);
        Group group = group(number(call, "groupId", 0), number(call, "userUid", 0), number(call, "lawyerUid", 0));
        if (group == null || !group.has(uId)) {
            throw new Failure("会话不存在");
        }
        group.unread.remove(uId);
        return done();
    }

    /** Hides the conversation from the caller's list until a new message arrives. */
    private JsonPrimitive deleteConversation(Call call) {
        long uId = me(call);
        Group group = group(number(call, "groupId", 0));
        if (group == null || !group.has(uId)) {
            throw new Failure("会话不存在");
        }
        group.hidden.add(uId);
        group.unread.remove(uId);
        return done();
    }

    /** A page of the conversation's messages, oldest first; page 1 holds the latest. Empty before the first message. */
    private JsonObject chat(Call call) {
        long uId = call.id();
        call.self(uId);
        Group group = group(number(call, "groupId", 0), number(call, "senderUid", 0), number(call, "receiverUid", 0));
        if (group != null && !group.has(uId)) {
            throw new Failure("无权查看该会话");
        }
        List<JsonObject> messages = group == null ? new ArrayList<>() : group.messages;
        int page = number(call, "pageNum", 1);
        int end = messages.size() - (page - 1) * PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, end - PAGE_SIZE); i < end; i++) {
            list.add(messages.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("pageNum", page);
        answer.addProperty("totalCount", messages.size());
        answer.addProperty("pageTime", now());
        answer.add("messageList", list);
        long lawyer = group != null ? group.lawyerUid : number(call, "receiverUid", 0);
        JsonObject expert = store.user(lawyer);
        answer.addProperty("professionId", expert != null && expert.has("professionId") ? expert.get("professionId").getAsInt() : 0);
        return answer;
    }

    /** The conversation of a user (sender) and a lawyer (receiver), made on first use. */
    private JsonObject openConversation(Call call) {
        long sender = Long.parseLong(call.required("senderUid", "缺少发送方"));
        long receiver = Long.parseLong(call.required("receiverUid", "缺少接收方"));
        JsonObject me = call.user();
        if (me == null || (me.get("uId").getAsLong() != sender && me.get("uId").getAsLong() != receiver)) {
            throw new Failure(StubServer.NOT_SIGNED_IN, "请先登录");
        }
        if (store.user(sender) == null || store.user(receiver) == null || sender == receiver) {
            throw new Failure("用户不存在");
        }
        Group group = pair(sender, receiver);
        JsonObject answer = new JsonObject();
        answer.addProperty("groupId", group.groupId);
        answer.addProperty("groupType", 0);
        answer.addProperty("senderUid", group.userUid);
        answer.addProperty("receiverUid", group.lawyerUid);
        answer.addProperty("isSuccess", 1);
        return answer;
    }

    /** The chat of the two sides, made on first use. */
    private Group pair(long user, long lawyer) {
        Group group = group(0, user, lawyer);
        if (group == null) {
            group = new Group(nextId++, user, lawyer, null);
            groups.add(group);
        }
        return group;
    }

    /** Adds the caller's message (type 0 text, 1 image, 8 quick reply) to a conversation of theirs. */
    private JsonPrimitive send(Call call) {
        long uId = me(call);
        Group group = group(number(call, "groupId", 0));
        if (group == null || !group.has(uId)) {
            throw new Failure("会话不存在");
        }
        String content = call.required("content", "消息内容不能为空");
        add(group, uId, content, number(call, "messageType", 0), number(call, "imageWidth", 0), number(call, "imageHeight", 0), now(), true);
        return done();
    }

    /** The caller's system notices, oldest first; page 1 holds the latest. */
    private JsonObject notices(Call call) {
        long uId = call.id();
        List<JsonObject> mine = new ArrayList<>();
        if (uId != 0) {
            call.self(uId);
            mine = noticesOf(uId);
        }
        int page = number(call, "pageNum", 1);
        int end = mine.size() - (page - 1) * PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, end - PAGE_SIZE); i < end; i++) {
            JsonObject notice = mine.get(i).deepCopy();
            notice.remove("read");
            notice.remove("deleted");
            list.add(notice);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("pageNum", page);
        answer.addProperty("totalCount", mine.size());
        answer.addProperty("pageTime", now());
        answer.add("messageList", list);
        return answer;
    }

    private JsonPrimitive readNotices(Call call) {
        call.self(call.id());
        for (JsonObject notice : noticesOf(call.id())) {
            notice.addProperty("read", true);
        }
        return done();
    }

    private JsonPrimitive deleteNotices(Call call) {
        call.self(call.id());
        for (JsonObject notice : noticesOf(call.id())) {
            notice.addProperty("deleted", true);
        }
        return done();
    }

    /** The customer-service accounts of a service type. */
    private JsonObject serviceUsers(Call call) {
        String type = call.required("serviceType", "缺少服务类型");
        JsonArray list = new JsonArray();
        for (JsonObject user : store.users) {
            if (user.has("customerService") && type.equals(Store.text(user, "serviceType"))) {
                list.add(Store.view(user));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("userList", list);
        return answer;
    }

    private JsonElement addFavourite(Call call) {
        call.self(call.id());
        long lawyer = Long.parseLong(call.required("lawyerId", "缺少律师"));
        JsonObject user = store.user(lawyer);
        if (user == null || user.get("verifiedStatus").getAsInt() != 2) {
            throw new Failure("该律师不存在");
        }
        favourites.computeIfAbsent(call.id(), id -> new HashSet<>()).add(lawyer);
        return done();
    }

    private JsonElement removeFavourite(Call call) {
        call.self(call.id());
        Set<Long> mine = favourites.get(call.id());
        if (mine == null || !mine.remove(Long.parseLong(call.path.group(2)))) {
            throw new Failure("未收藏该律师");
        }
        return done();
    }
}
