// Stands in for the app's back end: the endpoints of live streams and videos (lives, previews, gifts, comments).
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
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

/**
 * Parameter names and methods as the app sends them (ui/acty/LiveMemberActy, MediaDetailActy, AdPublishActy, ...).
 * Each server has its own lives, seeded from live.json: a live's members are the users who reported watching it.
 */
public final class LiveApi {

    /**
     * Each store's live area: the other areas read its lives (a homepage shows the lawyer's open one), its videos
     * (search, replays, lawyer lists) and the gifts sent in it (the account counts a user's income from them).
     */
    private static final Map<Store, LiveApi> APIS = new WeakHashMap<>();

    private final Store store;
    private final List<JsonObject> lives = new ArrayList<>();
    private final JsonArray gifts;
    private final List<JsonObject> sentGifts = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final JsonArray coverTemplates;
    private long nextLiveId;
    private final List<JsonObject> videos = new ArrayList<>();
    private long nextVideoId;
    private final List<JsonObject> comments = new ArrayList<>();
    private long nextCommentId;
    private final List<JsonObject> prevues = new ArrayList<>();
    private long nextPrevueId;

    private LiveApi(Store store, JsonObject seed) {
        this.store = store;
        for (JsonElement live : seed.getAsJsonArray("lives")) {
            lives.add(live.getAsJsonObject());
            nextLiveId = Math.max(nextLiveId, live.getAsJsonObject().get("liveId").getAsLong() + 1);
            live.getAsJsonObject().addProperty("fansAtStart", fans(live.getAsJsonObject().get("publisherId").getAsLong()));
        }
        gifts = seed.getAsJsonArray("gifts");
        coverTemplates = seed.getAsJsonArray("coverTemplates");
        for (JsonElement video : seed.getAsJsonArray("videos")) {
            videos.add(video.getAsJsonObject());
            nextVideoId = Math.max(nextVideoId, video.getAsJsonObject().get("avId").getAsLong() + 1);
        }
        for (JsonElement comment : seed.getAsJsonArray("comments")) {
            comments.add(comment.getAsJsonObject());
            nextCommentId = Math.max(nextCommentId, comment.getAsJsonObject().get("commentId").getAsLong() + 1);
        }
        for (JsonElement prevue : seed.getAsJsonArray("prevues")) {
            prevues.add(prevue.getAsJsonObject());
            nextPrevueId = Math.max(nextPrevueId, prevue.getAsJsonObject().get("prevueId").getAsLong() + 1);
        }
    }

    static void register(StubServer server) {
        LiveApi api = new LiveApi(server.store(), seed());
        APIS.put(server.store(), api);
        server.route("POST", "/v1/live/", api::live);
        server.route("POST", "/v1/live/checkLiveIsOn", api::openLiveOf);
        server.route("POST", "/v1/live/all", api::openLives);
        server.route("POST", "/v1/live", api::createLive);
        server.route("PATCH", "/v1/live/{id}", api::closeLive);
        server.route("POST", "/v1/live/{name}/members", api::members);
        server.route("POST", "/v1/live/count-watch-people-num", api::watch);
        server.route("POST", "/v1/live/watch-people-num", api::watchPeopleNum);
        server.route("PUT", "/v1/live/appFlowCut", api::flowCut);
        server.route("POST", "/v1/gift/send", api::sendGift);
        server.route("POST", "/v1/report/", api::report);
        server.route("POST", "/v1/law-tag/getCoverTemplateList", api::coverTemplates);
        server.route("POST", "/v1/gift/all", call -> {
            JsonObject answer = new JsonObject();
            answer.add("giftList", api.gifts.deepCopy());
            answer.addProperty("totalCount", api.gifts.size());
            return answer;
        });
        server.route("POST", "/v1/audiovisual/{id}/detail", api::videoDetail);
        server.route("POST", "/v1/comment/{id}/all", api::comments);
        server.route("POST", "/v1/comment/", api::comment);
        server.route("POST", "/v1/like/", call -> api.like(call, true));
        server.route("DELETE", "/v1/like/", call -> api.like(call, false));
        server.route("POST", "/v1/law-tag/all", api::topTags);
        server.route("POST", "/v1/prevue", api::publishPrevue);
        server.route("POST", "/v1/prevue/{id}/publishCheck", call -> new JsonPrimitive(api.mayPublish(call.self(call.id()))));
        server.route("PATCH", "/v1/prevue/{id}/prevue-list/{id}", api::editPrevue);
        server.route("DELETE", "/v1/prevue/{id}/prevue-list/{id}", api::deletePrevue);
        server.route("POST", "/v1/prevue/{id}/prevue-list/{id}", call -> api.prevueView(api.prevue(call), call.id()));
        server.route("POST", "/v1/prevue/{id}/prevue-list", call -> api.prevueList(call, 0));
        server.route("POST", "/v1/prevue/{id}/lawyer-prevue", call -> api.prevueList(call, call.id()));
        server.route("POST", "/v1/prevue/{id}/order-prevue/{id}", call -> api.order(call, true));
        server.route("POST", "/v1/prevue/{id}/cancel-prevue/{id}", call -> api.order(call, false));
    }

    private static JsonObject seed() {
        try (InputStream in = LiveApi.class.getResourceAsStream("/live.json")) {
            if (in == null) {
                throw new IOException("live.json is not on the class path");
            }
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonObject liveById(String liveId) {
        for (JsonObject live : lives) {
            if (live.get("liveId").getAsString().equals(liveId)) {
                return live;
            }
        }
        throw new Failure("直播不存在");
    }

    private JsonObject liveByRoom(String chatRoomId) {
        for (JsonObject live : lives) {
            if (live.get("chatRoomId").getAsString().equals(chatRoomId)) {
                return live;
            }
        }
        throw new Failure("直播间不存在");
    }

    private Set<Long> watchers(JsonObject live) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonElement id : live.getAsJsonArray("watchers")) {
            ids.add(id.getAsLong());
        }
        return ids;
    }

    private void addWatcher(JsonObject live, long uId) {
        if (!watchers(live).contains(uId)) {
            live.getAsJsonArray("watchers").add(uId);
            live.addProperty("viewNum", live.get("viewNum").getAsInt() + 1);
        }
    }

    /** The live as the Live bean reads it, with its publisher. */
    private JsonObject view(JsonObject live) {
        JsonObject view = live.deepCopy();
        view.remove("watchers");
        view.remove("fansAtStart");
        JsonObject publisher = store.user(live.get("publisherId").getAsLong());
        if (publisher != null) {
            view.add("publisher", Store.view(publisher));
        }
        return view;
    }

    private JsonObject live(Call call) {
        return view(liveById(call.required("liveId", "缺少直播ID")));
    }

    /** The lives going on now (status 0), the latest started first, pageSize a page. */
    private JsonObject openLives(Call call) {
        int pageNum = call.param("pageNum") == null ? 1 : Integer.parseInt(call.param("pageNum"));
        int pageSize = call.param("pageSize") == null ? 20 : Integer.parseInt(call.param("pageSize"));
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject live : lives) {
            if (live.get("status").getAsInt() == 0) {
                open.add(0, live);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(open.size(), pageNum * pageSize); i++) {
            page.add(view(open.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.add("liveList", page);
        answer.addProperty("pageNum", pageNum);
        answer.addProperty("pageTime", System.currentTimeMillis() / 1000);
        answer.addProperty("totalCount", open.size());
        return answer;
    }

    /** The id of the live the lawyer still has open, or 0. */
    private JsonPrimitive openLiveOf(Call call) {
        return openLiveOf(call.self(Long.parseLong(call.required("lawyerId", "请先登录"))).get("uId").getAsLong());
    }

    private JsonPrimitive openLiveOf(long lawyerId) {
        for (JsonObject live : lives) {
            if (live.get("publisherId").getAsLong() == lawyerId && live.get("status").getAsInt() == 0) {
                return new JsonPrimitive(live.get("liveId").getAsLong());
            }
        }
        return new JsonPrimitive(0);
    }

    /** The live the lawyer has open (status 0) as the store keeps it, or null. */
    static JsonObject openLive(Store store, long lawyerId) {
        for (JsonObject live : APIS.get(store).lives) {
            if (live.get("publisherId").getAsLong() == lawyerId && live.get("status").getAsInt() == 0) {
                return live;
            }
        }
        return null;
    }

    /** A verified lawyer starts a live (status 0) with its own chat room; one open live at a time. */
    private JsonObject createLive(Call call) {
        JsonObject publisher = call.self(Long.parseLong(call.required("publisherId", "请先登录")));
        if (publisher.get("verifiedStatus") == null || publisher.get("verifiedStatus").getAsInt() != 2) {
            throw new Failure("2000", "认证律师才能直播");
        }
        if (openLiveOf(publisher.get("uId").getAsLong()).getAsLong() != 0) {
            throw new Failure("2009", "当前直播间正在直播中");
        }
        JsonObject live = new JsonObject();
        long liveId = nextLiveId++;
        live.addProperty("liveId", liveId);
        live.addProperty("title", call.required("title", "请输入直播标题"));
        live.addProperty("type", call.param("type") == null ? 1 : Integer.parseInt(call.param("type")));
        live.add("publisherId", publisher.get("uId"));
        live.addProperty("chatRoomId", "88" + liveId);
        live.addProperty("status", 0);
        live.addProperty("streamId", "dwqw_" + publisher.get("uId").getAsLong() + "_" + liveId);
        live.addProperty("rtmpDownstreamAddress", "rtmp://live.example/dwqw/dwqw_" + publisher.get("uId").getAsLong() + "_" + liveId);
        for (String name : new String[]{"coverUrl", "tagName", "parentTagName", "location", "roomId", "locationLat", "locationLng", "issueId"}) {
            if (call.params.has(name)) {
                live.add(name, call.params.get(name));
            }
        }
        live.addProperty("viewNum", 0);
        live.addProperty("Created", System.currentTimeMillis() / 1000);
        live.add("watchers", new JsonArray());
        live.addProperty("fansAtStart", fans(publisher.get("uId").getAsLong()));
        lives.add(live);
        return view(live);
    }

    private long fans(long uId) {
        JsonObject user = store.user(uId);
        return user == null || !user.has("fansNum") ? 0 : user.get("fansNum").getAsLong();
    }

    /** The host ends the live (status 1): the summary counts who watched it, the fans it won and the gifts sent in it. */
    private JsonObject closeLive(Call call) {
        JsonObject live = liveById(String.valueOf(call.id()));
        call.self(live.get("publisherId").getAsLong());
        end(live);
        long income = 0;
        for (JsonObject gift : sentGifts) {
            if (gift.get("liveId").getAsLong() == live.get("liveId").getAsLong()) {
                income += gift.get("giftPrice").getAsLong();
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("watchTotal", watchers(live).size());
        summary.addProperty("fansAddedNum", Math.max(0, fans(live.get("publisherId").getAsLong()) - live.get("fansAtStart").getAsLong()));
        summary.addProperty("income", income);
        return summary;
    }

    /**
     * The live ends (status 1). One a lawyer published for a question (issueId) is kept as a video, recorded from
     * its stream while it was on: a video among the others, and the question's video answer (QuestionApi).
     */
    private void end(JsonObject live) {
        if (live.get("status").getAsInt() == 0 && live.has("issueId") && live.get("issueId").getAsLong() != 0) {
            long now = System.currentTimeMillis() / 1000;
            JsonObject recording = new JsonObject();
            recording.add("startTime", live.get("Created"));
            recording.addProperty("endTime", now);
            recording.addProperty("flvUrl", "http://live.example/dwqw/" + Store.text(live, "streamId") + ".flv");
            JsonObject video = new JsonObject();
            video.addProperty("avId", nextVideoId++);
            video.add("avTitle", live.get("title"));
            video.addProperty("avType", 3);
            video.add("publisherId", live.get("publisherId"));
            video.add("liveId", live.get("liveId"));
            for (String name : new String[]{"tagName", "parentTagName", "coverUrl"}) {
                video.addProperty(name, Store.text(live, name) == null ? "" : Store.text(live, name));
            }
            video.addProperty("avSource", 1);
            video.add("videoUrls", new JsonArray());
            video.getAsJsonArray("videoUrls").add(recording);
            video.addProperty("avDuration", now - live.get("Created").getAsLong());
            video.addProperty("created", now);
            video.addProperty("likeTotal", 0);
            video.addProperty("playTotal", 0);
            video.addProperty("commentTotal", 0);
            video.addProperty("deleted", 0);
            video.add("likers", new JsonArray());
            video.addProperty("isIssue", 1);
            video.add("issueId", live.get("issueId"));
            videos.add(video);
            QuestionApi.videoAnswer(store, video);
        }
        live.addProperty("status", 1);
    }

    /** How many have watched the live. */
    private JsonObject watchPeopleNum(Call call) {
        JsonObject answer = new JsonObject();
        answer.addProperty("watchPeopleNum", watchers(liveById(call.required("liveId", "缺少直播ID"))).size());
        return answer;
    }

    /**
     * The app tells that the stream of the user's own live (liveId, 0: none) was cut: that live ends. The answer is
     * whether the user is barred from going live (isFreezed 1) and for how many seconds.
     */
    private JsonObject flowCut(Call call) {
        JsonObject user = call.self(Long.parseLong(call.required("userId", "请先登录")));
        for (JsonObject live : lives) {
            if (live.get("liveId").getAsString().equals(call.param("liveId"))
                    && live.get("publisherId").getAsLong() == user.get("uId").getAsLong()) {
                end(live);
            }
        }
        JsonObject freeze = new JsonObject();
        freeze.addProperty("isFreezed", user.has("isFreezed") ? user.get("isFreezed").getAsInt() : 0);
        freeze.addProperty("duration", user.has("freezeDuration") ? user.get("freezeDuration").getAsInt() : 0);
        return freeze;
    }

    /** A viewer sends the host of an open live a gift: the viewer's free balance pays for it (code 1005 when short). */
    private JsonElement sendGift(Call call) {
        JsonObject sender = call.self(Long.parseLong(call.required("fromUid", "请先登录")));
        JsonObject live = liveById(call.required("liveId", "缺少直播ID"));
        if (live.get("status").getAsInt() != 0) {
            throw new Failure("直播已结束");
        }
        if (!live.get("publisherId").getAsString().equals(call.param("toUid")) || sender.get("uId").equals(live.get("publisherId"))) {
            throw new Failure("只能给其他人的直播送礼物");
        }
        JsonObject gift = null;
        for (JsonElement candidate : gifts) {
            if (candidate.getAsJsonObject().get("giftId").getAsString().equals(call.param("giftId"))) {
                gift = candidate.getAsJsonObject();
            }
        }
        if (gift == null) {
            throw new Failure("礼物不存在");
        }
        long price = gift.get("giftPrice").getAsLong();
        long balance = sender.has("balance") ? sender.get("balance").getAsLong() : 0;
        long frozen = sender.has("frozen") ? sender.get("frozen").getAsLong() : 0;
        if (balance - frozen < price) {
            throw new Failure("1005", "豆币不足");
        }
        sender.addProperty("balance", balance - price);
        CentreApi.record(store, sender.get("uId").getAsLong(), "赠送礼物（" + Store.text(gift, "giftName") + "）", price, 1);
        CentreApi.record(store, live.get("publisherId").getAsLong(), "收到礼物（" + Store.text(gift, "giftName") + "）", price, 0);
        JsonObject sent = gift.deepCopy();
        sent.add("liveId", live.get("liveId"));
        sent.add("fromUid", sender.get("uId"));
        sent.add("toUid", live.get("publisherId"));
        sent.addProperty("created", System.currentTimeMillis() / 1000);
        sentGifts.add(sent);
        return new JsonPrimitive(String.valueOf(balance - price));
    }

    /** The gifts the user received, as sent (the gift's fields, liveId, fromUid, toUid, created). */
    static List<JsonObject> giftsReceived(Store store, long uId) {
        List<JsonObject> received = new ArrayList<>();
        for (JsonObject gift : APIS.get(store).sentGifts) {
            if (gift.get("toUid").getAsLong() == uId) {
                received.add(gift);
            }
        }
        return received;
    }

    /** What the user received in gifts: today's (since local midnight), or all. */
    static long income(Store store, long uId, boolean today) {
        long since = today ? LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() : 0;
        long income = 0;
        for (JsonObject gift : APIS.get(store).sentGifts) {
            if (gift.get("toUid").getAsLong() == uId && gift.get("created").getAsLong() >= since) {
                income += gift.get("giftPrice").getAsLong();
            }
        }
        return income;
    }

    /** A signed-in viewer reports a live (type 0) with a reason; the report is kept open (state 0). */
    private JsonObject report(Call call) {
        JsonObject reporter = call.self(Long.parseLong(call.required("reporterUid", "请先登录")));
        JsonObject live = liveById(call.required("targetId", "缺少举报对象"));
        JsonObject report = new JsonObject();
        report.addProperty("rId", reports.size() + 1);
        report.add("reporterUid", reporter.get("uId"));
        report.add("targetId", live.get("liveId"));
        report.add("targetPubId", live.get("publisherId"));
        report.addProperty("type", 0);
        report.addProperty("reason", Integer.parseInt(call.required("reason", "请选择举报原因")));
        report.addProperty("reasonDes", call.param("reasonDes"));
        report.addProperty("state", 0);
        report.addProperty("created", System.currentTimeMillis() / 1000);
        reports.add(report);
        return report.deepCopy();
    }

    /** The cover templates of a field tag (tagId), pageSize a page. */
    private JsonObject coverTemplates(Call call) {
        int pageNum = call.param("pageNum") == null ? 1 : Integer.parseInt(call.param("pageNum"));
        int pageSize = call.param("pageSize") == null ? 30 : Integer.parseInt(call.param("pageSize"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement template : coverTemplates) {
            if (template.getAsJsonObject().get("tagId").getAsString().equals(call.param("tagId"))) {
                list.add(template.getAsJsonObject());
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(list.size(), pageNum * pageSize); i++) {
            page.add(list.get(i).deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("coverTemplateList", page);
        answer.addProperty("pageNum", pageNum);
        answer.addProperty("totalCount", list.size());
        return answer;
    }

    /** Asked from inside the room: the caller is one of its members. At most num members are listed, with the total. */
    private JsonObject members(Call call) {
        JsonObject live = liveByRoom(call.path.group(1));
        JsonObject caller = call.user();
        if (caller != null && caller.get("uId").getAsLong() != live.get("publisherId").getAsLong()) {
            addWatcher(live, caller.get("uId").getAsLong());
        }
        int num = call.param("num") == null ? 100 : Integer.parseInt(call.param("num"));
        JsonArray users = new JsonArray();
        Set<Long> ids = watchers(live);
        for (long id : ids) {
            JsonObject user = store.user(id);
            if (user != null && users.size() < num) {
                users.add(Store.view(user));
            }
        }
        JsonObject info = new JsonObject();
        info.add("userList", users);
        info.addProperty("totalCount", ids.size());
        return info;
    }

    private JsonObject watch(Call call) {
        JsonObject live = liveById(call.required("liveId", "缺少直播ID"));
        JsonObject user = store.user(Long.parseLong(call.required("userId", "缺少用户ID")));
        if (user == null) {
            throw new Failure("用户不存在");
        }
        addWatcher(live, user.get("uId").getAsLong());
        return null;
    }

    /**
     * The lives (their watchers, open or ended), the gifts sent, the reports, the videos, their comments and the
     * previews (their bookings) as they are now: the job returned puts them back (a test undoes with it what it did
     * in a live or to a video or preview, and the lives a video answer published).
     */
    public static Runnable keep(Store store) {
        LiveApi api = APIS.get(store);
        return store.kept(List.of(api.lives, api.sentGifts, api.reports, api.videos, api.comments, api.prevues));
    }

    /** The previews of the store's server, as this area keeps them (a test may move one's time through them). */
    public static List<JsonObject> prevues(Store store) {
        return APIS.get(store).prevues;
    }

    /** The videos of the store's server, as this area keeps them (likes, comments). */
    static List<JsonObject> videos(Store store) {
        return APIS.get(store).videos;
    }

    private JsonObject video(long avId) {
        for (JsonObject video : videos) {
            if (video.get("avId").getAsLong() == avId) {
                return video;
            }
        }
        throw new Failure("视频不存在");
    }

    private JsonObject publisherView(long uId) {
        JsonObject user = store.user(uId);
        return user == null ? null : Store.view(user);
    }

    /** The video with its publisher; isLiked for the uId asking. */
    private JsonObject videoDetail(Call call) {
        JsonObject video = video(call.id());
        JsonObject audiovisual = video.deepCopy();
        audiovisual.remove("likers");
        JsonObject publisher = publisherView(video.get("publisherId").getAsLong());
        audiovisual.add("publisher", publisher);
        JsonObject detail = new JsonObject();
        detail.add("audiovisual", audiovisual);
        detail.add("publisher", publisher);
        detail.addProperty("tagName", Store.text(video, "tagName"));
        detail.addProperty("parentTagName", Store.text(video, "parentTagName"));
        if (video.has("issueId")) {
            detail.add("issueId", video.get("issueId")); // a question's video answer opens with its question
        }
        String uId = call.param("uId");
        boolean liked = false;
        for (JsonElement liker : video.getAsJsonArray("likers")) {
            liked |= liker.getAsString().equals(uId);
        }
        detail.addProperty("isLiked", liked ? 1 : 0);
        return detail;
    }

    private JsonObject commentView(JsonObject comment) {
        JsonObject view = comment.deepCopy();
        view.add("publisher", publisherView(comment.get("uId").getAsLong()));
        if (comment.get("repliedUid").getAsLong() != 0) {
            view.add("repliedUser", publisherView(comment.get("repliedUid").getAsLong()));
        }
        return view;
    }

    /** Newest first, 20 a page (times in seconds); pageTime (from the first page) keeps later comments out of later pages. */
    private JsonObject comments(Call call) {
        long avId = video(call.id()).get("avId").getAsLong();
        int pageNum = call.param("pageNum") == null ? 1 : Integer.parseInt(call.param("pageNum"));
        long pageTime = call.param("pageTime") == null ? 0 : Long.parseLong(call.param("pageTime"));
        if (pageTime == 0) {
            pageTime = System.currentTimeMillis() / 1000;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (comment.get("avId").getAsLong() == avId && comment.get("created").getAsLong() <= pageTime) {
                list.add(comment);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * 20; i < Math.min(list.size(), pageNum * 20); i++) {
            page.add(commentView(list.get(i)));
        }
        JsonObject info = new JsonObject();
        info.add("commentList", page);
        info.addProperty("pageNum", pageNum);
        info.addProperty("pageTime", pageTime);
        info.addProperty("totalCount", list.size());
        return info;
    }

    private JsonObject comment(Call call) {
        JsonObject user = call.self(Long.parseLong(call.required("uId", "请先登录")));
        JsonObject video = video(Long.parseLong(call.required("avId", "缺少视频ID")));
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", nextCommentId++);
        comment.add("avId", video.get("avId"));
        comment.add("uId", user.get("uId"));
        comment.addProperty("content", call.required("content", "说点什么吧"));
        comment.addProperty("created", System.currentTimeMillis() / 1000);
        comment.addProperty("repliedId", call.param("repliedId") == null ? 0 : Long.parseLong(call.param("repliedId")));
        comment.addProperty("repliedUid", call.param("repliedUid") == null ? 0 : Long.parseLong(call.param("repliedUid")));
        comment.addProperty("likeTotal", 0);
        comments.add(comment);
        video.addProperty("commentTotal", video.get("commentTotal").getAsInt() + 1);
        return commentView(comment);
    }

    /** type 0: a video; POST likes it, DELETE (with the same body) takes the like back. */
    private JsonObject like(Call call, boolean like) {
        JsonObject user = call.self(Long.parseLong(call.required("uId", "请先登录")));
        JsonObject video = video(Long.parseLong(call.required("targetId", "缺少视频ID")));
        JsonArray likers = video.getAsJsonArray("likers");
        boolean liked = likers.contains(user.get("uId"));
        if (like == liked) {
            throw new Failure(like ? "已经点过赞了" : "还没有点赞");
        }
        if (like) {
            likers.add(user.get("uId"));
        } else {
            likers.remove(user.get("uId"));
        }
        video.addProperty("likeTotal", likers.size());
        JsonObject answer = new JsonObject();
        answer.addProperty("likeTotal", likers.size());
        return answer;
    }

    /** The top fields (parentId 0), the tags a preview is filed under. */
    private JsonObject topTags(Call call) {
        JsonArray tops = new JsonArray();
        for (JsonElement tag : store.lawTags) {
            if (tag.getAsJsonObject().get("parentId").getAsInt() == 0) {
                tops.add(tag.deepCopy());
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("lawTagList", tops);
        return answer;
    }

    /** The preview the path's second number names. */
    private JsonObject prevue(Call call) {
        long prevueId = Long.parseLong(call.path.group(2));
        for (JsonObject prevue : prevues) {
            if (prevue.get("prevueId").getAsLong() == prevueId) {
                return prevue;
            }
        }
        throw new Failure("直播预告不存在");
    }

    /** As the AdNotice bean reads it, for the user uId (0: a guest): booked or not, and whether its time has passed. */
    private JsonObject prevueView(JsonObject prevue, long uId) {
        JsonObject view = prevue.deepCopy();
        view.remove("orderers");
        JsonArray orderers = prevue.getAsJsonArray("orderers");
        view.addProperty("prevueNumber", orderers.size());
        boolean ordered = false;
        for (JsonElement orderer : orderers) {
            ordered |= orderer.getAsLong() == uId;
        }
        view.addProperty("isOrdered", ordered ? 1 : 0);
        view.addProperty("isOvertime", prevue.get("liveTime").getAsLong() < System.currentTimeMillis() / 1000 ? 1 : 0);
        view.add("sender", publisherView(prevue.get("senderUid").getAsLong()));
        return view;
    }

    private void fillPrevue(JsonObject prevue, Call call) {
        prevue.addProperty("title", call.required("title", "请填写直播主题"));
        prevue.addProperty("content", call.param("content") == null ? "" : call.param("content"));
        prevue.addProperty("cover", call.param("cover") == null ? "" : call.param("cover"));
        prevue.addProperty("liveTime", Long.parseLong(call.required("liveTime", "请填写直播时间")));
        prevue.addProperty("tagName", call.required("tagName", "请选择标签"));
    }

    /** A user has at most five previews whose time has not come yet. */
    private boolean mayPublish(JsonObject user) {
        int coming = 0;
        for (JsonObject prevue : prevues) {
            if (prevue.get("senderUid").getAsLong() == user.get("uId").getAsLong()
                    && prevue.get("liveTime").getAsLong() >= System.currentTimeMillis() / 1000) {
                coming++;
            }
        }
        return coming < 5;
    }

    private JsonObject publishPrevue(Call call) {
        JsonObject sender = call.self(Long.parseLong(call.required("senderUid", "请先登录")));
        if (!mayPublish(sender)) {
            throw new Failure("最多发布5条直播预告");
        }
        JsonObject prevue = new JsonObject();
        prevue.addProperty("prevueId", nextPrevueId++);
        prevue.add("senderUid", sender.get("uId"));
        fillPrevue(prevue, call);
        prevue.addProperty("created", System.currentTimeMillis() / 1000);
        prevue.add("orderers", new JsonArray());
        prevues.add(prevue);
        return prevueView(prevue, sender.get("uId").getAsLong());
    }

    private JsonObject ownPrevue(Call call) {
        call.self(call.id());
        JsonObject prevue = prevue(call);
        if (prevue.get("senderUid").getAsLong() != call.id()) {
            throw new Failure("只能修改自己的直播预告");
        }
        return prevue;
    }

    private JsonObject editPrevue(Call call) {
        JsonObject prevue = ownPrevue(call);
        fillPrevue(prevue, call);
        return prevueView(prevue, call.id());
    }

    private JsonObject deletePrevue(Call call) {
        prevues.remove(ownPrevue(call));
        return new JsonObject();
    }

    /** Newest first, 20 a page; sender 0: everybody's; setFlag 0: those to come, 1: those past. pageTime (seconds, from the first page) keeps later ones out of later pages. */
    private JsonObject prevueList(Call call, long sender) {
        int pageNum = call.param("pageNum") == null ? 1 : Integer.parseInt(call.param("pageNum"));
        long pageTime = call.param("pageTime") == null ? 0 : Long.parseLong(call.param("pageTime"));
        if (pageTime == 0) {
            pageTime = System.currentTimeMillis() / 1000;
        }
        String setFlag = call.param("setFlag");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject prevue : prevues) {
            boolean over = prevue.get("liveTime").getAsLong() < System.currentTimeMillis() / 1000;
            if ((sender == 0 || prevue.get("senderUid").getAsLong() == sender) && prevue.get("created").getAsLong() <= pageTime
                    && (setFlag == null || setFlag.equals(over ? "1" : "0"))) {
                list.add(prevue);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * 20; i < Math.min(list.size(), pageNum * 20); i++) {
            page.add(prevueView(list.get(i), call.id()));
        }
        JsonObject answer = new JsonObject();
        answer.add("prevueList", page);
        answer.addProperty("pageNum", pageNum);
        answer.addProperty("pageTime", pageTime);
        answer.addProperty("totalCount", list.size());
        return answer;
    }

    private JsonObject order(Call call, boolean order) {
        JsonObject user = call.self(call.id());
        JsonObject prevue = prevue(call);
        if (prevue.get("senderUid").getAsLong() == call.id()) {
            throw new Failure("不能预约自己的直播");
        }
        JsonArray orderers = prevue.getAsJsonArray("orderers");
        if (order == orderers.contains(user.get("uId"))) {
            throw new Failure(order ? "已经预约过了" : "还没有预约");
        }
        if (order) {
            orderers.add(user.get("uId"));
        } else {
            orderers.remove(user.get("uId"));
        }
        return prevueView(prevue, call.id());
    }
}
