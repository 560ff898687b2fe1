// Stand-in backend for this app's REST API: the movements of a pilotage application (靠泊/移泊/离泊/锚泊,
// /api/biz/applications/app..., listJobsByPredictionId) and the places and tugs their forms pick from.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The movements are jobs of the one store (Jobs): the fields the app sent (PredictionJobCreate), the
 * place names, "jobId" ("pjob-<n>"), "predictionId", "creatorId", "createTime" and the log; their
 * application ("app-<predictionId>", made with the first movement) stands for the shipPrediction. A
 * new movement is submitted (DSP, 审核中) and goes on through approval, the plan and scheduling as
 * every job does; its agency may change or delete it until it is scheduled (an edit of a planned or
 * scheduled one goes back as MDSC / MDPB, as ApplicationApi's). Places are the
 * port's one set (PortLookupApi): type 1 is an anchorage (one of "anchors", or an arrival point, one
 * of "landPoints", by site id), type 3 a berth (of "berths", by berth id, its wharf as the site).
 * Tugs: "tugs". The lists of berths, anchors and tugs the forms pick from are DispatchApi's and
 * PortLookupApi's, shared with the dispatch editor.
 */
final class PredictionJobApi {
    private static final List<String> EDITABLE = Arrays.asList("DSP", "DSC", "MDSC", "DPB", "MDPB");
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
            for (JsonObject job : Jobs.all(store)) {
                if (Store.str(p, "id").equals(Store.str(job, "predictionId"))) {
                    found.add(job);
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
            job.addProperty("jobState", "DSP");
            job.addProperty("creatorId", req.userId());
            job.addProperty("createTime", ToolsApi.now());
            job.addProperty("applicationId", Store.str(application(store, req, p), "id"));
            Jobs.log(job, req.user, "提交申请", null);
            store.collection(Jobs.JOBS).add(job);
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
            job.add("startName", changed.get("startName"));
            job.add("aimName", changed.get("aimName"));
            job.addProperty("modifierId", req.userId());
            job.addProperty("updateTime", ToolsApi.now());
            String state = Store.str(job, "jobState");
            job.addProperty("jobState", state.endsWith("DSC") ? "MDSC" : state.endsWith("DPB") ? "MDPB" : state);
            Jobs.log(job, req.user, "修改申请", null);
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

    /** Drops the movements of an application that is deleted, and the store's application for it. */
    static void removeJobsOf(Store store, String predictionId) {
        JsonArray jobs = store.collection(Jobs.JOBS);
        for (int i = jobs.size() - 1; i >= 0; i--) {
            if (predictionId.equals(Store.str(jobs.get(i).getAsJsonObject(), "predictionId"))) {
                jobs.remove(i);
            }
        }
        store.collection(Jobs.APPLICATIONS).remove(store.findOne(Jobs.APPLICATIONS, "id", "app-" + predictionId));
    }

    /**
     * The store's application of the shipPrediction, made with its first movement as ApplicationApi
     * makes a declaration (type 0): the prediction's agency and ship (kept as "ship" when it is in
     * neither "ships" nor "shipBaseline"), its arrival, countries and ports, the user who sent it.
     */
    private static JsonObject application(Store store, Request req, JsonObject p) {
        String id = "app-" + Store.str(p, "id");
        JsonObject app = store.findOne(Jobs.APPLICATIONS, "id", id);
        if (app != null) {
            return app;
        }
        app = new JsonObject();
        app.addProperty("id", id);
        app.addProperty("agentId", Store.str(p, "orgId"));
        app.addProperty("agentUserId", req.userId());
        String shipId = Store.str(p, "shipId");
        app.addProperty("shipId", shipId);
        if (store.findOne("ships", "id", shipId) == null && store.findOne("shipBaseline", "id", shipId) == null) {
            app.add("ship", p.get("ship").deepCopy());
        }
        app.addProperty("type", 0);
        for (String f : new String[]{"state", "arriveTime", "previousCountry", "previousPort", "nextCountry",
                "nextPort", "areaId", "portId"}) {
            if (p.has(f)) {
                app.add(f, p.get(f).deepCopy());
            }
        }
        app.addProperty("createTime", ToolsApi.now());
        store.collection(Jobs.APPLICATIONS).add(app);
        return app;
    }

    /** PredictionJobDetailActivity's DELETE /api/biz/applications/{jobId} (ApplicationApi routes it here). */
    static boolean isMovement(Store store, String jobId) {
        JsonObject job = store.findOne(Jobs.JOBS, "jobId", jobId);
        return job != null && job.has("predictionId");
    }

    /** The movement goes (its application with its last movement). */
    static Response delete(Store store, Request req) {
        JsonObject job = ownJob(store, req);
        JsonObject app = Jobs.application(store, job);
        store.collection(Jobs.JOBS).remove(job);
        if (Jobs.jobsOf(store, app).isEmpty()) {
            store.collection(Jobs.APPLICATIONS).remove(app);
        }
        return Response.json(new JsonObject());
    }

    /** The movement of the path's jobId if its application is the user's agency's and it may still change. */
    private static JsonObject ownJob(Store store, Request req) {
        String jobId = req.pathVar("jobId");
        JsonObject job = store.findOne(Jobs.JOBS, "jobId", jobId);
        if (job == null || !job.has("predictionId")) {
            throw ApiError.notFound("动态不存在: " + jobId);
        }
        PredictionApi.ownPrediction(store, req, Store.str(job, "predictionId"));
        if (!EDITABLE.contains(Store.str(job, "jobState"))) {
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
        job.addProperty("startName", place(store, job, "start"));
        job.addProperty("aimName", place(store, job, "aim"));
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
        v.remove("logs");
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
        for (JsonObject job : Jobs.all(store)) {
            String id = Store.str(job, "jobId");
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
