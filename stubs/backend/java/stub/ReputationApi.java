// Stand-in backend for this app's REST API: reputation ratings of agencies, ships and wharves
// (/api/biz/reputations/getEvaluaList, getTags, getAgents, getShips, getWharfs, saveEvalua).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Types: 1 ship agency ("customers", id), 2 ship ("ships", id), 3 wharf ("wharfs", wharfId).
 * "reputationTags" holds the tags offered per type, "reputationEvaluations" the ratings given
 * ({type, orgId, score, remarks, file, tags, userId, time}).
 */
final class ReputationApi {
    private ReputationApi() {
    }

    static void register(Router router, Store store) {
        // ReputeEvaluationService.getReputeEvaluationList: {state: type, search?, pageSize,
        // pageNumber} -> {"reputations":[{orgId, average, org|ship|wharf, reputationTagsList}]}: every
        // rated subject of the type with its average score and its tags, most used first; best first
        router.on("POST", "/api/biz/reputations/getEvaluaList", req -> {
            JsonObject body = req.jsonBody();
            int type = type(Store.str(body, "state"));
            String search = ToolsApi.text(body, "search");
            List<JsonObject> rated = new ArrayList<>();
            for (JsonObject subject : subjects(store, type)) {
                if (search != null && !matches(subject, type, search)) {
                    continue;
                }
                double sum = 0;
                int count = 0;
                Map<String, Integer> tags = new LinkedHashMap<>();
                for (JsonObject ev : ToolsApi.all(store, "reputationEvaluations")) {
                    if (ev.get("type").getAsInt() == type && id(subject, type).equals(Store.str(ev, "orgId"))) {
                        sum += ev.get("score").getAsDouble();
                        count++;
                        for (JsonElement t : ev.getAsJsonArray("tags")) {
                            tags.merge(t.getAsString(), 1, Integer::sum);
                        }
                    }
                }
                if (count == 0) {
                    continue;
                }
                JsonObject r = new JsonObject();
                r.addProperty("orgId", id(subject, type));
                r.addProperty("average", Math.round(sum / count * 10) / 10.0);
                r.addProperty("count", count);
                r.add(type == 1 ? "org" : type == 2 ? "ship" : "wharf", publicSubject(store, subject, type));
                List<Map.Entry<String, Integer>> byUse = new ArrayList<>(tags.entrySet());
                byUse.sort((a, b) -> b.getValue() - a.getValue());
                JsonArray tagList = new JsonArray();
                for (Map.Entry<String, Integer> t : byUse) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("tagContent", t.getKey());
                    tagList.add(tag);
                }
                r.add("reputationTagsList", tagList);
                rated.add(r);
            }
            rated.sort((a, b) -> Double.compare(b.get("average").getAsDouble(), a.get("average").getAsDouble()));
            List<JsonObject> page = ToolsApi.page(rated, ToolsApi.intOf(body, "pageNumber", 1), ToolsApi.intOf(body, "pageSize", 10));
            return Response.json(ToolsApi.wrap("reputations", ToolsApi.array(page)));
        });

        // ReputeEvaluationService.getTagList: {tagType} -> {"list":["tag", ...]}
        router.on("POST", "/api/biz/reputations/getTags", req -> {
            int type = type(Store.str(req.jsonBody(), "tagType"));
            return Response.json(ToolsApi.wrap("list", store.settings("reputationTags").getAsJsonArray(String.valueOf(type)).deepCopy()));
        });

        // ReputeEvaluationService.getAgentList: {"list":[{id, name, phone, address}]}
        router.on("GET", "/api/biz/reputations/getAgents", req -> Response.json(ToolsApi.wrap("list", list(store, 1))));

        // ReputeEvaluationService.getShipList: {"list":[{id, cname, ename, mmsi, national, orgAgent{name}}]}
        router.on("GET", "/api/biz/reputations/getShips", req -> Response.json(ToolsApi.wrap("list", list(store, 2))));

        // ReputeEvaluationService.getWharfList: {"list":[{wharfId, wharfName, port{name, phone, address}}]}
        router.on("GET", "/api/biz/reputations/getWharfs", req -> Response.json(ToolsApi.wrap("list", list(store, 3))));

        // ReputeEvaluationService.postSave: {type, score, orgId, remarks, file, reputationTagsList:
        // [{tagContent}]} -> {} once stored
        router.on("POST", "/api/biz/reputations/saveEvalua", req -> {
            JsonObject body = req.jsonBody();
            int type = type(Store.str(body, "type"));
            String orgId = Store.str(body, "orgId");
            JsonObject subject = null;
            for (JsonObject s : subjects(store, type)) {
                if (id(s, type).equals(orgId)) {
                    subject = s;
                }
            }
            if (subject == null) {
                throw ApiError.badRequest("请选择评价对象");
            }
            double score = ToolsApi.num(body, "score");
            if (score < 1 || score > 5) {
                throw ApiError.badRequest("请评分（1 到 5 分）");
            }
            JsonArray offered = store.settings("reputationTags").getAsJsonArray(String.valueOf(type));
            JsonArray tags = new JsonArray();
            if (body.has("reputationTagsList") && body.get("reputationTagsList").isJsonArray()) {
                for (JsonElement t : body.getAsJsonArray("reputationTagsList")) {
                    String tag = Store.str(t.getAsJsonObject(), "tagContent");
                    if (!Store.arrayContains(offered, tag)) {
                        throw ApiError.badRequest("没有这个评价标签: " + tag);
                    }
                    tags.add(tag);
                }
            }
            JsonObject ev = new JsonObject();
            ev.addProperty("type", type);
            ev.addProperty("orgId", orgId);
            ev.addProperty("score", score);
            ev.addProperty("remarks", Store.str(body, "remarks"));
            ev.addProperty("file", Store.str(body, "file"));
            ev.add("tags", tags);
            ev.addProperty("userId", req.userId());
            ev.addProperty("time", ToolsApi.now());
            store.collection("reputationEvaluations").add(ev);
            return Response.json(new JsonObject());
        });
    }

    private static int type(String value) {
        if ("1".equals(value) || "2".equals(value) || "3".equals(value)) {
            return Integer.parseInt(value);
        }
        throw ApiError.badRequest("评价类型应为 1（船代）、2（船舶）或 3（码头）: " + value);
    }

    private static List<JsonObject> subjects(Store store, int type) {
        return ToolsApi.all(store, type == 1 ? "customers" : type == 2 ? "ships" : "wharfs");
    }

    private static String id(JsonObject subject, int type) {
        return Store.str(subject, type == 3 ? "wharfId" : "id");
    }

    private static boolean matches(JsonObject s, int type, String search) {
        if (type == 1) {
            return ToolsApi.contains(s, "name", search) || ToolsApi.contains(s, "abbreviation", search);
        }
        if (type == 2) {
            return ToolsApi.contains(s, "cname", search) || ToolsApi.contains(s, "ename", search)
                    || ToolsApi.contains(s, "mmsi", search);
        }
        return ToolsApi.contains(s, "wharfName", search);
    }

    private static JsonArray list(Store store, int type) {
        JsonArray list = new JsonArray();
        for (JsonObject s : subjects(store, type)) {
            list.add(publicSubject(store, s, type));
        }
        return list;
    }

    /** The subject as the app reads it: an agency, a ship with its agency, a wharf with its port. */
    private static JsonObject publicSubject(Store store, JsonObject s, int type) {
        JsonObject o = new JsonObject();
        if (type == 1) {
            for (String f : new String[]{"id", "name", "abbreviation", "phone", "address"}) {
                o.addProperty(f, Store.str(s, f));
            }
        } else if (type == 2) {
            o = ShipApi.publicShip(s);
            JsonObject agency = ToolsApi.agencyOf(store, Store.str(s, "ownerId"));
            JsonObject orgAgent = new JsonObject();
            if (agency != null) {
                orgAgent.addProperty("id", Store.str(agency, "id"));
                orgAgent.addProperty("name", Store.str(agency, "name"));
            }
            o.add("orgAgent", orgAgent);
        } else {
            o.addProperty("wharfId", Store.str(s, "wharfId"));
            o.addProperty("wharfName", Store.str(s, "wharfName"));
            JsonObject port = store.findOne("portOrgs", "id", Store.str(s, "portId"));
            JsonObject p = new JsonObject();
            if (port != null) {
                for (String f : new String[]{"id", "name", "phone", "address"}) {
                    p.addProperty(f, Store.str(port, f));
                }
            }
            o.add("port", p);
        }
        return o;
    }
}
