// Stand-in backend for this app's REST API: saving the logged-in user's own profile (PUT /api/user/loginForUsers).
package stub;

import com.google.gson.JsonObject;

/**
 * One route serves two callers: PersonActivity sends the whole cached User, ChangePwdActivity a
 * body with "originalPassword". The second case goes to {@link #passwordChange}.
 */
final class ProfileApi {
    /** The password-change case of PUT /api/user/loginForUsers; answers 400 while unset. */
    static Router.Handler passwordChange;

    private static final String[] DETAIL_FIELDS = {"idCard", "portraitUrl"};

    private ProfileApi() {
    }

    static void register(Router router, Store store) {
        // UserService.putUpdate: the whole User -> {"result": the stored user}
        router.on("PUT", "/api/user/loginForUsers", req -> {
            JsonObject body = req.jsonBody();
            if (body.has("originalPassword")) {
                if (passwordChange == null) {
                    throw ApiError.badRequest("不支持修改密码");
                }
                return passwordChange.handle(req);
            }
            return Response.json(result(updateProfile(req.user, body)));
        });
    }

    /** Stores what the profile screen lets the user change: the phone, ID card and portrait. */
    private static JsonObject updateProfile(JsonObject user, JsonObject body) {
        if (body.has("phone") && !body.get("phone").isJsonNull()) {
            user.addProperty("phone", body.get("phone").getAsString());
        }
        if (body.has("detail") && body.get("detail").isJsonObject()) {
            JsonObject sent = body.getAsJsonObject("detail");
            JsonObject detail = user.getAsJsonObject("detail");
            for (String field : DETAIL_FIELDS) {
                if (sent.has(field) && !sent.get(field).isJsonNull()) {
                    detail.addProperty(field, sent.get(field).getAsString());
                }
            }
        }
        return UserApi.publicUser(user);
    }

    private static JsonObject result(JsonObject user) {
        JsonObject o = new JsonObject();
        o.add("result", user);
        return o;
    }
}
