// Stand-in backend for this app's REST API: pilot groups, the dispatch boards and editor
// (/api/biz/compose..., /api/biz/v2/...), ship plans to the traffic bureau, helicopter task sheets
// (/api/biz/flights) and the lookups the dispatch editor's pickers read (/api/config/...).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data: the jobs are those of the one store (Jobs); the boards and the editor see a job from 待排班
 * (DPB/MDPB) on. A job is dispatched once its crew ("jobCompose") is dispatched here or confirmed in
 * 调度排班. A dispatch here is the crew's assignment, as 引航调度一览 (STATE DTX) implies: it moves
 * DPB/MDPB to DTX (待填写签证), the checked groups' members being the main pilot's assistants.
 * "dispatchPilotGroups" (the rotation, "order" 1 is next), "dispatchSuspendedPilots",
 * "dispatchFlightTasks" (helicopter task sheets, made from a compose's helicopter fields),
 * "dispatchBoatTypes"; the pickers read the port's places (PortLookupApi's "landPoints", "anchors"
 * grouped by their "anchorArea", "wharfs" with their "berths"; its tugs route answers the tugs), and
 * agencies are the "customers" of type 5. Sent declarations and
 * e-mails are kept in "trafficDeclarations" and "flightEmails". The applications board is
 * PredictionApi's query, the web tables are WebTablesApi's.
 *
 * A compose keeps "_seq" (the order composes were made in), "_stateBefore" (the job's state before
 * it) and "_orderBefore" (group id -> place in the rotation before it), so that the last compose
 * can be rolled back; fields starting with "_" are never sent.
 */
final class DispatchApi {
    private static final List<String> ON_BOARD = Arrays.asList("DPB", "MDPB", "DQR", "DTX", "DSH", "DJF");

    private DispatchApi() {
    }

    static void register(Router router, Store store) {
        // ---- pilot roster (排班一览, 停牌列表) ----

        // PilotOrderActivity, SelectPilotActivity: the groups in rotation order
        router.on("GET", "/api/biz/groups", req -> Response.json(outAll(groupsInOrder(store))));

        // PilotOrderActivity: jobs not dispatched yet
        router.on("GET", "/api/biz//v2/compose/count", req -> {
            int count = 0;
            for (JsonObject job : Jobs.all(store)) {
                if (waiting(job)) {
                    count++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", count);
            return Response.json(o);
        });

        // PilotOfflineActivity: pilots out of the rotation
        router.on("GET", "/api/biz/groups/users", req ->
                Response.json(outAll(store.collection("dispatchSuspendedPilots"))));

        // ---- dispatch editor (调度) ----

        // DisposeActivity (new compose): JobComposeCreateRequestV2 -> the job
        router.on("POST", "/api/biz/v2/compose/{jobId}", req -> {
            JsonObject job = job(store, req.pathVar("jobId"));
            if (!waiting(job)) {
                throw new ApiError(409, "该动态已排班，请在引航调度一览中修改");
            }
            JsonObject body = req.jsonBody();
            requirePilot(body);
            JsonObject compose = new JsonObject();
            compose.addProperty("id", "cmp-" + nextSeq(store));
            compose.addProperty("_seq", nextSeq(store));
            compose.addProperty("_stateBefore", Store.str(job, "jobState"));
            compose.addProperty("comment", "");
            job.add("jobCompose", compose);
            applyCompose(store, job, compose, body);
            job.addProperty("jobState", "DTX");
            Jobs.log(job, req.user, "调度：" + Store.str(compose, "piloter"), null);
            return Response.json(out(store, req, job));
        });

        // DisposeActivity (changeCompose): the same body for a job already dispatched
        router.on("PUT", "/api/biz/v2/compose/{jobId}", req -> {
            JsonObject job = job(store, req.pathVar("jobId"));
            if (!hasCompose(job)) {
                throw ApiError.notFound("该动态还没有排班");
            }
            JsonObject body = req.jsonBody();
            requirePilot(body);
            applyCompose(store, job, job.getAsJsonObject("jobCompose"), body);
            return Response.json(out(store, req, job));
        });

        // DisposeActivity: ModifyJobRequestV2, the job's own fields
        router.on("PUT", "/api/biz/v2/applications/{jobId}", req -> {
            JsonObject job = job(store, req.pathVar("jobId"));
            updateJob(store, job, req.jsonBody());
            return Response.json(out(store, req, job));
        });

        // DisposeActivity rollback: body = the job's jobCompose + composeId, taskId
        router.on("PUT", "/api/biz/v2/compose/rollback/{jobId}", req -> {
            JsonObject job = job(store, req.pathVar("jobId"));
            JsonObject body = req.jsonBody();
            if (!hasCompose(job)) {
                throw ApiError.badRequest("该动态没有排班，无需撤销");
            }
            JsonObject compose = job.getAsJsonObject("jobCompose");
            String composeId = Store.str(body, "composeId");
            if (composeId == null || !composeId.equals(Store.str(compose, "id"))) {
                throw ApiError.badRequest("排班已变更，请刷新后再撤销");
            }
            if (compose.get("_seq").getAsInt() != lastSeq(store)) {
                throw ApiError.badRequest("只能撤销最后一次排班");
            }
            if (compose.has("_orderBefore")) {
                for (Map.Entry<String, JsonElement> e : compose.getAsJsonObject("_orderBefore").entrySet()) {
                    JsonObject group = store.findOne("dispatchPilotGroups", "groupId", e.getKey());
                    if (group != null) {
                        setOrder(group, e.getValue().getAsInt());
                    }
                }
            }
            String taskId = Store.str(compose, "helicopterTaskId");
            if (taskId != null) {
                removeTask(store, taskId);
            }
            job.remove("jobCompose");
            job.addProperty("jobState", Store.str(compose, "_stateBefore") == null ? "DPB" : Store.str(compose, "_stateBefore"));
            return Response.json(out(store, req, job));
        });

        // pickers of the dispatch editor
        router.on("GET", "/api/config/landPoints", req -> {
            JsonObject o = new JsonObject();
            o.add("landPoints", outAll(store.collection("landPoints")));
            return Response.json(o);
        });
        // [{name, anchorList:[{anchorId, name, jobInfo}]}]: the anchors by their anchor area
        router.on("GET", "/api/config/anchors/queryAnchorList", req -> {
            JsonArray areas = new JsonArray();
            Map<String, JsonArray> byArea = new LinkedHashMap<>();
            for (JsonObject anchor : ToolsApi.all(store, "anchors")) {
                String area = text(anchor, "anchorArea");
                if (!byArea.containsKey(area)) {
                    JsonObject a = new JsonObject();
                    a.addProperty("name", area);
                    a.add("anchorList", new JsonArray());
                    byArea.put(area, a.getAsJsonArray("anchorList"));
                    areas.add(a);
                }
                JsonObject item = new JsonObject();
                item.addProperty("anchorId", Store.str(anchor, "anchorId"));
                item.addProperty("name", Store.str(anchor, "name"));
                item.add("jobInfo", jobInfo(store, Store.str(anchor, "anchorId"), null));
                byArea.get(area).add(item);
            }
            return Response.json(areas);
        });
        // [{wharfId, wharfName, berthList:[{berthId, berthName, wharfId, jobInfo}]}]: the wharves with their berths
        router.on("GET", "/api/config/berth/queryBerthList", req -> {
            JsonArray wharfs = new JsonArray();
            for (JsonObject w : ToolsApi.all(store, "wharfs")) {
                String wharfId = Store.str(w, "wharfId");
                JsonArray berths = new JsonArray();
                for (JsonObject b : ToolsApi.all(store, "berths")) {
                    if (wharfId.equals(Store.str(b, "wharfId"))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("berthId", Store.str(b, "berthId"));
                        item.addProperty("berthName", Store.str(b, "berthName"));
                        item.addProperty("wharfId", wharfId);
                        item.add("jobInfo", jobInfo(store, wharfId, Store.str(b, "berthId")));
                        berths.add(item);
                    }
                }
                JsonObject wharf = new JsonObject();
                wharf.addProperty("wharfId", wharfId);
                wharf.addProperty("wharfName", Store.str(w, "wharfName"));
                wharf.add("berthList", berths);
                wharfs.add(wharf);
            }
            return Response.json(wharfs);
        });
        router.on("GET", "/api/config/boat/selectBoatType", req ->
                Response.json(outAll(store.collection("dispatchBoatTypes"))));
        router.on("GET", "/api/config/agencyCompany/selectAgencyLists", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject agency : agencies(store)) {
                JsonObject a = new JsonObject();
                a.addProperty("id", Store.str(agency, "id"));
                a.addProperty("name", Store.str(agency, "name"));
                list.add(a);
            }
            JsonObject o = new JsonObject();
            o.add("dataList", list);
            return Response.json(o);
        });

        // ---- ship plans to the maritime traffic bureau (船舶动态列表 → 申报) ----

        // PlanListActivity {"time0","time1"}: dispatched jobs whose compose was made in [time0, time1)
        router.on("POST", "/api/biz/compose/listComposeByCreateTime", req -> {
            JsonObject body = req.jsonBody();
            String time0 = Store.str(body, "time0");
            String time1 = Store.str(body, "time1");
            if (time0 == null || time1 == null) {
                throw ApiError.badRequest("缺少时间段 time0 / time1");
            }
            Date from = parse(time0, "time0");
            Date to = parse(time1, "time1");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject job : Jobs.all(store)) {
                if (hasCompose(job)) {
                    Date created = parseOrNull(Store.str(job.getAsJsonObject("jobCompose"), "createTime"));
                    if (created != null && !created.before(from) && created.before(to)) {
                        found.add(job);
                    }
                }
            }
            found.sort(Comparator.comparing(j -> text(j.getAsJsonObject("jobCompose"), "createTime")));
            JsonArray list = new JsonArray();
            for (JsonObject job : found) {
                list.add(out(store, req, job));
            }
            return Response.json(list);
        });

        // PlanListActivity send: {"jobList":[...],"p":"<base64 of jobList>"} -> true
        router.on("POST", "/api/biz/compose/jiaoguanju/shipPilot", req -> {
            JsonObject body = req.jsonBody();
            if (!body.has("jobList") || !body.get("jobList").isJsonArray() || body.getAsJsonArray("jobList").size() == 0) {
                throw ApiError.badRequest("没有需要申报的动态");
            }
            JsonArray jobList = body.getAsJsonArray("jobList");
            String p = Store.str(body, "p");
            JsonElement signed;
            try {
                signed = new JsonParser().parse(new String(Base64.getMimeDecoder().decode(p == null ? "" : p), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw ApiError.badRequest("申报数据校验失败");
            }
            // the app's JSON converter leaves out null members that its base64 copy keeps
            if (!withoutNulls(jobList).equals(withoutNulls(signed))) {
                throw ApiError.badRequest("申报数据校验失败");
            }
            String now = ToolsApi.now();
            List<JsonObject> composes = new ArrayList<>();
            for (JsonElement e : jobList) {
                JsonObject item = e.getAsJsonObject();
                JsonObject job = job(store, Store.str(item, "jobId"));
                if (!hasCompose(job)) {
                    throw ApiError.badRequest("动态还没有排班: " + Store.str(item, "jobId"));
                }
                composes.add(job.getAsJsonObject("jobCompose"));
            }
            for (JsonObject compose : composes) {
                compose.addProperty("declareTime", now);
            }
            JsonObject declaration = new JsonObject();
            declaration.addProperty("time", now);
            declaration.addProperty("userId", req.userId());
            declaration.add("jobList", jobList.deepCopy());
            store.collection("trafficDeclarations").add(declaration);
            return Response.json(new com.google.gson.JsonPrimitive(true));
        });

        // ---- helicopter task sheets (飞行任务单列表) ----

        // HelicopterListActivity ?date=yyyyMMdd&pageNumber=&pageSize= -> {"tasks":[task]} of that day
        router.on("GET", "/api/biz/flights", req -> {
            String date = req.query("date");
            if (date == null || !date.matches("\\d{8}")) {
                throw ApiError.badRequest("date 须为 yyyyMMdd");
            }
            String day = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.collection("dispatchFlightTasks")) {
                JsonObject task = e.getAsJsonObject();
                if (text(task, "taskTime").startsWith(day)) {
                    found.add(task);
                }
            }
            found.sort(Comparator.comparing(t -> text(t, "taskTime")));
            JsonObject o = new JsonObject();
            o.add("tasks", page(found, req.queryInt("pageNumber", 1), req.queryInt("pageSize", 10)));
            return Response.json(o);
        });

        // HelicopterListActivity send: {"taskIds":[..],"title"} -> the tasks are marked sent
        router.on("POST", "/api/biz/flights/email", req -> {
            JsonObject body = req.jsonBody();
            String title = Store.str(body, "title");
            if (title == null || title.trim().isEmpty()) {
                throw ApiError.badRequest("请填写邮件标题");
            }
            if (!body.has("taskIds") || !body.get("taskIds").isJsonArray() || body.getAsJsonArray("taskIds").size() == 0) {
                throw ApiError.badRequest("请选择需要发送邮件的任务单");
            }
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonElement id : body.getAsJsonArray("taskIds")) {
                JsonObject task = store.findOne("dispatchFlightTasks", "taskId", id.getAsString());
                if (task == null) {
                    throw ApiError.notFound("没有这个任务单: " + id.getAsString());
                }
                tasks.add(task);
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            for (JsonObject task : tasks) {
                task.addProperty("sendTime", now);
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("title", title);
            mail.addProperty("time", now);
            mail.addProperty("userId", req.userId());
            mail.add("taskIds", body.getAsJsonArray("taskIds").deepCopy());
            store.collection("flightEmails").add(mail);
            return Response.json(new JsonObject());
        });
    }

    /**
     * The boards (引航调度一览, 引航动态一览, 调度日志一览): PlansApi's POST /api/biz/compose/job/query hands
     * on their form {"filters":[{"filter":"JOBCOMPOSEFLAG","filterValue":"0|1"},{"filter":"STATE",
     * "valueList":[..]}], "order":"ASC|DESC", "sort":"COMPOSETIME|CREATETIME|APPLICATIONTIME",
     * "pageNumber", "pageSize", "visaTime"?} -> {"jobs":[job]}.
     */
    static Response queryJobs(Store store, Request req) {
        JsonObject body = req.jsonBody();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject job : Jobs.all(store)) {
            if (onBoard(job) && matches(job, body)) {
                found.add(job);
            }
        }
        String sortField = sortField(Store.str(body, "sort"));
        Comparator<JsonObject> bySort = Comparator.comparing(j -> text(j, sortField));
        if ("DESC".equalsIgnoreCase(Store.str(body, "order"))) {
            bySort = bySort.reversed();
        }
        found.sort(bySort);
        JsonArray jobs = new JsonArray();
        for (JsonObject job : ToolsApi.page(found, ToolsApi.intOf(body, "pageNumber", 1), ToolsApi.intOf(body, "pageSize", 10))) {
            jobs.add(out(store, req, job));
        }
        JsonObject o = new JsonObject();
        o.add("jobs", jobs);
        return Response.json(o);
    }

    // ---- jobs ----

    /** The job of that id when it is on the boards (from 待排班 on); 404 otherwise. */
    private static JsonObject job(Store store, String jobId) {
        JsonObject job = Jobs.job(store, jobId);
        if (!onBoard(job)) {
            throw ApiError.notFound("没有这个动态: " + jobId);
        }
        return job;
    }

    private static boolean onBoard(JsonObject job) {
        return ON_BOARD.contains(Store.str(job, "jobState"));
    }

    /** Waiting for a dispatch: 待排班 (a crew saved in 调度排班 but not confirmed does not count). */
    private static boolean waiting(JsonObject job) {
        return "DPB".equals(Store.str(job, "jobState")) || "MDPB".equals(Store.str(job, "jobState"));
    }

    /** Dispatched: on the boards past 待排班, with a crew. */
    private static boolean hasCompose(JsonObject job) {
        return onBoard(job) && !waiting(job) && Jobs.compose(job) != null;
    }

    /** The job as the boards read it (Jobs.view without the "_" fields); "piloter" is the crew when a compose has none. */
    private static JsonObject out(Store store, Request req, JsonObject job) {
        JsonObject v = out(Jobs.view(store, req.userId(), job)).getAsJsonObject();
        JsonObject compose = Jobs.compose(v);
        if (compose != null && !compose.has("piloter")) {
            StringBuilder piloter = new StringBuilder("(主)" + Store.str(compose, "pilotName"));
            for (String list : new String[]{"assistant", "subPilot"}) {
                if (compose.has(list) && compose.get(list).isJsonArray()) {
                    for (JsonElement e : compose.getAsJsonArray(list)) {
                        piloter.append(',').append(Store.str(e.getAsJsonObject(), "userName"));
                    }
                }
            }
            compose.addProperty("piloter", piloter.toString());
        }
        return v;
    }

    private static boolean matches(JsonObject job, JsonObject query) {
        if (!query.has("filters") || !query.get("filters").isJsonArray()) {
            return true;
        }
        for (JsonElement e : query.getAsJsonArray("filters")) {
            JsonObject f = e.getAsJsonObject();
            String filter = Store.str(f, "filter");
            if ("JOBCOMPOSEFLAG".equals(filter)) {
                if ("1".equals(Store.str(f, "filterValue")) ? !hasCompose(job) : !waiting(job)) {
                    return false;
                }
            } else if ("STATE".equals(filter)) {
                if (f.has("valueList") ? !Store.arrayContains(f.getAsJsonArray("valueList"), text(job, "jobState"))
                        : !text(job, "jobState").equals(Store.str(f, "filterValue"))) {
                    return false;
                }
            } else {
                throw ApiError.badRequest("不支持的过滤条件: " + filter);
            }
        }
        // the dispatch log asks for what was signed by the time it asks ("visaTime")
        String visaTime = Store.str(query, "visaTime");
        return visaTime == null || text(job, "applicationTime").compareTo(visaTime) <= 0;
    }

    private static String sortField(String sort) {
        if (sort == null || "CREATETIME".equals(sort)) {
            return "createTime";
        } else if ("COMPOSETIME".equals(sort)) {
            return "jobCompose.createTime";
        } else if ("APPLICATIONTIME".equals(sort)) {
            return "applicationTime";
        }
        throw ApiError.badRequest("不支持的排序: " + sort);
    }

    private static void requirePilot(JsonObject body) {
        String mainPilot = Store.str(body, "mainPilot");
        if (mainPilot == null || mainPilot.isEmpty()) {
            throw ApiError.badRequest("请选择主引航员");
        }
    }

    /** Copies a JobComposeCreateRequestV2 onto the compose; moves the chosen groups to the end of the rotation. */
    private static void applyCompose(Store store, JsonObject job, JsonObject compose, JsonObject body) {
        String piloter = Store.str(body, "piloterName");
        String mainPilot = Store.str(body, "mainPilot");
        compose.addProperty("method", Store.str(body, "dispatchMethod"));
        compose.addProperty("piloter", piloter);
        compose.addProperty("mainPilot", mainPilot);
        compose.addProperty("mainPilotFlag", "0");
        compose.addProperty("convoy", body.has("needConvoy") && body.get("needConvoy").getAsInt() == 1 ? "1" : "2");
        for (String field : new String[]{"tugInput", "tug_arr_str", "boatInput", "boatTime", "createTime",
                "loadTime", "jobTime", "channelStartTime", "channelEndTime"}) {
            compose.add(field, body.has(field) ? body.get(field) : JsonNull.INSTANCE);
        }
        if (body.has("pilotGroup") && body.get("pilotGroup").isJsonArray()) {
            crew(compose, body.getAsJsonArray("pilotGroup"));
            compose.add("pilotGroup", body.getAsJsonArray("pilotGroup").deepCopy());
            if (body.has("needChangeOrder") && body.get("needChangeOrder").getAsBoolean()) {
                compose.add("_orderBefore", moveToEnd(store, body.getAsJsonArray("pilotGroup")));
            }
        }

        String taskTime = Store.str(body, "taskTime");
        String shipLevel = Store.str(body, "shipLevel");
        String taskId = Store.str(compose, "helicopterTaskId");
        if (taskTime == null || taskTime.isEmpty() || shipLevel == null || shipLevel.isEmpty()) {
            if (taskId != null) {
                removeTask(store, taskId);
            }
            compose.remove("helicopterTaskId");
            compose.remove("helicopterTask");
            return;
        }
        parse(taskTime, "taskTime");
        JsonObject sheet = new JsonObject();
        sheet.addProperty("taskTime", taskTime);
        sheet.addProperty("shipLevel", shipLevel);
        sheet.addProperty("latitude", number(body, "latitude"));
        sheet.addProperty("longitude", number(body, "longitude"));
        sheet.addProperty("shipOrder", Store.str(body, "shipNumber"));
        sheet.addProperty("classOrder", Store.str(body, "classNumber"));
        sheet.addProperty("person", Store.str(body, "comment"));
        sheet.addProperty("personNum", Store.str(body, "personNumber"));
        JsonObject task = taskId == null ? null : store.findOne("dispatchFlightTasks", "taskId", taskId);
        if (task == null) {
            task = new JsonObject();
            taskId = "fly-" + (store.collection("dispatchFlightTasks").size() + 1) + "-" + Store.str(job, "jobId");
            task.addProperty("taskId", taskId);
            task.addProperty("jobId", Store.str(job, "jobId"));
            task.addProperty("sendTime", "");
            store.collection("dispatchFlightTasks").add(task);
        }
        for (Map.Entry<String, JsonElement> e : sheet.entrySet()) {
            task.add(e.getKey(), e.getValue());
        }
        task.addProperty("taskType", taskType(Store.str(job, "jobType")));
        JsonObject ship = Jobs.ship(store, job);
        JsonObject taskShip = new JsonObject();
        taskShip.addProperty("cname", Store.str(ship, "cname"));
        taskShip.addProperty("ename", Store.str(ship, "ename"));
        taskShip.addProperty("type", Store.str(ship, "type"));
        task.add("ship", taskShip);
        JsonObject agent = new JsonObject();
        agent.addProperty("abbreviation", Store.str(Jobs.agent(store, job), "abbreviation"));
        task.add("agent", agent);
        compose.addProperty("helicopterTaskId", taskId);
        compose.add("helicopterTask", sheet);
    }

    /** The main pilot's name and, as "assistant", the other members of the checked groups (PilotOrder mainPilot/subPilot). */
    private static void crew(JsonObject compose, JsonArray groups) {
        String mainPilot = Store.str(compose, "mainPilot");
        JsonArray assistant = new JsonArray();
        for (JsonElement g : groups) {
            for (String member : new String[]{"mainPilot", "subPilot"}) {
                JsonElement m = g.getAsJsonObject().get(member);
                if (m == null || !m.isJsonObject()) {
                    continue;
                }
                String userId = Store.str(m.getAsJsonObject(), "userId");
                if (mainPilot.equals(userId)) {
                    compose.addProperty("pilotName", Store.str(m.getAsJsonObject(), "userName"));
                } else {
                    JsonObject a = new JsonObject();
                    a.addProperty("userId", userId);
                    a.addProperty("userName", Store.str(m.getAsJsonObject(), "userName"));
                    a.addProperty("userFlag", "0");
                    assistant.add(a);
                }
            }
        }
        compose.add("assistant", assistant);
    }

    /** ModifyJobRequestV2 onto the job; place names come from the anchors and berths. */
    private static void updateJob(Store store, JsonObject job, JsonObject body) {
        JsonObject application = Jobs.application(store, job);
        String agentId = Store.str(body, "agentId");
        if (agentId != null && !agentId.equals(Store.str(application, "agentId"))) {
            JsonObject agency = null;
            for (JsonObject a : agencies(store)) {
                if (agentId.equals(Store.str(a, "id"))) {
                    agency = a;
                }
            }
            if (agency == null) {
                throw ApiError.badRequest("没有这个代理公司: " + agentId);
            }
            application.addProperty("agentId", agentId);
        }
        String arriveTime = Store.str(body, "arriveTime");
        if (arriveTime != null && !arriveTime.isEmpty()) {
            parse(arriveTime, "arriveTime");
            application.addProperty("arriveTime", arriveTime);
        }
        String applicationTime = Store.str(body, "applicationTime");
        if (applicationTime != null && !applicationTime.isEmpty()) {
            parse(applicationTime, "applicationTime");
            job.addProperty("applicationTime", applicationTime);
        }
        for (String field : new String[]{"jobType", "side", "tug_input_job", "tug_arr_str_job"}) {
            if (body.has(field)) {
                job.add(field, body.get(field));
            }
        }
        if (body.has("maxDraft")) {
            job.add("maxDraft", body.get("maxDraft"));
        }
        if (body.has("dangerous")) {
            job.addProperty("isDangerous", body.get("dangerous").getAsBoolean() ? "1" : "2");
        }
        place(store, job, body, "start");
        place(store, job, body, "aim");
    }

    /** start/aim: type 1 anchor (wharf field = anchor id), 3 berth; the name follows the ids. */
    private static void place(Store store, JsonObject job, JsonObject body, String end) {
        if (!body.has(end + "Type")) {
            return;
        }
        int type = body.get(end + "Type").getAsInt();
        String site = Store.str(body, end + "Wharf");
        String berth = Store.str(body, end + "Berth");
        String name = type == 1 ? anchorName(store, site) : berthName(store, site, berth);
        if (name == null) {
            if (site == null || site.equals(Store.str(job, end + "Site"))) {
                return;
            }
            throw ApiError.badRequest("没有这个" + (type == 1 ? "锚地" : "泊位") + ": " + (type == 1 ? site : berth));
        }
        job.addProperty(end + "Type", type);
        job.addProperty(end + "Site", site);
        job.addProperty(end + "Berth", type == 1 ? "" : berth);
        job.addProperty(end + "Name", name);
    }

    private static String anchorName(Store store, String anchorId) {
        JsonObject anchor = store.findOne("anchors", "anchorId", anchorId);
        return anchor == null ? null : Store.str(anchor, "name");
    }

    private static String berthName(Store store, String wharfId, String berthId) {
        JsonObject berth = store.findOne("berths", "berthId", berthId);
        return berth == null || !text(berth, "wharfId").equals(wharfId) ? null : Store.str(berth, "berthName");
    }

    /** The undone jobs (not yet signed off) heading for the place: [{jobId, shipName, applicationTime}]. */
    private static JsonArray jobInfo(Store store, String site, String berth) {
        JsonArray info = new JsonArray();
        for (JsonObject job : Jobs.all(store)) {
            String state = text(job, "jobState");
            if (!onBoard(job) || "DSH".equals(state) || "DJF".equals(state)) {
                continue;
            }
            if (text(job, "aimSite").equals(site) && (berth == null || text(job, "aimBerth").equals(berth))) {
                JsonObject item = new JsonObject();
                item.addProperty("jobId", Store.str(job, "jobId"));
                item.addProperty("shipName", Store.str(Jobs.ship(store, job), "cname"));
                item.addProperty("applicationTime", text(job, "applicationTime"));
                info.add(item);
            }
        }
        return info;
    }

    // ---- pilot groups ----

    private static List<JsonObject> groupsInOrder(Store store) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement e : store.collection("dispatchPilotGroups")) {
            groups.add(e.getAsJsonObject());
        }
        groups.sort(Comparator.comparingInt(g -> g.get("order").getAsInt()));
        return groups;
    }

    /** The chosen groups go to the end of the rotation (keeping their order); returns the places before. */
    private static JsonObject moveToEnd(Store store, JsonArray chosen) {
        List<String> chosenIds = new ArrayList<>();
        for (JsonElement e : chosen) {
            String id = Store.str(e.getAsJsonObject(), "groupId");
            if (store.findOne("dispatchPilotGroups", "groupId", id) == null) {
                throw ApiError.badRequest("没有这个引航组: " + id);
            }
            chosenIds.add(id);
        }
        JsonObject before = new JsonObject();
        List<JsonObject> rest = new ArrayList<>();
        List<JsonObject> moved = new ArrayList<>();
        for (JsonObject g : groupsInOrder(store)) {
            before.addProperty(Store.str(g, "groupId"), g.get("order").getAsInt());
            (chosenIds.contains(Store.str(g, "groupId")) ? moved : rest).add(g);
        }
        rest.addAll(moved);
        for (int i = 0; i < rest.size(); i++) {
            setOrder(rest.get(i), i + 1);
        }
        return before;
    }

    private static void setOrder(JsonObject group, int order) {
        group.addProperty("order", order);
        for (String member : new String[]{"mainPilot", "subPilot"}) {
            if (group.has(member) && group.get(member).isJsonObject()) {
                group.getAsJsonObject(member).addProperty("order", order);
            }
        }
    }

    private static int nextSeq(Store store) {
        return lastSeq(store) + 1;
    }

    private static int lastSeq(Store store) {
        int last = 0;
        for (JsonObject job : Jobs.all(store)) {
            if (hasCompose(job) && job.getAsJsonObject("jobCompose").has("_seq")) {
                last = Math.max(last, job.getAsJsonObject("jobCompose").get("_seq").getAsInt());
            }
        }
        return last;
    }

    private static void removeTask(Store store, String taskId) {
        JsonArray tasks = store.collection("dispatchFlightTasks");
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (taskId.equals(Store.str(tasks.get(i).getAsJsonObject(), "taskId"))) {
                tasks.remove(i);
            }
        }
    }

    /** Flight task type from the job type: 1 进港 (berthing, anchoring), 2 出港 (unberthing), 3 移泊 (shifting). */
    private static String taskType(String jobType) {
        if ("3".equals(jobType)) {
            return "2";
        } else if ("2".equals(jobType)) {
            return "3";
        }
        return "1";
    }

    private static List<JsonObject> agencies(Store store) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.collection("customers")) {
            if ("5".equals(Store.str(e.getAsJsonObject(), "type"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // ---- helpers ----

    /** A copy without the "_" bookkeeping fields. */
    private static JsonArray outAll(Iterable<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement e : items) {
            array.add(out(e));
        }
        return array;
    }

    private static JsonElement out(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (!m.getKey().startsWith("_")) {
                    copy.add(m.getKey(), out(m.getValue()));
                }
            }
            return copy;
        } else if (e.isJsonArray()) {
            return outAll(e.getAsJsonArray());
        }
        return e.deepCopy();
    }

    private static JsonElement withoutNulls(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (!m.getValue().isJsonNull()) {
                    copy.add(m.getKey(), withoutNulls(m.getValue()));
                }
            }
            return copy;
        } else if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(withoutNulls(item));
            }
            return copy;
        }
        return e;
    }

    private static JsonArray page(List<JsonObject> items, int pageNumber, int pageSize) {
        return outAll(ToolsApi.page(items, pageNumber, pageSize));
    }

    /** A field's text, "a.b" reaching into an object; "" when absent. */
    private static String text(JsonObject o, String path) {
        JsonObject cur = o;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            if (cur == null || !cur.has(parts[i]) || !cur.get(parts[i]).isJsonObject()) {
                return "";
            }
            cur = cur.getAsJsonObject(parts[i]);
        }
        String v = cur == null ? null : Store.str(cur, parts[parts.length - 1]);
        return v == null ? "" : v;
    }

    private static String number(JsonObject body, String field) {
        if (!body.has(field) || body.get(field).isJsonNull()) {
            return "";
        }
        double v = body.get(field).getAsDouble();
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static Date parse(String time, String field) {
        Date d = parseOrNull(time);
        if (d == null) {
            throw ApiError.badRequest(field + " 须为 yyyy-MM-dd HH:mm: " + time);
        }
        return d;
    }

    private static Date parseOrNull(String time) {
        if (time == null) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setLenient(false);
        try {
            return f.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
