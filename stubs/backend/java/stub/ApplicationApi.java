// Stand-in backend for this app's REST API: the agency's pilotage applications and their jobs
// (/api/biz/applications..., /api/biz/joblogs); also registers PortLookupApi (the forms' lookup data).
package stub;

import static stub.ToolsApi.contains;
import static stub.ToolsApi.now;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Seed collection "applications": {id, agentUserId, shipId, type 0 declaration | 1 sub-ship | 2
 * supplementary, state (ship state code), arriveTime, previousCountry, previousPort, nextCountry,
 * nextPort, areaId, portId, parentId, createTime, jobs:[job]}; a job is {jobId, jobType, tradeType,
 * jobState, applicationTime, maxDraft, airDraght, startType, startSite, startBerth, startPlace,
 * aimType, aimSite, aimBerth, aimPlace, cargoName, loadTon, cargoHandling, rushGoods, tideWater,
 * relationWharf, needPilot, notification, tugIds, logs:[{createTime, operation, userName, remark}]}.
 * Clients address applications by jobId and see each job as a Job with its application, ship, port,
 * area, agent, start/aim names and tugs filled in. Job states: DTJ draft, DSP under review, DFS
 * re-review, DSC/MDSC awaiting the plan, DPB/MDPB awaiting scheduling, DTX/DSH/DQR/DJF done, and QX
 * cancelled (kept, but no longer listed).
 */
final class ApplicationApi {
    /** The tabs of 我的申请 (appStatus 0..3): 待审, 待生成, 待排班, 作业完成. */
    private static final List<List<String>> TABS = Arrays.asList(
            Arrays.asList("DTJ", "DSP", "DFS"),
            Arrays.asList("DSC", "MDSC"),
            Arrays.asList("DPB", "MDPB"),
            Arrays.asList("DTX", "DSH", "DQR", "DJF"));
    private static final String CANCELLED = "QX";
    /** The states a job is submitted from, and those it is edited from (with a modifyReason). */
    private static final List<String> SUBMITTABLE = Arrays.asList("DTJ", "DFS");
    private static final List<String> EDITABLE = Arrays.asList("DTJ", "DFS", "DSC", "MDSC", "DPB", "MDPB");

    private ApplicationApi() {
    }

    static void register(Router router, Store store) {
        PortLookupApi.register(router, store);

        // MyWorkListService.postWorkQuery: {shipName, beginTime?, endTime?, appStatus?, pageSize,
        // pageNumber} -> {"jobs":[Job], "total":"n"}, newest application time first
        router.on("POST", "/api/biz/applications/query", req -> {
            JsonObject body = req.jsonBody();
            String appStatus = Store.str(body, "appStatus");
            List<JsonObject[]> found = visibleJobs(store, req, body, appStatus == null ? null : tab(appStatus));
            found.sort((a, b) -> String.valueOf(Store.str(b[1], "applicationTime"))
                    .compareTo(String.valueOf(Store.str(a[1], "applicationTime"))));
            JsonArray jobs = new JsonArray();
            for (JsonObject[] aj : ToolsApi.page(found, ToolsApi.intOf(body, "pageNumber", 1),
                    ToolsApi.intOf(body, "pageSize", 10))) {
                jobs.add(jobView(store, aj[0], aj[1]));
            }
            JsonObject o = new JsonObject();
            o.add("jobs", jobs);
            o.addProperty("total", String.valueOf(found.size()));
            return Response.json(o);
        });

        // MyWorkListService.postGetStatistics: {shipName, beginTime, endTime, appStatus} -> counts of
        // the user's jobs as the query lists them: per job kind (靠/离/移) within the tab, and per tab
        // (MyWorkActivity's "visa" ones count the pilot's jobs, those with jobStates the port plans
        // and scheduling: PilotWorkApi and PlansApi answer them)
        router.on("POST", "/api/biz/applications/jobStatistics", req -> {
            JsonObject body = req.jsonBody();
            if ("visa".equals(Store.str(body, "source"))) {
                return PilotWorkApi.statistics(store, req);
            }
            if (body.has("jobStates")) {
                return PlansApi.statistics(store, req);
            }
            String appStatus = Store.str(body, "appStatus");
            int[] tabs = new int[TABS.size()];
            for (int i = 0; i < TABS.size(); i++) {
                tabs[i] = visibleJobs(store, req, body, TABS.get(i)).size();
            }
            List<JsonObject> jobs = new ArrayList<>();
            for (JsonObject[] aj : visibleJobs(store, req, body, appStatus == null ? null : tab(appStatus))) {
                jobs.add(aj[1]);
            }
            return Response.json(PilotWorkApi.statistics(jobs, tabs));
        });

        // MyWorkListService.getMyWorkDetail: one Job of the user
        // (the pilots' jobs of PilotWorkApi and the planned jobs of PlansApi share these routes)
        router.on("GET", "/api/biz/applications/{jobId}", req -> {
            if (PilotWorkApi.hasJob(store, req.pathVar("jobId"))) {
                return PilotWorkApi.detail(store, req);
            }
            if (PlansApi.hasJob(store, req.pathVar("jobId"))) {
                return PlansApi.detail(store, req);
            }
            JsonObject[] aj = ownJob(store, req);
            return Response.json(jobView(store, aj[0], aj[1]));
        });

        // MyWorkListService.GetJobLog: {"jobLogs":[{createTime, operation, userName, remark}]}, oldest first
        router.on("GET", "/api/biz/joblogs/{jobId}", req -> {
            if (PilotWorkApi.hasJob(store, req.pathVar("jobId"))) {
                return PilotWorkApi.jobLogs(store, req);
            }
            if (PlansApi.hasJob(store, req.pathVar("jobId"))) {
                return PlansApi.jobLogs(store, req);
            }
            JsonObject[] aj = ownJob(store, req);
            JsonObject o = new JsonObject();
            o.add("jobLogs", logs(aj[1]).deepCopy());
            return Response.json(o);
        });

        // BizApplicationService.postApplication / MyWorkListService.postSubmitWork: without "id" a
        // new application goes to review; with "id" the stored one is updated and the jobs sent are
        // submitted (a change with modifyReason of a planned or scheduled job goes back as MDSC /
        // MDPB); its other jobs keep their state and data
        router.on("POST", "/api/biz/applications", req -> {
            JsonObject body = req.jsonBody();
            String id = Store.str(body, "id");
            if (id == null || id.isEmpty()) {
                JsonObject app = create(store, req, body, "DSP", "提交申请");
                return Response.json(summary(app));
            }
            JsonObject app = ownApplication(store, req, id);
            String reason = Store.str(body, "modifyReason");
            boolean modify = reason != null && !reason.isEmpty();
            if (jobList(body).size() == 0) {
                throw ApiError.badRequest("请至少填写一个作业");
            }
            List<JsonObject> acted = new ArrayList<>();
            for (JsonElement e : jobList(body)) {
                JsonObject job = actedOn(app, e.getAsJsonObject(), modify ? EDITABLE : SUBMITTABLE, acted);
                if (job == null) {
                    throw ApiError.badRequest(modify ? "该申请当前状态不能修改" : "该申请当前状态不能提交");
                }
                acted.add(job);
            }
            update(store, req, app, body, acted);
            for (JsonObject job : acted) {
                String state = Store.str(job, "jobState");
                String next = "DSC".equals(state) || "MDSC".equals(state) ? "MDSC"
                        : "DPB".equals(state) || "MDPB".equals(state) ? "MDPB" : "DSP";
                job.addProperty("jobState", next);
                log(job, req, modify ? "修改申请" : "提交申请", modify ? reason : null);
            }
            return Response.json(summary(app));
        });

        // SaveApplicationService: the application saved as a draft (DTJ); with "id" the stored draft
        // is updated
        router.on("POST", "/api/biz/applications/save", req -> {
            JsonObject body = req.jsonBody();
            String id = Store.str(body, "id");
            if (id == null || id.isEmpty()) {
                return Response.json(summary(create(store, req, body, "DTJ", "保存草稿")));
            }
            JsonObject app = ownApplication(store, req, id);
            List<JsonObject> stored = new ArrayList<>();
            for (JsonElement e : app.getAsJsonArray("jobs")) {
                if (!"DTJ".equals(Store.str(e.getAsJsonObject(), "jobState"))) {
                    throw ApiError.badRequest("只有待提交的申请可以保存");
                }
                stored.add(e.getAsJsonObject());
            }
            update(store, req, app, body, stored);
            for (JsonElement e : app.getAsJsonArray("jobs")) {
                log(e.getAsJsonObject(), req, "保存草稿", null);
            }
            return Response.json(summary(app));
        });

        // BizApplicationService.getResultState: a sub-ship application (type 1, parentId = the
        // user's 过驳 job it belongs to) or a supplementary declaration (type 2), sent to review
        router.on("POST", "/api/biz/applications/lashship", req -> {
            JsonObject body = req.jsonBody();
            int type = ToolsApi.intOf(body, "type", 0);
            if (type == 1) {
                JsonObject[] parent = findJob(store, Store.str(body, "parentId"));
                if (parent == null || !req.userId().equals(Store.str(parent[0], "agentUserId"))
                        || !"5".equals(Store.str(parent[1], "jobType"))) {
                    throw ApiError.badRequest("母船作业不存在或不是过驳作业");
                }
                return Response.json(summary(create(store, req, body, "DSP", "提交子船申请")));
            } else if (type == 2) {
                return Response.json(summary(create(store, req, body, "DSP", "提交补录申报")));
            }
            throw ApiError.badRequest("申请类型错误: " + type);
        });

        // MyWorkListService.deleteWork: a draft job is removed (its application with its last job)
        // (a prediction's movement has the same route: PredictionJobApi)
        router.on("DELETE", "/api/biz/applications/{jobId}", req -> {
            if (PredictionJobApi.isMovement(store, req.pathVar("jobId"))) {
                return PredictionJobApi.delete(store, req);
            }
            JsonObject[] aj = ownJob(store, req);
            if (!"DTJ".equals(Store.str(aj[1], "jobState"))) {
                throw ApiError.badRequest("只有待提交的申请可以删除");
            }
            JsonArray jobs = aj[0].getAsJsonArray("jobs");
            jobs.remove(aj[1]);
            if (jobs.size() == 0) {
                store.collection("applications").remove(aj[0]);
            }
            return Response.json(new JsonObject());
        });

        // MyWorkListService.putRepealApply: a job under review goes back to draft
        router.on("POST", "/api/biz/applications/repeal/{jobId}", req -> {
            JsonObject[] aj = ownJob(store, req);
            if (!"DSP".equals(Store.str(aj[1], "jobState"))) {
                throw ApiError.badRequest("只有审核中的申请可以撤回");
            }
            aj[1].addProperty("jobState", "DTJ");
            log(aj[1], req, "撤回申请", null);
            return Response.json(new JsonObject());
        });

        // MyWorkListService.putCancelApply: {"reason"} cancels a job that is not done yet
        router.on("POST", "/api/biz/applications/cancel/{jobId}", req -> {
            JsonObject[] aj = ownJob(store, req);
            String reason = Store.str(req.jsonBody(), "reason");
            if (reason == null || reason.trim().isEmpty()) {
                throw ApiError.badRequest("请填写取消原因");
            }
            String state = Store.str(aj[1], "jobState");
            if (CANCELLED.equals(state)) {
                throw ApiError.badRequest("该申请已取消");
            }
            if (TABS.get(3).contains(state)) {
                throw ApiError.badRequest("作业已完成，不能取消");
            }
            aj[1].addProperty("jobState", CANCELLED);
            aj[1].addProperty("cancelReason", reason);
            log(aj[1], req, "取消申请", reason);
            return Response.json(new JsonObject());
        });
    }

    /**
     * [application, job] pairs of the user that match shipName and the time range and are in one of
     * the states (any, when null), cancelled ones left out.
     */
    private static List<JsonObject[]> visibleJobs(Store store, Request req, JsonObject body, List<String> states) {
        String shipName = Store.str(body, "shipName");
        String begin = minute(Store.str(body, "beginTime"));
        String end = minute(Store.str(body, "endTime"));
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject app : ToolsApi.all(store, "applications")) {
            if (!req.userId().equals(Store.str(app, "agentUserId"))) {
                continue;
            }
            JsonObject ship = store.findOne("ships", "id", Store.str(app, "shipId"));
            if (shipName != null && !shipName.isEmpty() && (ship == null
                    || !(contains(ship, "cname", shipName) || contains(ship, "ename", shipName)))) {
                continue;
            }
            for (JsonElement e : app.getAsJsonArray("jobs")) {
                JsonObject job = e.getAsJsonObject();
                String time = minute(Store.str(job, "applicationTime"));
                if (CANCELLED.equals(Store.str(job, "jobState"))
                        || states != null && !states.contains(Store.str(job, "jobState"))
                        || begin != null && (time == null || time.compareTo(begin) < 0)
                        || end != null && (time == null || time.compareTo(end) > 0)) {
                    continue;
                }
                out.add(new JsonObject[]{app, job});
            }
        }
        return out;
    }

    private static List<String> tab(String appStatus) {
        try {
            return TABS.get(Integer.parseInt(appStatus.trim()));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            throw ApiError.badRequest("appStatus 只能是 0 到 3: " + appStatus);
        }
    }

    /** The first 16 characters (yyyy-MM-dd HH:mm) of a time, so times with and without seconds compare. */
    private static String minute(String time) {
        if (time == null || time.isEmpty()) {
            return null;
        }
        return time.length() > 16 ? time.substring(0, 16) : time;
    }

    private static JsonObject[] findJob(Store store, String jobId) {
        if (jobId == null) {
            return null;
        }
        for (JsonObject app : ToolsApi.all(store, "applications")) {
            for (JsonElement e : app.getAsJsonArray("jobs")) {
                if (jobId.equals(Store.str(e.getAsJsonObject(), "jobId"))) {
                    return new JsonObject[]{app, e.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static JsonObject[] ownJob(Store store, Request req) {
        JsonObject[] aj = findJob(store, req.pathVar("jobId"));
        if (aj == null || !req.userId().equals(Store.str(aj[0], "agentUserId"))) {
            throw ApiError.notFound("申请不存在: " + req.pathVar("jobId"));
        }
        return aj;
    }

    private static JsonObject ownApplication(Store store, Request req, String id) {
        JsonObject app = store.findOne("applications", "id", id);
        if (app == null || !req.userId().equals(Store.str(app, "agentUserId"))) {
            throw ApiError.notFound("申请不存在: " + id);
        }
        return app;
    }

    /** A new application of the user from a PostBizApplicationBean, its jobs in the given state. */
    private static JsonObject create(Store store, Request req, JsonObject body, String jobState, String operation) {
        String shipId = Store.str(body, "shipId");
        if (shipId == null || shipId.isEmpty()) {
            throw ApiError.badRequest("请选择船舶");
        }
        JsonObject ship = store.findOne("ships", "id", shipId);
        if (ship == null || !req.userId().equals(Store.str(ship, "ownerId"))) {
            throw ApiError.badRequest("船舶不存在: " + shipId);
        }
        checkPort(store, Store.str(body, "portId"));
        JsonArray jobList = jobList(body);
        if (jobList.size() == 0) {
            throw ApiError.badRequest("请至少填写一个作业");
        }
        checkJobs(jobList);
        JsonObject app = new JsonObject();
        app.addProperty("id", "app-" + UUID.randomUUID().toString().substring(0, 8));
        app.addProperty("agentUserId", req.userId());
        app.addProperty("createTime", now());
        app.add("jobs", new JsonArray());
        copyApplication(body, app);
        for (JsonElement e : jobList) {
            JsonObject job = new JsonObject();
            job.addProperty("jobId", "job-" + UUID.randomUUID().toString().substring(0, 8));
            job.addProperty("jobState", jobState);
            job.add("logs", new JsonArray());
            copyJob(store, e.getAsJsonObject(), job);
            log(job, req, operation, null);
            app.getAsJsonArray("jobs").add(job);
        }
        // one trade type for the whole application: jobs sent without one (the sub-ship form asks
        // it once, for the first job) take the first job's
        String tradeType = Store.str(app.getAsJsonArray("jobs").get(0).getAsJsonObject(), "tradeType");
        for (JsonElement e : app.getAsJsonArray("jobs")) {
            if (Store.str(e.getAsJsonObject(), "tradeType") == null && tradeType != null) {
                e.getAsJsonObject().addProperty("tradeType", tradeType);
            }
        }
        store.collection("applications").add(app);
        return app;
    }

    /** Fields sent overwrite the stored ones; jobList entries update the given jobs in order, extra ones are added. */
    private static void update(Store store, Request req, JsonObject app, JsonObject body, List<JsonObject> targets) {
        String shipId = Store.str(body, "shipId");
        if (shipId != null && !shipId.isEmpty()) {
            JsonObject ship = store.findOne("ships", "id", shipId);
            if (ship == null || !req.userId().equals(Store.str(ship, "ownerId"))) {
                throw ApiError.badRequest("船舶不存在: " + shipId);
            }
        }
        String portId = Store.str(body, "portId");
        if (portId != null && !portId.isEmpty()) {
            checkPort(store, portId);
        }
        JsonArray jobList = jobList(body);
        checkJobs(jobList);
        copyApplication(body, app);
        JsonArray jobs = app.getAsJsonArray("jobs");
        String state = jobs.size() > 0 ? Store.str(jobs.get(0).getAsJsonObject(), "jobState") : "DTJ";
        for (int i = 0; i < jobList.size(); i++) {
            JsonObject job;
            if (i < targets.size()) {
                job = targets.get(i);
            } else {
                job = new JsonObject();
                job.addProperty("jobId", "job-" + UUID.randomUUID().toString().substring(0, 8));
                job.addProperty("jobState", state);
                job.add("logs", new JsonArray());
                jobs.add(job);
            }
            copyJob(store, jobList.get(i).getAsJsonObject(), job);
        }
    }

    private static JsonArray jobList(JsonObject body) {
        return body.has("jobList") && body.get("jobList").isJsonArray() ? body.getAsJsonArray("jobList") : new JsonArray();
    }

    /**
     * The stored job that a sent jobList entry stands for (entries carry no job id): of the
     * application's jobs in one of the states and not taken yet, the one with the most fields equal
     * to the entry's, the first on a tie; null when there is none.
     */
    private static JsonObject actedOn(JsonObject app, JsonObject entry, List<String> states, List<JsonObject> taken) {
        JsonObject best = null;
        int bestSame = -1;
        for (JsonElement e : app.getAsJsonArray("jobs")) {
            JsonObject job = e.getAsJsonObject();
            if (!states.contains(Store.str(job, "jobState")) || taken.stream().anyMatch(t -> t == job)) {
                continue;
            }
            int same = 0;
            for (String f : JOB_FIELDS) {
                String v = Store.str(entry, f);
                same += v != null && v.equals(Store.str(job, f)) ? 1 : 0;
            }
            if (same > bestSame) {
                best = job;
                bestSame = same;
            }
        }
        return best;
    }

    private static void checkPort(Store store, String portId) {
        if (portId == null || portId.isEmpty()) {
            throw ApiError.badRequest("请选择港区");
        }
        JsonObject port = store.findOne("portOrgs", "id", portId);
        if (port == null || !"port".equals(Store.str(port, "kind"))) {
            throw ApiError.badRequest("港口不存在: " + portId);
        }
    }

    private static void checkJobs(JsonArray jobList) {
        for (int i = 0; i < jobList.size(); i++) {
            String jobType = Store.str(jobList.get(i).getAsJsonObject(), "jobType");
            if (jobType == null || jobType.isEmpty()) {
                throw ApiError.badRequest("第" + (i + 1) + "个作业缺少作业类型");
            }
        }
    }

    private static final String[] APPLICATION_FIELDS = {"shipId", "type", "state", "arriveTime",
            "previousCountry", "previousPort", "nextCountry", "nextPort", "areaId", "portId", "parentId"};
    private static final String[] JOB_FIELDS = {"jobType", "tradeType", "applicationTime", "maxDraft",
            "airDraght", "startType", "startSite", "startBerth", "aimType", "aimSite", "aimBerth",
            "cargoName", "loadTon", "cargoHandling", "rushGoods", "tideWater", "relationWharf",
            "needPilot", "notification"};

    /** Copies the sent application fields; empty strings (the bean's defaults) keep the stored value. */
    private static void copyApplication(JsonObject body, JsonObject app) {
        for (String f : APPLICATION_FIELDS) {
            String v = Store.str(body, f);
            if (v != null && (!v.isEmpty() || !app.has(f))) {
                app.add(f, body.get(f).deepCopy());
            }
        }
    }

    /** Copies the sent job fields; a place name sent with the ids (startPlace/aimPlace) is kept for display. */
    private static void copyJob(Store store, JsonObject from, JsonObject job) {
        for (String f : JOB_FIELDS) {
            if (from.has(f) && !from.get(f).isJsonNull()) {
                job.add(f, from.get(f).deepCopy());
            }
        }
        if (from.has("tugIds") && from.get("tugIds").isJsonArray()) {
            for (JsonElement t : from.getAsJsonArray("tugIds")) {
                if (store.findOne("tugs", "tugId", t.getAsString()) == null) {
                    throw ApiError.badRequest("拖轮不存在: " + t.getAsString());
                }
            }
            job.add("tugIds", from.get("tugIds").deepCopy());
        }
        String start = Store.str(from, "startPlace");
        String aim = Store.str(from, "aimPlace");
        job.addProperty("startPlace", start != null && !start.isEmpty() ? start
                : place(store, Store.str(job, "startType"), Store.str(job, "startSite"), Store.str(job, "startBerth"), Store.str(job, "startPlace")));
        job.addProperty("aimPlace", aim != null && !aim.isEmpty() ? aim
                : place(store, Store.str(job, "aimType"), Store.str(job, "aimSite"), Store.str(job, "aimBerth"), Store.str(job, "aimPlace")));
    }

    /** The name of a place by its type (1 anchorage, 2 landing point, 3 berth) and ids, else the old name. */
    private static String place(Store store, String type, String site, String berth, String old) {
        JsonObject o = null;
        String name = null;
        if ("1".equals(type)) {
            o = store.findOne("anchors", "anchorId", site);
            name = "name";
        } else if ("2".equals(type)) {
            o = store.findOne("landPoints", "id", site);
            name = "name";
        } else if ("3".equals(type)) {
            o = store.findOne("berths", "berthId", berth);
            name = "berthName";
        }
        return o != null ? Store.str(o, name) : old;
    }

    /** A job as the app reads it (bean.Job), with its application, ship, port, area, agent and tugs. */
    private static JsonObject jobView(Store store, JsonObject app, JsonObject job) {
        JsonObject v = job.deepCopy();
        v.remove("logs");
        v.addProperty("startName", Store.str(job, "startPlace"));
        v.addProperty("aimName", Store.str(job, "aimPlace"));
        v.addProperty("applicationId", Store.str(app, "id"));
        JsonArray tugList = new JsonArray();
        if (job.has("tugIds")) {
            for (JsonElement t : job.getAsJsonArray("tugIds")) {
                JsonObject tug = store.findOne("tugs", "tugId", t.getAsString());
                if (tug != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("tugId", Store.str(tug, "tugId"));
                    item.addProperty("name", Store.str(tug, "name"));
                    tugList.add(item);
                }
            }
        }
        v.add("tugList", tugList);

        JsonObject a = new JsonObject();
        for (String f : new String[]{"id", "shipId", "state", "type", "arriveTime", "previousCountry",
                "previousPort", "nextCountry", "nextPort", "portId", "parentId", "createTime"}) {
            if (app.has(f)) {
                a.add(f, app.get(f).deepCopy());
            }
        }
        JsonObject ship = store.findOne("ships", "id", Store.str(app, "shipId"));
        a.add("ship", ship == null ? new JsonObject() : ShipApi.publicShip(ship));
        a.add("port", org(store, Store.str(app, "portId")));
        a.add("area", org(store, Store.str(app, "areaId")));
        JsonObject user = store.findOne("users", "userId", Store.str(app, "agentUserId"));
        JsonObject agent = new JsonObject();
        if (user != null) {
            JsonObject detail = user.getAsJsonObject("detail");
            agent.addProperty("name", Store.str(detail, "organizationName"));
            agent.addProperty("contact", Store.str(detail, "realName"));
            agent.addProperty("phone", Store.str(user, "phone"));
            a.addProperty("phone", Store.str(user, "phone"));
        }
        a.add("agent", agent);
        v.add("application", a);
        return v;
    }

    private static JsonObject org(Store store, String id) {
        JsonObject o = new JsonObject();
        JsonObject org = store.findOne("portOrgs", "id", id);
        o.addProperty("id", id);
        o.addProperty("name", org == null ? null : Store.str(org, "name"));
        return o;
    }

    private static JsonObject summary(JsonObject app) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(app, "id"));
        JsonArray jobIds = new JsonArray();
        for (JsonElement e : app.getAsJsonArray("jobs")) {
            jobIds.add(Store.str(e.getAsJsonObject(), "jobId"));
        }
        o.add("jobIds", jobIds);
        return o;
    }

    private static JsonArray logs(JsonObject job) {
        if (!job.has("logs")) {
            job.add("logs", new JsonArray());
        }
        return job.getAsJsonArray("logs");
    }

    private static void log(JsonObject job, Request req, String operation, String remark) {
        JsonObject entry = new JsonObject();
        entry.addProperty("createTime", now());
        entry.addProperty("operation", operation);
        entry.addProperty("userName", Store.str(req.user.getAsJsonObject("detail"), "realName"));
        if (remark != null) {
            entry.addProperty("remark", remark);
        }
        logs(job).add(entry);
    }
}
