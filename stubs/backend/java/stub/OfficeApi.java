// Stand-in backend for this app's REST API: office work, leave (/api/biz/leaves...) and car use
// (/api/biz/appcars...) applications with their approvals, the colleague list (/api/user/users)
// and the car list (/api/config/cars/all).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * "leaves" and "carApplications" hold the applications: the fields the app sent plus "id",
 * "userId", "userName" (the applicant's real name), "portraitUrl", "createTime", "state" ("0"
 * under review, "1" passed, "2" refused) and "approveList" (one step per approver: approveUserId,
 * approveUserName, approveState "0"/"1"/"2", approveReason, createTime). Approvers decide each on
 * their own: one refusal refuses the application, all passes pass it. "leaveBalances" holds each
 * user's leave left this year (daysNum, timesNum): a user with no times left cannot apply; a leave
 * that passes takes one time and its days (never below 0); reporting back early gives back the
 * days not taken. "cars" is the car list.
 */
final class OfficeApi {
    private static final String TIME = "yyyy-MM-dd HH:mm";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final int PAGE_SIZE = 10;

    private OfficeApi() {
    }

    static void register(Router router, Store store) {
        // approver / copy-to pickers: {"result":{"list":[User]}}, the caller's colleagues
        router.on("GET", "/api/user/users", req -> {
            String org = Store.str(req.user.getAsJsonObject("detail"), "organizationName");
            JsonArray list = new JsonArray();
            for (JsonElement e : store.collection("users")) {
                JsonObject u = e.getAsJsonObject();
                if (!req.userId().equals(Store.str(u, "userId"))
                        && org != null && org.equals(Store.str(u.getAsJsonObject("detail"), "organizationName"))) {
                    list.add(UserApi.publicUser(u));
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            JsonObject o = new JsonObject();
            o.add("result", result);
            return Response.json(o);
        });

        // car picker: {"cars":[{id, carName, plateNumber}]}
        router.on("GET", "/api/config/cars/all", req -> {
            JsonObject o = new JsonObject();
            o.add("cars", store.collection("cars").deepCopy());
            return Response.json(o);
        });

        leaves(router, store);
        cars(router, store);
    }

    private static void leaves(Router router, Store store) {
        // {"daysNum", "timesNum"} left this year
        router.on("GET", "/api/biz/leaves/residue", req -> {
            JsonObject balance = balanceOf(store, req.userId());
            JsonObject o = new JsonObject();
            o.addProperty("daysNum", balance.get("daysNum").getAsInt());
            o.addProperty("timesNum", balance.get("timesNum").getAsInt());
            return Response.json(o);
        });

        // {"days": "<whole days from begin to end, a started day counting whole>"}
        router.on("GET", "/api/biz/leaves/days/{beginTime}/{endTime}", req -> {
            long begin = parseTime(req.pathVar("beginTime"), "beginTime");
            long end = parseTime(req.pathVar("endTime"), "endTime");
            JsonObject o = new JsonObject();
            o.addProperty("days", String.valueOf(days(begin, end)));
            return Response.json(o);
        });

        // {type, beginTime, endTime, duration, reason, approveUserIds, approveCopyIds} -> the stored application
        router.on("POST", "/api/biz/leaves", req -> {
            JsonObject body = req.jsonBody();
            require(body, "type", "beginTime", "endTime", "duration", "reason");
            long begin = parseTime(Store.str(body, "beginTime"), "beginTime");
            long end = parseTime(Store.str(body, "endTime"), "endTime");
            if (end <= begin) {
                throw ApiError.badRequest("请假结束时间必须晚于开始时间");
            }
            int duration = positiveInt(body, "duration", "请假时长");
            JsonObject balance = balanceOf(store, req.userId());
            if (balance.get("timesNum").getAsInt() <= 0) {
                throw ApiError.badRequest("您的请假次数已用完");
            }
            JsonObject leave = newApplication(store, req, body, "leaves", "lv-");
            leave.addProperty("duration", String.valueOf(duration));
            return Response.json(view(store, leave));
        });

        // the caller's own applications, newest first: {"leaveApplications":[...]}
        router.on("GET", "/api/biz/leaves", req ->
                page(store, req, "leaveApplications", own(store, "leaves", req.userId())));

        // new: waiting for the caller's decision; history: decided by the caller
        router.on("GET", "/api/biz/leaves/list/{which}", req ->
                page(store, req, "leaveApplications", forApprover(store, "leaves", req)));

        router.on("GET", "/api/biz/leaves/{id}", req ->
                Response.json(view(store, visible(store, "leaves", req, "请假申请"))));

        // {approveState: 1 | 2, approveReason}
        router.on("PUT", "/api/biz/leaves/{id}", req -> {
            JsonObject leave = find(store, "leaves", req.pathVar("id"), "请假申请");
            if (decide(leave, req) && "1".equals(Store.str(leave, "state"))) {
                JsonObject balance = balanceOf(store, Store.str(leave, "userId"));
                balance.addProperty("timesNum", Math.max(0, balance.get("timesNum").getAsInt() - 1));
                balance.addProperty("daysNum", Math.max(0, balance.get("daysNum").getAsInt()
                        - Integer.parseInt(Store.str(leave, "duration"))));
            }
            return Response.json(new JsonObject());
        });

        // report back: {leaveId, resumptionTime, resumptionReason, remarks}
        router.on("POST", "/api/biz/leaves/resumption", req -> {
            JsonObject body = req.jsonBody();
            require(body, "leaveId");
            String time = Store.str(body, "resumptionTime");
            if (time == null || time.isEmpty()) {
                throw ApiError.badRequest("请选择销假时间");
            }
            long back = parseTime(time, "resumptionTime");
            JsonObject leave = find(store, "leaves", Store.str(body, "leaveId"), "请假申请");
            if (!req.userId().equals(Store.str(leave, "userId"))) {
                throw new ApiError(403, "只能为自己的请假销假");
            }
            if (!"1".equals(Store.str(leave, "state"))) {
                throw ApiError.badRequest("请假未通过审批，不能销假");
            }
            if (Store.str(leave, "resumptionTime") != null) {
                throw ApiError.badRequest("该请假已销假");
            }
            long begin = parseTime(Store.str(leave, "beginTime"), "beginTime");
            if (back < begin) {
                throw ApiError.badRequest("销假时间不能早于请假开始时间");
            }
            int taken = Math.min(days(begin, back), Integer.parseInt(Store.str(leave, "duration")));
            int unused = Integer.parseInt(Store.str(leave, "duration")) - taken;
            JsonObject balance = balanceOf(store, req.userId());
            balance.addProperty("daysNum", balance.get("daysNum").getAsInt() + unused);
            leave.addProperty("duration", String.valueOf(taken));
            leave.addProperty("resumptionTime", time);
            leave.addProperty("resumptionReason", Store.str(body, "resumptionReason"));
            leave.addProperty("remarks", Store.str(body, "remarks"));
            return Response.json(view(store, leave));
        });
    }

    private static void cars(Router router, Store store) {
        // {type, carId, beginTime, endTime, reason, approveUserIds, approveCopyIds, aimSite, peopleCounting}
        router.on("POST", "/api/biz/appcars", req -> {
            JsonObject body = req.jsonBody();
            require(body, "type", "carId", "beginTime", "endTime", "reason", "aimSite", "peopleCounting");
            JsonObject car = store.findOne("cars", "id", Store.str(body, "carId"));
            if (car == null) {
                throw ApiError.badRequest("车辆不存在: " + Store.str(body, "carId"));
            }
            long begin = parseTime(Store.str(body, "beginTime"), "beginTime");
            long end = parseTime(Store.str(body, "endTime"), "endTime");
            if (end <= begin) {
                throw ApiError.badRequest("用车结束时间必须晚于开始时间");
            }
            positiveInt(body, "peopleCounting", "人数");
            for (JsonElement e : store.collection("carApplications")) {
                JsonObject other = e.getAsJsonObject();
                if (Store.str(car, "id").equals(Store.str(other, "carId")) && !"2".equals(Store.str(other, "state"))
                        && parseTime(Store.str(other, "beginTime"), "beginTime") < end
                        && begin < parseTime(Store.str(other, "endTime"), "endTime")) {
                    throw ApiError.badRequest("该车辆在所选时间已有申请: " + Store.str(other, "beginTime")
                            + "-" + Store.str(other, "endTime"));
                }
            }
            JsonObject application = newApplication(store, req, body, "carApplications", "car-app-");
            application.addProperty("carName", Store.str(car, "carName"));
            application.addProperty("plateNumber", Store.str(car, "plateNumber"));
            return Response.json(view(store, application));
        });

        router.on("GET", "/api/biz/appcars", req ->
                page(store, req, "carApplications", own(store, "carApplications", req.userId())));

        router.on("GET", "/api/biz/appcars/list/{which}", req ->
                page(store, req, "carApplications", forApprover(store, "carApplications", req)));

        router.on("GET", "/api/biz/appcars/{id}", req ->
                Response.json(view(store, visible(store, "carApplications", req, "车辆申请"))));

        router.on("PUT", "/api/biz/appcars/{id}", req -> {
            decide(find(store, "carApplications", req.pathVar("id"), "车辆申请"), req);
            return Response.json(new JsonObject());
        });
    }

    /** Stores the body as a new application of the caller, under review by the approvers it names. */
    private static JsonObject newApplication(Store store, Request req, JsonObject body, String collection,
                                             String idPrefix) {
        JsonArray approvers = idList(body, "approveUserIds");
        if (approvers.size() == 0) {
            throw ApiError.badRequest("请选择审批人");
        }
        JsonArray copies = idList(body, "approveCopyIds");
        String now = new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
        JsonArray steps = new JsonArray();
        for (JsonElement id : approvers) {
            JsonObject approver = store.findOne("users", "userId", id.getAsString());
            if (approver == null) {
                throw ApiError.badRequest("审批人不存在: " + id.getAsString());
            }
            JsonObject step = new JsonObject();
            step.addProperty("approveUserId", id.getAsString());
            step.addProperty("approveUserName", realName(approver));
            step.addProperty("approveState", "0");
            step.addProperty("createTime", now);
            steps.add(step);
        }
        for (JsonElement id : copies) {
            if (store.findOne("users", "userId", id.getAsString()) == null) {
                throw ApiError.badRequest("抄送人不存在: " + id.getAsString());
            }
        }
        JsonObject a = body.deepCopy();
        a.add("approveUserIds", approvers);
        a.add("approveCopyIds", copies);
        a.addProperty("id", nextId(store, collection, idPrefix));
        a.addProperty("userId", req.userId());
        a.addProperty("userName", realName(req.user));
        a.addProperty("portraitUrl", Store.str(req.user.getAsJsonObject("detail"), "portraitUrl"));
        a.addProperty("state", "0");
        a.addProperty("createTime", now);
        a.add("approveList", steps);
        store.collection(collection).add(a);
        return a;
    }

    /**
     * Records the caller's decision {approveState 1 | 2, approveReason} and moves the application
     * on; true when this decision settled it.
     */
    private static boolean decide(JsonObject application, Request req) {
        JsonObject body = req.jsonBody();
        String decision = Store.str(body, "approveState");
        if (!"1".equals(decision) && !"2".equals(decision)) {
            throw ApiError.badRequest("approveState 只能是 1（同意）或 2（拒绝）");
        }
        String reason = Store.str(body, "approveReason");
        if ("2".equals(decision) && (reason == null || reason.trim().isEmpty())) {
            throw ApiError.badRequest("请填写拒绝原因");
        }
        JsonObject step = stepOf(application, req.userId());
        if (step == null) {
            throw new ApiError(403, "您不是该申请的审批人");
        }
        if (!"0".equals(Store.str(step, "approveState")) || !"0".equals(Store.str(application, "state"))) {
            throw ApiError.badRequest("该申请已审批");
        }
        step.addProperty("approveState", decision);
        if (reason != null) {
            step.addProperty("approveReason", reason);
        }
        step.addProperty("createTime", new SimpleDateFormat(TIME, Locale.CHINA).format(new Date()));
        if ("2".equals(decision)) {
            application.addProperty("state", "2");
            return true;
        }
        for (JsonElement e : application.getAsJsonArray("approveList")) {
            if (!"1".equals(Store.str(e.getAsJsonObject(), "approveState"))) {
                return false;
            }
        }
        application.addProperty("state", "1");
        return true;
    }

    private static List<JsonObject> own(Store store, String collection, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.collection(collection)) {
            if (userId.equals(Store.str(e.getAsJsonObject(), "userId"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** "new": the caller's step is still open on an open application; "history": the caller has decided. */
    private static List<JsonObject> forApprover(Store store, String collection, Request req) {
        String which = req.pathVar("which");
        if (!"new".equals(which) && !"history".equals(which)) {
            throw ApiError.notFound("没有这个列表: " + which);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.collection(collection)) {
            JsonObject a = e.getAsJsonObject();
            JsonObject step = stepOf(a, req.userId());
            if (step == null) {
                continue;
            }
            boolean open = "0".equals(Store.str(step, "approveState"));
            if ("new".equals(which) ? open && "0".equals(Store.str(a, "state")) : !open) {
                out.add(a);
            }
        }
        return out;
    }

    /** That page (pageNumber, 10 a page) of the applications, newest first, under key. */
    private static Response page(Store store, Request req, String key, List<JsonObject> applications) {
        int pageNumber = req.queryInt("pageNumber", 1);
        int pageSize = req.queryInt("pageSize", PAGE_SIZE);
        applications.sort((a, b) -> Store.str(b, "createTime").compareTo(Store.str(a, "createTime")));
        JsonArray list = new JsonArray();
        for (JsonObject application : ToolsApi.page(applications, pageNumber, pageSize)) {
            list.add(view(store, application));
        }
        JsonObject o = new JsonObject();
        o.add(key, list);
        return Response.json(o);
    }

    /** The application, which only its applicant, approvers and copy-to users may see. */
    private static JsonObject visible(Store store, String collection, Request req, String what) {
        JsonObject a = find(store, collection, req.pathVar("id"), what);
        String me = req.userId();
        if (!me.equals(Store.str(a, "userId")) && stepOf(a, me) == null
                && !Store.arrayContains(a.getAsJsonArray("approveCopyIds"), me)) {
            throw new ApiError(403, "无权查看该申请");
        }
        return a;
    }

    private static JsonObject find(Store store, String collection, String id, String what) {
        JsonObject a = store.findOne(collection, "id", id);
        if (a == null) {
            throw ApiError.notFound(what + "不存在: " + id);
        }
        return a;
    }

    /** A copy for clients, with "monthCount": the applicant's applications of the same kind this month. */
    private static JsonObject view(Store store, JsonObject application) {
        JsonObject copy = application.deepCopy();
        String collection = application.has("carId") ? "carApplications" : "leaves";
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
        int count = 0;
        for (JsonObject a : own(store, collection, Store.str(application, "userId"))) {
            if (Store.str(a, "createTime").startsWith(month)) {
                count++;
            }
        }
        copy.addProperty("monthCount", String.valueOf(count));
        return copy;
    }

    private static JsonObject stepOf(JsonObject application, String userId) {
        for (JsonElement e : application.getAsJsonArray("approveList")) {
            if (userId.equals(Store.str(e.getAsJsonObject(), "approveUserId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's leave left this year; a user with no entry has none. */
    private static JsonObject balanceOf(Store store, String userId) {
        JsonObject balance = store.findOne("leaveBalances", "userId", userId);
        if (balance == null) {
            balance = new JsonObject();
            balance.addProperty("userId", userId);
            balance.addProperty("daysNum", 0);
            balance.addProperty("timesNum", 0);
            store.collection("leaveBalances").add(balance);
        }
        return balance;
    }

    private static String realName(JsonObject user) {
        String name = Store.str(user.getAsJsonObject("detail"), "realName");
        return name == null || name.isEmpty() ? Store.str(user, "userName") : name;
    }

    private static void require(JsonObject body, String... fields) {
        for (String field : fields) {
            String value = Store.str(body, field);
            if (value == null || value.trim().isEmpty()) {
                throw ApiError.badRequest("缺少参数 " + field);
            }
        }
    }

    private static JsonArray idList(JsonObject body, String field) {
        if (!body.has(field) || body.get(field).isJsonNull()) {
            return new JsonArray();
        }
        if (!body.get(field).isJsonArray()) {
            throw ApiError.badRequest("参数 " + field + " 必须是数组");
        }
        return body.getAsJsonArray(field).deepCopy();
    }

    private static int positiveInt(JsonObject body, String field, String label) {
        try {
            int n = Integer.parseInt(Store.str(body, field).trim());
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw ApiError.badRequest(label + "必须是正整数: " + Store.str(body, field));
    }

    private static long parseTime(String text, String field) {
        SimpleDateFormat format = new SimpleDateFormat(TIME, Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            throw ApiError.badRequest("参数 " + field + " 不是 " + TIME + " 格式的时间: " + text);
        }
    }

    /** Days from begin to end, a started day counting whole; 0 when end is not after begin. */
    private static int days(long begin, long end) {
        return end <= begin ? 0 : (int) ((end - begin + DAY_MILLIS - 1) / DAY_MILLIS);
    }

    /** prefix + one above the highest stored number. */
    private static String nextId(Store store, String collection, String prefix) {
        int max = 0;
        for (JsonElement e : store.collection(collection)) {
            String id = Store.str(e.getAsJsonObject(), "id");
            if (id != null && id.startsWith(prefix)) {
                try {
                    max = Math.max(max, Integer.parseInt(id.substring(prefix.length())));
                } catch (NumberFormatException ignored) {
                    // not one of ours
                }
            }
        }
        return prefix + (max + 1);
    }
}
