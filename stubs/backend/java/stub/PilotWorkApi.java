// Stand-in backend for this app's REST API: approval of applications (/api/biz/auditor...), the
// pilot's own jobs and their visa sheets (/api/biz/visas...), ratings after a job
// (/api/biz/reputations...).
package stub;

import static stub.ToolsApi.now;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The jobs are those of the one store (Jobs), answered as the app reads them. A job's jobCompose
 * lists its crew: mainPilot/mainPilotFlag, assistant and subPilot entries with userFlag ("1"
 * still has to confirm receipt, "0" has confirmed). "logs" is the job's progress log, "eleVisa" its electronic visa sheet. "jobAudits" are the approvers' decisions, "jobRatings" the
 * ratings pilots gave after a job (type 1 agency, 2 ship, 3 wharf).
 * States: DSP under review → approve DSC (awaiting the plan) / reject DFS (back to the agency);
 * DQR awaiting the crew's confirmation → DTX once all confirmed; DTX visa to fill → DSH visa under
 * review (a signed electronic sheet is accepted at once: DJF done).
 */
final class PilotWorkApi {
    private static final String AUDITS = "jobAudits";
    private static final String RATINGS = "jobRatings";
    /** The tabs of 我的作业 by the state the app asks for. */
    private static final List<String> VISA_TAB = Arrays.asList("DTX", "DSH");
    private static final List<String> CONFIRM_TAB = Arrays.asList("DQR");
    private static final List<String> HISTORY_TAB = Arrays.asList("DJF");
    private static final String[] KIND_NAMES = {"靠", "离", "移"};
    private static final String[] KIND_TYPES = {"1", "3", "2"};

    private PilotWorkApi() {
    }

    static Response statistics(Store store, Request req) {
        JsonObject body = req.jsonBody();
        List<List<String>> tabs = Arrays.asList(VISA_TAB, CONFIRM_TAB, HISTORY_TAB);
        int tab = ToolsApi.intOf(body, "appStatus", 0);
        if (tab < 0 || tab >= tabs.size()) {
            throw ApiError.badRequest("未知的 appStatus: " + tab);
        }
        int[] sizes = new int[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            sizes[i] = crewJobs(store, req, body, tabs.get(i)).size();
        }
        return Response.json(statistics(crewJobs(store, req, body, tabs.get(tab)), sizes));
    }

    static void register(Router router, Store store) {
        // ---- approval (审批办理) ----

        // ExamineManageActivity tab 0: {shipName, beginTime?, endTime?, pageSize, pageNumber} ->
        // {"jobs":[Job], "total"}: the jobs under review, earliest application time first
        router.on("POST", "/api/biz/auditor/job/query", req -> {
            auditor(req);
            JsonObject body = req.jsonBody();
            List<JsonObject> found = pending(store, body);
            JsonArray jobs = new JsonArray();
            for (JsonObject job : page(found, body)) {
                jobs.add(Jobs.view(store, req.userId(), job));
            }
            JsonObject o = new JsonObject();
            o.add("jobs", jobs);
            o.addProperty("total", String.valueOf(found.size()));
            return Response.json(o);
        });

        // tab 1: {search, startApplicationTime?, endApplicationTime?, pageSize, pageNumber} ->
        // {"auditorJobs":[{jobInfo, application}]}: the user's decisions, latest first
        router.on("POST", "/api/biz/auditor/query", req -> {
            auditor(req);
            JsonObject body = req.jsonBody();
            List<JsonObject> found = records(store, req, Store.str(body, "search"),
                    Store.str(body, "startApplicationTime"), Store.str(body, "endApplicationTime"));
            JsonArray rows = new JsonArray();
            for (JsonObject job : page(found, body)) {
                JsonObject jobInfo = Jobs.view(store, req.userId(), job);
                JsonObject row = new JsonObject();
                row.add("application", jobInfo.get("application").deepCopy());
                row.add("jobInfo", jobInfo);
                rows.add(row);
            }
            JsonObject o = new JsonObject();
            o.add("auditorJobs", rows);
            return Response.json(o);
        });

        // both tabs: {shipName, beginTime, endTime, jobStates, appStatus} -> the tab's jobs per kind
        // (靠/离/移) and the size of each tab
        router.on("POST", "/api/biz/auditor/jobStatistics", req -> {
            auditor(req);
            JsonObject body = req.jsonBody();
            String shipName = Store.str(body, "shipName");
            String begin = Store.str(body, "beginTime");
            String end = Store.str(body, "endTime");
            List<JsonObject> pending = pending(store, body);
            List<JsonObject> records = records(store, req, shipName, begin, end);
            int tab = ToolsApi.intOf(body, "appStatus", 0);
            return Response.json(statistics(tab == 0 ? pending : records,
                    new int[]{pending.size(), records.size()}));
        });

        // one decision: {auditorStatus "1" pass | "2" reject, resultContent, jobId}
        router.on("PUT", "/api/biz/auditor/{jobId}", req -> {
            JsonObject user = auditor(req);
            JsonObject body = req.jsonBody();
            decide(store, user, req.pathVar("jobId"), Store.str(body, "auditorStatus"),
                    Store.str(body, "resultContent"));
            return Response.json(new JsonObject());
        });

        // 一键审批: {"list":[{auditorStatus, resultContent, jobId}]}; all or nothing
        router.on("PUT", "/api/biz/auditor/app", req -> {
            JsonObject user = auditor(req);
            JsonObject body = req.jsonBody();
            if (!body.has("list") || !body.get("list").isJsonArray() || body.getAsJsonArray("list").size() == 0) {
                throw ApiError.badRequest("请选择要审批的申请");
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray("list")) {
                JsonObject item = e.getAsJsonObject();
                checkDecision(store, Store.str(item, "jobId"), Store.str(item, "auditorStatus"),
                        Store.str(item, "resultContent"));
                items.add(item);
            }
            for (JsonObject item : items) {
                decide(store, user, Store.str(item, "jobId"), Store.str(item, "auditorStatus"),
                        Store.str(item, "resultContent"));
            }
            return Response.json(new JsonObject());
        });

        // ---- job detail and progress (作业详情 / 进度查询) ----

        // ---- the pilot's own jobs (我的作业) ----

        // {pageSize, pageNumber, search, shipName, beginTime?, endTime?, sort, order, state, source}
        // -> {"jobs":[Job], "total"}: the user's jobs of the tab, by application time
        router.on("POST", "/api/biz/visas/query", req -> {
            JsonObject body = req.jsonBody();
            List<String> states = visaTab(Store.str(body, "state"));
            if (states == null) {
                throw ApiError.badRequest("未知的状态: " + Store.str(body, "state"));
            }
            List<JsonObject> found = crewJobs(store, req, body, states);
            if ("DESC".equalsIgnoreCase(Store.str(body, "order"))) {
                Collections.reverse(found);
            }
            JsonArray jobs = new JsonArray();
            for (JsonObject job : page(found, body)) {
                jobs.add(Jobs.view(store, req.userId(), job));
            }
            JsonObject o = new JsonObject();
            o.add("jobs", jobs);
            o.addProperty("total", String.valueOf(found.size()));
            return Response.json(o);
        });

        // MyWorkActivity (source "visa"): {shipName, beginTime, endTime, source, appStatus} -> the
        // tab's jobs per kind and the size of each of the three tabs

        // 一键确认: {"jobIds":[...]}: the user confirms receipt of these jobs (all or nothing); a
        // job whose whole crew has confirmed moves on to DTX
        router.on("PUT", "/api/biz/visas/confirmApp", req -> {
            JsonObject body = req.jsonBody();
            if (!body.has("jobIds") || !body.get("jobIds").isJsonArray() || body.getAsJsonArray("jobIds").size() == 0) {
                throw ApiError.badRequest("请选择要确认的作业");
            }
            List<JsonObject> flags = new ArrayList<>();
            List<JsonObject> jobs = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray("jobIds")) {
                JsonObject job = Jobs.job(store, e.getAsString());
                if (!"DQR".equals(Store.str(job, "jobState"))) {
                    throw ApiError.badRequest("作业 " + e.getAsString() + " 不在待确认状态");
                }
                JsonObject flag = Jobs.crewEntry(job, req.userId());
                if (flag == null) {
                    throw new ApiError(403, "您不是作业 " + e.getAsString() + " 的引航员");
                }
                if ("0".equals(flagOf(flag))) {
                    throw ApiError.badRequest("作业 " + e.getAsString() + " 已确认");
                }
                flags.add(flag);
                jobs.add(job);
            }
            for (int i = 0; i < jobs.size(); i++) {
                JsonObject flag = flags.get(i);
                flag.addProperty(flag.has("mainPilotFlag") ? "mainPilotFlag" : "userFlag", "0");
                JsonObject job = jobs.get(i);
                Jobs.log(job, req.user, "确认收到", null);
                if (allConfirmed(job)) {
                    job.addProperty("jobState", "DTX");
                }
            }
            return Response.json(new JsonObject());
        });

        // FillOutVisaSheetActivity: the job whose visa sheet the user fills in
        router.on("GET", "/api/biz/visas/check/{jobId}", req ->
                Response.json(Jobs.view(store, req.userId(), crewJob(store, req, req.pathVar("jobId")))));

        // first visa sheet of a DTX job: {jobId, startTime, endTime, visa{visaPic}, jobCompose{id},
        // pilotTimer{...}} -> DSH
        router.on("POST", "/api/biz/visas/submit/{jobId}", req -> {
            JsonObject job = crewJob(store, req, req.pathVar("jobId"));
            if (!"DTX".equals(Store.str(job, "jobState"))) {
                throw ApiError.badRequest("该作业不是待填写签证状态");
            }
            saveVisaSheet(store, job, req.jsonBody());
            job.addProperty("jobState", "DSH");
            Jobs.log(job, req.user, "提交签证单", null);
            return Response.json(new JsonObject());
        });

        // correction of a DSH job's visa sheet, same body with the visa's and timer's ids
        router.on("PUT", "/api/biz/visas/modify/{jobId}", req -> {
            JsonObject job = crewJob(store, req, req.pathVar("jobId"));
            if (!"DSH".equals(Store.str(job, "jobState"))) {
                throw ApiError.badRequest("该作业的签证单不能修改");
            }
            saveVisaSheet(store, job, req.jsonBody());
            Jobs.log(job, req.user, "修改签证单", null);
            return Response.json(new JsonObject());
        });

        // ---- electronic visa sheets (我的签证单) ----

        // {pageNumber, pageSize} -> {"lists":[MyVisa]}: the user's DTX jobs as main pilot that have
        // no electronic sheet yet, latest application time first
        router.on("POST", "/api/biz/visas/getEleVisaLists", req -> {
            JsonObject body = req.jsonBody();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject job : Jobs.all(store)) {
                JsonObject compose = Jobs.compose(job);
                if ("DTX".equals(Store.str(job, "jobState")) && !job.has("eleVisa") && compose != null
                        && req.userId().equals(Store.str(compose, "mainPilot"))) {
                    found.add(job);
                }
            }
            found.sort((a, b) -> str(b, "applicationTime").compareTo(str(a, "applicationTime")));
            JsonArray lists = new JsonArray();
            for (JsonObject job : page(found, body)) {
                lists.add(myVisa(store, job));
            }
            JsonObject o = new JsonObject();
            o.add("lists", lists);
            return Response.json(o);
        });

        // VisaSaveRequest -> 200: the sheet is kept with the job, which moves on to DSH
        router.on("POST", "/api/biz/visas/app/submit", req -> {
            JsonObject body = req.jsonBody();
            JsonObject job = Jobs.job(store, Store.str(body, "jobId"));
            JsonObject compose = Jobs.compose(job);
            if (compose == null || !req.userId().equals(Store.str(compose, "mainPilot"))) {
                throw new ApiError(403, "只有主引航员可以填写电子签证单");
            }
            if (!"DTX".equals(Store.str(job, "jobState")) || job.has("eleVisa")) {
                throw ApiError.badRequest("该作业不是待填写签证状态");
            }
            require(body, "startTime", "请填写作业开始时间");
            require(body, "endTime", "请填写作业结束时间");
            require(body, "fileId", "签证单船长签名不能为空");
            require(body, "visaPic", "请上传纸质签证单");
            if (str(body, "endTime").compareTo(str(body, "startTime")) < 0) {
                throw ApiError.badRequest("作业结束时间早于开始时间");
            }
            JsonObject sheet = body.deepCopy();
            sheet.addProperty("id", "ev-" + (count(store, "eleVisa") + 1));
            sheet.addProperty("pilotId", req.userId());
            sheet.addProperty("createTime", now());
            job.add("eleVisa", sheet);
            job.addProperty("startTime", str(body, "startTime"));
            job.addProperty("endTime", str(body, "endTime"));
            JsonObject visa = new JsonObject();
            visa.addProperty("id", str(sheet, "id"));
            visa.addProperty("visaPic", str(body, "visaPic"));
            job.add("visa", visa);
            job.addProperty("jobState", "DSH");
            Jobs.log(job, req.user, "提交电子签证单", Store.str(body, "comment"));
            // no screen reviews a signed sheet: the stand-in accepts it and the job is done
            job.addProperty("jobState", "DJF");
            Jobs.log(job, req.user, "签证审核通过", null);
            return Response.json(new JsonObject());
        });

        // ---- ratings after a job (评价) ----

        // the agency, ship and wharves of the job to rate
        router.on("GET", "/api/biz/reputations/getCommonModel/{jobId}", req -> {
            JsonObject job = crewJob(store, req, req.pathVar("jobId"));
            JsonObject agent = Jobs.agent(store, job);
            JsonObject ship = Jobs.ship(store, job);
            JsonObject organization = new JsonObject();
            organization.addProperty("id", Store.str(agent, "id"));
            organization.addProperty("name", Store.str(agent, "name"));
            JsonObject shipInner = new JsonObject();
            shipInner.addProperty("id", Store.str(ship, "id"));
            shipInner.addProperty("cname", Store.str(ship, "cname"));
            JsonObject o = new JsonObject();
            o.add("organization", organization);
            o.add("ship", shipInner);
            o.add("wharfList", wharves(store, job));
            return Response.json(o);
        });

        // {"reputationList":[{jobId, orgId, type, score, remarks}]}: one rating per agency, ship
        // and wharf of a finished job, once per user
        router.on("POST", "/api/biz/reputations/saveReputation", req -> {
            JsonObject body = req.jsonBody();
            if (!body.has("reputationList") || !body.get("reputationList").isJsonArray()
                    || body.getAsJsonArray("reputationList").size() == 0) {
                throw ApiError.badRequest("评价内容不能为空");
            }
            List<JsonObject> items = new ArrayList<>();
            boolean agency = false;
            boolean ship = false;
            for (JsonElement e : body.getAsJsonArray("reputationList")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject job = crewJob(store, req, Store.str(item, "jobId"));
                if (!"DJF".equals(Store.str(job, "jobState"))) {
                    throw ApiError.badRequest("作业尚未完成，不能评价");
                }
                if (Jobs.rated(store, str(job, "jobId"), req.userId())) {
                    throw ApiError.badRequest("该作业已评价");
                }
                int type = ToolsApi.intOf(item, "type", 0);
                String target = Store.str(item, "orgId");
                if (!targets(store, job, type).contains(target)) {
                    throw ApiError.badRequest("评价对象不属于该作业: " + target);
                }
                double score = item.has("score") ? item.get("score").getAsDouble() : 0;
                if (score < 1 || score > 5) {
                    throw ApiError.badRequest("评分必须在 1 到 5 之间");
                }
                agency |= type == 1;
                ship |= type == 2;
                items.add(item);
            }
            if (!agency || !ship) {
                throw ApiError.badRequest(!agency ? "请对船代进行评价" : "请对船舶进行评价");
            }
            String time = now();
            for (JsonObject item : items) {
                JsonObject rating = new JsonObject();
                rating.addProperty("jobId", Store.str(item, "jobId"));
                rating.addProperty("userId", req.userId());
                rating.addProperty("type", ToolsApi.intOf(item, "type", 0));
                rating.addProperty("orgId", Store.str(item, "orgId"));
                rating.addProperty("score", (int) Math.round(item.get("score").getAsDouble()));
                rating.addProperty("remarks", Store.str(item, "remarks") == null ? "" : Store.str(item, "remarks"));
                rating.addProperty("createTime", time);
                store.collection(RATINGS).add(rating);
            }
            Jobs.log(Jobs.job(store, Store.str(items.get(0), "jobId")), req.user, "评价", null);
            return Response.json(new JsonObject());
        });

        // {jobId} -> {"list":[{type, score, remarks, org{name} | ship{cname} | wharf{wharfName}}]}:
        // the ratings the user gave for the job
        router.on("POST", "/api/biz/reputations/getReputationList", req -> {
            JsonObject job = crewJob(store, req, Store.str(req.jsonBody(), "jobId"));
            JsonArray list = new JsonArray();
            for (JsonElement e : store.collection(RATINGS)) {
                JsonObject r = e.getAsJsonObject();
                if (!str(job, "jobId").equals(Store.str(r, "jobId")) || !req.userId().equals(Store.str(r, "userId"))) {
                    continue;
                }
                JsonObject entry = new JsonObject();
                int type = ToolsApi.intOf(r, "type", 0);
                entry.addProperty("type", type);
                entry.addProperty("score", ToolsApi.intOf(r, "score", 0));
                entry.addProperty("remarks", Store.str(r, "remarks"));
                JsonObject target = new JsonObject();
                if (type == 1) {
                    target.addProperty("id", Store.str(r, "orgId"));
                    target.addProperty("name", Store.str(Jobs.agent(store, job), "name"));
                    entry.add("org", target);
                } else if (type == 2) {
                    target.addProperty("id", Store.str(r, "orgId"));
                    target.addProperty("cname", Store.str(Jobs.ship(store, job), "cname"));
                    entry.add("ship", target);
                } else {
                    for (JsonElement w : wharves(store, job)) {
                        if (Store.str(r, "orgId").equals(Store.str(w.getAsJsonObject(), "wharfId"))) {
                            target = w.getAsJsonObject().deepCopy();
                        }
                    }
                    entry.add("wharf", target);
                }
                list.add(entry);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return Response.json(o);
        });
    }

    // ---- approval ----

    /** Only pilot-station users (organizationType 2) approve. */
    private static JsonObject auditor(Request req) {
        JsonObject detail = req.user.getAsJsonObject("detail");
        if (detail == null || !"2".equals(Store.str(detail, "organizationType"))) {
            throw new ApiError(403, "当前用户没有审批权限");
        }
        return req.user;
    }

    private static void checkDecision(Store store, String jobId, String status, String reason) {
        JsonObject job = Jobs.job(store, jobId);
        if (!"DSP".equals(Store.str(job, "jobState"))) {
            throw ApiError.badRequest("作业 " + jobId + " 不在审核中");
        }
        if (!"1".equals(status) && !"2".equals(status)) {
            throw ApiError.badRequest("审批结果错误: " + status);
        }
        if ("2".equals(status) && (reason == null || reason.trim().isEmpty())) {
            throw ApiError.badRequest("请填写驳回原因");
        }
    }

    private static void decide(Store store, JsonObject user, String jobId, String status, String reason) {
        checkDecision(store, jobId, status, reason);
        JsonObject job = Jobs.job(store, jobId);
        boolean pass = "1".equals(status);
        job.addProperty("jobState", pass ? "DSC" : "DFS");
        JsonObject audit = new JsonObject();
        audit.addProperty("jobId", jobId);
        audit.addProperty("auditorId", Store.str(user, "userId"));
        audit.addProperty("auditorStatus", status);
        audit.addProperty("resultContent", reason == null ? "" : reason);
        audit.addProperty("createTime", now());
        store.collection(AUDITS).add(audit);
        Jobs.log(job, user, pass ? "审批通过" : "审批驳回", pass ? null : reason);
    }

    /** Jobs under review matching shipName and the application time range, earliest first. */
    private static List<JsonObject> pending(Store store, JsonObject body) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject job : Jobs.all(store)) {
            if ("DSP".equals(Store.str(job, "jobState"))
                    && matches(store, job, Store.str(body, "shipName"), Store.str(body, "beginTime"), Store.str(body, "endTime"))) {
                found.add(job);
            }
        }
        found.sort((a, b) -> str(a, "applicationTime").compareTo(str(b, "applicationTime")));
        return found;
    }

    /** Jobs the user decided on (latest decision first), matching ship name and time range. */
    private static List<JsonObject> records(Store store, Request req, String search, String begin, String end) {
        List<JsonObject> audits = new ArrayList<>();
        for (JsonElement e : store.collection(AUDITS)) {
            if (req.userId().equals(Store.str(e.getAsJsonObject(), "auditorId"))) {
                audits.add(e.getAsJsonObject());
            }
        }
        audits.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject audit : audits) {
            JsonObject job = store.findOne(Jobs.JOBS, "jobId", Store.str(audit, "jobId"));
            if (job != null && !found.contains(job) && matches(store, job, search, begin, end)) {
                found.add(job);
            }
        }
        return found;
    }

    // ---- my jobs and visa sheets ----

    private static List<String> visaTab(String state) {
        if ("AppDTX".equals(state)) {
            return VISA_TAB;
        } else if ("AppDQR".equals(state)) {
            return CONFIRM_TAB;
        } else if ("AppDJF".equals(state)) {
            return HISTORY_TAB;
        }
        return null;
    }

    /** The user's jobs (as crew) in the given states matching the body's filters, by application time. */
    private static List<JsonObject> crewJobs(Store store, Request req, JsonObject body, List<String> states) {
        List<JsonObject> found = new ArrayList<>();
        String shipName = Store.str(body, "shipName");
        String search = Store.str(body, "search");
        for (JsonObject job : Jobs.all(store)) {
            if (states.contains(Store.str(job, "jobState")) && Jobs.crewEntry(job, req.userId()) != null
                    && matches(store, job, shipName, Store.str(body, "beginTime"), Store.str(body, "endTime"))
                    && matches(store, job, search, null, null)) {
                found.add(job);
            }
        }
        found.sort((a, b) -> str(a, "applicationTime").compareTo(str(b, "applicationTime")));
        return found;
    }

    /** A job the user is crew of; 404 unknown, 403 someone else's. */
    private static JsonObject crewJob(Store store, Request req, String jobId) {
        JsonObject job = Jobs.job(store, jobId);
        if (Jobs.crewEntry(job, req.userId()) == null) {
            throw new ApiError(403, "您不是该作业的引航员");
        }
        return job;
    }

    private static String flagOf(JsonObject entry) {
        return entry.has("mainPilotFlag") ? Store.str(entry, "mainPilotFlag") : Store.str(entry, "userFlag");
    }

    private static boolean allConfirmed(JsonObject job) {
        JsonObject compose = Jobs.compose(job);
        if (!"0".equals(Store.str(compose, "mainPilotFlag"))) {
            return false;
        }
        for (String list : new String[]{"assistant", "subPilot"}) {
            if (compose.has(list) && compose.get(list).isJsonArray()) {
                for (JsonElement e : compose.getAsJsonArray(list)) {
                    if (!"0".equals(Store.str(e.getAsJsonObject(), "userFlag"))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Stores the sheet of FillOutVisaSheetActivity: times, the photo and the pilot-timing record. */
    private static void saveVisaSheet(Store store, JsonObject job, JsonObject body) {
        require(body, "startTime", "请选择作业开始时间");
        require(body, "endTime", "请选择作业结束时间");
        if (str(body, "endTime").compareTo(str(body, "startTime")) < 0) {
            throw ApiError.badRequest("作业结束时间早于开始时间");
        }
        JsonObject visaIn = body.has("visa") && body.get("visa").isJsonObject() ? body.getAsJsonObject("visa") : new JsonObject();
        require(visaIn, "visaPic", "请上传签证单照片");
        JsonObject composeIn = body.has("jobCompose") && body.get("jobCompose").isJsonObject()
                ? body.getAsJsonObject("jobCompose") : new JsonObject();
        if (!str(Jobs.compose(job), "id").equals(Store.str(composeIn, "id"))) {
            throw ApiError.badRequest("派工信息不符");
        }
        job.addProperty("startTime", str(body, "startTime"));
        job.addProperty("endTime", str(body, "endTime"));
        JsonObject visa = job.has("visa") ? job.getAsJsonObject("visa") : new JsonObject();
        if (!visa.has("id")) {
            visa.addProperty("id", "visa-" + (count(store, "visa") + 1));
        }
        visa.addProperty("visaPic", str(visaIn, "visaPic"));
        job.add("visa", visa);
        if (body.has("pilotTimer") && body.get("pilotTimer").isJsonObject()) {
            JsonObject timerIn = body.getAsJsonObject("pilotTimer");
            JsonObject timer = job.has("pilotTimer") ? job.getAsJsonObject("pilotTimer") : new JsonObject();
            if (!timer.has("id")) {
                timer.addProperty("id", "timer-" + (count(store, "pilotTimer") + 1));
            }
            for (String f : new String[]{"comeTime", "leaveTime", "comeLocation", "leaveLocation", "visaPic", "timerName"}) {
                if (Store.str(timerIn, f) != null) {
                    timer.addProperty(f, Store.str(timerIn, f));
                }
            }
            job.add("pilotTimer", timer);
        }
    }

    private static JsonObject myVisa(Store store, JsonObject job) {
        JsonObject ship = Jobs.ship(store, job);
        JsonObject compose = Jobs.compose(job);
        JsonObject v = new JsonObject();
        v.addProperty("id", str(job, "jobId"));
        v.addProperty("jobId", str(job, "jobId"));
        v.addProperty("shipId", Store.str(ship, "id"));
        v.addProperty("mmsi", Store.str(ship, "mmsi"));
        v.addProperty("imoNo", Store.str(ship, "imo"));
        v.addProperty("cname", Store.str(ship, "cname"));
        v.addProperty("ename", Store.str(ship, "ename"));
        v.addProperty("national", Store.str(ship, "national"));
        v.addProperty("shipType", Store.str(ship, "type"));
        v.addProperty("shipTypeName", Store.str(ship, "typeName"));
        v.add("grossTonnage", number(ship, "grossTonnage"));
        v.add("netTonnage", number(ship, "netTonnage"));
        v.add("shipLength", number(ship, "shipLength"));
        v.add("shipWidth", number(ship, "shipWidth"));
        v.add("draftDraught", number(job, "maxDraft"));
        // a job whose distance nobody entered counts none (the sheet shows it read-only)
        v.add("seamile", job.has("seamile") ? number(job, "seamile") : new JsonPrimitive(0));
        v.addProperty("tradeType", ToolsApi.intOf(job, "tradeType", 0));
        v.addProperty("jobType", str(job, "jobType"));
        v.addProperty("jobState", str(job, "jobState"));
        v.addProperty("applicationTime", str(job, "applicationTime"));
        v.addProperty("startName", str(job, "startName"));
        v.addProperty("aimName", str(job, "aimName"));
        v.addProperty("startTime", Store.str(job, "startTime"));
        v.addProperty("endTime", Store.str(job, "endTime"));
        v.addProperty("angentName", Store.str(Jobs.agent(store, job), "name"));
        v.addProperty("tugInput", tugNames(job));
        v.addProperty("mainPilotId", Store.str(compose, "mainPilot"));
        v.addProperty("pilotName", Store.str(compose, "pilotName"));
        return v;
    }

    // ---- ratings ----

    /** The wharves of the job: startWharf/aimWharf as stored, else the wharf a berth-side start or aim names. */
    private static JsonArray wharves(Store store, JsonObject job) {
        JsonArray list = new JsonArray();
        for (String side : new String[]{"start", "aim"}) {
            JsonObject wharf = store.findOne("wharfs", "wharfId", Store.str(job, side + "Site"));
            if (job.has(side + "Wharf") && job.get(side + "Wharf").isJsonObject()) {
                list.add(job.getAsJsonObject(side + "Wharf").deepCopy());
            } else if ("3".equals(Store.str(job, side + "Type")) && wharf != null) {
                JsonObject w = new JsonObject();
                w.addProperty("wharfId", Store.str(wharf, "wharfId"));
                w.addProperty("wharfName", Store.str(wharf, "wharfName"));
                list.add(w);
            }
        }
        return list;
    }

    private static List<String> targets(Store store, JsonObject job, int type) {
        List<String> ids = new ArrayList<>();
        if (type == 1) {
            ids.add(Store.str(Jobs.agent(store, job), "id"));
        } else if (type == 2) {
            ids.add(Store.str(Jobs.ship(store, job), "id"));
        } else if (type == 3) {
            for (JsonElement w : wharves(store, job)) {
                ids.add(Store.str(w.getAsJsonObject(), "wharfId"));
            }
        }
        return ids;
    }

    // ---- shared ----

    /** shipName/search in the ship's Chinese or English name or MMSI; begin/end on the application time (minutes). */
    private static boolean matches(Store store, JsonObject job, String name, String begin, String end) {
        if (name != null && !name.trim().isEmpty()) {
            String key = name.trim().toLowerCase(Locale.ROOT);
            JsonObject ship = Jobs.ship(store, job);
            boolean hit = false;
            for (String f : new String[]{"cname", "ename", "mmsi"}) {
                String v = Store.str(ship, f);
                hit |= v != null && v.toLowerCase(Locale.ROOT).contains(key);
            }
            if (!hit) {
                return false;
            }
        }
        String time = minutes(str(job, "applicationTime"));
        if (begin != null && !begin.isEmpty() && time.compareTo(minutes(begin)) < 0) {
            return false;
        }
        return end == null || end.isEmpty() || time.compareTo(minutes(end)) <= 0;
    }

    private static String minutes(String time) {
        return time.length() > 16 ? time.substring(0, 16) : time;
    }

    /** The answer of every tab screen's statistics: the jobs per kind (靠/离/移) and one {value} per tab. */
    static JsonObject statistics(List<JsonObject> jobs, int[] tabSizes) {
        JsonArray jobTypes = new JsonArray();
        for (int i = 0; i < KIND_TYPES.length; i++) {
            int n = 0;
            for (JsonObject job : jobs) {
                if (KIND_TYPES[i].equals(Store.str(job, "jobType"))) {
                    n++;
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("name", KIND_NAMES[i]);
            c.addProperty("value", n);
            jobTypes.add(c);
        }
        JsonArray jobStatus = new JsonArray();
        for (int size : tabSizes) {
            JsonObject c = new JsonObject();
            c.addProperty("value", size);
            jobStatus.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("jobTypes", jobTypes);
        o.add("jobStatus", jobStatus);
        return o;
    }

    private static String tugNames(JsonObject job) {
        StringBuilder sb = new StringBuilder();
        if (job.has("tugList")) {
            for (JsonElement e : job.getAsJsonArray("tugList")) {
                sb.append(sb.length() == 0 ? "" : ",").append(Store.str(e.getAsJsonObject(), "name"));
            }
        }
        return sb.toString();
    }

    /** How many jobs carry the given sub-object (for the next id). */
    private static int count(Store store, String field) {
        int n = 0;
        for (JsonObject job : Jobs.all(store)) {
            n += job.has(field) ? 1 : 0;
        }
        return n;
    }

    private static <T> List<T> page(List<T> all, JsonObject body) {
        return ToolsApi.page(all, ToolsApi.intOf(body, "pageNumber", 1), ToolsApi.intOf(body, "pageSize", 10));
    }

    private static void require(JsonObject body, String field, String message) {
        String v = Store.str(body, field);
        if (v == null || v.trim().isEmpty()) {
            throw ApiError.badRequest(message);
        }
    }

    private static JsonElement number(JsonObject o, String field) {
        String v = o == null ? null : Store.str(o, field);
        if (v == null || v.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        return new JsonPrimitive(Double.parseDouble(v));
    }

    private static String str(JsonObject o, String field) {
        String v = Store.str(o, field);
        return v == null ? "" : v;
    }
}
