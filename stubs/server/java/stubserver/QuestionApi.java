// Stands in for the app's back end: the endpoints of questions (asking, lists, threads, answers, replies).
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

/**
 * Questions (the app's Issue bean, created in epoch seconds), each with its thread of messages (MessageModel:
 * the question as type 1, a text answer as type 0), per server: seeded from questions.json. Amounts are in fen.
 * Parameter names as PublishQuestionActy, QuestionNewFragment, MessageChatGroupActivity and IssueDetailPresenter send them.
 */
public final class QuestionApi {

    private static final int PAGE_SIZE = 20;
    private static final Map<Store, QuestionApi> APIS = new WeakHashMap<>();

    private final Store store;
    private final JsonArray depositOptions;
    private final List<JsonObject> issues = new ArrayList<>();
    private final Map<Integer, List<JsonObject>> threads = new HashMap<>();
    private final Map<Long, Set<Integer>> ignored = new HashMap<>();
    private final List<JsonObject> feed = new ArrayList<>();
    /** Comments on questions (TextComment): commentType 1 a comment, 2 a reply, 3 the asker's supplement. */
    private final List<JsonObject> comments = new ArrayList<>();
    private int nextIssueId = 1;
    private long nextCommentId = 1;
    private long nextAnswerId = 1;

    private QuestionApi(Store store, JsonObject seed) {
        this.store = store;
        depositOptions = seed.getAsJsonArray("depositOptions");
        for (JsonElement question : seed.getAsJsonArray("questions")) {
            JsonObject issue = question.getAsJsonObject().deepCopy();
            add(issue, issue.get("created").getAsLong());
        }
    }

    static void register(StubServer server) {
        QuestionApi api;
        try (InputStream in = QuestionApi.class.getResourceAsStream("/questions.json")) {
            if (in == null) {
                throw new IOException("questions.json is not on the class path");
            }
            api = new QuestionApi(server.store(), new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        synchronized (QuestionApi.class) {
            APIS.put(server.store(), api);
        }
        server.route("POST", "/v1/law-tag/tag/showAllList", api::tags);
        server.route("POST", "/v1/public/getStructuredConfigList", call -> depositOptions(api));
        server.route("POST", "/v1/issue/postConsultations", api::ask);
        server.route("POST", "/v1/issue/userIssueList", call -> api.page(call, api.asked(call), false));
        server.route("POST", "/v1/issue/expertIssueList", call -> api.page(call, api.open(call), false));
        server.route("POST", "/v1/issue/getLatestIssueByExpert", api::latestOpen);
        server.route("PUT", "/v1/issue/ignoreIssue", api::ignore);
        server.route("POST", "/v1/message/consult-news-feed", api::newsFeed);
        server.route("POST", "/v1/issue/checkEarnestMoneyIssueMessage", QuestionApi::depositCheck);
        server.route("POST", "/v1/issue/myIssueUnreadNum", api::unread);
        server.route("POST", "/v1/issue/{id}/getNewMyIssueList", call -> api.page(call, api.asked(call), true));
        server.route("POST", "/v1/issue/{id}/getNewMyAnswerList", call -> api.page(call, api.answered(call), true));
        server.route("PUT", "/v1/issue/updateIssueIsShow", api::hide);
        server.route("POST", "/v1/issue/issueDetail", api::thread);
        server.route("POST", "/v1/issue/checkCanAnswer", api::canAnswer);
        server.route("POST", "/v1/issue/answerIssue", api::answer);
        server.route("POST", "/v1/issue/{id}/", api::detail);
        server.route("POST", "/v1/issue/{id}/comment-list", api::commentList);
        server.route("POST", "/v1/issue/comment", api::comment);
        server.route("DELETE", "/v1/comment/{id}/{id}", api::deleteComment);
        server.route("POST", "/v1/issue/officialIssueList", call -> api.page(call, api.official(), true));
        server.route("POST", "/v1/issue/getIssueListForUser", call -> api.page(call, api.byTag(call), true));
        server.route("POST", "/v1/issue/getIssueListForExpert", call -> api.page(call, api.byTag(call), true));
        server.route("POST", "/v1/issue/{id}/list", call -> api.page(call, api.asked(call), true));
        server.route("POST", "/v1/issue/{id}/answer-list", call -> api.page(call, api.answered(call), true));
        server.route("POST", "/v1/message/updateFreeIssueToPayIssue", api::payDeposit);
        server.route("POST", "/v1/audiovisual/play", api::play);
    }

    private static QuestionApi api(Store store) {
        synchronized (QuestionApi.class) {
            return APIS.get(store);
        }
    }

    /** The question whose content holds the words, as the server keeps it (a test restores through it what it changed). */
    public static JsonObject question(Store store, String words) {
        QuestionApi api = api(store);
        synchronized (store) {
            for (JsonObject issue : api.issues) {
                if (Store.text(issue, "content").contains(words)) {
                    return issue;
                }
            }
        }
        return null;
    }

    /**
     * The questions, their threads, comments and the news as they are now: the job returned puts them back (a test
     * undoes its answers and deposits with it).
     */
    public static Runnable keep(Store store) {
        QuestionApi api = api(store);
        List<List<JsonObject>> lists = new ArrayList<>(List.of(api.issues, api.comments, api.feed));
        synchronized (store) {
            lists.addAll(api.threads.values());
        }
        return store.kept(lists);
    }

    /** For the search (HomeApi): the questions of the store's server whose content or tags hold the words, newest first. */
    static List<JsonObject> found(Call call) {
        QuestionApi api = api(call.store);
        String words = call.required("condition", "请输入搜索内容");
        List<JsonObject> list = new ArrayList<>();
        for (int i = api.issues.size() - 1; i >= 0; i--) {
            JsonObject issue = api.issues.get(i);
            for (String name : new String[]{"content", "tag", "lawTag"}) {
                String value = Store.text(issue, name);
                if (!hidden(issue) && value != null && value.contains(words)) {
                    list.add(api.view(issue));
                    break;
                }
            }
        }
        return list;
    }

    private static JsonObject depositOptions(QuestionApi api) {
        JsonObject answer = new JsonObject();
        answer.add("structuredConfigList", api.depositOptions);
        return answer;
    }

    /** The top tags (field), each with its child tags (law tag). */
    private JsonObject tags(Call call) {
        JsonArray tops = new JsonArray();
        for (JsonElement element : store.lawTags) {
            JsonObject tag = element.getAsJsonObject();
            if (tag.get("parentId").getAsInt() != 0) {
                continue;
            }
            JsonObject top = withImage(tag);
            JsonArray children = new JsonArray();
            for (JsonElement child : store.lawTags) {
                if (child.getAsJsonObject().get("parentId").getAsInt() == tag.get("tagId").getAsInt()) {
                    children.add(withImage(child.getAsJsonObject()));
                }
            }
            top.add("childLawTag", children);
            top.addProperty("tagCount", children.size());
            tops.add(top);
        }
        JsonObject answer = new JsonObject();
        answer.add("lawTagList", tops);
        return answer;
    }

    /** The tag with its picture's address (under the server's images, by tag id). */
    private static JsonObject withImage(JsonObject tag) {
        JsonObject copy = tag.deepCopy();
        if (!copy.has("tagImage")) {
            copy.addProperty("tagImage", "images/tag/" + tag.get("tagId").getAsInt() + ".png");
        }
        return copy;
    }

    private JsonObject signedIn(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            throw new Failure(StubServer.NOT_SIGNED_IN, "请先登录");
        }
        return user;
    }

    private static long number(Call call, String name) {
        String value = call.param(name);
        return value == null || value.trim().isEmpty() ? 0 : Long.parseLong(value.trim());
    }

    private JsonObject issue(Call call) {
        long id = number(call, "issueId");
        for (JsonObject issue : issues) {
            if (issue.get("issueId").getAsLong() == id && !hidden(issue)) {
                return issue;
            }
        }
        throw new Failure("问题不存在或已删除");
    }

    private JsonObject add(JsonObject issue, long created) {
        int id = nextIssueId++;
        issue.addProperty("issueId", id);
        issue.addProperty("groupId", id);
        issue.addProperty("created", created);
        issue.addProperty("updated", created);
        issue.addProperty("hasAnswer", 0);
        issue.addProperty("status", 1);
        if (!issue.has("source")) {
            issue.addProperty("source", "1");
        }
        issues.add(issue);
        JsonObject sender = store.user(issue.get("senderId").getAsLong());
        if (sender != null) {
            sender.addProperty("myIssueNum", flag(sender, "myIssueNum") + 1);
        }
        JsonObject question = new JsonObject();
        question.addProperty("type", 1);
        question.addProperty("content", issue.get("content").getAsString());
        question.addProperty("senderUid", issue.get("senderId").getAsLong());
        question.addProperty("groupId", id);
        question.addProperty("issueId", id);
        question.addProperty("earnestMoneyAmount", issue.get("earnestMoneyAmount").getAsInt());
        question.addProperty("created", created);
        List<JsonObject> thread = new ArrayList<>();
        thread.add(question);
        threads.put(id, thread);
        return issue;
    }

    /** Posts the question; a deposit is taken from the asker's balance, which must cover it. */
    private JsonObject ask(Call call) {
        JsonObject user = signedIn(call);
        long uId = user.get("uId").getAsLong();
        if (number(call, "senderUid") != uId) {
            throw new Failure(StubServer.NOT_SIGNED_IN, "无权操作其他用户");
        }
        String content = call.required("content", "提问内容不能为空");
        String tag = call.required("tag", "问题类型不能为空");
        int amount = (int) number(call, "earnestMoneyAmount");
        if (amount < 0) {
            throw new Failure("诚意金金额不正确");
        }
        int balance = user.has("balance") ? user.get("balance").getAsInt() : 0;
        if (amount > balance) {
            throw new Failure("余额不足，请先充值");
        }
        user.addProperty("balance", balance - amount);
        if (amount > 0) {
            CentreApi.record(store, uId, "提问诚意金", amount, 1);
        }
        JsonObject issue = new JsonObject();
        issue.addProperty("senderId", uId);
        issue.addProperty("content", content);
        issue.addProperty("tag", tag);
        issue.addProperty("tagId", number(call, "tagId"));
        issue.addProperty("lawTag", call.param("lawTag"));
        issue.addProperty("lawTagId", number(call, "lawTagId"));
        issue.addProperty("earnestMoneyAmount", amount);
        issue.addProperty("location", call.param("location"));
        add(issue, System.currentTimeMillis() / 1000);
        news(2, Store.text(user, "nickName") + "提了一个" + tag + "问题", content, uId, number(call, "tagId"));

        List<JsonObject> fit = new ArrayList<>();
        List<JsonObject> lawyers = new ArrayList<>();
        for (JsonObject candidate : store.users) {
            if (candidate.has("verifiedStatus") && candidate.get("verifiedStatus").getAsInt() == 2) {
                lawyers.add(candidate);
                for (String id : String.valueOf(Store.text(candidate, "lawyerTagIds")).split(",")) {
                    if (id.equals(String.valueOf(number(call, "lawTagId"))) || inField(id, number(call, "tagId"))) {
                        fit.add(candidate);
                        break;
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        int openFree = 0;
        int openPay = 0;
        for (JsonObject lawyer : fit.isEmpty() ? lawyers : fit) {
            list.add(Store.view(lawyer));
            openFree += flag(lawyer, "isOpenFree");
            openPay += flag(lawyer, "isOpenPay");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("issueId", issue.get("issueId").getAsInt());
        answer.addProperty("totalLawyerNum", list.size());
        answer.addProperty("isFreeOrPay", amount > 0 ? 1 : 0);
        answer.addProperty("openFreeNum", openFree);
        answer.addProperty("closedFreeNum", list.size() - openFree);
        answer.addProperty("openPayNum", openPay);
        answer.addProperty("closedPayNum", list.size() - openPay);
        answer.addProperty("openNum", amount > 0 ? openPay : openFree);
        answer.addProperty("tipMessage", "已为您推荐" + list.size() + "位" + tag + "律师");
        answer.add("lawyerList", list);
        return answer;
    }

    /** Whether the tag (by id) is the field or one of its child tags. */
    private boolean inField(String tagId, long field) {
        for (JsonElement tag : store.lawTags) {
            JsonObject object = tag.getAsJsonObject();
            if (Store.text(object, "tagId").equals(tagId)) {
                return object.get("tagId").getAsLong() == field || object.get("parentId").getAsLong() == field;
            }
        }
        return false;
    }

    /** Before a deposit the balance cannot cover: how much is missing (the recharge itself is outside). */
    private static JsonObject depositCheck(Call call) {
        JsonObject user = call.self(number(call, "uId"));
        long missing = number(call, "amount") - flag(user, "balance");
        JsonObject answer = new JsonObject();
        answer.addProperty("alertCode", missing > 0 ? "forward:quick-recharge" : "forward:normal-recharge");
        answer.addProperty("alertMessage", missing > 0 ? "余额不足，还需充值" + missing / 100.0 + "元" : "余额充足");
        return answer;
    }

    private static int flag(JsonObject user, String name) {
        return user.has(name) ? user.get(name).getAsInt() : 0;
    }

    private JsonObject view(JsonObject issue) {
        JsonObject view = issue.deepCopy();
        JsonObject sender = store.user(issue.get("senderId").getAsLong());
        if (sender != null) {
            view.add("sender", Store.view(sender));
        }
        view.addProperty("totalNum", threads.get(issue.get("issueId").getAsInt()).size());
        // its video answers (the videos of the lives published for it), each with who answered: the lists show them
        JsonArray answers = new JsonArray();
        for (JsonObject message : threads.get(issue.get("issueId").getAsInt())) {
            if (message.get("type").getAsInt() == 6) {
                JsonObject media = message.getAsJsonObject("answer").deepCopy();
                JsonObject answerer = store.user(message.get("senderUid").getAsLong());
                media.add("user", answerer == null ? new JsonObject() : Store.view(answerer));
                answers.add(media);
            }
        }
        view.add("liveList", answers);
        view.addProperty("liveNum", answers.size());
        if (answers.size() > 0) { // the latest of them, whom the lists name
            view.add("latestExpertShort", answers.get(answers.size() - 1).getAsJsonObject().get("user"));
        }
        return view;
    }

    /** The caller's own questions, newest first. */
    private List<JsonObject> asked(Call call) {
        JsonObject user = call.user();
        List<JsonObject> list = new ArrayList<>();
        for (int i = issues.size() - 1; i >= 0; i--) {
            if (user != null && !hidden(issues.get(i)) && issues.get(i).get("senderId").getAsLong() == user.get("uId").getAsLong()) {
                list.add(issues.get(i));
            }
        }
        return list;
    }

    /** isShow 4: deleted by the asker. */
    private static boolean hidden(JsonObject issue) {
        return flag(issue, "isShow") == 4;
    }

    /** The questions the caller has answered (by text, voice or video), newest first. */
    private List<JsonObject> answered(Call call) {
        long uId = call.self(call.id()).get("uId").getAsLong();
        List<JsonObject> list = new ArrayList<>();
        for (int i = issues.size() - 1; i >= 0; i--) {
            JsonObject issue = issues.get(i);
            for (JsonObject message : threads.get(issue.get("issueId").getAsInt())) {
                if (!hidden(issue) && message.has("answer") && message.get("senderUid").getAsLong() == uId) {
                    list.add(issue);
                    break;
                }
            }
        }
        return list;
    }

    /** The asker deletes (isShow 4) a question of theirs: it leaves every list. */
    private JsonPrimitive hide(Call call) {
        JsonObject issue = issue(call);
        JsonObject user = call.self(issue.get("senderId").getAsLong());
        issue.addProperty("isShow", (int) number(call, "isShow"));
        if (hidden(issue)) {
            user.addProperty("myIssueNum", Math.max(0, flag(user, "myIssueNum") - 1));
        }
        return new JsonPrimitive("删除成功");
    }

    /** For a lawyer: the others' questions (not the platform's official ones) they have not ignored, newest first. */
    private List<JsonObject> open(Call call) {
        JsonObject user = signedIn(call);
        long uId = user.get("uId").getAsLong();
        Set<Integer> skipped = ignored.getOrDefault(uId, new HashSet<>());
        List<JsonObject> list = new ArrayList<>();
        for (int i = issues.size() - 1; i >= 0; i--) {
            JsonObject issue = issues.get(i);
            // a free consultation put to one lawyer (the messages' consultations) is no open question
            if (!hidden(issue) && issue.get("senderId").getAsLong() != uId && !skipped.contains(issue.get("issueId").getAsInt())
                    && !"2".equals(Store.text(issue, "source")) && !issue.has("consultedLawyerUid")) {
                list.add(issue);
            }
        }
        return list;
    }

    /**
     * A page (pageNum from 1) of those asked up to pageTime (0: now, which the answer carries for the next page);
     * an empty page has no issueList for the questions tab, an empty one for the "my" lists.
     */
    private JsonObject page(Call call, List<JsonObject> all, boolean emptyList) {
        long pageTime = number(call, "pageTime") == 0 ? System.currentTimeMillis() / 1000 : number(call, "pageTime");
        int pageNum = call.param("pageNum") == null ? 1 : (int) number(call, "pageNum");
        int size = number(call, "pageSize") > 0 ? (int) number(call, "pageSize") : PAGE_SIZE;
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonObject issue : all) {
            if (issue.get("created").getAsLong() <= pageTime && index++ / size == pageNum - 1) {
                list.add(view(issue));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("pageTime", pageTime);
        answer.addProperty("pageNum", pageNum);
        answer.addProperty("totalCount", index);
        if (list.size() > 0 || emptyList) {
            answer.add("issueList", list);
        }
        return answer;
    }

    private JsonObject latestOpen(Call call) {
        List<JsonObject> open = open(call);
        if (open.isEmpty()) {
            throw new Failure("暂无新问题");
        }
        JsonObject answer = new JsonObject();
        answer.add("issue", view(open.get(0)));
        return answer;
    }

    private JsonObject ignore(Call call) {
        JsonObject user = call.self(number(call, "uId"));
        issue(call);
        ignored.computeIfAbsent(user.get("uId").getAsLong(), id -> new HashSet<>()).add((int) number(call, "issueId"));
        return new JsonObject();
    }

    /**
     * receiverType 1 (users) hears of answers, 2 (lawyers) of new questions, each with the question (its detail) and the
     * link the line opens: the questions of the question's field, in the form of the home tab's news; newest first.
     */
    private void news(int receiverType, String content, String detail, long senderUid, long field) {
        JsonObject news = new JsonObject();
        news.addProperty("type", receiverType);
        news.addProperty("content", content);
        news.addProperty("detail", detail);
        news.addProperty("senderUid", senderUid);
        news.addProperty("created", System.currentTimeMillis() / 1000);
        news.addProperty("actionUrl", fieldLink(field));
        feed.add(0, news);
    }

    /** The page of a field's questions: the field's id, name and colours; all questions for no known field. */
    private String fieldLink(long field) {
        for (JsonElement element : store.lawTags) {
            JsonObject tag = element.getAsJsonObject();
            if (tag.get("tagId").getAsLong() == field && tag.get("parentId").getAsLong() == 0) {
                return "/content?parentTagId=" + field + "&parentTagName=" + encode(Store.text(tag, "tagName"))
                        + "&parentTagFontColor=" + encode(Store.text(tag, "fontColor"))
                        + "&parentTagBackgroundColor=" + encode(Store.text(tag, "backgroundColor"));
            }
        }
        return "/content";
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private JsonObject newsFeed(Call call) {
        String receiverType = call.param("receiverType") == null ? "1" : call.param("receiverType");
        JsonArray list = new JsonArray();
        for (JsonObject news : feed) {
            if (receiverType.equals(news.get("type").getAsString()) && list.size() < 10) {
                list.add(news);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("newsFeedList", list);
        return answer;
    }

    /** The thread of a question: a page of its messages (oldest first within the page; pageNum 1 the latest, older pages up to pageTime). */
    private JsonObject thread(Call call) {
        JsonObject issue = issue(call);
        JsonObject reader = call.user();
        if (reader != null && reader.get("uId").getAsLong() == issue.get("senderId").getAsLong()) {
            issue.addProperty("unReadNum", 0);
        }
        List<JsonObject> all = threads.get(issue.get("issueId").getAsInt());
        int pageNum = call.param("pageNum") == null ? 1 : Math.max(1, (int) number(call, "pageNum"));
        long pageTime = number(call, "pageTime") == 0 || pageNum == 1 ? System.currentTimeMillis() / 1000 : number(call, "pageTime");
        List<JsonObject> upTo = new ArrayList<>();
        for (JsonObject message : all) {
            if (message.get("created").getAsLong() <= pageTime) {
                upTo.add(message);
            }
        }
        int end = Math.max(0, upTo.size() - (pageNum - 1) * PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (JsonObject message : upTo.subList(Math.max(0, end - PAGE_SIZE), end)) {
            JsonObject view = message.deepCopy();
            JsonObject sender = store.user(message.get("senderUid").getAsLong());
            view.add("user", sender == null ? new JsonObject() : Store.view(sender));
            if (sender != null && flag(sender, "verifiedStatus") == 2) {
                view.getAsJsonObject("user").add("billOrder", openOrder(reader, sender));
            }
            list.add(view);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("pageNum", pageNum);
        answer.addProperty("pageTime", pageTime);
        answer.addProperty("totalCount", upTo.size());
        answer.add("messageList", list);
        answer.add("Issue", view(issue));
        answer.addProperty("earnestMoneyAmount", issue.get("earnestMoneyAmount").getAsInt());
        return answer;
    }

    /** The answers to the caller's questions that the caller has not seen in the thread yet. */
    private JsonObject unread(Call call) {
        int count = 0;
        for (JsonObject issue : asked(call)) {
            count += flag(issue, "unReadNum");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("issueUnReadNum", count);
        return answer;
    }

    /** 1 when the caller is a verified lawyer and not the asker. */
    private JsonObject canAnswer(Call call) {
        JsonObject issue = issue(call);
        JsonObject user = call.user();
        boolean can = user != null && flag(user, "verifiedStatus") == 2
                && user.get("uId").getAsLong() != issue.get("senderId").getAsLong();
        JsonObject answer = new JsonObject();
        answer.addProperty("issueCanAnswer", can ? 1 : 0);
        return answer;
    }

    /** A lawyer's answer (text or voice) joins the thread; a video answer is a live published for the question (LiveApi). */
    private JsonPrimitive answer(Call call) {
        JsonObject issue = issue(call);
        JsonObject user = call.self(number(call, "answerUId"));
        if (flag(user, "verifiedStatus") != 2) {
            throw new Failure("只有认证律师可以回答");
        }
        if (user.get("uId").getAsLong() == issue.get("senderId").getAsLong()) {
            throw new Failure("不能回答自己的问题");
        }
        // answerType 1 text (thread type 0), 2 voice (type 9): the recording's address and length
        String answerType = call.param("answerType") == null ? "" : call.param("answerType");
        String content = answerType.equals("1") ? call.required("content", "回答内容不能为空") : "";
        String url = answerType.equals("1") ? null : call.required("audioUrl", "请先录制回答");
        if (!answerType.equals("1") && !answerType.equals("2")) {
            throw new Failure("暂不支持该回答类型");
        }
        JsonObject media = new JsonObject();
        media.addProperty("avId", nextAnswerId++);
        media.addProperty("avType", Integer.parseInt(answerType));
        media.addProperty("avContent", content);
        if (url != null) {
            media.addProperty("avUrl", url);
            media.addProperty("avSource", 1);
            media.addProperty("avDuration", call.param("audioDuration") == null || call.param("audioDuration").isEmpty()
                    ? 0 : Math.round(Double.parseDouble(call.param("audioDuration"))));
        }
        media.addProperty("playTotal", 0);
        media.addProperty("publisherId", user.get("uId").getAsLong());
        media.addProperty("created", System.currentTimeMillis() / 1000);
        addAnswer(issue, user, answerType.equals("1") ? 0 : 9, content, media);
        return new JsonPrimitive("回答成功");
    }

    /** For the live area: the video of a live published for a question (issueId) joins its thread as its video answer (type 6). */
    static void videoAnswer(Store store, JsonObject video) {
        QuestionApi api = api(store);
        for (JsonObject issue : api.issues) {
            if (issue.get("issueId").getAsLong() == video.get("issueId").getAsLong()) {
                api.addAnswer(issue, store.user(video.get("publisherId").getAsLong()), 6, "", video);
            }
        }
    }

    private void addAnswer(JsonObject issue, JsonObject user, int type, String content, JsonObject media) {
        long now = media.get("created").getAsLong();
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("content", content);
        message.addProperty("senderUid", user.get("uId").getAsLong());
        message.addProperty("groupId", issue.get("issueId").getAsInt());
        message.addProperty("issueId", issue.get("issueId").getAsInt());
        message.addProperty("created", now);
        message.add("answer", media);
        threads.get(issue.get("issueId").getAsInt()).add(message);
        issue.addProperty("hasAnswer", 1);
        issue.addProperty("unReadNum", flag(issue, "unReadNum") + 1);
        issue.addProperty("updated", now);
        news(1, Store.text(user, "nickName") + "回答了一个" + Store.text(issue, "tag") + "问题", Store.text(issue, "content"), user.get("uId").getAsLong(), flag(issue, "tagId"));
    }

    /** The reader's open order (unpaid, waiting or running) with the lawyer, as OrderApi keeps it; orderId 0 when there is none. */
    private JsonObject openOrder(JsonObject reader, JsonObject lawyer) {
        long lawyerId = lawyer.get("uId").getAsLong();
        if (reader != null) {
            List<JsonObject> orders = OrderApi.orders(store);
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i);
                int status = flag(order, "status");
                if (order.get("payerId").getAsLong() == reader.get("uId").getAsLong()
                        && order.get("expertId").getAsLong() == lawyerId && status >= -1 && status <= 1) {
                    return order.deepCopy();
                }
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("orderId", 0);
        none.addProperty("expertId", lawyerId);
        return none;
    }

    /** The question (consult) with the asker's supplements (supplyList). */
    private JsonObject detail(Call call) {
        JsonObject issue = byId(call.id());
        JsonObject consult = view(issue);
        JsonArray supplies = new JsonArray();
        for (JsonObject comment : comments) {
            if (comment.get("issueId").getAsLong() == call.id() && "3".equals(Store.text(comment, "commentType"))) {
                JsonObject supply = new JsonObject();
                supply.add("commentType", comment.get("commentType"));
                supply.add("content", comment.get("content"));
                supplies.add(supply);
            }
        }
        consult.add("supplyList", supplies);
        JsonObject answer = new JsonObject();
        answer.add("consult", consult);
        return answer;
    }

    private JsonObject byId(long id) {
        for (JsonObject issue : issues) {
            if (issue.get("issueId").getAsLong() == id && !hidden(issue)) {
                return issue;
            }
        }
        throw new Failure("问题不存在或已删除");
    }

    /** The comments and replies on a question (not the supplements), newest first, a page at a time. */
    private JsonObject commentList(Call call) {
        byId(call.id());
        long pageTime = number(call, "pageTime") == 0 ? System.currentTimeMillis() / 1000 : number(call, "pageTime");
        int pageNum = Math.max(1, (int) number(call, "pageNum"));
        List<JsonObject> all = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject comment = comments.get(i);
            if (comment.get("issueId").getAsLong() == call.id() && !"3".equals(Store.text(comment, "commentType"))
                    && comment.get("created").getAsLong() <= pageTime) {
                all.add(comment);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * PAGE_SIZE; i < Math.min(all.size(), pageNum * PAGE_SIZE); i++) {
            list.add(commentView(all.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.add("commentList", list);
        answer.addProperty("pageNum", pageNum);
        answer.addProperty("pageTime", pageTime);
        answer.addProperty("totalCount", all.size());
        return answer;
    }

    private JsonObject commentView(JsonObject comment) {
        JsonObject view = comment.deepCopy();
        JsonObject publisher = store.user(comment.get("uId").getAsLong());
        view.add("publisher", publisher == null ? new JsonObject() : Store.view(publisher));
        JsonObject replied = store.user(flag(comment, "repliedUid"));
        if (replied != null) {
            view.add("repliedUser", Store.view(replied));
        }
        return view;
    }

    /** The signed-in user comments (1), replies (2) or, as the asker, adds to the question (3). */
    private JsonObject comment(Call call) {
        JsonObject user = call.self(number(call, "uId"));
        JsonObject issue = byId(number(call, "issueId"));
        String type = call.required("commentType", "缺少评论类型");
        String content = call.required("content", "说点什么吧！~");
        if (type.equals("3") && user.get("uId").getAsLong() != issue.get("senderId").getAsLong()) {
            throw new Failure("只有提问者可以补充问题");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", nextCommentId++);
        comment.add("issueId", issue.get("issueId"));
        comment.add("uId", user.get("uId"));
        comment.addProperty("commentType", type);
        comment.addProperty("content", content);
        comment.addProperty("repliedId", number(call, "repliedId"));
        comment.addProperty("repliedUid", number(call, "repliedUid"));
        comment.addProperty("likeTotal", 0);
        comment.addProperty("created", System.currentTimeMillis() / 1000);
        comments.add(comment);
        return commentView(comment);
    }

    /** The signed-in user (the path's first number) takes back a comment of theirs (the second). */
    private JsonPrimitive deleteComment(Call call) {
        JsonObject user = call.self(call.id());
        long commentId = Long.parseLong(call.path.group(2));
        for (JsonObject comment : comments) {
            if (comment.get("commentId").getAsLong() == commentId && comment.get("uId").getAsLong() == user.get("uId").getAsLong()) {
                comments.remove(comment);
                return new JsonPrimitive("删除成功");
            }
        }
        throw new Failure("评论不存在");
    }

    /** The questions the platform asked (source 2), newest first. */
    private List<JsonObject> official() {
        List<JsonObject> list = new ArrayList<>();
        for (int i = issues.size() - 1; i >= 0; i--) {
            if (!hidden(issues.get(i)) && "2".equals(Store.text(issues.get(i), "source"))) {
                list.add(issues.get(i));
            }
        }
        return list;
    }

    /** The questions of a field (parentTagId) or of a tag (childTagId); sortType 1 the latest answered first, else the newest. */
    private List<JsonObject> byTag(Call call) {
        long field = number(call, "parentTagId");
        long tag = number(call, "childTagId");
        List<JsonObject> list = new ArrayList<>();
        for (int i = issues.size() - 1; i >= 0; i--) {
            JsonObject issue = issues.get(i);
            if (!hidden(issue) && (tag != 0 ? flag(issue, "lawTagId") == tag : field == 0 || flag(issue, "tagId") == field)) {
                list.add(issue);
            }
        }
        if ("1".equals(call.param("sortType"))) {
            list.sort((a, b) -> Long.compare(b.get("updated").getAsLong(), a.get("updated").getAsLong()));
        }
        return list;
    }

    /** The asker makes a free question paid: the deposit is taken from their balance, which must cover it. */
    private JsonPrimitive payDeposit(Call call) {
        JsonObject user = call.self(number(call, "uId"));
        JsonObject issue = issue(call);
        if (issue.get("senderId").getAsLong() != user.get("uId").getAsLong()) {
            throw new Failure("只能为自己的问题支付诚意金");
        }
        long amount = number(call, "earnestMoneyAmount");
        if (amount <= 0) {
            throw new Failure("诚意金金额不正确");
        }
        if (amount > flag(user, "balance")) {
            throw new Failure("余额不足，请先充值");
        }
        user.addProperty("balance", flag(user, "balance") - amount);
        CentreApi.record(store, user.get("uId").getAsLong(), "提问诚意金", amount, 1);
        issue.addProperty("earnestMoneyAmount", flag(issue, "earnestMoneyAmount") + amount);
        threads.get(issue.get("issueId").getAsInt()).get(0).addProperty("earnestMoneyAmount", flag(issue, "earnestMoneyAmount"));
        return new JsonPrimitive("支付成功");
    }

    /** An answer was played: its play count goes up. */
    private JsonPrimitive play(Call call) {
        long avId = number(call, "avId");
        for (List<JsonObject> thread : threads.values()) {
            for (JsonObject message : thread) {
                JsonObject media = message.getAsJsonObject("answer");
                if (media != null && flag(media, "avId") == avId) {
                    media.addProperty("playTotal", flag(media, "playTotal") + 1);
                    return new JsonPrimitive("播放成功");
                }
            }
        }
        throw new Failure("回答不存在");
    }
}
