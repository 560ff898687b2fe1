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
 * The applications and jobs are those of the one store (Jobs); an application's type is 0
 * declaration, 1 sub-ship or 2 supplementary. 我的申请 lists the jobs of the applications the user
 * sent (agentUserId); the user acts on those of its own agency (customers). Clients address
 * applications by jobId and see each job as a Job. Job states: DTJ draft, DSP under review, DFS
 * re-review, DSC/MDSC awaiting the plan, DPB/MDPB awaiting scheduling, DQR/DTX/DSH/DJF scheduled
 * and on, and QX cancelled (kept, but no longer listed).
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
            List<JsonObject> found = visibleJobs(store, req, body, appStatus == null ? null : tab(appStatus));
            found.sort((a, b) -> String.valueOf(Store.str(b, "applicationTime"))
                    .compareTo(String.valueOf(Store.str(a, "applicationTime"))));
            JsonArray jobs = new JsonArray();
            for (JsonObject job : ToolsApi.page(found, ToolsApi.intOf(body, "pageNumber", 1),
                    ToolsApi.intOf(body, "pageSize", 10))) {
                jobs.add(Jobs.view(store, req.userId(), job));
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
            List<JsonObject> jobs = visibleJobs(store, req, body, appStatus == null ? null : tab(appStatus));
            return Response.json(PilotWorkApi.statistics(jobs, tabs));
        });

        // MyWorkListService.getMyWorkDetail (and every detail screen): one Job the user sees
        router.on("GET", "/api/biz/applications/{jobId}", req ->
                Response.json(Jobs.view(store, req.userId(), visibleJob(store, req))));

        // MyWorkListService.GetJobLog: {"jobLogs":[{createTime, operation, userName, remark}]}, oldest first
        router.on("GET", "/api/biz/joblogs/{jobId}", req -> {
            JsonObject o = new JsonObject();
            o.add("jobLogs", Jobs.logs(visibleJob(store, req)).deepCopy());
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
                return Response.json(summary(store, app));
            }
            JsonObject app = ownApplication(store, req, id);
            String reason = Store.str(body, "modifyReason");
            boolean modify = reason != null && !reason.isEmpty();
            if (jobList(body).size() == 0) {
                throw ApiError.badRequest("请至少填写一个作业");
            }
            List<JsonObject> acted = new ArrayList<>();
            for (JsonElement e : jobList(body)) {
                JsonObject job = actedOn(store, app, e.getAsJsonObject(), modify ? EDITABLE : SUBMITTABLE, acted);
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
                Jobs.log(job, req.user, modify ? "修改申请" : "提交申请", modify ? reason : null);
            }
            return Response.json(summary(store, app));
        });

        // SaveApplicationService: the application saved as a draft (DTJ); with "id" the stored draft
        // is updated
        router.on("POST", "/api/biz/applications/save", req -> {
            JsonObject body = req.jsonBody();
            String id = Store.str(body, "id");
            if (id == null || id.isEmpty()) {
                return Response.json(summary(store, create(store, req, body, "DTJ", "保存草稿")));
            }
            JsonObject app = ownApplication(store, req, id);
            List<JsonObject> stored = Jobs.jobsOf(store, app);
            for (JsonObject job : stored) {
                if (!"DTJ".equals(Store.str(job, "jobState"))) {
                    throw ApiError.badRequest("只有待提交的申请可以保存");
                }
            }
            update(store, req, app, body, stored);
            for (JsonObject job : Jobs.jobsOf(store, app)) {
                Jobs.log(job, req.user, "保存草稿", null);
            }
            return Response.json(summary(store, app));
        });

        // BizApplicationService.getResultState: a sub-ship application (type 1, parentId = the
        // user's 过驳 job it belongs to) or a supplementary declaration (type 2), sent to review
        router.on("POST", "/api/biz/applications/lashship", req -> {
            JsonObject body = req.jsonBody();
            int type = ToolsApi.intOf(body, "type", 0);
            if (type == 1) {
                JsonObject parent = store.findOne(Jobs.JOBS, "jobId", Store.str(body, "parentId"));
                if (parent == null || !own(store, req, parent) || !"5".equals(Store.str(parent, "jobType"))) {
                    throw ApiError.badRequest("母船作业不存在或不是过驳作业");
                }
                return Response.json(summary(store, create(store, req, body, "DSP", "提交子船申请")));
            } else if (type == 2) {
                return Response.json(summary(store, create(store, req, body, "DSP", "提交补录申报")));
            }
            throw ApiError.badRequest("申请类型错误: " + type);
        });

        // MyWorkListService.deleteWork: a draft job is removed (its application with its last job)
        // (a prediction's movement has the same route: PredictionJobApi)
        router.on("DELETE", "/api/biz/applications/{jobId}", req -> {
            if (PredictionJobApi.isMovement(store, req.pathVar("jobId"))) {
                return PredictionJobApi.delete(store, req);
            }
            JsonObject job = ownJob(store, req);
            if (!"DTJ".equals(Store.str(job, "jobState"))) {
                throw ApiError.badRequest("只有待提交的申请可以删除");
            }
            JsonObject app = Jobs.application(store, job);
            store.collection(Jobs.JOBS).remove(job);
            if (Jobs.jobsOf(store, app).isEmpty()) {
                store.collection(Jobs.APPLICATIONS).remove(app);
            }
            return Response.json(new JsonObject());
        });

        // MyWorkListService.putRepealApply: {"reason"}; a job under review goes back to draft
        router.on("POST", "/api/biz/applications/repeal/{jobId}", req -> {
            JsonObject job = ownJob(store, req);
            if (!"DSP".equals(Store.str(job, "jobState"))) {
                throw ApiError.badRequest("只有审核中的申请可以撤回");
            }
            job.addProperty("jobState", "DTJ");
            Jobs.log(job, req.user, "撤回申请", Store.str(req.jsonBody(), "reason"));
            return Response.json(new JsonObject());
        });

        // MyWorkListService.putCancelApply: {"reason"} cancels a job that is not done yet
        router.on("POST", "/api/biz/applications/cancel/{jobId}", req -> {
            JsonObject job = ownJob(store, req);
            String reason = Store.str(req.jsonBody(), "reason");
            if (reason == null || reason.trim().isEmpty()) {
                throw ApiError.badRequest("请填写取消原因");
            }
            String state = Store.str(job, "jobState");
            if (CANCELLED.equals(state)) {
                throw ApiError.badRequest("该申请已取消");
            }
            if (TABS.get(3).contains(state)) {
                throw ApiError.badRequest("作业已完成，不能取消");
            }
            job.addProperty("jobState", CANCELLED);
            job.addProperty("cancelReason", reason);
            Jobs.log(job, req.user, "取消申请", reason);
            return Response.json(new JsonObject());
        });
    }

    /**
     * The jobs of the applications the user sent (agentUserId) that match shipName and the time range and are in one of the states
     * (any, when null), cancelled ones left out.
     */
    private static List<JsonObject> visibleJobs(Store store, Request req, JsonObject body, List<String> states) {
        String shipName = Store.str(body, "shipName");
        String begin = minute(Store.str(body, "beginTime"));
        String end = minute(Store.str(body, "endTime"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject job : Jobs.all(store)) {
            if (!req.userId().equals(Store.str(Jobs.application(store, job), "agentUserId"))) {
                continue;
            }
            JsonObject ship = Jobs.ship(store, job);
            String time = minute(Store.str(job, "applicationTime"));
            if (shipName != null && !shipName.isEmpty()
                    && !(contains(ship, "cname", shipName) || contains(ship, "ename", shipName))
                    || CANCELLED.equals(Store.str(job, "jobState"))
                    || states != null && !states.contains(Store.str(job, "jobState"))
                    || begin != null && (time == null || time.compareTo(begin) < 0)
                    || end != null && (time == null || time.compareTo(end) > 0)) {
                continue;
            }
            out.add(job);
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

    /** Whether the job is of the user's agency. */
    private static boolean own(Store store, Request req, JsonObject job) {
        JsonObject agency = ToolsApi.agencyOf(store, req.userId());
        return agency != null && Store.str(agency, "id").equals(Store.str(Jobs.application(store, job), "agentId"));
    }

    private static JsonObject ownJob(Store store, Request req) {
        JsonObject job = store.findOne(Jobs.JOBS, "jobId", req.pathVar("jobId"));
        if (job == null || !own(store, req, job)) {
            throw ApiError.notFound("申请不存在: " + req.pathVar("jobId"));
        }
        return job;
    }

    private static JsonObject visibleJob(Store store, Request req) {
        JsonObject job = Jobs.job(store, req.pathVar("jobId"));
        if (!Jobs.visibleTo(store, req.user, job)) {
            throw ApiError.notFound("申请不存在: " + req.pathVar("jobId"));
        }
        return job;
    }

    private static JsonObject ownApplication(Store store, Request req, String id) {
        JsonObject app = store.findOne(Jobs.APPLICATIONS, "id", id);
        JsonObject agency = ToolsApi.agencyOf(store, req.userId());
        if (app == null || agency == null || !Store.str(agency, "id").equals(Store.str(app, "agentId"))) {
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
        JsonObject agency = ToolsApi.agencyOf(store, req.userId());
        JsonObject app = new JsonObject();
        app.addProperty("id", "app-" + UUID.randomUUID().toString().substring(0, 8));
        app.addProperty("agentId", agency == null ? null : Store.str(agency, "id"));
        app.addProperty("agentUserId", req.userId());
        app.addProperty("createTime", now());
        copyApplication(body, app);
        store.collection(Jobs.APPLICATIONS).add(app);
        // one trade type for the whole application: jobs sent without one (the sub-ship form asks
        // it once, for the first job) take the first job's
        String tradeType = Store.str(jobList.get(0).getAsJsonObject(), "tradeType");
        for (JsonElement e : jobList) {
            JsonObject job = newJob(app, jobState);
            copyJob(store, e.getAsJsonObject(), job);
            if (Store.str(job, "tradeType") == null && tradeType != null) {
                job.addProperty("tradeType", tradeType);
            }
            Jobs.log(job, req.user, operation, null);
            store.collection(Jobs.JOBS).add(job);
        }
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
        List<JsonObject> jobs = Jobs.jobsOf(store, app);
        String state = jobs.size() > 0 ? Store.str(jobs.get(0), "jobState") : "DTJ";
        for (int i = 0; i < jobList.size(); i++) {
            JsonObject job;
            if (i < targets.size()) {
                job = targets.get(i);
            } else {
                job = newJob(app, state);
                store.collection(Jobs.JOBS).add(job);
            }
            copyJob(store, jobList.get(i).getAsJsonObject(), job);
        }
    }

    private static JsonObject newJob(JsonObject app, String jobState) {
        JsonObject job = new JsonObject();
        job.addProperty("jobId", "job-" + UUID.randomUUID().toString().substring(0, 8));
        job.addProperty("applicationId", Store.str(app, "id"));
        job.addProperty("jobState", jobState);
        job.add("logs", new JsonArray());
        return job;
    }

    private static JsonArray jobList(JsonObject body) {
        return body.has("jobList") && body.get("jobList").isJsonArray() ? body.getAsJsonArray("jobList") : new JsonArray();
    }

    /**
     * The stored job that a sent jobList entry stands for (entries carry no job id): of the
     * application's jobs in one of the states and not taken yet, the one with the most fields equal
     * to the entry's, the first on a tie; null when there is none.
     */
    private static JsonObject actedOn(Store store, JsonObject app, JsonObject entry, List<String> states, List<JsonObject> taken) {
        JsonObject best = null;
        int bestSame = -1;
        for (JsonObject job : Jobs.jobsOf(store, app)) {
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

    /** Copies the sent job fields; a place name sent with the ids (startPlace/aimPlace) is kept as its name. */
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
        job.addProperty("startName", start != null && !start.isEmpty() ? start
                : place(store, Store.str(job, "startType"), Store.str(job, "startSite"), Store.str(job, "startBerth"), Store.str(job, "startName")));
        job.addProperty("aimName", aim != null && !aim.isEmpty() ? aim
                : place(store, Store.str(job, "aimType"), Store.str(job, "aimSite"), Store.str(job, "aimBerth"), Store.str(job, "aimName")));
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

    private static JsonObject summary(Store store, JsonObject app) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(app, "id"));
        JsonArray jobIds = new JsonArray();
        for (JsonObject job : Jobs.jobsOf(store, app)) {
            jobIds.add(Store.str(job, "jobId"));
        }
        o.add("jobIds", jobIds);
        return o;
    }
}
