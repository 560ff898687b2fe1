// Stand-in backend for this app's REST API: ships (/api/biz/ships...) and ship types.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "ships" are the ships of the users' own libraries (each with "ownerId", never sent out),
 * "shipBaseline" the shared ship database. A ship counts as local (国籍) when its national is
 * "中国", else as foreign (外籍). Ship types are the ShipType entry of "dicts"; the countries of
 * the nationality picker (served by PredictionApi) are "countries".
 */
final class ShipApi {
    private static final String LOCAL_COUNTRY = "中国";

    private final Store store;

    private ShipApi(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        ShipApi api = new ShipApi(store);

        // DictsKeysService: ?key=ShipType -> {"dictionarys":[{"value","cname"}]}
        router.on("GET", "/api/config/dicts/keys", req -> {
            String key = req.query("key");
            JsonObject dict = store.findOne("dicts", "value", key);
            if (dict == null) {
                throw ApiError.notFound("没有这个字典: " + key);
            }
            JsonObject o = new JsonObject();
            o.add("dictionarys", dict.getAsJsonArray("children").deepCopy());
            return Response.json(o);
        });


        // 我的船舶库: {"search","pageNumber","pageSize"} -> {"ships":[ship],"statistics":{total,local,foreign}}
        router.on("POST", "/api/biz/ships/search/query", req ->
                api.query(req, api.ownShips(req.userId()), true));

        // 船舶数据库: same body -> {"ships":[ship]}
        router.on("POST", "/api/biz/ships/baseline/query", req ->
                api.query(req, api.all("shipBaseline"), false));

        // A database ship by MMSI: ?key=<mmsi> -> ship
        router.on("GET", "/api/biz/ships/baseline", req -> {
            JsonObject ship = store.findOne("shipBaseline", "mmsi", req.query("key"));
            if (ship == null) {
                throw ApiError.notFound("船舶数据库中没有这条船");
            }
            return Response.json(ship.deepCopy());
        });

        router.on("GET", "/api/biz/ships/{id}", req ->
                Response.json(publicShip(api.ownShip(req))));

        // New ship, or a database ship imported: the body is the ship; it gets a new id
        router.on("POST", "/api/biz/ships", req -> {
            JsonObject body = req.jsonBody();
            api.check(body);
            String mmsi = Store.str(body, "mmsi");
            for (JsonObject s : api.ownShips(req.userId())) {
                if (mmsi.equals(Store.str(s, "mmsi"))) {
                    throw ApiError.badRequest("船舶库中已有MMSI为" + mmsi + "的船舶");
                }
            }
            JsonObject ship = api.fields(body);
            ship.addProperty("id", store.newId("ship-"));
            ship.addProperty("ownerId", req.userId());
            store.collection("ships").add(ship);
            return Response.json(publicShip(ship));
        });

        // Changes an own ship: every field sent replaces the stored one
        router.on("PUT", "/api/biz/ships/{id}", req -> {
            JsonObject ship = api.ownShip(req);
            JsonObject body = req.jsonBody();
            api.check(body);
            String mmsi = Store.str(body, "mmsi");
            for (JsonObject s : api.ownShips(req.userId())) {
                if (s != ship && mmsi.equals(Store.str(s, "mmsi"))) {
                    throw ApiError.badRequest("船舶库中已有MMSI为" + mmsi + "的船舶");
                }
            }
            for (Map.Entry<String, JsonElement> e : api.fields(body).entrySet()) {
                ship.add(e.getKey(), e.getValue());
            }
            return Response.json(publicShip(ship));
        });

        router.on("DELETE", "/api/biz/ships/{id}", req -> {
            store.collection("ships").remove(api.ownShip(req));
            return Response.json(new JsonObject());
        });
    }

    private Response query(Request req, List<JsonObject> ships, boolean withStatistics) {
        JsonObject body = req.jsonBody();
        String search = Store.str(body, "search");
        int pageNumber = ToolsApi.intOf(body, "pageNumber", 1);
        int pageSize = ToolsApi.intOf(body, "pageSize", 10);
        List<JsonObject> found = new ArrayList<>();
        int local = 0;
        for (JsonObject s : ships) {
            if (matches(s, search)) {
                found.add(s);
                if (LOCAL_COUNTRY.equals(Store.str(s, "national"))) {
                    local++;
                }
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject ship : ToolsApi.page(found, pageNumber, pageSize)) {
            page.add(publicShip(ship));
        }
        JsonObject o = new JsonObject();
        o.add("ships", page);
        if (withStatistics) {
            JsonObject statistics = new JsonObject();
            statistics.addProperty("total", found.size());
            statistics.addProperty("local", local);
            statistics.addProperty("foreign", found.size() - local);
            o.add("statistics", statistics);
        }
        return Response.json(o);
    }

    /** Chinese name, English name (any case) or MMSI containing the text; empty text matches all. */
    private static boolean matches(JsonObject ship, String search) {
        if (search == null || search.trim().isEmpty()) {
            return true;
        }
        String s = search.trim().toLowerCase();
        for (String field : new String[]{"cname", "ename", "mmsi"}) {
            String v = Store.str(ship, field);
            if (v != null && v.toLowerCase().contains(s)) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> ownShips(String userId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject s : all("ships")) {
            if (userId.equals(Store.str(s, "ownerId"))) {
                result.add(s);
            }
        }
        return result;
    }

    private JsonObject ownShip(Request req) {
        for (JsonObject s : ownShips(req.userId())) {
            if (req.pathVar("id").equals(Store.str(s, "id"))) {
                return s;
            }
        }
        throw ApiError.notFound("船舶库中没有这条船");
    }

    private List<JsonObject> all(String collection) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : store.collection(collection)) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }

    /** The checks the entry screens make, and a type the ShipType dictionary knows. */
    private void check(JsonObject body) {
        String[][] required = {{"mmsi", "请填写MMSI"}, {"cname", "请填写中文船名"}, {"ename", "请填写英文船名"},
                {"national", "请填写国家"}, {"buildTime", "请填写建造时间"}, {"company", "请填写所属船舶公司"},
                {"type", "请选择船舶类型"}};
        for (String[] r : required) {
            String v = Store.str(body, r[0]);
            if (v == null || v.trim().isEmpty()) {
                throw ApiError.badRequest(r[1]);
            }
        }
        if (!Store.str(body, "mmsi").matches("\\d{9}")) {
            throw ApiError.badRequest("MMSI需要9位数字");
        }
        boolean known = false;
        for (JsonElement e : store.findOne("dicts", "value", "ShipType").getAsJsonArray("children")) {
            known |= Store.str(body, "type").equals(Store.str(e.getAsJsonObject(), "value"));
        }
        if (!known) {
            throw ApiError.badRequest("船舶类型不正确");
        }
    }

    /** The ship's fields as sent, without the id, the owner and the phone's local image paths. */
    private JsonObject fields(JsonObject body) {
        JsonObject ship = body.deepCopy();
        ship.remove("id");
        ship.remove("ownerId");
        ship.remove("img_path1");
        ship.remove("img_path2");
        return ship;
    }

    /** The ship as clients see it (without its owner). */
    static JsonObject publicShip(JsonObject ship) {
        JsonObject copy = ship.deepCopy();
        copy.remove("ownerId");
        return copy;
    }
}
