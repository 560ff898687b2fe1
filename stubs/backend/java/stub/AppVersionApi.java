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

        // The release desk publishes a build: {platform, version, versionCode, title, content, url, force}
        // -> the stored version; its versionCode must be above every known one of the platform
        router.on("POST", "/api/biz/app/versions", req -> {
            JsonObject body = req.jsonBody();
            for (String field : new String[]{"platform", "version", "versionCode", "url"}) {
                if (Store.str(body, field) == null || Store.str(body, field).isEmpty()) {
                    throw ApiError.badRequest("缺少参数 " + field);
                }
            }
            int code;
            try {
                code = Integer.parseInt(Store.str(body, "versionCode").trim());
            } catch (NumberFormatException e) {
                throw ApiError.badRequest("versionCode 不是版本号: " + Store.str(body, "versionCode"));
            }
            for (JsonElement e : store.collection("appVersions")) {
                JsonObject v = e.getAsJsonObject();
                if (Store.str(body, "platform").equals(Store.str(v, "platform"))
                        && v.get("versionCode").getAsInt() >= code) {
                    throw new ApiError(409, "已有版本号 " + Store.str(v, "versionCode") + "，新版本号必须更大");
                }
            }
            JsonObject v = new JsonObject();
            v.addProperty("platform", Store.str(body, "platform"));
            v.addProperty("version", Store.str(body, "version"));
            v.addProperty("versionCode", String.valueOf(code));
            v.addProperty("title", Store.str(body, "title"));
            v.addProperty("content", Store.str(body, "content"));
            v.addProperty("url", Store.str(body, "url"));
            v.addProperty("force", body.has("force") && body.get("force").getAsBoolean());
            store.collection("appVersions").add(v);
            return Response.json(201, v.deepCopy());
        });
    }
}
