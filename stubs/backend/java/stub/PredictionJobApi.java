// Stand-in backend for this app's REST API: the movements of a pilotage application (靠泊/移泊/离泊/锚泊,
// /api/biz/applications/app..., listJobsByPredictionId) and the places and tugs their forms pick from.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * "predictionJobs" holds the movements: the fields the app sent (PredictionJobCreate) plus "jobId"
 * ("pjob-<n>"), "predictionId", "jobState", "creatorId" and "createTime". A new movement waits for
 * the station's scheduling ("DPB"); only then may its agency change or delete it. Places are the
 * port's one set (PortLookupApi): type 1 is an anchorage (one of "anchors", or an arrival point, one
 * of "landPoints", by site id), type 3 a berth (of "berths", by berth id, its wharf as the site).
 * Tugs: "tugs". The lists of berths, anchors and tugs the forms pick from are DispatchApi's and
 * PortLookupApi's, shared with the dispatch editor.
 */
final class PredictionJobApi {
    private static final String AWAITING_SCHEDULING = "DPB";
    /** The fields of the app's PredictionJobCreate that a movement keeps (all but predictionId). */
    private static final String[] FIELDS = {"jobType", "tradeType", "startType", "startSite", "startBerth",
            "aimType", "aimSite", "aimBerth", "arriveTime", "applicationTime", "maxDraft", "airDraght",
            "isDangerous", "side", "cargoName", "loadTon", "cargoHandling", "tugIds", "tug_input_job",
            "tug_arr_str_job"};

    private PredictionJobApi() {
    }

    static void register(Router router, Store store) {
        // PredictionJobListActivity: {"predictionId"} -> {"jobs":[job]}, in the order of their times
        router.on("POST", "/api/biz/applications/listJobsByPredictionId", req -> {
            JsonObject p = PredictionApi.ownPrediction(store, req, Store.str(req.jsonBody(), "predictionId"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.collection("predictionJobs")) {
                if (Store.str(p, "id").equals(Store.str(e.getAsJsonObject(), "predictionId"))) {
                    found.add(e.getAsJsonObject());
                }
            }
            found.sort((a, b) -> String.valueOf(Store.str(a, "applicationTime"))
                    .compareTo(String.valueOf(Store.str(b, "applicationTime"))));
            JsonArray jobs = new JsonArray();
            for (JsonObject job : found) {
                jobs.add(view(store, p, job));
            }
            JsonObject o = new JsonObject();
            o.add("jobs", jobs);
            return Response.json(o);
        });

        // PredictionJobCreateActivity1..4: PredictionJobCreate -> the new movement
        router.on("POST", "/api/biz/applications/app", req -> {
            JsonObject body = req.jsonBody();
            JsonObject p = PredictionApi.ownPrediction(store, req, Store.str(body, "predictionId"));
            JsonObject job = new JsonObject();
            job.addProperty("jobId", nextId(store));
            job.addProperty("predictionId", Store.str(p, "id"));
            copy(store, body, job);
            job.addProperty("jobState", AWAITING_SCHEDULING);
            job.addProperty("creatorId", req.userId());
            job.addProperty("createTime", ToolsApi.now());
            store.collection("predictionJobs").add(job);
            return Response.json(view(store, p, job));
        });

        // PredictionJobModifyActivity1..4: PredictionJobCreate -> the changed movement
        router.on("PUT", "/api/biz/applications/app/updateJob/{jobId}", req -> {
            JsonObject job = ownJob(store, req);
            JsonObject changed = job.deepCopy();
            copy(store, req.jsonBody(), changed);
            for (String field : FIELDS) {
                job.remove(field);
                if (changed.has(field)) {
                    job.add(field, changed.get(field));
                }
            }
            job.addProperty("modifierId", req.userId());
            job.addProperty("updateTime", ToolsApi.now());
            return Response.json(view(store, PredictionApi.ownPrediction(store, req, Store.str(job, "predictionId")), job));
        });

        // arrival / boarding points: [{"id","abbreviation"}], the landing points
        router.on("POST", "/api/biz/anchors/longdanao", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.collection("landPoints")) {
                JsonObject point = new JsonObject();
                point.addProperty("id", Store.str(e.getAsJsonObject(), "id"));
                point.addProperty("abbreviation", Store.str(e.getAsJsonObject(), "name"));
                list.add(point);
            }
            return Response.json(list);
        });
    }

    /** Drops the movements of an application that is deleted. */
    static void removeJobsOf(Store store, String predictionId) {
        JsonArray jobs = store.collection("predictionJobs");
        for (int i = jobs.size() - 1; i >= 0; i--) {
            if (predictionId.equals(Store.str(jobs.get(i).getAsJsonObject(), "predictionId"))) {
                jobs.remove(i);
            }
        }
    }

    /** The movement of the path's jobId if its application is the user's agency's and it may still change. */
    /** PredictionJobDetailActivity's DELETE /api/biz/applications/{jobId} (ApplicationApi routes it here). */
    static boolean isMovement(Store store, String jobId) {
        return store.findOne("predictionJobs", "jobId", jobId) != null;
    }

    /** The movement goes. */
    static Response delete(Store store, Request req) {
        store.collection("predictionJobs").remove(ownJob(store, req));
        return Response.json(new JsonObject());
    }

    private static JsonObject ownJob(Store store, Request req) {
        String jobId = req.pathVar("jobId");
        JsonObject job = store.findOne("predictionJobs", "jobId", jobId);
        if (job == null) {
            throw ApiError.notFound("动态不存在: " + jobId);
        }
        PredictionApi.ownPrediction(store, req, Store.str(job, "predictionId"));
        if (!AWAITING_SCHEDULING.equals(Store.str(job, "jobState"))) {
            throw ApiError.badRequest("动态已排班，不能修改或删除");
        }
        return job;
    }

    /** Copies the sent fields over the movement and checks that it is complete and its places exist. */
    private static void copy(Store store, JsonObject body, JsonObject job) {
        for (String field : FIELDS) {
            if (body.has(field) && !body.get(field).isJsonNull()) {
                job.add(field, body.get(field).deepCopy());
            }
        }
        String jobType = Store.str(job, "jobType");
        if (jobType == null || !jobType.matches("[1-4]")) {
            throw ApiError.badRequest("动态类型错误: " + jobType);
        }
        if (("1".equals(jobType) || "4".equals(jobType)) && empty(job, "arriveTime")) {
            throw ApiError.badRequest("请选择抵港时间");
        }
        for (String field : new String[]{"applicationTime", "maxDraft", "tradeType", "cargoName", "loadTon",
                "cargoHandling"}) {
            if (empty(job, field)) {
                throw ApiError.badRequest("缺少参数 " + field);
            }
        }
        place(store, job, "start");
        place(store, job, "aim");
        if (job.has("tugIds")) {
            for (JsonElement id : job.getAsJsonArray("tugIds")) {
                if (store.findOne("tugs", "tugId", id.getAsString()) == null) {
                    throw ApiError.badRequest("拖轮不存在: " + id.getAsString());
                }
            }
        }
    }

    /** The name of the movement's start or aim place; an unknown place is a 400. */
    private static String place(Store store, JsonObject job, String end) {
        String type = Store.str(job, end + "Type");
        String site = Store.str(job, end + "Site");
        String where = "start".equals(end) ? "起始地" : "目的地";
        if ("1".equals(type)) {
            JsonObject anchor = store.findOne("anchors", "anchorId", site);
            if (anchor != null) {
                return Store.str(anchor, "name");
            }
            JsonObject point = store.findOne("landPoints", "id", site);
            if (point != null) {
                return Store.str(point, "name");
            }
            throw ApiError.badRequest(where + "锚地不存在: " + site);
        }
        if ("3".equals(type)) {
            String berthId = Store.str(job, end + "Berth");
            JsonObject b = store.findOne("berths", "berthId", berthId);
            if (b != null && Store.str(b, "wharfId").equals(site)) {
                return Store.str(b, "berthName");
            }
            throw ApiError.badRequest(where + "泊位不存在: " + berthId);
        }
        throw ApiError.badRequest("请选择" + where);
    }

    /**
     * The movement as PredictionJob: its place names, its tugs (by id, and by the names the tug
     * screen put in tug_arr_str_job), and "application" with the arrival time (the movement's own,
     * else the application's).
     */
    private static JsonObject view(Store store, JsonObject prediction, JsonObject job) {
        JsonObject v = job.deepCopy();
        v.addProperty("startName", place(store, job, "start"));
        v.addProperty("aimName", place(store, job, "aim"));
        JsonObject application = new JsonObject();
        application.addProperty("arriveTime", empty(job, "arriveTime")
                ? Store.str(prediction, "arriveTime") : Store.str(job, "arriveTime"));
        v.add("application", application);
        List<String> names = new ArrayList<>();
        String arr = Store.str(job, "tug_arr_str_job");
        if (arr != null && !arr.isEmpty()) {
            for (JsonElement role : new JsonParser().parse(arr).getAsJsonArray()) {
                if (role.isJsonArray()) {
                    for (JsonElement name : role.getAsJsonArray()) {
                        names.add(name.getAsString());
                    }
                }
            }
        }
        JsonArray tugList = new JsonArray();
        for (JsonElement e : store.collection("tugs")) {
            JsonObject tug = e.getAsJsonObject();
            if (names.contains(Store.str(tug, "name")) || job.has("tugIds")
                    && Store.arrayContains(job.getAsJsonArray("tugIds"), Store.str(tug, "tugId"))) {
                tugList.add(tugItem(tug));
            }
        }
        v.add("tugList", tugList);
        return v;
    }

    private static JsonObject tugItem(JsonObject tug) {
        JsonObject item = new JsonObject();
        item.addProperty("tugId", Store.str(tug, "tugId"));
        item.addProperty("name", Store.str(tug, "name"));
        return item;
    }

    private static boolean empty(JsonObject o, String field) {
        String v = Store.str(o, field);
        return v == null || v.isEmpty();
    }

    /** "pjob-<n>", one above the highest stored number. */
    private static String nextId(Store store) {
        int max = 0;
        for (JsonElement e : store.collection("predictionJobs")) {
            String id = Store.str(e.getAsJsonObject(), "jobId");
            if (id != null && id.startsWith("pjob-")) {
                try {
                    max = Math.max(max, Integer.parseInt(id.substring(5)));
                } catch (NumberFormatException ignored) {
                    // not one of ours
                }
            }
        }
        return "pjob-" + (max + 1);
    }
}
