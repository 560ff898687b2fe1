// Stand-in backend for this app's REST API: the one store of applications and their jobs, which
// every area (applications, approval, plans, scheduling, my work, records) reads and moves on.
package stub;

import static stub.ToolsApi.dictName;
import static stub.ToolsApi.now;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * "applications" holds the applications {id, agentId (of "customers"), agentUserId (the agency
 * user who sent it, when sent from the app), shipId (of "ships" or "shipBaseline"; a ship in
 * neither is kept with the application as "ship"), type, state, arriveTime, previous/next country
 * and port, areaId, portId (of "portOrgs"), parentId, phone, createTime}; "jobs" their jobs, one
 * movement each, linked by applicationId: {jobId, jobType, tradeType, jobState, applicationTime,
 * startType/startSite/startBerth/startName, aimType/aimSite/aimBerth/aimName, drafts, cargo,
 * tugIds/tugList, jobCompose (the crew), visa, eleVisa, pilotTimer, startTime/endTime, seamile,
 * fees, logs; a movement added to a pilotage application also predictionId: PredictionJobApi}.
 * One state chain: DTJ draft → submit DSP (审核中) → approve DSC (待生成计划) / reject DFS →
 * plan DPB (待排班) → confirm the crew DQR (待确认) → the crew confirms DTX (待填写签证) → visa
 * sheet DSH (签证待审核) → DJF (作业完成); MDSC/MDPB an edited planned/scheduled job, QX cancelled.
 * Seed times written "D+n ..." are n days from the day the server starts.
 */
final class Jobs {
    static final String JOBS = "jobs";
    static final String APPLICATIONS = "applications";
    private static final Pattern DAY = Pattern.compile("^D([+-]\\d+)( .*)?$");

    private Jobs() {
    }

    static List<JsonObject> all(Store store) {
        return ToolsApi.all(store, JOBS);
    }

    /** The job of that id; 404 when there is none. */
    static JsonObject job(Store store, String jobId) {
        JsonObject job = jobId == null ? null : store.findOne(JOBS, "jobId", jobId);
        if (job == null) {
            throw ApiError.notFound("作业不存在: " + jobId);
        }
        return job;
    }

    static JsonObject application(Store store, JsonObject job) {
        JsonObject app = store.findOne(APPLICATIONS, "id", Store.str(job, "applicationId"));
        if (app == null) {
            throw new IllegalStateException("job " + Store.str(job, "jobId") + " has no application");
        }
        return app;
    }

    /** The jobs of the application, in the store's order. */
    static List<JsonObject> jobsOf(Store store, JsonObject app) {
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonObject job : all(store)) {
            if (Store.str(app, "id").equals(Store.str(job, "applicationId"))) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    /** Whether the user sees the job: an agency its own, the station all, anyone else those they are crew of. */
    static boolean visibleTo(Store store, JsonObject user, JsonObject job) {
        JsonObject agency = ToolsApi.agencyOf(store, Store.str(user, "userId"));
        if (agency != null) {
            return Store.str(agency, "id").equals(Store.str(application(store, job), "agentId"));
        }
        return "2".equals(Store.str(user.getAsJsonObject("detail"), "organizationType"))
                || crewEntry(job, Store.str(user, "userId")) != null;
    }

    /** The application's ship as clients read it, with its type's name. */
    static JsonObject ship(Store store, JsonObject job) {
        JsonObject app = application(store, job);
        String shipId = Store.str(app, "shipId");
        JsonObject ship = store.findOne("ships", "id", shipId);
        if (ship == null) {
            ship = store.findOne("shipBaseline", "id", shipId);
        }
        if (ship == null && app.has("ship")) {
            ship = app.getAsJsonObject("ship");
        }
        JsonObject s = ship == null ? new JsonObject() : ShipApi.publicShip(ship);
        if (!s.has("typeName")) {
            s.addProperty("typeName", dictName(store, "ShipType", Store.str(s, "type")));
        }
        return s;
    }

    static JsonObject agent(Store store, JsonObject job) {
        String agentId = Store.str(application(store, job), "agentId");
        JsonObject org = store.findOne("customers", "id", agentId);
        JsonObject a = new JsonObject();
        a.addProperty("id", agentId);
        if (org != null) {
            for (String f : new String[]{"name", "abbreviation", "contact", "phone", "address"}) {
                a.addProperty(f, Store.str(org, f));
            }
        }
        return a;
    }

    /** The job as the app reads it (bean.Job): its application with ship, agent, port and area, isRep for the user. */
    static JsonObject view(Store store, String userId, JsonObject job) {
        JsonObject v = job.deepCopy();
        for (String own : new String[]{"logs", "eleVisa", "plannedBy", "planTime", "composeConfirmed", "composedBy"}) {
            v.remove(own);
        }
        if (!v.has("tugList")) {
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
        }
        JsonObject app = application(store, job).deepCopy();
        JsonObject agent = agent(store, job);
        app.add("ship", ship(store, job));
        app.add("agent", agent);
        app.add("port", org(store, Store.str(app, "portId")));
        app.add("area", org(store, Store.str(app, "areaId")));
        if (!app.has("phone")) {
            app.addProperty("phone", Store.str(agent, "phone"));
        }
        v.add("application", app);
        v.addProperty("applicationId", Store.str(app, "id"));
        v.addProperty("isRep", rated(store, Store.str(job, "jobId"), userId) ? 1 : 0);
        return v;
    }

    static boolean rated(Store store, String jobId, String userId) {
        for (JsonObject r : ToolsApi.all(store, "jobRatings")) {
            if (jobId.equals(Store.str(r, "jobId")) && String.valueOf(userId).equals(Store.str(r, "userId"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject org(Store store, String id) {
        JsonObject o = new JsonObject();
        JsonObject org = store.findOne("portOrgs", "id", id);
        o.addProperty("id", id);
        o.addProperty("name", org == null ? null : Store.str(org, "name"));
        return o;
    }

    /**
     * The finished jobs (DJF) read as pilotages, as the statistics, the share route and the web tables
     * count them: {jobId, orgId (the agency), areaId, shipCname, shipEname, startName, aimName,
     * pilotName (the main pilot), beginTime/endTime "yyyy-MM-dd HH:mm", seamile, fees}.
     */
    static List<JsonObject> pilotages(Store store) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject job : all(store)) {
            if (!"DJF".equals(Store.str(job, "jobState"))) {
                continue;
            }
            JsonObject app = application(store, job);
            JsonObject ship = ship(store, job);
            JsonObject p = new JsonObject();
            p.addProperty("jobId", Store.str(job, "jobId"));
            p.addProperty("orgId", Store.str(app, "agentId"));
            p.addProperty("areaId", Store.str(app, "areaId"));
            p.addProperty("shipCname", Store.str(ship, "cname"));
            p.addProperty("shipEname", Store.str(ship, "ename"));
            p.addProperty("startName", Store.str(job, "startName"));
            p.addProperty("aimName", Store.str(job, "aimName"));
            p.addProperty("pilotName", compose(job) == null ? null : Store.str(compose(job), "pilotName"));
            p.addProperty("beginTime", minutes(Store.str(job, "startTime")));
            p.addProperty("endTime", minutes(Store.str(job, "endTime")));
            p.addProperty("seamile", Store.str(job, "seamile"));
            p.addProperty("fees", Store.str(job, "fees"));
            out.add(p);
        }
        return out;
    }

    static JsonObject compose(JsonObject job) {
        return job.has("jobCompose") && job.get("jobCompose").isJsonObject() ? job.getAsJsonObject("jobCompose") : null;
    }

    /** The jobCompose itself when the user is its main pilot, else the user's assistant/subPilot entry, or null. */
    static JsonObject crewEntry(JsonObject job, String userId) {
        JsonObject compose = compose(job);
        if (compose == null || userId == null) {
            return null;
        }
        if (userId.equals(Store.str(compose, "mainPilot"))) {
            return compose;
        }
        for (String list : new String[]{"assistant", "subPilot"}) {
            if (compose.has(list) && compose.get(list).isJsonArray()) {
                for (JsonElement e : compose.getAsJsonArray(list)) {
                    if (userId.equals(Store.str(e.getAsJsonObject(), "userId"))) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    static JsonArray logs(JsonObject job) {
        if (!job.has("logs")) {
            job.add("logs", new JsonArray());
        }
        return job.getAsJsonArray("logs");
    }

    static void log(JsonObject job, JsonObject user, String operation, String remark) {
        JsonObject entry = new JsonObject();
        entry.addProperty("createTime", now());
        entry.addProperty("operation", operation);
        entry.addProperty("userName", Store.str(user.getAsJsonObject("detail"), "realName"));
        if (remark != null && !remark.isEmpty()) {
            entry.addProperty("remark", remark);
        }
        logs(job).add(entry);
    }

    /** "yyyy-MM-dd HH:mm" of a date/time text (seconds dropped, a bare date is midnight, null is ""). */
    static String minutes(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        if (t.length() == 10) {
            t = t + " 00:00";
        }
        return t.length() > 16 ? t.substring(0, 16) : t;
    }

    /**
     * Turns the seed's "D+n" and "D+n ..." strings of the applications, jobs, their logs and the staff's
     * leaves into dates counted from today.
     */
    static void resolveDays(Store store) {
        List<JsonObject> records = new ArrayList<>(ToolsApi.all(store, APPLICATIONS));
        records.addAll(ToolsApi.all(store, "staffLeaves"));
        for (JsonObject job : all(store)) {
            records.add(job);
            for (JsonElement e : logs(job)) {
                records.add(e.getAsJsonObject());
            }
        }
        for (JsonObject o : records) {
            for (Map.Entry<String, JsonElement> field : o.entrySet()) {
                JsonElement v = field.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    Matcher m = DAY.matcher(v.getAsString());
                    if (m.matches()) {
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.DATE, Integer.parseInt(m.group(1)));
                        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
                        field.setValue(new JsonPrimitive(m.group(2) == null ? date : date + m.group(2)));
                    }
                }
            }
        }
    }
}
