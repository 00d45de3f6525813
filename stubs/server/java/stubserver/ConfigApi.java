// Stands in for the app's back end: the configuration endpoints (app config and version, system and structured configs, lawyer tags).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

/** What the main screen reads at start (MainActy, AppHelper.checkAppVersion) and the tag picker after sign-up. */
final class ConfigApi {

    private static final int PAGE_SIZE = 20;

    private ConfigApi() {
    }

    static void register(StubServer server) {
        server.route("POST", "/v1/public/app-config", ConfigApi::appConfig);
        server.route("POST", "/v1/public/version/{name}", ConfigApi::appVersion);
        server.route("POST", "/v1/public/sys-config/", ConfigApi::systemConfigs);
        server.route("POST", "/v1/public/getStructuredConfigListByCondition", ConfigApi::structuredConfigs);
        server.route("POST", "/v1/law-tag/lawyer/all", ConfigApi::lawyerTags);
    }

    /** The latest version, and forcedUpdate 1 when the caller's version is below the lowest one still served. */
    private static JsonObject appConfig(Call call) {
        JsonObject config = call.store.appConfig;
        JsonObject answer = new JsonObject();
        answer.addProperty("acId", config.get("acId").getAsInt());
        answer.addProperty("systerm", call.param("systerm") == null ? 1 : Integer.parseInt(call.param("systerm")));
        answer.addProperty("version", config.get("version").getAsString());
        String version = call.param("version");
        answer.addProperty("forcedUpdate", version != null && compare(version, config.get("minVersion").getAsString()) < 0 ? 1 : 0);
        answer.addProperty("maxAcceptConsultNum", config.get("maxAcceptConsultNum").getAsInt());
        answer.addProperty("reviewStatus", config.get("reviewStatus").getAsInt());
        return answer;
    }

    private static JsonElement appVersion(Call call) {
        JsonElement info = call.store.appVersions.get(call.path.group(1));
        if (info == null) {
            throw new Failure("没有该系统的版本");
        }
        // the app downloads the version's file by its URL as it comes: the kept file's full URL
        JsonObject answer = info.getAsJsonObject().deepCopy();
        answer.addProperty("filePath", call.base + "/v1/file/" + Store.text(answer, "filePath"));
        return answer;
    }

    /** All of them, or those of one program. */
    private static JsonObject systemConfigs(Call call) {
        String program = call.param("program");
        JsonArray list = new JsonArray();
        for (JsonElement config : call.store.sysConfig) {
            if (program == null || program.equals(Store.text(config.getAsJsonObject(), "program"))) {
                list.add(config);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("systemConfigList", list);
        return answer;
    }

    /** Those of one configType, a page (pageNum from 1) at a time. */
    private static JsonObject structuredConfigs(Call call) {
        String type = call.required("configType", "缺少配置类型");
        int page = call.param("pageNum") == null ? 1 : Integer.parseInt(call.param("pageNum"));
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonElement config : call.store.structuredConfigs) {
            if (type.equals(Store.text(config.getAsJsonObject(), "configType")) && index++ / PAGE_SIZE == page - 1) {
                list.add(config);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("structuredConfigList", list);
        return answer;
    }

    /** The fields a lawyer can be certified in: the top tags, each with its child tags. */
    private static JsonObject lawyerTags(Call call) {
        JsonArray tops = new JsonArray();
        for (JsonElement element : call.store.lawTags) {
            JsonObject tag = element.getAsJsonObject();
            if (tag.get("parentId").getAsInt() != 0) {
                continue;
            }
            JsonObject top = tag.deepCopy();
            JsonArray children = new JsonArray();
            for (JsonElement child : call.store.lawTags) {
                if (child.getAsJsonObject().get("parentId").getAsInt() == tag.get("tagId").getAsInt()) {
                    children.add(child);
                }
            }
            top.add("childLawTag", children);
            top.addProperty("tagCount", children.size());
            tops.add(top);
        }
        JsonObject answer = new JsonObject();
        answer.add("lawyerTagList", tops);
        return answer;
    }

    /** Dotted versions, part by part: "1.10.0" is above "1.9.2". */
    private static int compare(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? number(left[i]) : 0;
            int r = i < right.length ? number(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    /** The leading digits of a version part ("2-beta": 2). */
    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
