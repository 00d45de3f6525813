// Stands in for the app's back end: the endpoints of home and browsing (banners, tags, news, lawyer lists, search, homepages).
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

/** Parameter names as the app sends them (ui/fragment/MainFragment, ui/acty/UserInfoActy, MainTagDetailActy, AppHelper). */
final class HomeApi {

    private static final int PAGE_SIZE = 10;

    /** One server's home data: the seed of home.json (who follows whom is kept in the store). */
    private final JsonArray newsFeeds;
    private final JsonArray eliteColumns;
    /** The style posts (PersonalShow: created in epoch seconds, picture "url?w&h,..."). */
    private final List<JsonObject> shows = new ArrayList<>();
    private long nextShowId = 1;

    private HomeApi(JsonObject seed) {
        newsFeeds = seed.getAsJsonArray("newsFeeds");
        eliteColumns = seed.getAsJsonArray("eliteColumns");
        for (JsonElement show : seed.getAsJsonArray("personalShows")) {
            shows.add(show.getAsJsonObject());
            nextShowId = Math.max(nextShowId, show.getAsJsonObject().get("showId").getAsLong() + 1);
        }
    }

    static void register(StubServer server) {
        HomeApi home = new HomeApi(seed("/home.json"));
        server.route("POST", "/v1/banner/bannerList", HomeApi::banners);
        server.route("POST", "/v1/law-tag/tag/showlist", HomeApi::childTags);
        server.route("POST", "/v1/message/news-feed", home::news);
        server.route("POST", "/v1/public/parentStructuredConfig/list", home::eliteColumns);
        server.route("POST", "/v1/user/lawyerList", HomeApi::lawyers);
        server.route("POST", "/v1/live/room", HomeApi::liveRoom);
        server.route("POST", "/v1/lawyer-users/getLawyerListByCloumnId", home::columnLawyers);
        server.route("POST", "/v1/search/getNewQuery", home::search);
        server.route("POST", "/v1/search/getNewQueryByPaging", home::searchIssues);
        server.route("POST", "/v1/search/users", HomeApi::searchUsers);
        server.route("POST", "/v1/search/avs", home::searchVideos);
        server.route("POST", "/v1/follow/isfollowed", home::isFollowed);
        server.route("POST", "/v1/follow/", call -> home.follow(call, true));
        server.route("DELETE", "/v1/follow/", call -> home.follow(call, false));
        server.route("POST", "/v1/user/getPersonalShowList", home::shows);
        server.route("POST", "/v1/user/addPersonalShow", home::addShow);
        server.route("DELETE", "/v1/user/deletePersonalShow", home::deleteShow);
        server.route("POST", "/v1/lawyer-comment-tag/{id}/lawyer-comment-tag-list", home::evaluations);
        server.route("POST", "/v1/audiovisual/{id}/live-repl-4", home::replays);
    }

    private static JsonObject seed(String name) {
        try (InputStream in = HomeApi.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException(name.substring(1) + " is not on the class path");
            }
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject list(String name, JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add(name, items);
        answer.addProperty("pageTime", System.currentTimeMillis());
        answer.addProperty("totalCount", items.size());
        return answer;
    }

    /** A page (pageNum from 1, pageSize rows) of the rows, under the name, with pageTime (epoch seconds) and totalCount. */
    private static JsonObject page(Call call, String name, List<JsonObject> rows, int pageSize) {
        int page = Math.max(1, number(call, "pageNum", 1));
        int size = number(call, "pageSize", pageSize);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            list.add(rows.get(i));
        }
        long pageTime = Long.parseLong(call.param("pageTime") == null || call.param("pageTime").isEmpty() ? "0" : call.param("pageTime"));
        JsonObject answer = new JsonObject();
        answer.add(name, list);
        answer.addProperty("pageNum", page);
        answer.addProperty("pageTime", pageTime == 0 ? System.currentTimeMillis() / 1000 : pageTime);
        answer.addProperty("totalCount", rows.size());
        return answer;
    }

    private static int number(Call call, String name, int otherwise) {
        String value = call.param(name);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    /** The banners of one position (1: home top, 5: home middle, 2: a field page...). */
    private static JsonObject banners(Call call) {
        String position = call.param("position");
        JsonArray list = new JsonArray();
        for (JsonElement banner : call.store.banners) {
            if (position == null || position.equals(Store.text(banner.getAsJsonObject(), "position"))) {
                // the app loads a banner's picture by its URL as it comes: a kept file's full URL, under both names it reads
                JsonObject copy = banner.getAsJsonObject().deepCopy();
                copy.addProperty("coverUrl", call.base + "/v1/file/" + Store.text(copy, "coverUrl"));
                copy.add("fitCoverUrl", copy.get("coverUrl"));
                if (Store.text(copy, "actionUrl").startsWith("/")) {
                    // a page on the server's host: its full address, which the app opens as a link
                    copy.addProperty("actionUrl", call.base + Store.text(copy, "actionUrl"));
                }
                list.add(copy);
            }
        }
        JsonObject answer = list("bannerList", list);
        answer.addProperty("pageNum", 1);
        return answer;
    }

    /** The child tags of one top tag (a field page's tag row), each with its picture. */
    private static JsonObject childTags(Call call) {
        String parent = call.required("parentId", "缺少标签");
        JsonArray list = new JsonArray();
        for (JsonElement tag : call.store.lawTags) {
            if (parent.equals(Store.text(tag.getAsJsonObject(), "parentId"))) {
                JsonObject child = tag.getAsJsonObject().deepCopy();
                if (!child.has("tagImage")) {
                    // the tag pictures are kept by tag id, as the top tags' are
                    child.addProperty("tagImage", "images/tag/" + Store.text(child, "tagId") + ".png");
                }
                list.add(child);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("lawTagList", list);
        return answer;
    }

    /** All news items on the home tab; on a field page (tagId) those whose link names that top tag. */
    private JsonObject news(Call call) {
        String tag = call.param("tagId");
        JsonArray list = new JsonArray();
        for (JsonElement news : newsFeeds) {
            if (tag == null || Store.text(news.getAsJsonObject(), "actionUrl").contains("parentTagId=" + tag + "&")) {
                list.add(news);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("newsFeedList", list);
        return answer;
    }

    /** The elite columns of the home tab (tagId 0) or of a field page, each with its lawyers as they are now. */
    private JsonObject eliteColumns(Call call) {
        String tag = call.param("tagId") == null ? "0" : call.param("tagId");
        JsonArray columns = new JsonArray();
        for (JsonElement element : eliteColumns) {
            JsonObject column = element.getAsJsonObject().deepCopy();
            if (!tag.equals(Store.text(column, "tagId"))) {
                continue;
            }
            JsonArray lawyers = new JsonArray();
            for (JsonElement id : column.remove("lawyerIds").getAsJsonArray()) {
                JsonObject user = call.store.user(id.getAsLong());
                if (user != null) {
                    JsonObject lawyer = Store.view(user);
                    lawyer.addProperty("lawyerId", id.getAsLong());
                    lawyers.add(lawyer);
                }
            }
            column.add("lawyerList", lawyers);
            columns.add(column);
        }
        // the configs of the type (and program) asked for, as TransferDealerMoneyActy reads them
        JsonArray configs = new JsonArray();
        for (JsonElement config : call.store.structuredConfigs) {
            JsonObject item = config.getAsJsonObject();
            if (call.param("configType") != null && call.param("configType").equals(Store.text(item, "configType"))
                    && (call.param("program") == null || call.param("program").equals(Store.text(item, "program")))) {
                configs.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("structuredConfigInfoList", columns);
        answer.add("structuredConfigList", configs);
        return answer;
    }

    /** Verified lawyers, online ones and better rated first, filtered by tag and place, a page at a time. */
    private static JsonObject lawyers(Call call) {
        String parentTag = call.param("parentTagId");
        String childTag = call.param("childTagId");
        String location = call.param("location");
        List<JsonObject> lawyers = new ArrayList<>();
        for (JsonObject user : call.store.users) {
            if (user.has("verifiedStatus") && user.get("verifiedStatus").getAsInt() == 2
                    && (childTag == null || tagIds(user).contains(childTag))
                    && (parentTag == null || hasParentTag(call.store, user, parentTag))
                    && (location == null || location.equals(Store.text(user, "location")))) {
                lawyers.add(user);
            }
        }
        lawyers.sort(Comparator.comparingInt((JsonObject user) -> user.has("onlineState") ? -user.get("onlineState").getAsInt() : 0)
                .thenComparingDouble(user -> user.has("star") ? -user.get("star").getAsDouble() : 0));
        int page = number(call, "pageNum", 1);
        long pageTime = Long.parseLong(call.param("pageTime") == null ? "0" : call.param("pageTime"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(lawyers.size(), page * PAGE_SIZE); i++) {
            JsonObject detail = new JsonObject();
            detail.addProperty("type", 0);
            detail.add("lawyer", Store.view(lawyers.get(i)));
            detail.add("audiovisualList", videosOf(call.store, lawyers.get(i).get("uId").getAsLong()));
            list.add(detail);
        }
        JsonObject answer = new JsonObject();
        answer.add("lawyerList", list);
        answer.addProperty("pageNum", page);
        answer.addProperty("pageTime", pageTime == 0 ? System.currentTimeMillis() : pageTime);
        answer.addProperty("totalCount", lawyers.size());
        return answer;
    }

    /** The people whose name, firm or fields hold the words. */
    private static List<JsonObject> people(Call call) {
        String words = call.required("condition", "请输入搜索内容");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : call.store.users) {
            for (String name : new String[]{"nickName", "realName", "company", "lawyerTags"}) {
                String value = Store.text(user, name);
                if (value != null && value.contains(words)) {
                    found.add(Store.view(user));
                    break;
                }
            }
        }
        return found;
    }

    /** The videos (the live area's) whose title or tags hold the words, newest first, each with its publisher. */
    private List<JsonObject> videos(Call call) {
        String words = call.required("condition", "请输入搜索内容");
        List<JsonObject> videos = LiveApi.videos(call.store);
        List<JsonObject> found = new ArrayList<>();
        for (int i = videos.size() - 1; i >= 0; i--) {
            JsonObject video = videos.get(i);
            if (video.get("deleted").getAsInt() == 0 && (Store.text(video, "avTitle").contains(words)
                    || Store.text(video, "tagName").contains(words) || Store.text(video, "parentTagName").contains(words))) {
                found.add(videoView(call.store, video));
            }
        }
        return found;
    }

    private static JsonObject videoView(Store store, JsonObject video) {
        JsonObject view = video.deepCopy();
        view.remove("likers");
        JsonObject publisher = store.user(video.get("publisherId").getAsLong());
        if (publisher != null) {
            view.add("publisher", Store.view(publisher));
        }
        return view;
    }

    private static JsonArray first(List<JsonObject> rows, int limit) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(limit, rows.size()); i++) {
            list.add(rows.get(i));
        }
        return list;
    }

    /** The questions, then the videos as a search row reads one (queryType 1), that hold the words. */
    private List<JsonObject> issuesAndVideos(Call call) {
        List<JsonObject> rows = QuestionApi.found(call);
        for (JsonObject video : videos(call)) {
            JsonObject row = new JsonObject();
            row.addProperty("queryType", 1);
            row.add("avId", video.get("avId"));
            row.add("avTitle", video.get("avTitle"));
            row.add("avCreate", video.get("created"));
            row.add("tag", video.get("parentTagName"));
            row.add("lawTag", video.get("tagName"));
            rows.add(row);
        }
        return rows;
    }

    /** The people, and the questions and videos, that hold the words, up to limitNum of each, and how many there are. */
    private JsonObject search(Call call) {
        int limit = number(call, "limitNum", PAGE_SIZE);
        List<JsonObject> users = people(call);
        List<JsonObject> issues = issuesAndVideos(call);
        JsonObject answer = new JsonObject();
        answer.add("userList", first(users, limit));
        answer.addProperty("userTotal", users.size());
        answer.add("issueList", first(issues, limit));
        answer.addProperty("issueTotal", issues.size());
        return answer;
    }

    private static JsonObject searchUsers(Call call) {
        return page(call, "userList", people(call), PAGE_SIZE);
    }

    private JsonObject searchIssues(Call call) {
        return page(call, "issueList", issuesAndVideos(call), PAGE_SIZE);
    }

    private JsonObject searchVideos(Call call) {
        return page(call, "avList", videos(call), PAGE_SIZE);
    }

    /** The lawyers of one elite column (rId), a page at a time, as the lawyer lists carry them. */
    private JsonObject columnLawyers(Call call) {
        String rId = call.required("rId", "缺少栏目");
        List<JsonObject> lawyers = new ArrayList<>();
        for (JsonElement element : eliteColumns) {
            JsonObject column = element.getAsJsonObject();
            if (rId.equals(Store.text(column, "rId"))) {
                for (JsonElement id : column.getAsJsonArray("lawyerIds")) {
                    JsonObject user = call.store.user(id.getAsLong());
                    if (user != null) {
                        JsonObject detail = new JsonObject();
                        detail.addProperty("type", 0);
                        detail.add("lawyer", Store.view(user));
                        detail.add("audiovisualList", videosOf(call.store, id.getAsLong()));
                        lawyers.add(detail);
                    }
                }
            }
        }
        return page(call, "lawyerList", lawyers, PAGE_SIZE);
    }

    /** A person's replays: the videos they published, newest first. */
    private JsonObject replays(Call call) {
        existing(call.store, call.id());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement video : videosOf(call.store, call.id())) {
            list.add(video.getAsJsonObject());
        }
        return page(call, "liveReplList", list, 15);
    }

    /** The videos the person published (the live area's), newest first, each with its publisher. */
    private static JsonArray videosOf(Store store, long uId) {
        List<JsonObject> videos = LiveApi.videos(store);
        JsonArray list = new JsonArray();
        for (int i = videos.size() - 1; i >= 0; i--) {
            if (videos.get(i).get("publisherId").getAsLong() == uId && videos.get(i).get("deleted").getAsInt() == 0) {
                list.add(videoView(store, videos.get(i)));
            }
        }
        return list;
    }

    /** A person's style posts, newest first. */
    private JsonObject shows(Call call) {
        long uId = Long.parseLong(call.required("uId", "缺少用户"));
        List<JsonObject> list = new ArrayList<>();
        for (int i = shows.size() - 1; i >= 0; i--) {
            if (shows.get(i).get("uId").getAsLong() == uId) {
                list.add(shows.get(i));
            }
        }
        return page(call, "personalShowList", list, PAGE_SIZE);
    }

    /** The signed-in person posts text, pictures ("url?w&h", comma separated) or both. */
    private JsonPrimitive addShow(Call call) {
        JsonObject user = call.self(Long.parseLong(call.required("uId", "请先登录")));
        String content = call.param("content") == null ? "" : call.param("content").trim();
        String picture = call.param("picture");
        if (content.isEmpty() && (picture == null || picture.isEmpty())) {
            throw new Failure("发布内容不能为空");
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject show = new JsonObject();
        show.addProperty("showId", nextShowId++);
        show.addProperty("uId", user.get("uId").getAsLong());
        show.addProperty("content", content);
        if (picture != null && !picture.isEmpty()) {
            show.addProperty("picture", picture);
        }
        show.addProperty("created", now);
        show.addProperty("updated", now);
        shows.add(show);
        return new JsonPrimitive("发布成功");
    }

    /** The signed-in person deletes a post of theirs. */
    private JsonPrimitive deleteShow(Call call) {
        long showId = Long.parseLong(call.required("showId", "缺少风采"));
        JsonObject user = call.user();
        for (JsonObject show : shows) {
            if (show.get("showId").getAsLong() == showId) {
                if (user == null || user.get("uId").getAsLong() != show.get("uId").getAsLong()) {
                    throw new Failure(StubServer.NOT_SIGNED_IN, "无权操作其他用户");
                }
                shows.remove(show);
                return new JsonPrimitive("删除成功");
            }
        }
        throw new Failure("风采不存在或已删除");
    }

    /**
     * A lawyer's evaluations from the ratings of their calls (OrderApi keeps them on the bills): each tag given
     * with how often (the names the rating keeps), and the ratings with a comment, newest first, a page at a time.
     */
    private JsonObject evaluations(Call call) {
        long lawyerId = call.id();
        existing(call.store, lawyerId);
        List<JsonObject> rated = new ArrayList<>();
        for (JsonObject bill : OrderApi.bills(call.store)) {
            if (bill.has("star") && bill.get("lawyerId").getAsLong() == lawyerId) {
                rated.add(bill);
            }
        }
        Map<String, Integer> given = new LinkedHashMap<>();
        for (JsonObject bill : rated) {
            if (bill.has("tags")) {
                for (JsonElement name : bill.getAsJsonArray("tags")) {
                    given.merge(name.getAsString(), 1, Integer::sum);
                }
            }
        }
        JsonArray tags = new JsonArray();
        for (Map.Entry<String, Integer> entry : given.entrySet()) {
            JsonObject tag = new JsonObject();
            tag.addProperty("tagName", entry.getKey());
            tag.addProperty("tagCount", entry.getValue());
            tags.add(tag);
        }
        List<JsonObject> comments = new ArrayList<>();
        for (int i = rated.size() - 1; i >= 0; i--) {
            JsonObject bill = rated.get(i);
            String text = Store.text(bill, "comment");
            if (text != null && !text.trim().isEmpty()) {
                JsonObject rater = existing(call.store, bill.get("payerId").getAsLong());
                JsonObject comment = new JsonObject();
                comment.add("commentId", bill.get("billId"));
                comment.addProperty("lawyerId", lawyerId);
                comment.add("uId", rater.get("uId"));
                comment.addProperty("userNickName", Store.text(rater, "nickName"));
                comment.addProperty("avatar", Store.text(rater, "avatar"));
                comment.addProperty("gender", rater.has("gender") ? rater.get("gender").getAsInt() : 0);
                comment.addProperty("content", text.trim());
                comment.addProperty("created", bill.has("endTime") ? bill.get("endTime").getAsLong() : bill.get("created").getAsLong());
                comments.add(comment);
            }
        }
        JsonObject answer = page(call, "lawyerCommentList", comments, PAGE_SIZE);
        answer.add("lawTagList", tags);
        return answer;
    }

    private static List<String> tagIds(JsonObject user) {
        String ids = Store.text(user, "lawyerTagIds");
        return ids == null ? new ArrayList<>() : List.of(ids.split(","));
    }

    private static boolean hasParentTag(Store store, JsonObject user, String parentTag) {
        for (JsonElement tag : store.lawTags) {
            JsonObject child = tag.getAsJsonObject();
            if (parentTag.equals(Store.text(child, "parentId")) && tagIds(user).contains(Store.text(child, "tagId"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject existing(Store store, long uId) {
        JsonObject user = store.user(uId);
        if (user == null) {
            throw new Failure("用户不存在");
        }
        return user;
    }

    /** The person's live room; "status" 0 while they are not live, 1 with the open live (livingId) and its room and stream. */
    private static JsonObject liveRoom(Call call) {
        long uId = Long.parseLong(call.required("uid", "缺少用户"));
        existing(call.store, uId);
        JsonObject room = new JsonObject();
        room.addProperty("roomId", uId);
        room.addProperty("chatRoomId", "room_" + uId);
        room.addProperty("status", 0);
        JsonObject live = LiveApi.openLive(call.store, uId);
        if (live != null) {
            for (String name : new String[]{"roomId", "chatRoomId", "rtmpDownstreamAddress", "flvDownstreamAddress", "sourceAddress", "Created"}) {
                if (live.has(name)) {
                    room.add(name, live.get(name));
                }
            }
            room.add("livingId", live.get("liveId"));
            room.addProperty("status", 1);
        }
        return room;
    }

    private JsonObject isFollowed(Call call) {
        JsonObject answer = new JsonObject();
        answer.addProperty("isFollowed", call.store.follows.contains(call.param("userId") + ">" + call.param("followedId")) ? 1 : 0);
        return answer;
    }

    /** The signed-in user follows or unfollows someone; both people's counts change. */
    private JsonObject follow(Call call, boolean on) {
        JsonObject user = call.self(Long.parseLong(call.required("uId", "请先登录")));
        long followedId = Long.parseLong(call.required("followedId", "缺少关注对象"));
        if (followedId == user.get("uId").getAsLong()) {
            throw new Failure("不能关注自己");
        }
        JsonObject followed = existing(call.store, followedId);
        String key = user.get("uId").getAsLong() + ">" + followedId;
        if (on ? !call.store.follows.add(key) : !call.store.follows.remove(key)) {
            throw new Failure(on ? "已关注" : "尚未关注");
        }
        count(followed, "fansNum", on ? 1 : -1);
        count(user, "followingNum", on ? 1 : -1);
        return null;
    }

    private static void count(JsonObject user, String name, int change) {
        user.addProperty(name, (user.has(name) ? user.get(name).getAsInt() : 0) + change);
    }
}
