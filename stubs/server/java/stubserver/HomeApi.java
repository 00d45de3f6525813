// Stands in for the app's back end: the endpoints of home and browsing (banners, tags, news, lawyer lists, search, homepages).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

/** Parameter names as the app sends them (ui/fragment/MainFragment, ui/acty/UserInfoActy, MainTagDetailActy, AppHelper). */
final class HomeApi {

    private static final int PAGE_SIZE = 10;

    /** One server's home data: the seed of home.json (who follows whom is kept in the store). */
    private final JsonArray newsFeeds;
    private final JsonArray eliteColumns;

    private HomeApi(JsonObject seed) {
        newsFeeds = seed.getAsJsonArray("newsFeeds");
        eliteColumns = seed.getAsJsonArray("eliteColumns");
    }

    static void register(StubServer server) {
        HomeApi home = new HomeApi(seed());
        server.route("POST", "/v1/banner/bannerList", HomeApi::banners);
        server.route("POST", "/v1/law-tag/tag/showlist", HomeApi::childTags);
        server.route("POST", "/v1/message/news-feed", home::news);
        server.route("POST", "/v1/public/parentStructuredConfig/list", home::eliteColumns);
        server.route("POST", "/v1/user/lawyerList", HomeApi::lawyers);
        server.route("POST", "/v1/live/room", HomeApi::liveRoom);
        server.route("POST", "/v1/search/getNewQuery", HomeApi::search);
        server.route("POST", "/v1/follow/isfollowed", home::isFollowed);
        server.route("POST", "/v1/follow/", call -> home.follow(call, true));
        server.route("DELETE", "/v1/follow/", call -> home.follow(call, false));
        server.route("POST", "/v1/user/getPersonalShowList", call -> list("personalShowList", new JsonArray()));
        server.route("POST", "/v1/lawyer-comment-tag/{id}/lawyer-comment-tag-list", call -> new JsonObject());
        server.route("POST", "/v1/audiovisual/{id}/live-repl-4", call -> list("liveReplList", new JsonArray()));
    }

    private static JsonObject seed() {
        try (InputStream in = HomeApi.class.getResourceAsStream("/home.json")) {
            if (in == null) {
                throw new IOException("home.json is not on the class path");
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
                // the app loads a banner's picture by its URL as it comes: a kept file's full URL
                JsonObject copy = banner.getAsJsonObject().deepCopy();
                copy.addProperty("coverUrl", call.base + "/v1/file/" + Store.text(copy, "coverUrl"));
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
        JsonObject answer = new JsonObject();
        answer.add("structuredConfigInfoList", columns);
        // The same path gives the configs of one type and program (TransferDealerMoneyActy's tip).
        JsonArray configs = new JsonArray();
        for (JsonElement config : call.store.structuredConfigs) {
            JsonObject row = config.getAsJsonObject();
            if (Objects.equals(call.param("configType"), Store.text(row, "configType")) && Objects.equals(call.param("program"), Store.text(row, "program"))) {
                configs.add(row);
            }
        }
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
            detail.add("audiovisualList", new JsonArray());
            list.add(detail);
        }
        JsonObject answer = new JsonObject();
        answer.add("lawyerList", list);
        answer.addProperty("pageNum", page);
        answer.addProperty("pageTime", pageTime == 0 ? System.currentTimeMillis() : pageTime);
        answer.addProperty("totalCount", lawyers.size());
        return answer;
    }

    /** The people whose name, firm or fields hold the words, up to limitNum of them, and how many there are. */
    private static JsonObject search(Call call) {
        String words = call.required("condition", "请输入搜索内容");
        int limit = number(call, "limitNum", PAGE_SIZE);
        JsonArray users = new JsonArray();
        int total = 0;
        for (JsonObject user : call.store.users) {
            for (String name : new String[]{"nickName", "realName", "company", "lawyerTags"}) {
                String value = Store.text(user, name);
                if (value != null && value.contains(words)) {
                    if (total++ < limit) {
                        users.add(Store.view(user));
                    }
                    break;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("userList", users);
        answer.addProperty("userTotal", total);
        // the questions are kept by the questions' endpoints (QuestionApi)
        answer.add("issueList", new JsonArray());
        answer.addProperty("issueTotal", 0);
        answer.add("avList", new JsonArray());
        answer.addProperty("avTotal", 0);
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

    /** The person's live room; "status" 0 while they are not live. */
    private static JsonObject liveRoom(Call call) {
        long uId = Long.parseLong(call.required("uid", "缺少用户"));
        existing(call.store, uId);
        JsonObject room = new JsonObject();
        room.addProperty("roomId", uId);
        room.addProperty("chatRoomId", "room_" + uId);
        room.addProperty("status", 0);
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
