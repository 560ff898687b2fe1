// Stand-in backend for this app's REST API: saving the logged-in user's own profile (PUT /api/user/loginForUsers).
package stub;

import com.google.gson.JsonObject;

/**
 * The profile case of PUT /api/user/loginForUsers (AccountApi routes it here): PersonActivity
 * sends the whole cached User and reads {"result": the stored user}.
 */
final class ProfileApi {
    private static final String[] DETAIL_FIELDS = {"idCard", "portraitUrl"};

    private ProfileApi() {
    }

    static Response save(Request req) {
        return Response.json(result(updateProfile(req.user, req.jsonBody())));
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
