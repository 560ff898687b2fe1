// Stand-in backend for this app's REST API: the agency statistics, ship dynamics (arrival
// forecasts), the version history, staff presence and the share data of a pilotage.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Seed: "customers" ({id, name, userIds}), "ships" ({ownerId}), the finished jobs of the job store
 * (Jobs.pilotages: the pilotages the statistics count), "shipPredictions" (arrival
 * forecasts: {id, orgId, ship, arriveTime, port, agent, ...}), "appVersions", "staff"
 * ({employeeId, name, pilot}) and "staffLeaves" ({employeeId, leaveType, fromDate, toDate, reason}).
 */
final class BoardsApi {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private BoardsApi() {
    }

    static void register(Router router, Store store) {
        // AgentCountsService: the user's agency -> {shipCount, areaCount, jobForMonthCount,
        // jobForYearCount, monthFees, yearFees, everyMonthCount, orgId, orgName}: its ships, and its
        // pilotages of this month / this year (areas = port areas worked in this year; everyMonthCount =
        // the twelve monthly counts of this year, comma separated)
        router.on("GET", "/api/biz/agentCounts", req -> {
            JsonObject agency = ToolsApi.agencyOf(store, req.userId());
            if (agency == null) {
                throw new ApiError(403, "当前用户不属于船代公司，没有统计数据");
            }
            String today = ToolsApi.today(store);
            String month = today.substring(0, 7);
            String year = today.substring(0, 4);
            int ships = 0;
            for (JsonObject ship : ToolsApi.all(store, "ships")) {
                if (Store.arrayContains(agency.getAsJsonArray("userIds"), Store.str(ship, "ownerId"))) {
                    ships++;
                }
            }
            int monthJobs = 0;
            int yearJobs = 0;
            double monthFees = 0;
            double yearFees = 0;
            int[] everyMonth = new int[12];
            Set<String> areas = new LinkedHashSet<>();
            for (JsonObject job : Jobs.pilotages(store)) {
                String begin = Store.str(job, "beginTime");
                if (!Store.str(agency, "id").equals(Store.str(job, "orgId")) || begin == null || !begin.startsWith(year)) {
                    continue;
                }
                yearJobs++;
                yearFees += ToolsApi.num(job, "fees");
                String area = Store.str(job, "areaId");
                if (area != null && !area.isEmpty()) {
                    areas.add(area);
                }
                everyMonth[Integer.parseInt(begin.substring(5, 7)) - 1]++;
                if (begin.startsWith(month)) {
                    monthJobs++;
                    monthFees += ToolsApi.num(job, "fees");
                }
            }
            StringBuilder months = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                months.append(i == 0 ? "" : ",").append(everyMonth[i]);
            }
            JsonObject o = new JsonObject();
            o.addProperty("shipCount", String.valueOf(ships));
            o.addProperty("areaCount", String.valueOf(areas.size()));
            o.addProperty("jobForMonthCount", String.valueOf(monthJobs));
            o.addProperty("jobForYearCount", String.valueOf(yearJobs));
            o.addProperty("monthFees", ToolsApi.money(monthFees));
            o.addProperty("yearFees", ToolsApi.money(yearFees));
            o.addProperty("everyMonthCount", months.toString());
            o.addProperty("orgId", Store.str(agency, "id"));
            o.addProperty("orgName", Store.str(agency, "name"));
            return Response.json(o);
        });

        // (DynamicsService.postShipDynamicsList is PredictionApi's shipPredictions/query.)
        // DynamicsService.getShipDynamic: one forecast with its ship, port and agent
        router.on("GET", "/api/biz/shipPredictions/{id}", req -> {
            String id = req.pathVar("id");
            for (JsonObject p : visiblePredictions(store, req.userId())) {
                if (id.equals(Store.str(p, "id"))) {
                    return Response.json(PredictionApi.view(store, p));
                }
            }
            throw ApiError.notFound("船舶动态不存在: " + id);
        });

        // AppUpDataService.getVersionList: ?platform=android -> {"versions":[version]}, newest first
        router.on("GET", "/api/biz/app/versions", req -> {
            String platform = req.query("platform");
            if (platform == null || platform.isEmpty()) {
                throw ApiError.badRequest("缺少参数 platform");
            }
            List<JsonObject> versions = new ArrayList<>();
            for (JsonObject v : ToolsApi.all(store, "appVersions")) {
                if (platform.equals(Store.str(v, "platform"))) {
                    versions.add(v);
                }
            }
            versions.sort((a, b) -> Integer.compare(b.get("versionCode").getAsInt(), a.get("versionCode").getAsInt()));
            JsonArray list = new JsonArray();
            for (JsonObject v : versions) {
                list.add(v.deepCopy());
            }
            return Response.json(ToolsApi.wrap("versions", list));
        });

        // DynamicsService.postEmployeeDynamicsList: {search?, chooseDate?, pilotFlag?, pageSize,
        // pageNumber} -> {"list":[{name, portraitUrl, state 在岗|请假, leaveType, duration, reason}]} on
        // that day (default today); pilotFlag "1" keeps the pilots only
        router.on("POST", "/api/biz/employee/dynamic/query", req -> {
            JsonObject body = req.jsonBody();
            boolean pilotsOnly = "1".equals(Store.str(body, "pilotFlag"));
            JsonArray list = new JsonArray();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject person : presence(store, body)) {
                if (!pilotsOnly || person.get("pilot").getAsBoolean()) {
                    rows.add(person);
                }
            }
            for (JsonObject person : ToolsApi.page(rows, ToolsApi.intOf(body, "pageNumber", 1), ToolsApi.intOf(body, "pageSize", 10))) {
                JsonObject row = person.deepCopy();
                row.remove("pilot");
                row.remove("employeeId");
                list.add(row);
            }
            return Response.json(ToolsApi.wrap("list", list));
        });

        // DynamicsService.postEmployeeDynamicsState: the same body -> {atWork, leave, pilotAtWork,
        // pilotLeave} counted over everyone the search matches
        router.on("POST", "/api/biz/employee/dynamic/statistics", req -> {
            int atWork = 0;
            int leave = 0;
            int pilotAtWork = 0;
            int pilotLeave = 0;
            for (JsonObject person : presence(store, req.jsonBody())) {
                boolean away = "请假".equals(Store.str(person, "state"));
                boolean pilot = person.get("pilot").getAsBoolean();
                if (away) {
                    leave++;
                    pilotLeave += pilot ? 1 : 0;
                } else {
                    atWork++;
                    pilotAtWork += pilot ? 1 : 0;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("atWork", atWork);
            o.addProperty("leave", leave);
            o.addProperty("pilotAtWork", pilotAtWork);
            o.addProperty("pilotLeave", pilotLeave);
            return Response.json(o);
        });

        // MyWorkVisaService.getShareInfo: a finished job (DJF) of the job store the user was crew of
        // -> {jobId, pilotName, shipCname, shipEname, startPlace, endPlace, beginTime, endTime, time
        // (how long it took), seamile}
        router.on("GET", "/api/biz/app/share/{jobId}", req -> {
            String jobId = req.pathVar("jobId");
            JsonObject job = null;
            for (JsonObject p : Jobs.pilotages(store)) {
                if (p.get("jobId").getAsString().equals(jobId) && Jobs.crewEntry(Jobs.job(store, jobId), req.userId()) != null) {
                    job = p;
                }
            }
            if (job == null) {
                throw ApiError.notFound("没有这次引航作业: " + jobId);
            }
            long minutes = (ToolsApi.parse(Store.str(job, "endTime"), "yyyy-MM-dd HH:mm", "作业时间有误").getTime()
                    - ToolsApi.parse(Store.str(job, "beginTime"), "yyyy-MM-dd HH:mm", "作业时间有误").getTime()) / 60_000L;
            JsonObject o = new JsonObject();
            o.addProperty("jobId", jobId);
            o.addProperty("pilotName", Store.str(job, "pilotName"));
            o.addProperty("shipCname", Store.str(job, "shipCname"));
            o.addProperty("shipEname", Store.str(job, "shipEname"));
            o.addProperty("startPlace", Store.str(job, "startName"));
            o.addProperty("endPlace", Store.str(job, "aimName"));
            o.addProperty("beginTime", Store.str(job, "beginTime"));
            o.addProperty("endTime", Store.str(job, "endTime"));
            o.addProperty("time", minutes / 60 + "小时" + (minutes % 60 == 0 ? "" : minutes % 60 + "分钟"));
            o.addProperty("seamile", Store.str(job, "seamile"));
            return Response.json(o);
        });
    }

    /** DynamicsService's query (served by PredictionApi): arrival between startTime and endTime. */
    static boolean arrivesWithin(JsonObject p, JsonObject body) {
        String from = ToolsApi.text(body, "startTime");
        String to = ToolsApi.text(body, "endTime");
        String arrive = minutes(Store.str(p, "arriveTime"));
        return (from == null || arrive.compareTo(minutes(from)) >= 0) && (to == null || arrive.compareTo(minutes(to)) <= 0);
    }

    static final java.util.Comparator<JsonObject> BY_ARRIVAL =
            (a, b) -> minutes(Store.str(a, "arriveTime")).compareTo(minutes(Store.str(b, "arriveTime")));

    /** All forecasts for a user outside any agency (the pilot station), else those of the user's agency. */
    private static List<JsonObject> visiblePredictions(Store store, String userId) {
        JsonObject agency = ToolsApi.agencyOf(store, userId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : ToolsApi.all(store, "shipPredictions")) {
            if (agency == null || Store.str(agency, "id").equals(Store.str(p, "orgId"))) {
                out.add(p);
            }
        }
        return out;
    }

    /** "yyyy-MM-dd HH:mm" of a time given with or without seconds ("" when absent). */
    private static String minutes(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        return t.length() > 16 ? t.substring(0, 16) : t;
    }

    /**
     * The staff matching the search, each with its state on the chosen day (default today): 请假
     * with the leave's type, length in days and reason when a leave covers the day, else 在岗.
     */
    private static List<JsonObject> presence(Store store, JsonObject body) {
        String search = ToolsApi.text(body, "search");
        String day = ToolsApi.text(body, "chooseDate");
        if (day == null) {
            day = ToolsApi.today(store);
        }
        Date date = ToolsApi.parse(day, "yyyy-MM-dd", "日期格式不正确，应为 yyyy-MM-dd");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject person : ToolsApi.all(store, "staff")) {
            if (search != null && !ToolsApi.contains(person, "name", search)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("employeeId", Store.str(person, "employeeId"));
            row.addProperty("name", Store.str(person, "name"));
            row.addProperty("portraitUrl", Store.str(person, "portraitUrl"));
            row.addProperty("pilot", person.get("pilot").getAsBoolean());
            row.addProperty("state", "在岗");
            for (JsonElement e : store.collection("staffLeaves")) {
                JsonObject leave = e.getAsJsonObject();
                Date from = ToolsApi.parse(Store.str(leave, "fromDate"), "yyyy-MM-dd", "请假日期有误");
                Date to = ToolsApi.parse(Store.str(leave, "toDate"), "yyyy-MM-dd", "请假日期有误");
                if (Store.str(person, "employeeId").equals(Store.str(leave, "employeeId"))
                        && !date.before(from) && !date.after(to)) {
                    row.addProperty("state", "请假");
                    row.addProperty("leaveType", Store.str(leave, "leaveType"));
                    row.addProperty("duration", String.valueOf(Math.round((to.getTime() - from.getTime()) / (double) DAY) + 1));
                    row.addProperty("reason", Store.str(leave, "reason"));
                }
            }
            out.add(row);
        }
        return out;
    }
}
