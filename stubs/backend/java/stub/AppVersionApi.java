// Stand-in backend for this app's REST API: app version check (/api/biz/app/versions...).
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AppVersionApi {
    private AppVersionApi() {
    }

    static void register(Router router, Store store) {
        // UpdateAppUtils via ApiHelper.doGetVersionList: {"currentVersion":"<versionCode>","platform":"android"}
        // -> {"currentVersion": newest version of the platform} when it is newer than the caller's, else {}
        router.on("POST", "/api/biz/app/versions/check", req -> {
            JsonObject body = req.jsonBody();
            String platform = Store.str(body, "platform");
            String current = Store.str(body, "currentVersion");
            if (platform == null || current == null) {
                throw ApiError.badRequest("缺少参数 platform 或 currentVersion");
            }
            int currentCode;
            try {
                currentCode = Integer.parseInt(current.trim());
            } catch (NumberFormatException e) {
                throw ApiError.badRequest("currentVersion 不是版本号: " + current);
            }
            JsonObject newest = null;
            for (JsonElement e : store.collection("appVersions")) {
                JsonObject v = e.getAsJsonObject();
                if (platform.equals(Store.str(v, "platform")) && (newest == null
                        || v.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt())) {
                    newest = v;
                }
            }
            JsonObject o = new JsonObject();
            if (newest != null && newest.get("versionCode").getAsInt() > currentCode) {
                o.add("currentVersion", newest.deepCopy());
            }
            return Response.json(o);
        });
    }
}
