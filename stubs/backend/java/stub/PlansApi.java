// Stand-in backend for this app's REST API: port plans (/api/biz/dispatcher...), crew scheduling
// (/api/biz/compose...), the work plan of a day, and the picker
// lists these screens use (channels, wharves, berths, tugs, drivers, boats, helicopters).
package stub;

import static stub.ToolsApi.now;
import static stub.ToolsApi.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The jobs are those of the one store (Jobs). A job moves DSC/MDSC (待生成计划) -> createPlan -> DPB
 * (待排班) -> compose confirm -> DQR (待确认, the crew confirms it in 我的作业); the dispatcher's
 * rollback sends DSC/MDSC back to DSP (审核中), the scheduler's rollback sends DPB/MDPB back to DSC.
 * "plannedBy" marks a job whose plan was generated (the dispatcher's history), "composeConfirmed"
 * one whose crew was confirmed (the scheduling history and the work plan).
 * Job types: 1 靠泊, 2 移泊, 3 离泊.
 */
final class PlansApi {
    private static final String[] TYPE_NAMES = {"靠泊", "离泊", "移泊"};
    private static final String[] TYPE_CODES = {"1", "3", "2"};

    private final Store store;

    private PlansApi(Store store) {
        this.store = store;
    }

    /**
     * The counts of PortPlansActivity (jobStates DSC, MDSC) and SchedulingActivity (DPB, MDPB),
     * whose statistics go to ApplicationApi's route: the rows of each tab's list and, by kind, the
     * jobs of the first tab (the one that shows them).
     */
    static Response statistics(Store store, Request req) {
        PlansApi api = new PlansApi(store);
        JsonObject body = req.jsonBody();
        String begin = Store.str(body, "beginTime");
        String end = Store.str(body, "endTime");
        List<JsonObject> jobs;
        int history;
        if (Store.arrayContains(body.getAsJsonArray("jobStates"), "DSC")) {
            jobs = api.planPending(body);
            history = api.planHistory(body).size();
        } else {
            jobs = api.toSchedule(Store.str(body, "search"), begin, end);
            history = api.scheduledDays(Store.str(body, "search"), begin, end).size();
        }
        return Response.json(PilotWorkApi.statistics(jobs, new int[]{jobs.size(), history}));
    }

    static void register(Router router, Store store) {
        PlansApi api = new PlansApi(store);
        Jobs.resolveDays(store);

        // ---- port plans (dispatcher) ----

        // PortPlansActivity tab 0: {"shipName","beginTime","endTime","pageSize","pageNumber"} -> {"jobs":[Job]}
        router.on("POST", "/api/biz/dispatcher/jobs/query", req -> {
            JsonObject body = req.jsonBody();
            return Response.json(wrap("jobs", api.page(api.planPending(body), body, false)));
        });

        // PortPlansActivity tab 1: same body -> {"history":[{date, users, total, come, go, move}]}
        router.on("POST", "/api/biz/dispatcher/app/history", req -> {
            JsonObject body = req.jsonBody();
            return Response.json(wrap("history", pageOf(api.planHistory(body), body)));
        });

        // PortPlanHistoryActivity (from=dispatcher): {"beginTime","endTime","search"?,"pageSize","pageNumber"}
        // -> {"jobs":[{"job":Job with "ship"}]}
        router.on("POST", "/api/biz/dispatcher/history/query", req -> {
            JsonObject body = req.jsonBody();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject job : Jobs.all(store)) {
                if (job.has("plannedBy") && api.matches(job, Store.str(body, "search"),
                        Store.str(body, "beginTime"), Store.str(body, "endTime"))) {
                    found.add(job);
                }
            }
            sortByTime(found);
            JsonArray rows = new JsonArray();
            for (JsonElement e : api.page(found, body, true)) {
                JsonObject w = new JsonObject();
                w.add("job", e);
                rows.add(w);
            }
            return Response.json(wrap("jobs", rows));
        });

        // PortPlansActivity channel cell and PortPlanDetailFragment: {"channel"?, "time"?, "berth"?, "site"?};
        // the berth names its wharf, so "site" (sent with the same id) is not read
        router.on("PUT", "/api/biz/dispatcher/jobs/{jobId}", req -> {
            JsonObject job = Jobs.job(store, req.pathVar("jobId"));
            if (!isPlanPending(job)) {
                throw ApiError.badRequest("该作业不是待生成计划，不能修改");
            }
            JsonObject body = req.jsonBody();
            List<String> changes = new ArrayList<>();
            String channelId = Store.str(body, "channel");
            if (channelId != null) {
                JsonObject channel = store.findOne("planChannels", "channelId", channelId);
                if (channel == null) {
                    throw ApiError.badRequest("没有这个航道: " + channelId);
                }
                job.addProperty("channelId", channelId);
                job.addProperty("channelName", Store.str(channel, "name"));
                changes.add("航道 " + Store.str(channel, "name"));
            }
            String time = Store.str(body, "time");
            if (time != null) {
                if (!time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
                    throw ApiError.badRequest("作业时间格式应为 yyyy-MM-dd HH:mm: " + time);
                }
                job.addProperty("applicationTime", time);
                changes.add("作业时间 " + time);
            }
            String berthId = Store.str(body, "berth");
            if (berthId != null) {
                JsonObject berth = store.findOne("berths", "berthId", berthId);
                if (berth == null) {
                    throw ApiError.badRequest("没有这个泊位: " + berthId);
                }
                // 离泊 leaves from the berth; 靠泊 and 移泊 go to it
                String side = "3".equals(Store.str(job, "jobType")) ? "start" : "aim";
                job.addProperty(side + "Type", "3");
                job.addProperty(side + "Site", Store.str(berth, "wharfId"));
                job.addProperty(side + "Berth", berthId);
                job.addProperty(side + "Name", Store.str(berth, "berthName"));
                changes.add(("start".equals(side) ? "起始地 " : "目的地 ") + Store.str(berth, "berthName"));
            }
            Jobs.log(job, req.user, "修改计划：" + String.join("，", changes), null);
            return Response.json(api.view(job, false));
        });

        // 一键生成: {"jobIds":[...]} -> every job DSC/MDSC -> DPB
        router.on("POST", "/api/biz/dispatcher/jobs/createPlan", req -> {
            List<JsonObject> jobs = api.jobsOf(req.jsonBody(), "jobIds");
            for (JsonObject job : jobs) {
                if (!isPlanPending(job)) {
                    throw ApiError.badRequest(shipName(api, job) + " 不是待生成计划");
                }
            }
            for (JsonObject job : jobs) {
                job.addProperty("jobState", "DPB");
                job.addProperty("plannedBy", realName(req.user));
                job.addProperty("planTime", now());
                Jobs.log(job, req.user, "生成计划", null);
            }
            return Response.json(new JsonObject());
        });

        // 回退计划: {"jobIds":[...], "reason"} -> every job DSC/MDSC -> DSP
        router.on("POST", "/api/biz/dispatcher/jobs/rollback", req -> {
            JsonObject body = req.jsonBody();
            String reason = Store.str(body, "reason");
            if (reason == null || reason.trim().isEmpty()) {
                throw ApiError.badRequest("请输入回退理由");
            }
            List<JsonObject> jobs = api.jobsOf(body, "jobIds");
            for (JsonObject job : jobs) {
                if (!isPlanPending(job)) {
                    throw ApiError.badRequest(shipName(api, job) + " 不是待生成计划");
                }
            }
            for (JsonObject job : jobs) {
                job.addProperty("jobState", "DSP");
                Jobs.log(job, req.user, "回退计划：" + reason, null);
            }
            return Response.json(new JsonObject());
        });

        // ---- crew scheduling (compose) ----

        // SchedulingActivity tab 0: {"search","startApplicationTime","endApplicationTime","pageSize","pageNumber"}
        // -> {"jobs":[Job]}: jobs to schedule (DPB/MDPB) and confirmed ones still before their visa (DQR/DTX)
        // (the dispatch boards send {"filters":[...]} to the same path: DispatchApi answers those)
        router.on("POST", "/api/biz/compose/job/query", req -> {
            JsonObject body = req.jsonBody();
            if (body.has("filters")) {
                return DispatchApi.queryJobs(store, req);
            }
            List<JsonObject> found = api.toSchedule(Store.str(body, "search"),
                    Store.str(body, "startApplicationTime"), Store.str(body, "endApplicationTime"));
            return Response.json(wrap("jobs", api.page(found, body, false)));
        });

        // SchedulingActivity tab 1: same keys -> {"composeStatis":[{statisTime, statisTotal, berthingTotal,
        // unberthingTotal, shiftingTotal}]}, one per day of confirmed jobs, newest first
        router.on("POST", "/api/biz/compose/history/statis/query", req -> {
            JsonObject body = req.jsonBody();
            List<JsonObject> days = api.scheduledDays(Store.str(body, "search"),
                    Store.str(body, "startApplicationTime"), Store.str(body, "endApplicationTime"));
            return Response.json(wrap("composeStatis", pageOf(days, body)));
        });

        // PortPlanHistoryActivity (from=schedule): {"startApplicationTime","endApplicationTime","search"?,
        // "pageSize","pageNumber"} -> {"jobs":[Job]} (confirmed jobs of the day)
        router.on("POST", "/api/biz/compose/history/query", req -> {
            JsonObject body = req.jsonBody();
            List<JsonObject> found = api.confirmed(Store.str(body, "search"),
                    Store.str(body, "startApplicationTime"), Store.str(body, "endApplicationTime"));
            return Response.json(wrap("jobs", api.page(found, body, false)));
        });

        // SchedulingAdapter 提交 and ScheduleDetailFragment: {"jobId","applicationTime","jobCompose":{...},"tugIds"?}
        router.on("PUT", "/api/biz/compose/{jobId}", req -> {
            JsonObject job = Jobs.job(store, req.pathVar("jobId"));
            String state = Store.str(job, "jobState");
            if (!"DPB".equals(state) && !"MDPB".equals(state)) {
                throw ApiError.badRequest("该作业不在待排班状态，不能修改排班");
            }
            JsonObject body = req.jsonBody();
            if (!body.has("jobCompose") || !body.get("jobCompose").isJsonObject()) {
                throw ApiError.badRequest("缺少排班信息 jobCompose");
            }
            JsonObject sent = body.getAsJsonObject("jobCompose");
            JsonObject compose = api.compose(job, sent);
            if (body.has("tugIds") && body.get("tugIds").isJsonArray()) {
                JsonArray tugIds = new JsonArray();
                JsonArray tugList = new JsonArray();
                for (JsonElement e : body.getAsJsonArray("tugIds")) {
                    JsonObject tug = store.findOne("tugs", "tugId", e.getAsString());
                    if (tug == null) {
                        throw ApiError.badRequest("没有这个拖轮: " + e.getAsString());
                    }
                    tugIds.add(e.getAsString());
                    JsonObject item = new JsonObject();
                    item.addProperty("tugId", e.getAsString());
                    item.addProperty("name", Store.str(tug, "name"));
                    tugList.add(item);
                }
                job.add("tugIds", tugIds);
                job.add("tugList", tugList);
            }
            job.add("jobCompose", compose);
            Jobs.log(job, req.user, "保存排班：" + api.crewText(job), null);
            return Response.json(api.view(job, false));
        });

        // 一键确认 and ScheduleDetailFragment: {"list":[jobId...]} -> every job DPB with a main pilot -> DQR
        router.on("POST", "/api/biz/compose/app", req -> {
            List<JsonObject> jobs = api.jobsOf(req.jsonBody(), "list");
            for (JsonObject job : jobs) {
                if (!"DPB".equals(Store.str(job, "jobState"))) {
                    throw ApiError.badRequest(shipName(api, job) + " 不是待排班作业");
                }
                JsonObject compose = job.has("jobCompose") && job.get("jobCompose").isJsonObject()
                        ? job.getAsJsonObject("jobCompose") : null;
                String mainPilot = compose == null ? null : Store.str(compose, "mainPilot");
                if (mainPilot == null || mainPilot.isEmpty()) {
                    throw ApiError.badRequest(shipName(api, job) + " 没有安排主引航员");
                }
            }
            for (JsonObject job : jobs) {
                job.addProperty("jobState", "DQR");
                job.addProperty("composeConfirmed", true);
                job.addProperty("composedBy", realName(req.user));
                Jobs.log(job, req.user, "确认排班：" + api.crewText(job), null);
            }
            return Response.json(new JsonObject());
        });

        // 回退排班: {"reason"} -> the DPB/MDPB job goes back to DSC without its crew
        router.on("PUT", "/api/biz/compose/delete/{jobId}", req -> {
            JsonObject job = Jobs.job(store, req.pathVar("jobId"));
            String reason = Store.str(req.jsonBody(), "reason");
            if (reason == null || reason.trim().isEmpty()) {
                throw ApiError.badRequest("请输入回退理由");
            }
            String state = Store.str(job, "jobState");
            if (!"DPB".equals(state) && !"MDPB".equals(state)) {
                throw ApiError.badRequest(shipName(api, job) + " 不是待排班作业，不能回退");
            }
            job.addProperty("jobState", "DSC");
            job.remove("jobCompose");
            job.remove("plannedBy");
            job.remove("planTime");
            Jobs.log(job, req.user, "回退排班：" + reason, null);
            return Response.json(new JsonObject());
        });

        // WorkPlanActivity: {"search","pageNumber":"n","pageSize":"10","jobTime":"yyyy-MM-dd 00:00"}
        // -> {"jobs":[confirmed jobs of that day], "jobStatistics":[{name,value} x 3]}
        router.on("POST", "/api/biz/compose/today/plan/query", req -> {
            JsonObject body = req.jsonBody();
            String jobTime = Store.str(body, "jobTime");
            if (jobTime == null || !jobTime.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                throw ApiError.badRequest("缺少日期 jobTime");
            }
            String date = jobTime.substring(0, 10);
            List<JsonObject> dayJobs = api.confirmed(Store.str(body, "search"), date + " 00:00", date + " 23:59");
            JsonObject o = wrap("jobs", api.page(dayJobs, body, false));
            JsonArray statistics = new JsonArray();
            for (int i = 0; i < TYPE_NAMES.length; i++) {
                JsonObject s = new JsonObject();
                s.addProperty("name", TYPE_NAMES[i]);
                s.addProperty("value", countType(dayJobs, TYPE_CODES[i]));
                statistics.add(s);
            }
            o.add("jobStatistics", statistics);
            return Response.json(o);
        });

        // ---- picker lists ----

        router.on("GET", "/api/config/channels", req ->
                Response.json(wrap("channels", store.collection("planChannels").deepCopy())));
        router.on("GET", "/api/user/users/driver", req ->
                Response.json(wrap("list", store.collection("planDrivers").deepCopy())));
        router.on("GET", "/api/config/boat/list", req ->
                Response.json(wrap("list", store.collection("planBoats").deepCopy())));
        router.on("GET", "/api/config/helicopter/list", req ->
                Response.json(wrap("list", store.collection("planHelicopters").deepCopy())));
    }

    // ---- jobs ----

    /** The jobs named by the body's array field; an empty or missing array or an unknown id is refused. */
    private List<JsonObject> jobsOf(JsonObject body, String field) {
        if (!body.has(field) || !body.get(field).isJsonArray() || body.getAsJsonArray(field).size() == 0) {
            throw ApiError.badRequest("请选择作业");
        }
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray(field)) {
            JsonObject job = Jobs.job(store, e.getAsString());
            if (!jobs.contains(job)) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    private static boolean isPlanPending(JsonObject job) {
        String state = Store.str(job, "jobState");
        return "DSC".equals(state) || "MDSC".equals(state);
    }

    /** 待生成计划: the jobs awaiting their plan that match the body's shipName and time range, earliest first. */
    private List<JsonObject> planPending(JsonObject body) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject job : Jobs.all(store)) {
            if (isPlanPending(job) && matches(job, Store.str(body, "shipName"),
                    Store.str(body, "beginTime"), Store.str(body, "endTime"))) {
                found.add(job);
            }
        }
        sortByTime(found);
        return found;
    }

    /** The dispatcher's history: one row {date, users, total, come, go, move} per day of planned jobs, newest first. */
    private List<JsonObject> planHistory(JsonObject body) {
        Map<String, List<JsonObject>> byDay = new LinkedHashMap<>();
        List<JsonObject> planned = new ArrayList<>();
        for (JsonObject job : Jobs.all(store)) {
            if (job.has("plannedBy") && matches(job, Store.str(body, "shipName"),
                    Store.str(body, "beginTime"), Store.str(body, "endTime"))) {
                planned.add(job);
            }
        }
        sortByTime(planned);
        for (int i = planned.size() - 1; i >= 0; i--) {
            JsonObject job = planned.get(i);
            byDay.computeIfAbsent(day(job), k -> new ArrayList<>()).add(job);
        }
        List<JsonObject> days = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byDay.entrySet()) {
            JsonObject h = new JsonObject();
            h.addProperty("date", e.getKey());
            Set<String> users = new LinkedHashSet<>();
            for (JsonObject job : e.getValue()) {
                users.add(Store.str(job, "plannedBy"));
            }
            JsonArray names = new JsonArray();
            for (String u : users) {
                names.add(u);
            }
            h.add("users", names);
            h.addProperty("total", e.getValue().size());
            h.addProperty("come", countType(e.getValue(), "1"));
            h.addProperty("go", countType(e.getValue(), "3"));
            h.addProperty("move", countType(e.getValue(), "2"));
            days.add(h);
        }
        return days;
    }

    /** 待排班: jobs to schedule (DPB/MDPB) and confirmed ones still before their visa (DQR/DTX), earliest first. */
    private List<JsonObject> toSchedule(String search, String begin, String end) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject job : Jobs.all(store)) {
            String state = Store.str(job, "jobState");
            boolean inScheduling = "DPB".equals(state) || "MDPB".equals(state)
                    || (("DQR".equals(state) || "DTX".equals(state)) && job.has("composeConfirmed"));
            if (inScheduling && matches(job, search, begin, end)) {
                found.add(job);
            }
        }
        sortByTime(found);
        return found;
    }

    /** 排班记录: one row {statisTime, statisTotal, berthingTotal, unberthingTotal, shiftingTotal} per day of confirmed jobs, newest first. */
    private List<JsonObject> scheduledDays(String search, String begin, String end) {
        List<JsonObject> confirmed = confirmed(search, begin, end);
        Map<String, List<JsonObject>> byDay = new LinkedHashMap<>();
        for (int i = confirmed.size() - 1; i >= 0; i--) {
            byDay.computeIfAbsent(day(confirmed.get(i)), k -> new ArrayList<>()).add(confirmed.get(i));
        }
        List<JsonObject> days = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byDay.entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("statisTime", e.getKey());
            s.addProperty("statisTotal", e.getValue().size());
            s.addProperty("berthingTotal", countType(e.getValue(), "1"));
            s.addProperty("unberthingTotal", countType(e.getValue(), "3"));
            s.addProperty("shiftingTotal", countType(e.getValue(), "2"));
            days.add(s);
        }
        return days;
    }

    /** Confirmed jobs of the range whose ship or pilot matches the search, earliest first. */
    private List<JsonObject> confirmed(String search, String begin, String end) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject job : Jobs.all(store)) {
            if (job.has("composeConfirmed") && matches(job, search, begin, end)) {
                found.add(job);
            }
        }
        sortByTime(found);
        return found;
    }

    /** Search text in the ship's names or the main pilot's name (any case), time within [begin, end]. */
    private boolean matches(JsonObject job, String search, String begin, String end) {
        String time = Jobs.minutes(Store.str(job, "applicationTime"));
        if (begin != null && !begin.isEmpty() && time.compareTo(Jobs.minutes(begin)) < 0) {
            return false;
        }
        if (end != null && !end.isEmpty() && time.compareTo(Jobs.minutes(end)) > 0) {
            return false;
        }
        if (search == null || search.trim().isEmpty()) {
            return true;
        }
        String key = search.trim().toLowerCase(Locale.ROOT);
        JsonObject ship = Jobs.ship(store, job);
        String pilot = job.has("jobCompose") ? Store.str(job.getAsJsonObject("jobCompose"), "pilotName") : null;
        for (String text : new String[]{Store.str(ship, "cname"), Store.str(ship, "ename"), pilot}) {
            if (text != null && text.toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** The page the body asks for ("pageNumber", "pageSize", numbers or strings), as client views. */
    private JsonArray page(List<JsonObject> jobs, JsonObject body, boolean withShip) {
        JsonArray out = new JsonArray();
        for (JsonObject job : pageOf(jobs, body)) {
            out.add(view(job, withShip));
        }
        return out;
    }

    private static <T> List<T> pageOf(List<T> all, JsonObject body) {
        return ToolsApi.page(all, ToolsApi.intOf(body, "pageNumber", 1), ToolsApi.intOf(body, "pageSize", 10));
    }

    /** The job as clients read it: with its application (and the ship on the job when asked). */
    private JsonObject view(JsonObject job, boolean withShip) {
        JsonObject v = Jobs.view(store, null, job);
        if (withShip) {
            v.add("ship", v.getAsJsonObject("application").get("ship").deepCopy());
        }
        return v;
    }

    /**
     * The crew to store from what the client sent: the ids it chose, with the names looked up in the
     * pilots, drivers, boats and helicopters; the compose keeps its id.
     */
    private JsonObject compose(JsonObject job, JsonObject sent) {
        JsonObject old = job.has("jobCompose") && job.get("jobCompose").isJsonObject()
                ? job.getAsJsonObject("jobCompose") : null;
        JsonObject c = new JsonObject();
        String id = old != null ? Store.str(old, "id") : null;
        if (id == null || id.isEmpty()) {
            id = Store.str(sent, "id");
        }
        if (id == null || id.isEmpty()) {
            id = store.newId("jc-");
        }
        c.addProperty("id", id);
        String mainPilot = nonEmpty(Store.str(sent, "mainPilot"));
        if (mainPilot != null) {
            c.addProperty("mainPilot", mainPilot);
            c.addProperty("mainPilotFlag", Store.str(sent, "mainPilotFlag") == null ? "1" : Store.str(sent, "mainPilotFlag"));
            c.addProperty("pilotName", pilotName(mainPilot));
        }
        for (String field : new String[]{"assistant", "subPilot"}) {
            if (sent.has(field) && sent.get(field).isJsonArray()) {
                c.add(field, crew(sent.getAsJsonArray(field)));
            }
        }
        String driverKey = nonEmpty(Store.str(sent, "driverKey"));
        if (driverKey != null) {
            JsonObject driver = store.findOne("planDrivers", "userId", driverKey);
            if (driver == null) {
                throw ApiError.badRequest("没有这个司机: " + driverKey);
            }
            c.addProperty("driverKey", driverKey);
            c.addProperty("driverName", Store.str(driver.getAsJsonObject("detail"), "realName"));
        }
        String boatId = nonEmpty(Store.str(sent, "boatId"));
        if (boatId != null) {
            c.addProperty("boatId", boatId);
            c.addProperty("boatName", named("planBoats", boatId, "没有这个交通船: "));
        }
        String helicopterId = nonEmpty(Store.str(sent, "helicopterId"));
        if (helicopterId != null) {
            c.addProperty("helicopterId", helicopterId);
            c.addProperty("helicopterName", named("planHelicopters", helicopterId, "没有这个直升机: "));
            for (String field : new String[]{"helicopterLongitude", "helicopterLatitude"}) {
                String value = Store.str(sent, field);
                if (value != null) {
                    try {
                        Double.parseDouble(value);
                    } catch (NumberFormatException e) {
                        throw ApiError.badRequest(field + " 不是数字: " + value);
                    }
                    c.addProperty(field, value);
                }
            }
        }
        return c;
    }

    /** The assistants or sub pilots sent, with their names looked up in the pilots. */
    private JsonArray crew(JsonArray sent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : sent) {
            String userId = Store.str(e.getAsJsonObject(), "userId");
            JsonObject a = new JsonObject();
            a.addProperty("userId", userId);
            a.addProperty("userName", pilotName(userId));
            a.addProperty("userFlag", Store.str(e.getAsJsonObject(), "userFlag"));
            out.add(a);
        }
        return out;
    }

    private String pilotName(String userId) {
        JsonObject pilot = store.findOne("users", "userId", userId);
        if (pilot == null || !CertificateApi.isPilot(pilot)) {
            throw ApiError.badRequest("没有这个引航员: " + userId);
        }
        return Store.str(pilot.getAsJsonObject("detail"), "realName");
    }

    private String named(String collection, String id, String unknown) {
        JsonObject o = store.findOne(collection, "id", id);
        if (o == null) {
            throw ApiError.badRequest(unknown + id);
        }
        return Store.str(o, "name");
    }

    /** "main/assistants/sub pilots, driver/boat/helicopter" for the log. */
    private String crewText(JsonObject job) {
        JsonObject c = job.getAsJsonObject("jobCompose");
        List<String> people = new ArrayList<>();
        if (c.has("pilotName")) {
            people.add(Store.str(c, "pilotName"));
        }
        for (String field : new String[]{"assistant", "subPilot"}) {
            if (c.has(field)) {
                for (JsonElement e : c.getAsJsonArray(field)) {
                    people.add(Store.str(e.getAsJsonObject(), "userName"));
                }
            }
        }
        List<String> transport = new ArrayList<>();
        for (String field : new String[]{"driverName", "boatName", "helicopterName"}) {
            if (c.has(field)) {
                transport.add(Store.str(c, field));
            }
        }
        return String.join("/", people) + (transport.isEmpty() ? "" : "，" + String.join("/", transport));
    }

    // ---- small helpers ----

    private static void sortByTime(List<JsonObject> jobs) {
        jobs.sort(Comparator.comparing(j -> Jobs.minutes(Store.str(j, "applicationTime"))));
    }

    private static String day(JsonObject job) {
        return Jobs.minutes(Store.str(job, "applicationTime")).substring(0, 10);
    }

    private static int countType(List<JsonObject> jobs, String type) {
        int n = 0;
        for (JsonObject job : jobs) {
            if (type.equals(Store.str(job, "jobType"))) {
                n++;
            }
        }
        return n;
    }

    private static String shipName(PlansApi api, JsonObject job) {
        return Store.str(Jobs.ship(api.store, job), "cname");
    }

    private static String realName(JsonObject user) {
        return Store.str(user.getAsJsonObject("detail"), "realName");
    }

    private static String nonEmpty(String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
