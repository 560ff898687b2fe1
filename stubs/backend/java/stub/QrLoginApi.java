// Stand-in backend for this app's REST API: web-portal login by QR code (/login/qrcode on the web
// host, /api/user/users/scanQrcode and /api/user/users/loginByQrcode for the app).
package stub;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The web portal's login page asks GET /login/qrcode for a session and draws the answer, the text
 * {"expire":"<epoch ms>","session":"<id>"}, as its QR code; it then polls GET /login/qrcode/{session}.
 * The app scans the code (scanQrcode, the session moves to "scanned") and the user confirms
 * (loginByQrcode, "confirmed": the web session gets the user and a token of its own).
 */
final class QrLoginApi {
    private QrLoginApi() {
    }

    static void register(Router router, Store store) {
        // web login page: a new session -> the QR text {"expire","session"}
        router.onOpen("GET", "/login/qrcode", req -> {
            String session = UUID.randomUUID().toString().replace("-", "");
            String expire = String.valueOf(System.currentTimeMillis()
                    + store.settings("qrLogin").get("expiresSeconds").getAsLong() * 1000);
            JsonObject s = new JsonObject();
            s.addProperty("session", session);
            s.addProperty("expire", expire);
            s.addProperty("state", "waiting");
            store.collection("qrSessions").add(s);
            JsonObject qr = new JsonObject();
            qr.addProperty("expire", expire);
            qr.addProperty("session", session);
            return Response.json(qr);
        });

        // web login page polling: {"state": waiting|scanned|confirmed, "userName"?, "token"?}
        router.onOpen("GET", "/login/qrcode/{session}", req -> {
            JsonObject s = store.findOne("qrSessions", "session", req.pathVar("session"));
            if (s == null) {
                throw ApiError.notFound("二维码不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("state", Store.str(s, "state"));
            if ("confirmed".equals(Store.str(s, "state"))) {
                o.addProperty("userName", Store.str(store.findOne("users", "userId", Store.str(s, "userId")), "userName"));
                o.addProperty("token", Store.str(s, "token"));
            }
            return Response.json(o);
        });

        // HomeFragment.LoginWeb: {"expire","sessionId"} of a scanned code -> {}
        router.on("POST", "/api/user/users/scanQrcode", req -> {
            JsonObject s = session(store, req.jsonBody());
            if ("confirmed".equals(Store.str(s, "state"))) {
                throw ApiError.badRequest("二维码已使用，请刷新");
            }
            s.addProperty("state", "scanned");
            s.addProperty("userId", req.userId());
            return Response.json(new JsonObject());
        });

        // HomeFragment.WebLoginConfirm: the same body once the user agrees -> {}
        router.on("POST", "/api/user/users/loginByQrcode", req -> {
            JsonObject s = session(store, req.jsonBody());
            if (!"scanned".equals(Store.str(s, "state")) || !req.userId().equals(Store.str(s, "userId"))) {
                throw ApiError.badRequest("请先扫描二维码");
            }
            s.addProperty("state", "confirmed");
            s.addProperty("token", store.issueToken(req.userId()));
            return Response.json(new JsonObject());
        });
    }

    /** The live session the body names; its expire must be the one issued with it. */
    private static JsonObject session(Store store, JsonObject body) {
        String sessionId = Store.str(body, "sessionId");
        String expire = Store.str(body, "expire");
        if (sessionId == null || expire == null) {
            throw ApiError.badRequest("缺少参数 expire 或 sessionId");
        }
        JsonObject s = store.findOne("qrSessions", "session", sessionId);
        if (s == null || !expire.equals(Store.str(s, "expire"))) {
            throw ApiError.notFound("二维码无效");
        }
        if (System.currentTimeMillis() > Long.parseLong(expire)) {
            throw ApiError.badRequest("二维码已过期，请刷新");
        }
        return s;
    }
}
