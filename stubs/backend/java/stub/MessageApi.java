// Stand-in backend for this app's REST API: user messages and home banners (/api/user/messages, /api/user/caroursels).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A stored message has "receivers" (user ids, or "all") and "readBy" (user ids). Clients see it
 * with "read" = "1" once the user has read it, "0" before.
 */
final class MessageApi {
    private MessageApi() {
    }

    static void register(Router router, Store store) {
        // MessageActivity: ?pageNumber=&pageSize= -> {"list":[message]}, newest first
        router.on("GET", "/api/user/messages", req ->
                page(req, visibleTo(store, req.userId(), null)));

        // HomeFragment top message: ?pageNumber=1&pageSize=1&type=2 -> {"list":[message]}
        router.on("GET", "/api/user/messages/notice", req ->
                page(req, visibleTo(store, req.userId(), req.query("type"))));

        // BaseFragment red dot: {"count": unread messages}
        router.on("GET", "/api/user/messages/count", req -> {
            int count = 0;
            for (JsonObject m : visibleTo(store, req.userId(), null)) {
                if (!Store.arrayContains(m.getAsJsonArray("readBy"), req.userId())) {
                    count++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", count);
            return Response.json(o);
        });

        // BaseFragment.clearMessageCount: {"all":"1"} marks every message of the user read
        router.on("POST", "/api/user/messages/status", req -> {
            JsonObject body = req.jsonBody();
            if (!"1".equals(Store.str(body, "all"))) {
                throw ApiError.badRequest("缺少参数 all");
            }
            for (JsonObject m : visibleTo(store, req.userId(), null)) {
                JsonArray readBy = m.getAsJsonArray("readBy");
                if (!Store.arrayContains(readBy, req.userId())) {
                    readBy.add(req.userId());
                }
            }
            return Response.json(new JsonObject());
        });

        // BannerService.getBannerData: ?os=android&size=10 -> {"list":[banner]} in "sort" order
        router.on("GET", "/api/user/caroursels", req -> {
            String os = req.query("os");
            int size = req.queryInt("size", Integer.MAX_VALUE);
            List<JsonObject> banners = new ArrayList<>();
            for (JsonElement e : store.collection("banners")) {
                JsonObject b = e.getAsJsonObject();
                if (os == null || os.equals(Store.str(b, "os"))) {
                    banners.add(b);
                }
            }
            banners.sort(Comparator.comparingInt(b -> b.get("sort").getAsInt()));
            JsonArray list = new JsonArray();
            for (int i = 0; i < banners.size() && i < size; i++) {
                list.add(banners.get(i).deepCopy());
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return Response.json(o);
        });
    }

    /** Messages addressed to the user (of the given type when type != null), newest first. */
    private static List<JsonObject> visibleTo(Store store, String userId, String type) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : store.collection("messages")) {
            JsonObject m = e.getAsJsonObject();
            JsonArray receivers = m.getAsJsonArray("receivers");
            if ((Store.arrayContains(receivers, "all") || Store.arrayContains(receivers, userId))
                    && (type == null || type.equals(Store.str(m, "type")))) {
                result.add(m);
            }
        }
        result.sort((a, b) -> Store.str(b, "time").compareTo(Store.str(a, "time")));
        return result;
    }

    private static Response page(Request req, List<JsonObject> messages) {
        int pageNumber = req.queryInt("pageNumber", 1);
        int pageSize = req.queryInt("pageSize", 10);
        JsonArray list = new JsonArray();
        for (JsonObject m : ToolsApi.page(messages, pageNumber, pageSize)) {
            list.add(forClient(m, req.userId()));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return Response.json(o);
    }

    private static JsonObject forClient(JsonObject m, String userId) {
        JsonObject copy = m.deepCopy();
        copy.remove("receivers");
        copy.remove("readBy");
        copy.add("read", new JsonPrimitive(Store.arrayContains(m.getAsJsonArray("readBy"), userId) ? "1" : "0"));
        return copy;
    }
}
