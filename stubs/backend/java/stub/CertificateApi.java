// Stand-in backend for this app's REST API: pilots and their certificates (/api/user/certificates..., /api/user/users/pilotage).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The pilots are the "users" with a pilot grade (detail.pilotId, 1 实习 … 6 高级引航员); a user sees
 * the pilots of his own organization (detail.organizationName). "certificates" are their
 * certificates: certificateType "1".."6" (实习 … 高级引航员), fetchTime and examTime (the next exam)
 * kept as "yyyy-MM-dd", examPlace, certificateUrl.
 */
final class CertificateApi {
    private final Store store;

    private CertificateApi(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        CertificateApi api = new CertificateApi(store);

        // PilotListService / ScheduleService: {"list":[{"userId","userName","detail":{"realName"}}]}
        router.on("GET", "/api/user/users/pilotage", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : api.pilotsOf(req.user)) {
                list.add(UserApi.publicUser(p));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return Response.json(o);
        });

        // CertificateUserManagerActivity: {"keyword"} -> {"result":[{userId, realname, and the
        // type and times of the pilot's latest certificate}]}; an empty keyword finds every pilot
        router.on("POST", "/api/user/certificates/org/list", req -> {
            String keyword = Store.str(req.jsonBody(), "keyword");
            JsonArray result = new JsonArray();
            for (JsonObject p : api.pilotsOf(req.user)) {
                String realName = realName(p);
                if (keyword != null && !keyword.trim().isEmpty() && !realName.contains(keyword.trim())) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("userId", Store.str(p, "userId"));
                row.addProperty("realname", realName);
                List<JsonObject> certificates = api.certificatesOf(Store.str(p, "userId"));
                if (!certificates.isEmpty()) {
                    JsonObject latest = certificates.get(0);
                    row.addProperty("certificateType", Store.str(latest, "certificateType"));
                    row.addProperty("fetchTime", Store.str(latest, "fetchTime"));
                    row.addProperty("examTime", Store.str(latest, "examTime"));
                }
                result.add(row);
            }
            JsonObject o = new JsonObject();
            o.add("result", result);
            return Response.json(o);
        });

        // CertificateActivity: {"result":[certificate]} of one pilot, latest fetched first
        router.on("GET", "/api/user/certificates/list/{userId}", req -> {
            JsonObject pilot = api.pilot(req.pathVar("userId"));
            if (pilot == null) {
                throw ApiError.notFound("引航员不存在");
            }
            JsonArray result = new JsonArray();
            for (JsonObject c : api.certificatesOf(req.pathVar("userId"))) {
                result.add(api.forClient(c));
            }
            JsonObject o = new JsonObject();
            o.add("result", result);
            return Response.json(o);
        });

        router.on("GET", "/api/user/certificates/{id}", req -> {
            JsonObject o = new JsonObject();
            o.add("result", api.forClient(api.certificate(req.pathVar("id"))));
            return Response.json(o);
        });

        // AddCertificateActivity: PostCertificateBean -> {"result": the new certificate}
        router.on("POST", "/api/user/certificates", req -> {
            JsonObject c = api.checked(req.jsonBody());
            c.addProperty("id", store.newId("cert-"));
            store.collection("certificates").add(c);
            JsonObject o = new JsonObject();
            o.add("result", api.forClient(c));
            return Response.json(o);
        });

        // CertificateInfoActivity: PostCertificateBean replaces the certificate's fields
        router.on("PUT", "/api/user/certificates/{id}", req -> {
            JsonObject c = api.certificate(req.pathVar("id"));
            JsonObject changed = api.checked(req.jsonBody());
            for (String field : changed.keySet()) {
                c.add(field, changed.get(field));
            }
            JsonObject o = new JsonObject();
            o.add("result", api.forClient(c));
            return Response.json(o);
        });
    }

    /**
     * The certificate fields of the body: a known pilot, a grade 1..6, both times as "yyyy-MM-dd"
     * or "yyyy-MM-dd HH:mm:ss" (kept as the date), the exam not before the fetch, an exam place.
     */
    private JsonObject checked(JsonObject body) {
        if (pilot(Store.str(body, "userId")) == null) {
            throw ApiError.badRequest("引航员不存在");
        }
        String type = Store.str(body, "certificateType");
        if (type == null || !type.matches("[1-6]")) {
            throw ApiError.badRequest("请选择引航员级别");
        }
        String fetchTime = date(Store.str(body, "fetchTime"), "获取时间");
        String examTime = date(Store.str(body, "examTime"), "考试时间");
        if (examTime.compareTo(fetchTime) < 0) {
            throw ApiError.badRequest("考试时间不能早于获取时间");
        }
        String examPlace = Store.str(body, "examPlace");
        if (examPlace == null || examPlace.trim().isEmpty()) {
            throw ApiError.badRequest("请填写考试地点");
        }
        JsonObject c = new JsonObject();
        c.addProperty("userId", Store.str(body, "userId"));
        c.addProperty("certificateType", type);
        c.addProperty("fetchTime", fetchTime);
        c.addProperty("examTime", examTime);
        c.addProperty("examPlace", examPlace.trim());
        c.addProperty("certificateUrl", Store.str(body, "certificateUrl"));
        return c;
    }

    private static String date(String value, String name) {
        if (value != null) {
            for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                ParsePosition pos = new ParsePosition(0);
                if (format.parse(value, pos) != null && pos.getIndex() == value.length()) {
                    return value.substring(0, 10);
                }
            }
        }
        throw ApiError.badRequest(name + "格式不正确: " + value);
    }

    private List<JsonObject> pilotsOf(JsonObject user) {
        String org = Store.str(user.getAsJsonObject("detail"), "organizationName");
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : store.collection("users")) {
            JsonObject p = e.getAsJsonObject();
            if (isPilot(p) && org != null && org.equals(Store.str(p.getAsJsonObject("detail"), "organizationName"))) {
                result.add(p);
            }
        }
        return result;
    }

    private JsonObject pilot(String userId) {
        JsonObject user = store.findOne("users", "userId", userId);
        return user != null && isPilot(user) ? user : null;
    }

    /** A user with a pilot grade. */
    static boolean isPilot(JsonObject user) {
        String grade = user.has("detail") ? Store.str(user.getAsJsonObject("detail"), "pilotId") : null;
        return grade != null && !grade.isEmpty();
    }

    private static String realName(JsonObject pilot) {
        return Store.str(pilot.getAsJsonObject("detail"), "realName");
    }

    /** The pilot's certificates, the latest fetched first. */
    private List<JsonObject> certificatesOf(String userId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : store.collection("certificates")) {
            JsonObject c = e.getAsJsonObject();
            if (userId.equals(Store.str(c, "userId"))) {
                result.add(c);
            }
        }
        result.sort((a, b) -> Store.str(b, "fetchTime").compareTo(Store.str(a, "fetchTime")));
        return result;
    }

    private JsonObject certificate(String id) {
        JsonObject c = store.findOne("certificates", "id", id);
        if (c == null) {
            throw ApiError.notFound("证书不存在");
        }
        return c;
    }

    /** The certificate with the pilot's name. */
    private JsonObject forClient(JsonObject c) {
        JsonObject copy = c.deepCopy();
        copy.addProperty("realname", realName(pilot(Store.str(c, "userId"))));
        return copy;
    }
}
